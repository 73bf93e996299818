/*
 * Tests the path of a request from the Util helpers to the broadcast carrying its result. Each
 * request takes a ReferenceId chain, an endpoint and a broadcast filter. Its outcome comes back as
 * an Intent on that filter, with a VMSCParsedResponse under "resultMetaData". TestServer.listen
 * must be set up before a request is sent so the broadcast is caught, and waitFor polls until it
 * arrives. The remaining tests call HttpHandler.connect synchronously and read and write the
 * key/value table of ContentProviderManager directly.
 */
package selnevik.vms;

import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import selnevik.vms.network.HttpHandler;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.ApplicationUpdationInfo;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.EmployeeListData;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    @Rule
    public TestServer testServer = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The parsed response travels as a Parcelable extra under this key.
     */
    private static VMSCParsedResponse result(Intent intent) {
        return intent.getParcelableExtra("resultMetaData");
    }

    @Test
    public void requestComesBackAsBroadcastWithDataAndChain() throws Exception {
        testServer.server.setAppVersion("4.2");
        List<Intent> got = TestServer.listen("filter.version");
        // After the head id, the chain holds values each followed by their key. Here "a&b" comes
        // before "note", so getIdFromRef(reqId, "note") yields "a&b" and the server receives
        // note=a&b. The "&" survives encoding.
        ReferenceId chain = new ReferenceId("id.versionCheck", new ReferenceId("a&b", new ReferenceId("note", null)));
        Util.commonFunctionToCreateTEORequest(context, chain, "/GetCurrentAppVersion", "filter.version", null, null);
        TestServer.waitFor(() -> got.size() == 1);

        VMSCParsedResponse vpr = result(got.get(0));
        assertEquals(VMSCResponseStatus.SUCCESS, vpr.getResponseCode());
        assertEquals(NetworkStatus.NO_ERROR, vpr.getErrorCode());
        // The data came over the network rather than from the store.
        assertFalse(Util.isVPRFromProvider(vpr));
        assertEquals("4.2", ((ApplicationUpdationInfo) vpr.getData()).getAppVersion());
        assertEquals("a&b", ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "note"));
        assertEquals("a&b", testServer.server.lastRequest("/GetCurrentAppVersion").get("note"));
    }

    @Test
    public void stoppedServerGivesNetworkError() throws Exception {
        // With the server stopped, the result still arrives as a broadcast, carrying
        // SERVER_BAD_RESPONSE and null data.
        testServer.server.stop();
        List<Intent> got = TestServer.listen("filter.version");
        Util.commonFunctionToCreateTEORequest(context, new ReferenceId("id.versionCheck", null),
                "/GetCurrentAppVersion", "filter.version", null, null);
        TestServer.waitFor(() -> got.size() == 1);
        assertEquals(NetworkStatus.SERVER_BAD_RESPONSE, result(got.get(0)).getErrorCode());
        assertNull(result(got.get(0)).getData());
    }

    @Test
    public void unknownEndPointGives404() throws Exception {
        List<Intent> got = TestServer.listen("filter.none");
        // A path the server does not know comes back as the 404 error code instead of a general
        // bad response.
        Util.commonFunctionToCreateTEORequest(context, new ReferenceId("id.none", null), "/NoSuchPath", "filter.none", null, null);
        TestServer.waitFor(() -> got.size() == 1);
        assertEquals(NetworkStatus.SERVER_RESPONSE_EQUAL_TO_404, result(got.get(0)).getErrorCode());
    }

    @Test
    public void countryListIsStoredAndServedFromTheStore() throws Exception {
        List<Intent> got = TestServer.listen("filter.teogetcountrieslist");
        // The store is still empty, so this request is answered with no broadcast at all.
        Util.sendDataRequestToCP(context, new ReferenceId("id.teogetcountrieslist", null), "filter.teogetcountrieslist");
        assertTrue("nothing stored yet, nothing sent", got.isEmpty());

        // Fetches the list from the server and stores it, which gives the first broadcast. The
        // same store request then yields the second broadcast.
        Util.sendCountriesListDataRequest(context);
        TestServer.waitFor(() -> got.size() == 1);
        Util.sendDataRequestToCP(context, new ReferenceId("id.teogetcountrieslist", null), "filter.teogetcountrieslist");
        TestServer.waitFor(() -> got.size() == 2);

        VMSCParsedResponse fromStore = result(got.get(1));
        assertTrue(Util.isVPRFromProvider(fromStore));
        CountriesList countries = (CountriesList) fromStore.getData();
        assertEquals(6, countries.getCountryArr().size());
        // The index is looked up by ISO code, and "no" maps to the country code "47".
        assertEquals("47", countries.getCountryArr().get(countries.getIndexFromIsoCountryCode("no")).getmCountryCode());
    }

    @Test
    public void deviceTokenIsRegisteredAndChecked() throws Exception {
        // commit() writes synchronously, so updateNewGCMToServer reads C7 and tok1 immediately.
        context.getSharedPreferences("account_data", 0).edit().putString("prefuniqueauthid", "C7")
                .putString("gcm_registration_id", "tok1").commit();
        // Both filters feed a single list, so the sizes waited for count broadcasts from either
        // filter.
        List<Intent> got = TestServer.listen("filter.updategcmtoken", "filter.gcmtokenverify");
        Util.updateNewGCMToServer(context);
        TestServer.waitFor(() -> got.size() == 1);
        assertEquals(VMSCResponseStatus.SUCCESS, result(got.get(0)).getResponseCode());

        // Following the value-then-key order, this sends gcmregisterid=tok2 and
        // uniqueRegisteredId=C7. tok2 is not the registered tok1, so the server answers
        // GCM_TOKEN_EXPIRED.
        ReferenceId check = new ReferenceId("id.gcmtokenverify", new ReferenceId("tok2", new ReferenceId("gcmregisterid",
                new ReferenceId("C7", new ReferenceId("uniqueRegisteredId", null)))));
        Util.commonFunctionToCreateTEORequest(context, check, "/CheckIsDeviceTokenValid", "filter.gcmtokenverify", null, null);
        TestServer.waitFor(() -> got.size() == 2);
        assertEquals(VMSCResponseStatus.GCM_TOKEN_EXPIRED, result(got.get(1)).getResponseCode());
    }

    @Test
    public void employeeListKeepsActiveContactsWithFullNames() {
        // connect runs on the calling thread and returns the parsed list. Only the two active
        // contacts remain, each with first and last name joined and with "&" in the image URL
        // unescaped.
        EmployeeListData list = new HttpHandler().connect(context, testServer.server.baseUrl() + "/GetEmployeeList?storeid=1");
        assertEquals(2, list.getListData().size());
        EmployeeItem first = list.getListData().get(0);
        assertEquals("Anna Berg", first.getFullName());
        assertEquals("http://127.0.0.1/img/1.png?a=1&b=2", first.getImage());
        // A blank URL yields null instead of a request.
        assertNull(new HttpHandler().connect(context, "  "));
    }

    @Test
    public void keyValueTableReadsBack() {
        // An unset key reads null, and a second set overwrites the first, so "false" is read back.
        assertNull(ContentProviderManager.getValueFromKeyValueTable(context, "gpsState"));
        ContentProviderManager.setValueIntoKeyValueTable(context, "gpsState", "true");
        ContentProviderManager.setValueIntoKeyValueTable(context, "gpsState", "false");
        assertEquals("false", ContentProviderManager.getValueFromKeyValueTable(context, "gpsState"));
    }
}
