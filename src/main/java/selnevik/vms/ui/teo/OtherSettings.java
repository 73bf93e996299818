package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.util.PreferenceUtility;

import targeteveryone.teo.R;

/**
 * The other settings (drawer module 12, and LaunchFromStoreDetailActivity's view 13, titled
 * notifications): whether the app shows push notifications. The choice is kept as
 * "Pushnotifications", which the push service reads before it shows a message.
 */
public class OtherSettings extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.other_settings, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Other Settings");
        CheckBox push = (CheckBox) screenView.findViewById(R.id.push_notifications);
        push.setChecked(PreferenceUtility.isPushEnabled(getActivity()));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtility.setValuesIntoKeyTableAndPreferences(getActivity(), "Pushnotifications", String.valueOf(isChecked));
            }
        });
        return screenView;
    }
}
