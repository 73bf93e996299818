/*
 * Shows the member form and handles two local broadcasts with one receiver: the reply to adding a
 * member and the notice that the country list is ready. The receiver is registered in onCreateView
 * and removed in onDestroyView, so it only runs while the form view exists. A successful add shows
 * a toast and clears the form, and a failed one goes to the shared error dialogs.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * Add a family member (drawer module 24): hosts AddMemberView, which sends the member to the
 * server (/SaveFamilyRelationShip). The reply ("filter.addmember") clears the form on success.
 * The phone country starts from the SIM or the user's own country, and again once the country
 * list has arrived ("filter.countrylistdone").
 */
public class AddMemberFragment extends BaseFragment {

    private String TAG = AddMemberFragment.class.getSimpleName();
    private AddMemberView addMemberView = null;
    private ResultReceiver mReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.add_member_fragment, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Add Member");
        addMemberView = (AddMemberView) screenView.findViewById(R.id.addmemberview);
        // The view needs the activity as its context before setLoginFirstPage runs on the next
        // line.
        addMemberView.setContext(getActivity());
        addMemberView.setLoginFirstPage(null);
        registerDataReceiver();
        return screenView;
    }

    private void registerDataReceiver() {
        // The null check keeps a repeated call from adding a second receiver, which would handle
        // each broadcast twice.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.addmember");
            intentFilter.addAction("filter.countrylistdone");
            UtilityFuncsKt.registerLocalBroadcast(getActivity(), mReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver writes to addMemberView, so it is removed together with the view. Clearing
        // mReceiver lets the next onCreateView register a new receiver.
        UtilityFuncsKt.unregisterLocalBroadcast(getActivity(), mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The country-list notice carries no server reply, so it returns before the
                // progress dialog is cancelled and before resultMetaData is read.
                if ("filter.countrylistdone".equalsIgnoreCase(intent.getAction())) {
                    // Keeps a country already shown; else picks the SIM's or the user's own.
                    addMemberView.setLoginFirstPage(null);
                    return;
                }
                // Any other action is the add reply. The dialog is closed first so it goes away
                // even when the reply then fails to read.
                UIUtil.cancelProgressDialog(getActivity());
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                // The form is cleared only when both the response code and the network error code
                // pass; if either fails, the entries are kept and the error dialogs are shown.
                if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                    UIUtil.showToast(getActivity(), R.string.add_member_success);
                    addMemberView.resetInfo();
                } else {
                    Util.handleErrorDialogs(getActivity(), response);
                }
            } catch (Exception e) {
                // A missing bundle or a reply of another type ends here and is only logged, and
                // the form keeps what the user typed.
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
