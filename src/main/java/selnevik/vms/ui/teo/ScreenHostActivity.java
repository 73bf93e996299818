package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * Base of the screens that host a content screen (campaign, employee, store, card, repair order,
 * video): finishes itself when filter.killYourselfNow is broadcast and sets up a header.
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
