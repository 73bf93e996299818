/*
 * Base fragment that reapplies the app language through PreferenceUtility, using the application
 * context, whenever the fragment is created or resumed.
 */
package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import selnevik.vms.util.PreferenceUtility;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is non-null here because onCreate runs only while the fragment is attached.
        PreferenceUtility.setAppLocalLanguage(getContext().getApplicationContext(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtility.setAppLocalLanguage(getContext().getApplicationContext(), "");
    }
}
