package selnevik.vms.ui.teo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import targeteveryone.teo.R;

/**
 * The campaign settings (drawer module 9, and LaunchFromStoreDetailActivity's view 11): the
 * categories the user gets campaigns of, and the inbox settings (how campaigns are deleted and
 * who may send them).
 */
public class CampaignSettings extends Settings_Other_Fragment {

    @Override
    String getPageName() {
        return "Campaign Settings";
    }

    @Override
    List<SettingsRow> getRows(Context context) {
        List<SettingsRow> rows = new ArrayList<>();
        Intent categories = new Intent(context, CategorySelectionActivity.class);
        categories.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        categories.putExtra("catselectionfromwithiapp", true);
        rows.add(new SettingsRow(R.string.choose_categories, categories));
        rows.add(new SettingsRow(R.string.offers_and_senders, InboxSettingsActivity.Companion.getCallingIntent(context)));
        return rows;
    }
}
