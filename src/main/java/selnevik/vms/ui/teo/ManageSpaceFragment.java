package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.analytics.GAAnalytics;

import targeteveryone.teo.R;

/**
 * Manage space (drawer module 19): hosts ManageSpaceView, which clears the kept pictures, the
 * app's files or all its data, or logs out. The argument "isFromApplicationSettings" says the view
 * is opened from the app's own settings, so the app starts again after a clean-up.
 */
public class ManageSpaceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.manage_space_fragment, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Manage Space");
        ManageSpaceView manageSpaceView = (ManageSpaceView) screenView.findViewById(R.id.managespaceview);
        manageSpaceView.setContext(getActivity());
        manageSpaceView.setFromAppSettings(getArguments() != null && getArguments().getBoolean("isFromApplicationSettings", false));
        return screenView;
    }
}
