package selnevik.vms.ui.teo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.Pair;

import selnevik.vms.core.ApplicationStartPoint;

/**
 * Hosts the inbox settings (InboxSettingsFragment: how campaigns are deleted, and which stores,
 * brands and services may send them) full screen. Opened from the inbox's filter button with
 * "inboxsettingsfromcampaign", which the fragment reads from this screen's intent.
 */
public class InboxSettingsActivity extends ScreenHostActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Only String, Boolean and Integer values are copied into the intent. A null context
         * falls back to the application context.
         */
        @SafeVarargs
        public final Intent getCallingIntent(Context context, Pair<String, ?>... extras) {
            Intent intent = new Intent(context != null ? context : ApplicationStartPoint.getAppContext(), InboxSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            for (Pair<String, ?> extra : extras) {
                Object value = extra.getSecond();
                if (value instanceof String) {
                    intent.putExtra(extra.getFirst(), (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(extra.getFirst(), (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(extra.getFirst(), (Integer) value);
                }
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentOnce(new InboxSettingsFragment(), "INBOX_SETTINGS_FRAG");
    }
}
