package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * Base of the screens that host a content screen (campaign, employee, store, card, repair order,
 * video): finishes itself when filter.killYourselfNow is broadcast, adds a fragment once and
 * sets up a header.
 */
public abstract class ScreenHostActivity extends BaseFragmentActivity {

    private ResultReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new ResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("filter.killYourselfNow");
        UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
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

    /**
     * Titles the screen's header and lets its back button close the screen.
     */
    void setHeader(CharSequence title) {
        ((TextView) findViewById(R.id.header_title)).setText(title);
        View back = findViewById(R.id.includeBackButtonLyt);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("filter.killYourselfNow".equalsIgnoreCase(intent.getAction())) {
                ScreenHostActivity.this.finish();
            }
        }
    }
}
