package selnevik.vms.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.log.LogUploader;
import selnevik.vms.network.SingletonRequestQueue;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.ApplicationUpdationInfo;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import targeteveryone.teo.R;

/**
 * The request pipeline and the app-wide helpers around it.
 *
 * A request goes to VMSConstants.teo_serverAddress + its end point as an XML {@code <Result>}
 * envelope with one element per label/value pair of its reference chain. The server answers
 * with JSON {"ResponseCode": n, "Data": {..}} inside an XML {@code <string>} element. The reply
 * comes back to the screens as a local broadcast of the request's filter action, with a
 * VMSCParsedResponse under "resultMetaData". Replies that the app keeps are stored first.
 */
public class Util {

    private static final String TAG = "Util";

    public static final String BC_SOURCE_SERVER = "VMSCRequestManager";
    public static final String BC_SOURCE_PROVIDER = "VMSCContentProvider";

    /**
     * The process's copy of the country list.
     */
    public static CountriesList mCountryList;

    /**
     * The struct that each end point's data is read into.
     */
    private static final Map<String, Class<? extends Parcelable>> RESPONSE_TYPES = new HashMap<>();

    static {
        RESPONSE_TYPES.put("/GetCountryList", CountriesList.class);
        RESPONSE_TYPES.put("/GetCurrentAppVersion", ApplicationUpdationInfo.class);
    }

    public static void commonFunctionToCreateTEORequest(Context context, ReferenceId reqId, String endPoint,
                                                        String filterAction, String unused, String xmlBody) {
        String body = xmlBody != null ? xmlBody : envelope(reqId, null);
        sendRequest(context, reqId, endPoint, filterAction, body);
    }

    /**
     * As commonFunctionToCreateTEORequest, with the fields of dataModel added to the body.
     */
    public static void commonFunctionToCreateTEORequestObject(Context context, ReferenceId reqId, String endPoint,
                                                              String filterAction, String unused, String xmlBody,
                                                              Object dataModel) {
        sendRequest(context, reqId, endPoint, filterAction, envelope(reqId, new Gson().toJsonTree(dataModel).getAsJsonObject()));
    }

    private static String envelope(ReferenceId chain, JsonObject fields) {
        StringBuilder xml = new StringBuilder("<Result><ServiceAuthToken>").append(escape(VMSConstants.ACCOUNT_ID))
                .append("</ServiceAuthToken><UserAuthToken>").append(escape(VMSConstants.TEO_USER_AUTHENTICATION_TOKEN))
                .append("</UserAuthToken><AppId>").append(escape(VMSConstants.TEO_APPLICATION_ID)).append("</AppId>");
        ReferenceId node = chain;
        if (node != null && node.getId() != null && node.getId().startsWith("id.")) {
            node = node.getParentId();
        }
        // Value nodes are followed by their label nodes; a lone flag node at the end is skipped.
        while (node != null && node.getParentId() != null) {
            appendElement(xml, node.getParentId().getId(), node.getId());
            node = node.getParentId().getParentId();
        }
        if (fields != null) {
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                appendElement(xml, field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return xml.append("</Result>").toString();
    }

    private static void appendElement(StringBuilder xml, String label, String value) {
        xml.append('<').append(label).append('>').append(escape(value)).append("</").append(label).append('>');
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendRequest(final Context context, final ReferenceId reqId, final String endPoint,
                                    final String filterAction, final String body) {
        final Context appContext = context.getApplicationContext();
        Request<VMSCParsedResponse> request = new Request<VMSCParsedResponse>(Request.Method.POST,
                VMSConstants.teo_serverAddress + endPoint, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VMSCParsedResponse vpr = new VMSCParsedResponse();
                vpr.setReqId(reqId);
                vpr.setBcSource(BC_SOURCE_SERVER);
                vpr.setErrorCode(error.networkResponse != null && error.networkResponse.statusCode == 404
                        ? NetworkStatus.SERVER_RESPONSE_EQUAL_TO_404 : NetworkStatus.SERVER_BAD_RESPONSE);
                LogUploader.addLog(TAG, endPoint + " failed: " + error);
                broadcast(appContext, filterAction, vpr);
            }
        }) {
            @Override
            protected Response<VMSCParsedResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    VMSCParsedResponse vpr = parseReply(response.data, RESPONSE_TYPES.get(endPoint));
                    vpr.setReqId(reqId);
                    return Response.success(vpr, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(VMSCParsedResponse vpr) {
                storeReply(appContext, endPoint, vpr);
                broadcast(appContext, filterAction, vpr);
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        request.setShouldCache(false);
        SingletonRequestQueue.getInstance().addToRequestQueue(request, filterAction);
    }

    /**
     * Reads the server's reply: the JSON text of its {@code <string>} element.
     */
    static VMSCParsedResponse parseReply(byte[] reply, Class<? extends Parcelable> dataType) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        JsonObject json = new JsonParser().parse(doc.getDocumentElement().getTextContent()).getAsJsonObject();
        VMSCParsedResponse vpr = new VMSCParsedResponse();
        vpr.setBcSource(BC_SOURCE_SERVER);
        vpr.setErrorCode(NetworkStatus.NO_ERROR);
        vpr.setResponseCode(json.get("ResponseCode").getAsInt());
        JsonElement data = json.get("Data");
        if (dataType != null && data != null && !data.isJsonNull()) {
            vpr.setData(new Gson().fromJson(data, dataType));
        }
        return vpr;
    }

    /**
     * Keeps the replies that the app reads back later.
     */
    private static void storeReply(Context context, String endPoint, VMSCParsedResponse vpr) {
        if (vpr.getData() instanceof CountriesList) {
            ContentProviderManager.setValueIntoKeyValueTable(context, "countrieslist", new Gson().toJson(vpr.getData()));
        }
    }

    private static void broadcast(Context context, String filterAction, VMSCParsedResponse vpr) {
        Intent intent = new Intent(filterAction);
        intent.putExtra("resultMetaData", vpr);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    /**
     * True when the reply was read back from the app's store, not sent by the server.
     */
    public static boolean isVPRFromProvider(VMSCParsedResponse vpr) {
        return vpr != null && BC_SOURCE_PROVIDER.equals(vpr.getBcSource());
    }

    /**
     * Broadcasts what the app's store holds for the request, as if the server had answered.
     * Nothing is sent when the store holds nothing.
     */
    public static void sendDataRequestToCP(Context context, ReferenceId reqId, String filterAction) {
        Parcelable data = null;
        if ("filter.teogetcountrieslist".equals(filterAction)) {
            String json = ContentProviderManager.getValueFromKeyValueTable(context, "countrieslist");
            data = json == null ? null : new Gson().fromJson(json, CountriesList.class);
        }
        if (data != null) {
            VMSCParsedResponse vpr = new VMSCParsedResponse();
            vpr.setReqId(reqId);
            vpr.setBcSource(BC_SOURCE_PROVIDER);
            vpr.setResponseCode(selnevik.vms.structs.VMSCResponseStatus.SUCCESS);
            vpr.setData(data);
            broadcast(context, filterAction, vpr);
        }
    }

    public static void sendCountriesListDataRequest(Context context) {
        commonFunctionToCreateTEORequest(context, new ReferenceId("id.teogetcountrieslist", null), "/GetCountryList",
                "filter.teogetcountrieslist", null, null);
    }

    /**
     * Tells the user that a request failed: the network, or the server's answer.
     */
    public static void handleErrorDialogs(Context context, VMSCParsedResponse vpr) {
        if (vpr != null && vpr.getErrorCode() != NetworkStatus.NO_ERROR) {
            UIUtil.showToast(context, R.string.server_not_reachable);
        } else {
            UIUtil.showToast(context, R.string.server_request_failed);
        }
    }

    public static void handleErrorDialogsTO(Context context, VMSCParsedResponse vpr) {
        handleErrorDialogs(context, vpr);
    }

    /**
     * The device's push token, as the push service last gave it.
     */
    public static String getFCMToken(Context context) {
        return context.getSharedPreferences("account_data", 0).getString("gcm_registration_id", "");
    }

    /**
     * True once the user has registered.
     */
    public static boolean isLoggedIn(Context context) {
        return !PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid").trim().isEmpty();
    }

    /**
     * Sends the device's push token for the user to the server.
     */
    public static void updateNewGCMToServer(Context context) {
        ReferenceId reqId = new ReferenceId("id.updategcmtoken", new ReferenceId(getFCMToken(context),
                new ReferenceId("gcmregisterid", new ReferenceId(PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid"),
                        new ReferenceId("uniqueRegisteredId", null)))));
        commonFunctionToCreateTEORequest(context, reqId, "/UpdateDeviceToken", "filter.updategcmtoken", null, null);
    }
}
