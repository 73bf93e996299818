package selnevik.vms.ui.teo;

import android.os.Bundle;

/**
 * Shows one loyalty card of a store: hosts LoyaltyCardMoreDetailViewFragment full screen and hands
 * it the extras ("loyaltycardlistItem", "fromstoredetails", "storeid", "isStoreFollowing") before
 * its view is created.
 */
public class LoyaltyCardMoreDetailedViewActivity extends ScreenHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LoyaltyCardMoreDetailViewFragment) addFragmentOnce(new LoyaltyCardMoreDetailViewFragment(), "LOYALTY_CARD_DETAIL_FRAG"))
                .getDataFromIntent(getIntent());
    }
}
