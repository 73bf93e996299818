package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import selnevik.vms.util.PreferenceUtility;

/**
 * Hosts the profile (ProfileView) full screen: at the app's start stage 6 (request 11036) and
 * from the service request ("profilefromservicerequest"). Once the profile is saved it is marked
 * done ("profiledonepref") and the screen returns RESULT_OK.
 */
public class ProfileViewActivity extends ScreenHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentOnce(new ProfileView(), "PROFILE_VIEW_FRAG");
    }

    /**
     * Called by ProfileView when the profile was saved.
     */
    void profileSaved() {
        PreferenceUtility.setPrefsForTOAppBoolean(this, "profiledonepref", true);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera permission of the profile picture (10002) is asked by the fragment through
        // this activity, so its result is handed on.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PROFILE_VIEW_FRAG");
        if (requestCode == 10002 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
