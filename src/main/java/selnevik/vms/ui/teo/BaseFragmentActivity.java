package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import selnevik.vms.util.PreferenceUtility;

/**
 * The support-library sibling of BaseActivity for the screens that host fragments: applies the
 * app language on every create and resume, and starts Crashlytics.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses that call super first inflate their layouts.
        PreferenceUtility.setAppLocalLanguage(this, "");
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceUtility.setAppLocalLanguage(this, "");
    }
}
