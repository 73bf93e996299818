/*
 * Shows a maintenance, repair or damage request form through a MaintenanceRepairView, either to
 * view an existing order or to prepare a new request. getDataFromIntent sets orderId and
 * whichTypeOfRepair, which onCreateView reads, so it has to be called before the view is created.
 * onCreateView fills the form from the local store or from the profile, picks the header, and
 * registers a local broadcast receiver. That receiver handles the server's answer to a submitted
 * request and to a refetch of the viewed order, and onDestroy unregisters it.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.MaintenanceRepairDataModel;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

public class MaintenanceViewFragment extends BaseFragment {

    View screenview = null;
    Dialog dialog = null;
    Context context = null;
    MaintenanceRepairView maintenanceView = null;
    /**
     * A value of -1 means no existing order; only a positive id switches the form into view mode.
     */
    int orderId = -1;
    /**
     * The values 3, 4 and 5 choose the maintenance, repair and damage header texts in
     * onCreateView's switch; 3 is also the fallback in getDataFromIntent.
     */
    int whichTypeOfRepair = 3;

    private String TAG = MaintenanceViewFragment.class.getSimpleName();
    /**
     * Null until registerDataReceiver runs, and null again after onDestroy, so a later
     * registration builds a fresh receiver.
     */
    private ResultReceiver mReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Holds the hosting activity; showFullscreenInformation later casts it to Activity so it
        // can finish it.
        context = getActivity();
        screenview = inflater.inflate(R.layout.maintenance_frag_view, null);
        GAAnalytics.addPageViewToGA(context,"Maintenance Repair Screen");
        maintenanceView = (MaintenanceRepairView) screenview.findViewById(R.id.maintenanceview);
        maintenanceView.setContext(context);
        if(AppBasedFunctions.isToApplyCustomFont())
        {
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) screenview.findViewById(targeteveryone.girmer.R.id.header_title),null);
            TypeFaceSettings.INSTANCE.setTypeface((TextView)screenview .findViewById(R.id.update_button_header),null);
        }

        // In this variant the fragment's own header button submits the form with the current
        // repair type, and the button is shown only for new requests (orderId <= 0).
        if(AppBasedFunctions.isBluekensApp())
        {
            // The type is copied into the view before updateHeaderTitle so that the title matches
            // the mode.
            maintenanceView.whichTypeOfRepair = whichTypeOfRepair;
            maintenanceView.updateHeaderTitle();
            ((TextView) screenview.findViewById(R.id.update_button_header)).setVisibility(orderId<=0?View.VISIBLE:View.GONE);
            ((TextView) screenview.findViewById(R.id.update_button_header)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    maintenanceView.updateDataOnServer(whichTypeOfRepair);
                }
            });
        }

        // A positive orderId opens an existing order read-only. The form is filled from the order
        // stored locally, then the order is asked of the server again, and a
        // "filter.getrepairorderbyid" response fills it anew.
        if (orderId > 0) {
            maintenanceView.isInViewMode = true;
            setCountryInfo();

            if(AppBasedFunctions.isLineSeparaterVisibleUnderTopBar())
                ((View) screenview.findViewById(targeteveryone.girmer.R.id.line_view)).setVisibility(View.VISIBLE);

            // The local copy is optional; without it the form stays empty until the server
            // response arrives. When the id exists, the first list entry is taken as the order.
            if (ContentProviderManager.ifRepairIdAlreadyExists(context, orderId)) {
                maintenanceView.setDataModel(
                        ContentProviderManager.getMaintenanceRepairList(context, orderId).getListData().get(0));
                maintenanceView.populateData();
            }
            maintenanceView.fetchOrderFromServer();
        } else {
            // For a new request the country is set first, and then the fields are prefilled from
            // the user's profile.
            setCountryInfo();
            maintenanceView.prePopulateFromProfile();
        }

        // The header is always shown in this variant; otherwise it appears only while an existing
        // order is viewed.
        if(AppBasedFunctions.isBluekensApp())
            ((RelativeLayout) screenview.findViewById(R.id.header_layout)).setVisibility(View.VISIBLE);
        else
            ((RelativeLayout) screenview.findViewById(R.id.header_layout)).setVisibility(maintenanceView.isInViewMode ? View.VISIBLE : View.GONE);

        // Each case changes the title only when isBluekensApp is true; any other value leaves the
        // header text as the layout or updateHeaderTitle set it.
        switch (whichTypeOfRepair)
        {
            case 3:
                if (AppBasedFunctions.isBluekensApp())

                    ((TextView) screenview.findViewById(targeteveryone.girmer.R.id.header_title)).setText(R.string.request_maintenance);

                break;

            case 4:
                if(AppBasedFunctions.isBluekensApp())

                    ((TextView) screenview.findViewById(targeteveryone.girmer.R.id.header_title)).setText(R.string.request_repair);

                break;

            case 5:
                if(AppBasedFunctions.isBluekensApp())

                    ((TextView) screenview.findViewById(targeteveryone.girmer.R.id.header_title)).setText(R.string.request_damage);

                break;
        }


        // The null check in registerDataReceiver keeps a recreated view from registering a second
        // receiver while the first is still alive.
        registerDataReceiver();

        return screenview;
    }

    /**
     * If the intent is null, or an extra is missing, the fields keep or fall back to -1 and 3.
     */
    void getDataFromIntent(Intent data) {
        if (data != null) {
            orderId = data.getIntExtra("repairorderid", -1);
            whichTypeOfRepair = data.getIntExtra("whichrepairmode",3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than with the view, so the receiver outlives
        // view recreation.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    /**
     * If the shared country list is already loaded, the view is given setLoginFirstPage(null).
     * Otherwise the default country is applied, unless the view already holds a user country with
     * a non-empty ISO code.
     */
    void setCountryInfo() {
        if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null) {
            maintenanceView.setLoginFirstPage(null);
        } else {
            if (maintenanceView.userCountry != null && maintenanceView.userCountry.getmIsoCountryCode().length() > 0) {

            } else {
                maintenanceView.setDefaultCountry(false);
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one alert is open at a time; pressing OK or
     * Back closes the alert and finishes the hosting activity.
     */
    void showFullscreenInformation(String str) {
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showTeoAlertWindow1(context);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        ((TextView) dialog.findViewById(R.id.alert_title)).setText(str);
        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.buttonOK);
        ((Button) dialog.findViewById(R.id.btn_no)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.btn_yes))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // Back key pressed
                    arg0.dismiss();
                    ((Activity) context).finish();
                }
                // Returning false leaves the key event unconsumed, so the default handling still
                // runs after the dismissal.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Two actions are received: "filter.maintenanceview" carries the result of submitting the
     * form, and "filter.getrepairorderbyid" carries the result of refetching the viewed order.
     */
    public void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter mIFilter = new IntentFilter();
            mIFilter.addAction("filter.maintenanceview");
            mIFilter.addAction("filter.getrepairorderbyid");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, mIFilter);
        }
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {

                if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                } else {
                    Bundle bun = intent.getExtras();
                    if (bun != null) {
                        // VMSC Parsed Response contains all the metadata about the response
                        VMSCParsedResponse vmscParsedResponse = (VMSCParsedResponse) bun.getParcelable("resultMetaData");
                        // Broadcasts without "resultMetaData" are ignored without closing any
                        // progress dialog.
                        if (vmscParsedResponse == null) {
                            return;
                        }
                        if (intent.getAction().equalsIgnoreCase("filter.maintenanceview")) {
                            // The progress dialog is closed whatever the outcome of the
                            // submission.
                            UIUtil.cancelProgressDialog(MaintenanceViewFragment.this.context);
                            if (VMSCResponseStatus.SUCCESS == vmscParsedResponse.getResponseCode() && NetworkStatus.NO_ERROR == vmscParsedResponse.getErrorCode()) {
                                StringClass strObject = (StringClass) vmscParsedResponse.getData();
                                // Success needs a non-empty text in the response. Outside the
                                // isBluekensApp variant the trimmed text is appended to the
                                // success message and the form is reset. fetchTODataFromServer1
                                // runs in both variants, while an empty text gives the generic
                                // error toast.
                                if (strObject != null && strObject.getText() != null && strObject.getText().length() > 0) {
                                    if (AppBasedFunctions.isBluekensApp()) {
                                    } else {
                                        UIUtil.showToast(MaintenanceViewFragment.this.context, MaintenanceViewFragment.this.getString(R.string.maintenance_success) + strObject.getText().trim(), Toast.LENGTH_LONG);
                                        maintenanceView.resetInfo();
                                    }
                                    Util.fetchTODataFromServer1(MaintenanceViewFragment.this.context, false, false, 7);
                                } else {
                                    UIUtil.showToast(MaintenanceViewFragment.this.context, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                }
                            } else {
                                Util.handleErrorDialogs(MaintenanceViewFragment.this.context, vmscParsedResponse);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.getrepairorderbyid")) {
                            if (Util.isVPRFromProvider(vmscParsedResponse)) {
                                // Only responses whose request reference carries this fragment's
                                // order id are handled. For example, orderId 42 matches a
                                // "repairorderid" value of "42", and the comparison is a
                                // case-insensitive string match.
                                if (ReferenceIdUtil.getIdFromRef(vmscParsedResponse.getReqId(), "repairorderid").equalsIgnoreCase("" + orderId)) {
                                    UIUtil.cancelProgressDialog(MaintenanceViewFragment.this.context);
                                    if (VMSCResponseStatus.SUCCESS == vmscParsedResponse.getResponseCode() && NetworkStatus.NO_ERROR == vmscParsedResponse.getErrorCode()) {
                                        // The form is refilled from the local store, not from the
                                        // response object; if the order is not stored, the form
                                        // keeps what it already shows.
                                        if (ContentProviderManager.ifRepairIdAlreadyExists(MaintenanceViewFragment.this.context, orderId)) {
                                            maintenanceView.setDataModel(
                                                    ContentProviderManager.getMaintenanceRepairList(MaintenanceViewFragment.this.context, orderId).getListData().get(0));
                                            maintenanceView.populateData();
                                        }
                                    } else {
                                        Util.handleErrorDialogs(MaintenanceViewFragment.this.context, vmscParsedResponse);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a broadcast with a null action, is logged and
                // swallowed so that onReceive returns normally.
                LogUploader.addLog(TAG, e);

            }
        }
    }
}
