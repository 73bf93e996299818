package selnevik.vms.ui.teo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.location.GPSTracker;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.BeaconsListData;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The beacons page (Digis, drawer module 25): the doors near the user or all doors. The near list
 * needs the location (permission request 10004, answered through the home screen). The list comes
 * from the server (/GetBeaconsList, reply filter.getbeaconslist) and opens in
 * LaunchFromStoreDetailActivity view 10 (BeaconsList). That screen asks this page for fresh lists
 * (filter.sendBeaconsList, filter.sendBeaconsListfromLaunch, with "nearorallbeacons",
 * "launchActivity", "frombeaconslist"); a list not to be opened anew goes to the open screens as
 * filter.updatebeaconslist.
 */
public class BeaconsLocationDisplayFragment extends BaseFragment {

    /**
     * True while an all-doors screen is open, and while a near list asked for by a beacons
     * screen is on its way.
     */
    public static boolean isAllBeaconsScreenOpened = false;
    public static boolean isNearBeaconsApiInProgress = false;

    private String TAG = BeaconsLocationDisplayFragment.class.getSimpleName();
    Context context = null;
    View screenView = null;
    private ResultReceiver mReceiver = null;
    /**
     * The near list waiting for the location: whether it opens a screen, and whether that screen
     * comes from a beacons screen.
     */
    boolean pendingLaunch = true;
    boolean pendingFromList = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenView = inflater.inflate(R.layout.beacons_location, null);
        GAAnalytics.addPageViewToGA(context, "Beacons");
        registerDataReceiver();
        screenView.findViewById(R.id.near_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNearBeacons(true, false);
            }
        });
        screenView.findViewById(R.id.all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBeacons(2, true, false);
            }
        });
        return screenView;
    }

    void requestNearBeacons(boolean launch, boolean fromList) {
        pendingLaunch = launch;
        pendingFromList = fromList;
        Dialog dialog = PermissionManager.showTeoPermissionWindow(context, Manifest.permission.ACCESS_FINE_LOCATION, screenView, 10004);
        if (dialog != null) {
            dialog.show();
        } else {
            GPSTracker.getLocation(context);
            if (GPSTracker.canGetLocation) {
                requestBeacons(1, launch, fromList);
            } else {
                GPSTracker.showSettingsAlert(context);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted: the location is read; denied: the near list is asked for without it.
        if (requestCode == 10004) {
            if (PermissionManager.setPermissionResult(context, screenView, Manifest.permission.ACCESS_FINE_LOCATION, 10004)) {
                requestNearBeacons(pendingLaunch, pendingFromList);
            } else {
                requestBeacons(1, pendingLaunch, pendingFromList);
            }
        }
    }

    /**
     * nearOrAll is 1 for the doors near the user (with the device's position, 0 when unknown) and 2
     * for all doors.
     */
    void requestBeacons(int nearOrAll, boolean launch, boolean fromList) {
        if (launch) {
            UIUtil.showProgressDialog(context, "", "", true, null);
        }
        String uid = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
        ReferenceId refId = new ReferenceId("id.getbeaconslist",
                new ReferenceId("" + nearOrAll, new ReferenceId("nearorallbeacons",
                new ReferenceId("" + GPSTracker.getLatitude(), new ReferenceId("latitude",
                new ReferenceId("" + GPSTracker.getLongitude(), new ReferenceId("longitude",
                new ReferenceId(launch ? "1" : "0", new ReferenceId("launchActivity",
                new ReferenceId(fromList ? "1" : "0", new ReferenceId("frombeaconslist",
                new ReferenceId(uid, new ReferenceId("uniqueRegisteredId", null)))))))))))));
        Util.commonFunctionToCreateTEORequest(context, refId, "/GetBeaconsList", "filter.getbeaconslist", null, null);
    }

    void showBeacons(VMSCParsedResponse vpr) {
        int nearOrAll = Integer.parseInt(ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "nearorallbeacons"));
        boolean launch = "1".equals(ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "launchActivity"));
        isNearBeaconsApiInProgress = false;
        UIUtil.cancelProgressDialog(context);
        if (!ListScreenFragment.isSuccess(vpr)) {
            Util.handleErrorDialogs(context, vpr);
            return;
        }
        BeaconsListData beacons = vpr.getData() == null ? new BeaconsListData() : (BeaconsListData) vpr.getData();
        Bundle bundle = new Bundle();
        bundle.putParcelable("beaconsData", beacons);
        bundle.putInt("nearorallbeacons", nearOrAll);
        // An all-doors screen already open gets the list instead of a second screen.
        if (launch && !(nearOrAll == 2 && isAllBeaconsScreenOpened)) {
            Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
            intent.putExtra("whichViewforstore", 10);
            intent.putExtra("bundle", bundle);
            if ("1".equals(ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "frombeaconslist"))) {
                intent.putExtra("frombeaconslist", true);
            }
            startActivity(intent);
        } else {
            Intent update = new Intent("filter.updatebeaconslist");
            update.putExtra("bundle", bundle);
            UtilityFuncsKt.sendLocalBroadcast(context, update);
        }
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.getbeaconslist");
            filter.addAction("filter.sendBeaconsList");
            filter.addAction("filter.sendBeaconsListfromLaunch");
            filter.addAction("filter.locationselectionBeaconList");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                if ("filter.getbeaconslist".equalsIgnoreCase(intent.getAction())) {
                    showBeacons((VMSCParsedResponse) intent.getParcelableExtra("resultMetaData"));
                } else if ("filter.locationselectionBeaconList".equalsIgnoreCase(intent.getAction())) {
                    // Back from the location settings: the open near list is read again.
                    requestNearBeacons(false, false);
                } else {
                    int nearOrAll = intent.getIntExtra("nearorallbeacons", 1);
                    boolean launch = intent.getBooleanExtra("launchActivity", false);
                    boolean fromList = intent.getBooleanExtra("frombeaconslist", false);
                    if (nearOrAll == 1) {
                        requestNearBeacons(launch, fromList);
                    } else {
                        requestBeacons(nearOrAll, launch, fromList);
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
