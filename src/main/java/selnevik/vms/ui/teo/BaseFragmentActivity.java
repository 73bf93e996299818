package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import selnevik.vms.util.PreferenceUtility;

/**
 * The support-library sibling of BaseActivity for the screens that host fragments: applies the
 * app language on every create and resume, starts Crashlytics, and adds a content fragment once.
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

    /**
     * The fragment under the tag, or the new one added full screen when there is none yet. After
     * a re-creation the fragment manager has restored the fragment already, without the fields it
     * read from the intent, so the caller hands it the intent either way.
     */
    Fragment addFragmentOnce(Fragment newFragment, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragment;
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commit();
        }
        return fragment;
    }
}
