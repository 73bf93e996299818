/*
 * Gives the shared settings list four rows of its own in place of the base's three; the base
 * builds the list and starts each row's intent on a tap.
 */
package selnevik.vms.ui.teo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import targeteveryone.teo.R;

/**
 * The Bluekens settings page (drawer module 27): the profile, the inbox settings, the language and
 * the notifications, each opened full screen.
 */
public class SettingsPageFragment extends Settings_Other_Fragment {

    @Override
    String getPageName() {
        // Sent as the page view name to analytics when the list is built.
        return "Settings Page";
    }

    @Override
    List<SettingsRow> getRows(Context context) {
        List<SettingsRow> rows = new ArrayList<>();
        Intent profile = new Intent(context, ProfileViewActivity.class);
        profile.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Started with startActivity by the base, so the RESULT_OK that ProfileViewActivity sets
        // on saving reaches no caller here.
        rows.add(new SettingsRow(R.string.personal_profile, profile));
        // Inbox settings open their own activity here, not view 11 of
        // LaunchFromStoreDetailActivity as in the base list.
        rows.add(new SettingsRow(R.string.campaign_settings_frag, InboxSettingsActivity.Companion.getCallingIntent(context)));
        rows.add(new SettingsRow(R.string.language, launchIntent(context, 12)));
        rows.add(new SettingsRow(R.string.app_notification, launchIntent(context, 13)));
        return rows;
    }
}
