/*
 * Fills the welcome layout with fixed title, text and logo resources, records a page view under
 * getPageName, and wires the close button to finish the hosting activity.
 */
package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;

import targeteveryone.teo.R;

/**
 * The beacons welcome (LaunchFromStoreDetailActivity view 14): the app's logo and a welcome to
 * the centre, with a button that closes it.
 */
public class BeaconsWelcomeScreen extends BaseFragment {

    /**
     * Holds the layout inflated in onCreateView; it stays null until the first call.
     */
    View screenView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root gets no layout params from the
        // container.
        screenView = inflater.inflate(R.layout.beacon_message_view, null);
        // Runs on every onCreateView, so each recreation of the view records another page view.
        GAAnalytics.addPageViewToGA(getActivity(), getPageName());
        screenView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
        showMessage((TextView) screenView.findViewById(R.id.title), (TextView) screenView.findViewById(R.id.desc),
                (ImageView) screenView.findViewById(R.id.thumbnail));
        return screenView;
    }

    String getPageName() {
        return "Beacons Welcome";
    }

    /**
     * getPageName and showMessage are package-private and not final, so a subclass in this package
     * can change the analytics name and the content shown.
     */
    void showMessage(TextView title, TextView text, ImageView picture) {
        title.setText(R.string.beacons_welcome);
        text.setText(R.string.beacons_welcome_text);
        picture.setImageResource(R.drawable.big_app_logo);
    }
}
