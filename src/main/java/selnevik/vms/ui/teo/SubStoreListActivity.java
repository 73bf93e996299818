package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.Window;

import selnevik.vms.analytics.GAAnalytics;

import targeteveryone.teo.R;

/**
 * The stores inside a super store: a header with the super store's name ("storename") over
 * StoresList in sub-store mode, which gets the extras "substorelist", "storeid" and
 * "whichStoreView" (3) as its arguments. */
public class SubStoreListActivity extends ScreenHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_from_store);
        GAAnalytics.addPageViewToGA(this, "Sub Stores");

        setHeader(getIntent().getStringExtra("storename"));

        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("substorelist", getIntent().getBooleanExtra("substorelist", true));
            bundle.putInt("storeid", getIntent().getIntExtra("storeid", -1));
            bundle.putInt("whichStoreView", getIntent().getIntExtra("whichStoreView", 3));
            StoresList fragment = new StoresList();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frag, fragment).commit();
        }
    }
}
