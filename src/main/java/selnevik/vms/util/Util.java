package selnevik.vms.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.location.GPSTracker;
import selnevik.vms.log.LogUploader;
import selnevik.vms.network.SingletonRequestQueue;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.AboutUsInfo;
import selnevik.vms.structs.ApplicationUpdationInfo;
import selnevik.vms.structs.BeaconsListData;
import selnevik.vms.structs.CampaignListData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.EmployeeListData;
import selnevik.vms.structs.HistoryListData;
import selnevik.vms.structs.InviteShareTemplate;
import selnevik.vms.structs.LoyaltyCardsListData;
import selnevik.vms.structs.MaintenanceRepairListData;
import selnevik.vms.structs.MusicSpeechesListData;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.PlotProjectGsonDataModel;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.RegistrationResponse;
import selnevik.vms.structs.SpeakersListData;
import selnevik.vms.structs.StampCardsListData;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.StringClassList;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.structs.VehicleTypeDataList;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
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
     * The text the app's invitations are shared with; the server's once it has sent one.
     */
    public static InviteShareTemplate inviteShareTemplate;

    /**
     * True until the first campaign list of the process has started its one-time work.
     */
    public static boolean firstTimeLaunchCampaignList = true;

    /**
     * True until the music home screen has restarted the downloads a previous run left unfinished.
     */
    public static boolean firstTimeLaunchPendingDownload = true;

    /**
     * The name suffix of the cached images in the thumb folder ("hash$#$id.img.thumb").
     */
    private static final String THUMB_SUFFIX = "$#$id.img.thumb";

    /**
     * The struct that each end point's data is read into.
     */
    private static final Map<String, Class<? extends Parcelable>> RESPONSE_TYPES = new HashMap<>();

    static {
        RESPONSE_TYPES.put("/GetCountryList", CountriesList.class);
        RESPONSE_TYPES.put("/GetCurrentAppVersion", ApplicationUpdationInfo.class);
        RESPONSE_TYPES.put("/GetCampaignList", CampaignListData.class);
        RESPONSE_TYPES.put("/GetStampCards", StampCardsListData.class);
        RESPONSE_TYPES.put("/GetLoyaltyCards", LoyaltyCardsListData.class);
        RESPONSE_TYPES.put("/GetStoreList", StoresDataList.class);
        RESPONSE_TYPES.put("/GetProfile", TOProfile.class);
        RESPONSE_TYPES.put("/GetCategoryList", CategoryDataList.class);
        RESPONSE_TYPES.put("/GetServiceAndRepairOrderList", MaintenanceRepairListData.class);
        RESPONSE_TYPES.put("/VehicleRepairAndServiceOrder", StringClass.class);
        RESPONSE_TYPES.put("/GetProfileTypeData", VehicleTypeDataList.class);
        RESPONSE_TYPES.put("/GetAboutUsInfo", AboutUsInfo.class);
        RESPONSE_TYPES.put("/GetOptOutForm", StringClass.class);
        RESPONSE_TYPES.put("/Registration", RegistrationResponse.class);
        RESPONSE_TYPES.put("/GoCoreRegistration", RegistrationResponse.class);
        RESPONSE_TYPES.put("/IsUserAuthenticated", StringClass.class);
        RESPONSE_TYPES.put("/CheckUserAuthByMobileNumber", StringClass.class);
        RESPONSE_TYPES.put("/CheckIfProceedToActivation", StringClass.class);
        RESPONSE_TYPES.put("/GetTermsAndConditionsForLogin", StringClass.class);
        RESPONSE_TYPES.put("/GetStoreListOnRegistration", StringClassList.class);
        RESPONSE_TYPES.put("/GetStoresDetailByStoreId", StoresDataList.class);
        RESPONSE_TYPES.put("/InsertCustomCard", StringClass.class);
        RESPONSE_TYPES.put("/UpdateCustomCard", StringClass.class);
        RESPONSE_TYPES.put("/UpdateProfilePicture", StringClass.class);
        RESPONSE_TYPES.put("/GetCountries", StringClassList.class);
        RESPONSE_TYPES.put("/GetStates", StringClassList.class);
        RESPONSE_TYPES.put("/GetCities", StringClassList.class);
        RESPONSE_TYPES.put("/GetIdentityFollowUnfollowStatus", VehicleTypeDataList.class);
        RESPONSE_TYPES.put("/GetEmployeeDetails", EmployeeListData.class);
        RESPONSE_TYPES.put("/GetMoreLoyaltyCards", LoyaltyCardsListData.class);
        RESPONSE_TYPES.put("/GetMembershipCards", LoyaltyCardsListData.class);
        RESPONSE_TYPES.put("/GetHistory", HistoryListData.class);
        RESPONSE_TYPES.put("/GetCentres", StoresDataList.class);
        RESPONSE_TYPES.put("/GetVideoList", TracksListData.class);
        RESPONSE_TYPES.put("/GetTrackListBySpeechId", TracksListData.class);
        RESPONSE_TYPES.put("/GetBeaconsList", BeaconsListData.class);
        RESPONSE_TYPES.put("/GetCategoryForGoCore", CategoryDataList.class);
        RESPONSE_TYPES.put("/GetSpeakersByCategoryId", SpeakersListData.class);
        RESPONSE_TYPES.put("/GetSpeechListBySpeakerId", MusicSpeechesListData.class);
    }

    /**
     * The replies that the screens take only from the store stage: it keeps them (on success) and
     * sends them on as from the provider, failures included so the screens stop waiting.
     */
    private static final Set<String> PROVIDER_ACTIONS = new HashSet<>(Arrays.asList(
            "filter.teogetcampaigns", "filter.teogetcampaignsserversaved", "filter.teogetcampaignssurveys",
            "filter.teogetcampaignscompletedsurveys", "filter.teogetstampcards", "filter.teogetloyaltycards",
            "filter.getallstores", "filter.getfollowedstores", "filter.getallsubstores", "filter.neargetallstores",
            "filter.neargetpartnerstores", "filter.teogetprofile", "filter.teocategories",
            "filter.teocategoriesbgupdate", "filter.getrepairorderbyid", "filter.getrepairorderlist",
            "filter.getemployeedata", "filter.getprofiletypedata"));

    /**
     * The offline queues of stamps: sent on as from the provider when the server has answered, but
     * not on a network failure, since the campaign list sends the queue again on each copy.
     */
    private static final Set<String> QUEUE_ACTIONS = new HashSet<>(Arrays.asList(
            "filter.sendscanstamps", "filter.resetstamps"));

    public static void commonFunctionToCreateTEORequest(Context context, ReferenceId reqId, String endPoint,
                                                        String filterAction, String unused, String xmlBody) {
        String body = xmlBody != null ? xmlBody : envelope(context, reqId, null);
        sendRequest(context, reqId, endPoint, filterAction, body);
    }

    /**
     * As commonFunctionToCreateTEORequest, with the fields of dataModel added to the body.
     */
    public static void commonFunctionToCreateTEORequestObject(Context context, ReferenceId reqId, String endPoint,
                                                              String filterAction, String unused, String xmlBody,
                                                              Object dataModel) {
        sendRequest(context, reqId, endPoint, filterAction, envelope(context, reqId, new Gson().toJsonTree(dataModel).getAsJsonObject()));
    }

    /**
     * The user's token is the one the server selection set, else the one fetched from the server.
     */
    private static String envelope(Context context, ReferenceId chain, JsonObject fields) {
        String userToken = VMSConstants.TEO_USER_AUTHENTICATION_TOKEN.trim().isEmpty()
                ? PreferenceUtility.getPrefsForTOApp(context, "UserAuthTokenKey") : VMSConstants.TEO_USER_AUTHENTICATION_TOKEN;
        StringBuilder xml = new StringBuilder("<Result><ServiceAuthToken>").append(escape(VMSConstants.ACCOUNT_ID))
                .append("</ServiceAuthToken><UserAuthToken>").append(escape(userToken))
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
                if (PROVIDER_ACTIONS.contains(filterAction)) {
                    broadcastAsProvider(appContext, filterAction, vpr);
                }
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
                try {
                    storeReply(appContext, endPoint, filterAction, vpr);
                } catch (Exception e) {
                    LogUploader.addLog(TAG, endPoint + " not stored: " + e.getMessage());
                }
                broadcast(appContext, filterAction, vpr);
                if (PROVIDER_ACTIONS.contains(filterAction) || QUEUE_ACTIONS.contains(filterAction)) {
                    broadcastAsProvider(appContext, filterAction, vpr);
                }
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
     * Keeps the replies that the app reads back later. Only answers the server gave with success
     * are kept; the offline queues are also cleared when the server refused them.
     */
    private static void storeReply(Context context, String endPoint, String filterAction, VMSCParsedResponse vpr) {
        boolean success = vpr.getErrorCode() == NetworkStatus.NO_ERROR
                && (vpr.getResponseCode() == VMSCResponseStatus.SUCCESS
                || vpr.getResponseCode() == VMSCResponseStatus.SUCCESS_WITH_NO_RECORD);
        ReferenceId reqId = vpr.getReqId();
        if (vpr.getErrorCode() == NetworkStatus.NO_ERROR) {
            if ("filter.sendscanstamps".equals(filterAction)) {
                removeSentFromQueue(context, "stampsscandata", ReferenceIdUtil.getIdFromRef(reqId, "stampcardsscanmetadata"));
            } else if ("filter.resetstamps".equals(filterAction)) {
                removeSentFromQueue(context, "stampsresetoffline", ReferenceIdUtil.getIdFromRef(reqId, "stampscardsresetofflinemetadata"));
            } else if ("filter.loyaltycardsdelete".equals(filterAction)) {
                removeSentFromQueue(context, "loyaltydeleteofflinemetadata", ReferenceIdUtil.getIdFromRef(reqId, "loyaltydeleteofflinemetadata"));
            }
        }
        if (!success) {
            return;
        }
        Parcelable data = vpr.getData();
        if (data instanceof CountriesList) {
            ContentProviderManager.setValueIntoKeyValueTable(context, "countrieslist", new Gson().toJson(data));
        } else if ("/GetCampaignList".equals(endPoint)) {
            int view = parseInt(ReferenceIdUtil.getIdFromRef(reqId, "whichcampaignview"), 3);
            int storeId = parseInt(ReferenceIdUtil.getIdFromRef(reqId, "storeidmetadata"), -1);
            int[] counts = ContentProviderManager.insertUpdateCampaigns(context,
                    data instanceof CampaignListData ? (CampaignListData) data : new CampaignListData(), view, storeId);
            Intent modified = new Intent("filter.camapignsmodified");
            modified.putExtra("insertmetadata", counts[0]);
            modified.putExtra("updatedmetadata", counts[1]);
            modified.putExtra("deletedmetadata", counts[2]);
            UtilityFuncsKt.sendLocalBroadcast(context, modified);
        } else if ("/GetStampCards".equals(endPoint)) {
            ContentProviderManager.insertStampCards(context,
                    data instanceof StampCardsListData ? (StampCardsListData) data : new StampCardsListData(),
                    parseInt(ReferenceIdUtil.getIdFromRef(reqId, "storeidmetadata"), -1));
        } else if ("/GetLoyaltyCards".equals(endPoint)) {
            ContentProviderManager.insertLoyaltyCards(context,
                    data instanceof LoyaltyCardsListData ? (LoyaltyCardsListData) data : new LoyaltyCardsListData(),
                    parseInt(ReferenceIdUtil.getIdFromRef(reqId, "storeidmetadata"), -1));
        } else if ("/GetStoreList".equals(endPoint)) {
            if (!(data instanceof StoresDataList)) {
                // No record: the lists show an empty list rather than none.
                vpr.setData(new StoresDataList());
            }
            ContentProviderManager.insertStores(context, (StoresDataList) vpr.getData());
        } else if ("/FollowUnfollowStore".equals(endPoint)) {
            ContentProviderManager.updateStoreFollowStatus(context,
                    parseInt(ReferenceIdUtil.getIdFromRef(reqId, "storeidmetadata"), -1),
                    parseInt(ReferenceIdUtil.getIdFromRef(reqId, "storefollowstatus"), 0));
        } else if (data instanceof TOProfile) {
            ContentProviderManager.insertTOProfile(context, (TOProfile) data);
        } else if ("/UpdateProfile".equals(endPoint)) {
            PreferenceUtility.setPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver", false);
        } else if (data instanceof CategoryDataList && ("filter.teocategories".equals(filterAction)
                || "filter.teocategoriesbgupdate".equals(filterAction))) {
            ContentProviderManager.insertCategories(context, (CategoryDataList) data);
        } else if (data instanceof MaintenanceRepairListData) {
            ContentProviderManager.insertMaintenanceRepairList(context, (MaintenanceRepairListData) data);
        } else if (data instanceof EmployeeListData && "filter.getemployeedata".equals(filterAction)) {
            ContentProviderManager.insertEmployees(context, (EmployeeListData) data);
        } else if (data instanceof VehicleTypeDataList && "/GetProfileTypeData".equals(endPoint)) {
            ContentProviderManager.insertProfileTypeData(context, (VehicleTypeDataList) data,
                    parseInt(ReferenceIdUtil.getIdFromRef(reqId, "profiletypeid"), 0));
        } else if (data instanceof StringClass && "/GetOptOutForm".equals(endPoint)) {
            PreferenceUtility.setPrefsForTOApp(context, "optoutlinkpref", ((StringClass) data).getText());
        }
    }

    /**
     * Takes what was sent off the front of an offline queue; what was added meanwhile stays.
     */
    private static void removeSentFromQueue(Context context, String prefKey, String sent) {
        String queue = PreferenceUtility.getPrefsForTOApp(context, prefKey);
        if (sent.length() > 0 && queue.startsWith(sent)) {
            queue = queue.substring(sent.length());
            if (queue.trim().length() == 0) {
                PreferenceUtility.removePrefsForTOApp(context, prefKey);
            } else {
                PreferenceUtility.setPrefsForTOApp(context, prefKey, queue);
            }
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static void broadcast(Context context, String filterAction, VMSCParsedResponse vpr) {
        Intent intent = new Intent(filterAction);
        intent.putExtra("resultMetaData", vpr);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    /**
     * Sends a copy of the reply as from the provider; the server's copy keeps its source.
     */
    private static void broadcastAsProvider(Context context, String filterAction, VMSCParsedResponse vpr) {
        VMSCParsedResponse copy = new VMSCParsedResponse();
        copy.setReqId(vpr.getReqId());
        copy.setResponseCode(vpr.getResponseCode());
        copy.setErrorCode(vpr.getErrorCode());
        copy.setData(vpr.getData());
        copy.setBcSource(BC_SOURCE_PROVIDER);
        broadcast(context, filterAction, copy);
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

    /**
     * A request chain: the request id, each value before its label, then the user's contact id, and
     * the pull-to-refresh flag last when asked (the screens stop their spinner on it).
     */
    private static ReferenceId chain(Context context, String requestId, boolean pullToRefresh, String... valuesAndLabels) {
        ReferenceId tail = pullToRefresh ? new ReferenceId("calledfrompulltorefresh", null) : null;
        tail = new ReferenceId(PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid"),
                new ReferenceId("uniqueRegisteredId", tail));
        for (int i = valuesAndLabels.length - 2; i >= 0; i -= 2) {
            tail = new ReferenceId(valuesAndLabels[i], new ReferenceId(valuesAndLabels[i + 1], tail));
        }
        return new ReferenceId(requestId, tail);
    }

    /**
     * Shows the progress dialog over the screen when asked; the screen closes it on the reply.
     */
    private static void showProgress(Context context, boolean show) {
        if (show && context instanceof Activity) {
            UIUtil.showProgressDialog(context, "", "", true, null);
        }
    }

    /**
     * Fetches one of the user's lists; the reply is stored and sent on as from the provider.
     * whichData 1: the campaigns of whichCampaignView (3 inbox, 5 coupons, 6 surveys, 7 completed
     * surveys), of storeId when fromStoreDetail; 2: stamp cards; 3: loyalty cards.
     */
    public static void fetchTODataFromServer(Context context, boolean showProgress, boolean pullToRefresh,
                                             int whichCampaignView, boolean fromStoreDetail, int storeId, int whichData) {
        String store = String.valueOf(fromStoreDetail ? storeId : -1);
        String name;
        String endPoint;
        ReferenceId reqId;
        if (whichData == 1) {
            name = whichCampaignView == 5 ? "teogetcampaignsserversaved"
                    : whichCampaignView == 6 ? "teogetcampaignssurveys"
                    : whichCampaignView == 7 ? "teogetcampaignscompletedsurveys" : "teogetcampaigns";
            endPoint = "/GetCampaignList";
            reqId = chain(context, "id." + name, pullToRefresh, String.valueOf(whichCampaignView), "whichcampaignview",
                    store, "storeidmetadata");
        } else if (whichData == 2 || whichData == 3) {
            name = whichData == 2 ? "teogetstampcards" : "teogetloyaltycards";
            endPoint = whichData == 2 ? "/GetStampCards" : "/GetLoyaltyCards";
            reqId = chain(context, "id." + name, pullToRefresh, store, "storeidmetadata");
        } else {
            LogUploader.addLog(TAG, "fetchTODataFromServer : no list " + whichData);
            return;
        }
        showProgress(context, showProgress);
        commonFunctionToCreateTEORequest(context, reqId, endPoint, "filter." + name, null, null);
    }

    /**
     * Fetches one of the user's lists that belong to no store; whichData 7: the repair orders.
     */
    public static void fetchTODataFromServer1(Context context, boolean showProgress, boolean pullToRefresh, int whichData) {
        if (whichData != 7) {
            LogUploader.addLog(TAG, "fetchTODataFromServer1 : no list " + whichData);
            return;
        }
        showProgress(context, showProgress);
        commonFunctionToCreateTEORequest(context, chain(context, "id.getrepairorderlist", pullToRefresh),
                "/GetServiceAndRepairOrderList", "filter.getrepairorderlist", null, null);
    }

    /**
     * Fetches a store list (whichData 4): whichStoreView 1 all, 2 followed, 3 the sub-stores of
     * parentStoreId, 4 partners, 5 all near the user, 6 partners near the user; with the user's
     * place, the filter and categories the user chose and the alphabetical order switch.
     */
    public static void fetchTOStoreDataFromServer(Context context, boolean showProgress, boolean pullToRefresh,
                                                  int whichStoreView, int whichData, int parentStoreId) {
        if (whichData != 4) {
            LogUploader.addLog(TAG, "fetchTOStoreDataFromServer : no store list " + whichData);
            return;
        }
        String name = whichStoreView == 2 ? "getfollowedstores"
                : whichStoreView == 3 ? "getallsubstores"
                : whichStoreView == 5 ? "neargetallstores"
                : whichStoreView == 6 ? "neargetpartnerstores" : "getallstores";
        ReferenceId reqId = chain(context, "id." + name, pullToRefresh,
                String.valueOf(whichStoreView), "whichstoreview",
                String.valueOf(parentStoreId), "storeid",
                String.valueOf(GPSTracker.getLatitude()), "latitude",
                String.valueOf(GPSTracker.getLongitude()), "longitude",
                String.valueOf(PreferenceUtility.getPrefsForTOAppInt(context, "storefilterselection")), "storefilterselection",
                PreferenceUtility.getPrefsForTOApp(context, "prefStoredistance"), "distance",
                PreferenceUtility.getPrefsForTOApp(context, "prefStorecountryname"), "countryname",
                PreferenceUtility.getPrefsForTOApp(context, "prefStorestate"), "statename",
                PreferenceUtility.getPrefsForTOApp(context, "prefStorecity"), "cityname",
                ContentProviderManager.getSelectedCategoriesData(context, false), "storecategoryids",
                PreferenceUtility.getPrefsForTOAppBoolean(context, "alphabeticalmetadata") ? "1" : "0", "alphabetical");
        showProgress(context, showProgress);
        commonFunctionToCreateTEORequest(context, reqId, "/GetStoreList", "filter." + name, null, null);
    }

    /**
     * Fetches the user's profile into the store.
     */
    public static void fetchTOProfilefromServer(Context context) {
        commonFunctionToCreateTEORequest(context, chain(context, "id.teogetprofile", false), "/GetProfile",
                "filter.teogetprofile", null, null);
    }

    /**
     * Sends the profile changed on the device; a success clears "isprofiletobeupdatedonserver".
     */
    public static void updateTOProfileToServer(Context context) {
        TOProfile profile = ContentProviderManager.readTOProfile(context, false);
        if (profile == null) {
            PreferenceUtility.setPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver", false);
            return;
        }
        commonFunctionToCreateTEORequestObject(context, chain(context, "id.teoupdateprofile", false), "/UpdateProfile",
                "filter.teoupdateprofile", null, null, profile);
    }

    /**
     * Follows (or stops following) a store. The reply's chain carries the new status under
     * "storefollowstatus" (1 or 0) and the store under "storeidmetadata".
     */
    public static void callToFollowUnfollowStore(Context context, int storeId, boolean follow) {
        ReferenceId reqId = chain(context, "id.followunfollowstore", false, follow ? "1" : "0", "storefollowstatus",
                String.valueOf(storeId), "storeidmetadata");
        commonFunctionToCreateTEORequest(context, reqId, "/FollowUnfollowStore", "filter.getfollowunfollowstore", null, null);
    }

    /**
     * The question (a string resource) asked before an action on a campaign of a store the user
     * does not follow, which follows the store: 0 delete, 2 save, 1 any other.
     */
    public static int getStoreOperationConfirmationString(int operation) {
        if (operation == 0) {
            return R.string.follow_to_delete_offer;
        } else if (operation == 2) {
            return R.string.follow_to_save_offer;
        }
        return R.string.follow_to_continue;
    }

    /**
     * Tells the server the user has seen the inbox; its answer ("filter.resetbadgecount") clears the
     * badge on the device.
     */
    public static void resetBadgeCount(Context context) {
        commonFunctionToCreateTEORequest(context, chain(context, "id.resetbadgecount", false), "/ResetBadgeCount",
                "filter.resetbadgecount", null, null);
    }

    /**
     * Clears the inbox badge on the device.
     */
    public static void resetBadgeFromLocal(Context context) {
        PreferenceUtility.setPrefsForTOAppInt(context, "badgecount", 0);
        updateBadgeCount(context);
    }

    /**
     * Shows the stored badge count ("badgecount") in the menu.
     */
    public static void updateBadgeCount(Context context) {
        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.updatenavbatchcount"));
    }

    /**
     * The number of unread campaigns the server last told, 0 when none.
     */
    public static int getBadgeCount(Context context) {
        return Math.max(0, PreferenceUtility.getPrefsForTOAppInt(context, "badgecount"));
    }

    /**
     * Closes every screen of the app; with restart the app starts again at the login screen.
     */
    public static void restartApp(Context context, boolean restart) {
        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.killYourselfNow"));
        if (restart) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Sets (on) or cancels the app's daily alarm, a broadcast "selnevik.vms.DAILY_ALARM" to the app.
     */
    public static void alarmSettings(Context context, boolean on) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("selnevik.vms.DAILY_ALARM").setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager == null) {
            return;
        }
        if (on) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * A new four-digit activation code, sent with the registration and typed in by the user.
     */
    public static String getActivationCode() {
        return String.valueOf(1000 + new SecureRandom().nextInt(9000));
    }

    /**
     * Opens the home screen (with the given extras) and closes the screens of the login, which
     * listen for "filter.killactivitiesbeforeregsiter". clearTask starts the home screen on its
     * own, noAnimation without the opening animation. Returns the intent it started.
     */
    public static Intent getReturnHomeScreenIntent(Context context, Bundle extras, boolean clearTask, boolean noAnimation) {
        Intent intent = new Intent(context, HomeScreenActivityTEO.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (noAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.killactivitiesbeforeregsiter"));
        context.startActivity(intent);
        return intent;
    }

    /**
     * Fetches the company's contact details; the home screen keeps them ("filter.getaboutusinfo").
     */
    public static void fetchContactInfo(Context context) {
        commonFunctionToCreateTEORequest(context, chain(context, "id.getaboutusinfo", false), "/GetAboutUsInfo",
                "filter.getaboutusinfo", null, null);
    }

    /**
     * Fetches the link of the opt-out form, kept as "optoutlinkpref".
     */
    public static void fetchOptOutForm(Context context) {
        commonFunctionToCreateTEORequest(context, chain(context, "id.getoptoutform", false), "/GetOptOutForm",
                "filter.getoptoutform", null, null);
    }

    /**
     * Fetches a list the profile picks from, into its table: type 1 stores, 2 brands, 3 services
     * (the numbers of the inbox settings' lists), 4 vehicle types.
     */
    public static void fetchProfileSpecificTypeData(Context context, boolean showProgress, int type) {
        showProgress(context, showProgress);
        commonFunctionToCreateTEORequest(context, chain(context, "id.getprofiletypedata", false,
                String.valueOf(type), "profiletypeid"), "/GetProfileTypeData", "filter.getprofiletypedata", null, null);
    }

    /**
     * Reads the data of a location notification.
     */
    public static PlotProjectGsonDataModel readJson(String json) {
        return new Gson().fromJson(json, PlotProjectGsonDataModel.class);
    }

    /**
     * Tells the screens that show social logins that one changed: which 1 Facebook, 2 Twitter.
     */
    public static void sendBroadcastWhichLoginInfoChanged(Context context, int which, boolean loggedIn) {
        Intent intent = new Intent("filter.socialloginchanged");
        intent.putExtra("whichlogin", which);
        intent.putExtra("isloggedin", loggedIn);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    /**
     * Shows the alphabetical order switch ("alphabeticalmetadata") on the image. Unless onlyRefresh,
     * it first turns the switch over and tells the header ("filter.alphaorderchanged") and the store
     * lists ("filter.alphabeticalorderchangerequest", which fetch again).
     */
    public static void updateAlphabeticalOnOffView(Context context, ImageView image, boolean onlyRefresh) {
        boolean on = PreferenceUtility.getPrefsForTOAppBoolean(context, "alphabeticalmetadata");
        if (!onlyRefresh) {
            on = !on;
            PreferenceUtility.setPrefsForTOAppBoolean(context, "alphabeticalmetadata", on);
            UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.alphaorderchanged"));
            UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.alphabeticalorderchangerequest"));
        }
        if (image != null) {
            image.setImageResource(on ? R.drawable.toggal_on_blue : R.drawable.toggal_off_blue);
        }
    }

    /**
     * Downloads the image at url into the thumb folder as "&lt;first id of reqId&gt;$#$id.img.thumb"
     * and tells filterAction; the reply's chain is reqId.
     */
    public static void sendVMSImgThumbDownloadRequest(Context context, final ReferenceId reqId, String url,
                                                      final String filterAction) {
        final Context appContext = context.getApplicationContext();
        final File file = new File(FileDirHandlingUtil.getThumbDir(appContext), reqId.getId() + THUMB_SUFFIX);
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url.replace("&amp;", "&"),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUploader.addLog(TAG, "thumb download failed: " + error);
                        VMSCParsedResponse vpr = new VMSCParsedResponse();
                        vpr.setReqId(reqId);
                        vpr.setBcSource(BC_SOURCE_SERVER);
                        vpr.setErrorCode(NetworkStatus.SERVER_BAD_RESPONSE);
                        broadcast(appContext, filterAction, vpr);
                    }
                }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.data);
                    return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(byte[] data) {
                VMSCParsedResponse vpr = new VMSCParsedResponse();
                vpr.setReqId(reqId);
                vpr.setBcSource(BC_SOURCE_SERVER);
                vpr.setErrorCode(NetworkStatus.NO_ERROR);
                vpr.setResponseCode(VMSCResponseStatus.SUCCESS);
                broadcast(appContext, filterAction, vpr);
            }
        };
        request.setShouldCache(false);
        SingletonRequestQueue.getInstance().addToRequestQueue(request, filterAction);
    }

    /**
     * Adds an empty line under the list's last row (the lists' own end divider) and returns it.
     */
    public static View addFooterView(Context context, ListView listView) {
        View footer = LayoutInflater.from(context).inflate(R.layout.list_footer_view, listView, false);
        listView.addFooterView(footer, null, false);
        return footer;
    }

    /**
     * The choices for a picture slot: take a picture, choose one, and remove when the slot has one.
     */
    public String[] getStringForProfile(Context context, boolean hasPicture) {
        String take = context.getString(R.string.vmsOptionMenuTakePicture);
        String choose = context.getString(R.string.vmsOptionMenuTakeExistingPicture);
        return hasPicture ? new String[]{take, choose, context.getString(R.string.remove_picture)}
                : new String[]{take, choose};
    }
}
