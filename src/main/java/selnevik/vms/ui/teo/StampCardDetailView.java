package selnevik.vms.ui.teo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StampCardItem;
import selnevik.vms.structs.StampItem;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The stamp card page of StampCardDetailViewFragment: the card's picture, title and text and its
 * stamps, the collected ones marked. Scan asks the fragment for the camera, then opens the scanner;
 * a scanned code that is the card's code earns a stamp (/ScanStamps with "code,cardId" under
 * "stampcardsscanmetadata"; offline it is queued in "stampsscandata" and counted at once). A full
 * card can be reset (/ResetScannedStamps with the card id under "stampscardsresetofflinemetadata";
 * offline queued in "stampsresetoffline"). The arrow goes to the store page when there is one.
 */
public class StampCardDetailView extends RelativeLayout {

    /**
     * The page key, given to the fragment's setPage by the arrow.
     */
    public String viewTag = "";
    Context context;
    StampCardDetailViewFragment sFrag = null;
    private StampCardItem sItem = null;
    /**
     * The scan data of the request this page sent and is waiting for.
     */
    private String lastScan = null;

    public StampCardDetailView(Context context, Fragment fragment) {
        super(context);
        this.context = context;
        sFrag = (StampCardDetailViewFragment) fragment;
        LayoutInflater.from(context).inflate(R.layout.stamp_card_view, this, true);

        findViewById(R.id.includeBackButtonLyt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) StampCardDetailView.this.context).finish();
            }
        });
        findViewById(R.id.scan_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sFrag.permissionVerificationDialog();
            }
        });
        findViewById(R.id.reset_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStamps();
            }
        });
        findViewById(R.id.page_arrow_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sFrag.setPage(viewTag);
            }
        });
    }

    public void setsItem(StampCardItem sItem) {
        this.sItem = sItem;
    }

    /**
     * noStorePage is true when the pager has no store page to go to.
     */
    public void fromStamps(boolean noStorePage) {
        findViewById(R.id.page_arrow_right).setVisibility(noStorePage ? View.GONE : View.VISIBLE);
    }

    public void setStampData() {
        if (sItem == null) {
            return;
        }
        ((TextView) findViewById(R.id.header_title)).setText(sItem.getStoreName());
        ((TextView) findViewById(R.id.title)).setText(sItem.getCardTitle());
        ((TextView) findViewById(R.id.desc)).setText(sItem.getCardDesc());
        UtilityFuncsKt.loadImageViaPicasso(context, sItem.getCardImage(), (ImageView) findViewById(R.id.thumbnail), R.drawable.default_icon);
        ((GridView) findViewById(R.id.stamp_grid)).setAdapter(new StampAdapter());
        findViewById(R.id.reset_button).setVisibility(isCardFull() ? View.VISIBLE : View.GONE);
    }

    boolean isCardFull() {
        for (StampItem stamp : sItem.getStamps()) {
            if (stamp.getIsScanned() != 1) {
                return false;
            }
        }
        return sItem.getStamps().size() > 0;
    }

    /**
     * The scanner's result comes back to the fragment as filter.barcodesanned.
     */
    public void openBarcodeScan() {
        sFrag.startActivityForResult(new Intent(context, BarcodeScannerActivity.class), 11034);
    }

    public void updateAfterScan(int scannedId) {
        if (sItem == null) {
            return;
        }
        if (!("" + scannedId).equals(sItem.getCardQrCode())) {
            UIUtil.showToast(context, R.string.wrong_code);
        } else if (isCardFull()) {
            UIUtil.showToast(context, R.string.stamp_card_full);
        } else {
            lastScan = scannedId + "," + sItem.getCardId();
            if (sendScan(context, lastScan)) {
                UIUtil.showProgressDialog(context, "", "", true, null);
            } else {
                // Queued until the next sync; the stamp counts at once.
                lastScan = null;
                markNextStamp(1);
            }
        }
    }

    /**
     * Sends one scan ("code,cardId") to the server, or, without a connection, adds it to the queue
     * that the campaign inbox sends later. True when it was sent.
     */
    static boolean sendScan(Context context, String scanData) {
        if (CommonFunctions.isInternetConnectionAvaliable(context, false)) {
            Util.commonFunctionToCreateTEORequest(context, stampRequest(context, "id.sendscanstamps", scanData, "stampcardsscanmetadata"),
                    "/ScanStamps", "filter.sendscanstamps", null, null);
            return true;
        }
        queue(context, "stampsscandata", scanData);
        UIUtil.showToast(context, R.string.stamp_saved_offline);
        return false;
    }

    private static ReferenceId stampRequest(Context context, String requestId, String data, String label) {
        String customerId = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
        return new ReferenceId(requestId, new ReferenceId(data, new ReferenceId(label,
                new ReferenceId(customerId, new ReferenceId("uniqueRegisteredId", null)))));
    }

    private static void queue(Context context, String key, String data) {
        String queued = PreferenceUtility.getPrefsForTOApp(context, key);
        PreferenceUtility.setPrefsForTOApp(context, key, queued.trim().length() > 0 ? queued + "," + data : data);
    }

    void resetStamps() {
        String cardId = "" + sItem.getCardId();
        if (CommonFunctions.isInternetConnectionAvaliable(context, false)) {
            UIUtil.showProgressDialog(context, "", "", true, null);
            Util.commonFunctionToCreateTEORequest(context, stampRequest(context, "id.resetstamps", cardId, "stampscardsresetofflinemetadata"),
                    "/ResetScannedStamps", "filter.resetstamps", null, null);
        } else {
            queue(context, "stampsresetoffline", cardId);
            markNextStamp(0);
        }
    }

    /**
     * Marks the next unscanned stamp scanned (1), or clears every stamp (0).
     */
    private void markNextStamp(int scanned) {
        for (StampItem stamp : sItem.getStamps()) {
            if (scanned == 0) {
                stamp.setIsScanned(0);
            } else if (stamp.getIsScanned() != 1) {
                stamp.setIsScanned(1);
                break;
            }
        }
        setStampData();
    }

    private static boolean isSuccess(VMSCParsedResponse resp) {
        return VMSCResponseStatus.SUCCESS == resp.getResponseCode() && NetworkStatus.NO_ERROR == resp.getErrorCode();
    }

    /**
     * Counts the stamp when the reply answers this page's scan.
     */
    public void updateScannedStamps(VMSCParsedResponse resp, ReferenceId reqId) {
        if (lastScan != null && lastScan.equals(ReferenceIdUtil.getIdFromRef(reqId, "stampcardsscanmetadata"))) {
            lastScan = null;
            if (isSuccess(resp)) {
                markNextStamp(1);
            }
        }
    }

    public void updateResetStamps(VMSCParsedResponse resp) {
        if (sItem != null && isSuccess(resp)
                && ("" + sItem.getCardId()).equals(ReferenceIdUtil.getIdFromRef(resp.getReqId(), "stampscardsresetofflinemetadata"))) {
            markNextStamp(0);
        }
    }

    class StampAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sItem.getStamps().size();
        }

        @Override
        public Object getItem(int position) {
            return sItem.getStamps().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView stampView = convertView == null ? new ImageView(context) : (ImageView) convertView;
            stampView.setImageResource(sItem.getStamps().get(position).getIsScanned() == 1
                    ? R.drawable.stampcard_teo_selected : R.drawable.stampcard_teo);
            return stampView;
        }
    }
}
