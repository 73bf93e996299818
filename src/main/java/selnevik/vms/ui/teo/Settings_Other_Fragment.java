package selnevik.vms.ui.teo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;

import targeteveryone.teo.R;

/**
 * The settings page of drawer module 27: a list of the settings screens, each opened full screen
 * in LaunchFromStoreDetailActivity (inbox settings, language, notifications). Also the base of
 * the other pages that are such a list; a subclass gives its own rows.
 */
public class Settings_Other_Fragment extends BaseFragment {

    private String TAG = Settings_Other_Fragment.class.getSimpleName();

    /**
     * One row of the list: its title and the screen it opens.
     */
    static class SettingsRow {
        final int title;
        final Intent intent;

        SettingsRow(int title, Intent intent) {
            this.title = title;
            this.intent = intent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.settings_list, null);
        GAAnalytics.addPageViewToGA(getActivity(), getPageName());
        LinearLayout list = (LinearLayout) screenView.findViewById(R.id.settings_rows);
        for (final SettingsRow row : getRows(getActivity())) {
            View rowView = inflater.inflate(R.layout.settings_row, list, false);
            ((TextView) rowView.findViewById(R.id.text)).setText(row.title);
            rowView.findViewById(R.id.subtitle).setVisibility(View.GONE);
            rowView.findViewById(R.id.button_click).setVisibility(View.GONE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(row.intent);
                    } catch (ActivityNotFoundException e) {
                        LogUploader.addLog(TAG, e.getMessage());
                    }
                }
            });
            list.addView(rowView);
        }
        return screenView;
    }

    String getPageName() {
        return "Settings";
    }

    List<SettingsRow> getRows(Context context) {
        List<SettingsRow> rows = new ArrayList<>();
        rows.add(new SettingsRow(R.string.campaign_settings_frag, launchIntent(context, 11)));
        rows.add(new SettingsRow(R.string.language, launchIntent(context, 12)));
        rows.add(new SettingsRow(R.string.app_notification, launchIntent(context, 13)));
        return rows;
    }

    /**
     * Opens one of the screens of LaunchFromStoreDetailActivity: 11 inbox settings, 12 language,
     * 13 notifications.
     */
    static Intent launchIntent(Context context, int whichView) {
        Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("whichViewforstore", whichView);
        return intent;
    }
}
