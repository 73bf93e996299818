/*
 * Base activity that reapplies the app language through PreferenceUtility on every create and
 * resume, and starts Crashlytics through Fabric when created.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import selnevik.vms.util.PreferenceUtility;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtility.setAppLocalLanguage(this, "");
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceUtility.setAppLocalLanguage(this, "");
    }
}
