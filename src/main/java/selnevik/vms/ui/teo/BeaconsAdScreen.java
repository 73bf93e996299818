package selnevik.vms.ui.teo;

import android.widget.ImageView;
import android.widget.TextView;

import selnevik.vms.structs.StringClass;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * A door's offer (LaunchFromStoreDetailActivity view 15): the text and picture of the argument
 * "adsData", with a button that closes it.
 */
public class BeaconsAdScreen extends BeaconsWelcomeScreen {

    @Override
    String getPageName() {
        return "Beacons Ad";
    }

    @Override
    void showMessage(TextView title, TextView text, ImageView picture) {
        StringClass ad = getArguments().getParcelable("adsData");
        title.setText(ad.getText());
        text.setVisibility(android.view.View.GONE);
        UtilityFuncsKt.loadImageViaPicasso(getActivity(), ad.getImage(), picture, R.drawable.big_app_logo);
    }
}
