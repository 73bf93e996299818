package selnevik.vms.ui.teo;

import android.os.Bundle;

import selnevik.vms.util.AppBasedFunctions;

/**
 * Shows one campaign: hosts CampaignDetailFragment full screen under the tag
 * "CAMPAIGN_DETAIL_FRAG". The extras (campaingslistItem, whichCampaignView, storeid,
 * fromstoredetails, isStoreFollowing) are handed to the fragment through getDataFromIntent before
 * its view is created.
 */
public class CampaignDetailedViewActivity extends ScreenHostActivity {

    private CampaignDetailFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (CampaignDetailFragment) addFragmentOnce(new CampaignDetailFragment(), "CAMPAIGN_DETAIL_FRAG");
        fragment.getDataFromIntent(getIntent());
    }

    /**
     * Back first leaves a fullscreen video or goes back in the page history. The fragment keeps
     * those only for its normal web view (showNormalWebviewInCampaign), so in HTML5 mode Back
     * closes the screen at once.
     */
    @Override
    public void onBackPressed() {
        if (AppBasedFunctions.showNormalWebviewInCampaign() && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
