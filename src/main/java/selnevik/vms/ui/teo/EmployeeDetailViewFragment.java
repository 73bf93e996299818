/*
 * Shows one employee's details in an EmployeeDetailView and refreshes them when the server
 * answers. onCreateView gives the view the EmployeeItem held in sItem, has it load from the local
 * database, start a server fetch and render. The inner ResultReceiver takes the
 * "filter.getemployeedata" reply and checks that the reply's employee id matches the one on
 * screen. It then re-renders from the content provider or from the reply's list, and three seconds
 * later broadcasts the id on "filter.updateonactionlist". onDestroy unregisters the receiver and
 * closes any visible dialogs.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.location.GPSTracker;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.EmployeeListData;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

public class EmployeeDetailViewFragment extends BaseFragment {

    View screenview = null;
    Context context = null;
    EmployeeDetailView employeeView = null;
    ReferenceId refId = null;
    /**
     * Filled by getDataFromIntent; whatever it holds when onCreateView runs, null included, is
     * what the view receives.
     */
    EmployeeItem sItem = null;
    private String TAG = EmployeeDetailViewFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context=getActivity();
        screenview = inflater.inflate(R.layout.employee_details, null);
        // Registering before the fetch at the fetchDataFromServer call keeps the receiver
        // listening by the time a reply broadcast can arrive.
        registerDataReceiver();
        GAAnalytics.addPageViewToGA(context,"Employee Detail Page");
        employeeView=(EmployeeDetailView)screenview.findViewById(R.id.employeeview);
        employeeView.setContext(context);
        employeeView.setsItem(sItem);
        // Order matters: stored data is loaded first, the server fetch is started, then setData
        // renders whatever the view holds at that point; the receiver re-renders later when fresh
        // data arrives.
        employeeView.loadDataFromDb();
        employeeView.fetchDataFromServer();
        employeeView.setData();

        return screenview;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * getLocation is called first so that the static canGetLocation flag reflects the current
     * attempt; the toast shows only when it is false.
     */
    public void checkGPS() {
        GPSTracker.getLocation(context);
        if (!GPSTracker.canGetLocation)
            UIUtil.showToast(context, R.string.gps_error);

    }

    private void showLoadingProgressBox() {
        // Checking visibility first keeps a second progress dialog from being stacked on one
        // already showing.
        if (!UIUtil.isProgressDialogVisible())
            UIUtil.showProgressDialog(context, "", context.getString(R.string.list_loading), true, null);
    }


    //retrieving the intent data
    void getDataFromIntent(Intent i) {
        // Runs only when the intent carries extras. sItem ends up holding whatever the
        // "employeelistItem" extra holds, which is null when that key is absent.
        if (i != null && i.getExtras() != null) {
            if (sItem == null){
                sItem = new EmployeeItem();
            }
            sItem = i.getParcelableExtra("employeelistItem");
        }
    }

    private ResultReceiver mReceiver = null;
    //intent filter to receive data from server
    private void registerDataReceiver() {

        // The null check prevents registering twice; onDestroy sets mReceiver back to null after
        // unregistering.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.killYourselfNow");
            intentFilter.addAction("filter.getemployeedata");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, later replies for this screen are no longer delivered to it.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
        // Cancels dialogs so a progress dialog shown for this screen does not outlive it.
        UIUtil.cancelAllVisibleDialogs(context);
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    VMSCParsedResponse response = bundle.getParcelable("resultMetaData");
                    // The receiver acts only when the broadcast carries a non-null
                    // "resultMetaData" response and its action is "filter.getemployeedata".
                    if (response != null && intent.getAction().equalsIgnoreCase("filter.getemployeedata")) {
                        // Responses rejected by Util.isVPRFromProvider are ignored entirely, and
                        // the progress dialog is left as it is.
                        if (Util.isVPRFromProvider(response)) {
                            UIUtil.cancelProgressDialog(EmployeeDetailViewFragment.this.context);
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() &&
                                    NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                String id = ReferenceIdUtil.getIdFromRef(response.getReqId(), "empid");
                                // Replies for other employees are skipped. For example, a reply
                                // tagged 42 while employee 17 is shown changes nothing.
                                if(Integer.parseInt(id) == employeeView.getsItem().getEmpId()) {
                                    // A stored row in the content provider takes precedence; the
                                    // list inside the reply is used only when no row exists.
                                    boolean exists = ContentProviderManager.isEmployeeExists(context, employeeView.getsItem().getEmpId());
                                    if (exists) {
                                        EmployeeItem item = ContentProviderManager.getEmployeeData(EmployeeDetailViewFragment.this.context, employeeView.getsItem().getEmpId());
                                        if (item != null) {
                                            employeeView.setsItem(item);
                                            employeeView.setData();
                                            // Handler() binds to the looper of the thread running
                                            // onReceive, so the delayed broadcast runs on that
                                            // same thread.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // UPDATING THE DATA TO LIST FRAGMENT
                                                    String updatedIds = employeeView.getsItem().getEmpId() + ",";
                                                    Intent updateEmployeeList = new Intent("filter.updateonactionlist");
                                                    updateEmployeeList.putExtra("empidlistupdate", updatedIds);
                                                    UtilityFuncsKt.sendLocalBroadcast(EmployeeDetailViewFragment.this.context, updateEmployeeList);
                                                }
                                            }, 3000);
                                        }
                                    } else {
                                        // Fallback path: the first non-null list item whose id
                                        // equals the shown id is rendered, and the loop stops
                                        // there.
                                        EmployeeListData data = (EmployeeListData) response.getData();
                                        if (data != null && data.getListData() != null && data.getListData().size() > 0) {
                                            for (EmployeeItem item : data.getListData()) {
                                                if (item != null) {
                                                    if (item.getEmpId() == employeeView.getsItem().getEmpId()) {
                                                        employeeView.setsItem(item);
                                                        employeeView.setData();
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }

                            } else {
                                // The progress dialog has already been cancelled above, so the
                                // error dialogs are not hidden behind it.
                                Util.handleErrorDialogs(EmployeeDetailViewFragment.this.context, response);
                            }
                        }
                    }
                }
            }
        }
    }
}
