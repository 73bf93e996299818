package selnevik.vms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.ui.teo.BaseActivity;
import selnevik.vms.util.UIUtil;

import targeteveryone.teo.R;

/**
 * Shares a campaign to the social media and other apps the user picks: its title
 * ("share_message_text") with its link ("share_message_link") and the link of its picture
 * ("share_picture_link"). The screen closes once the choice is offered.
 */
public class SocialMediaShareActivity extends BaseActivity {

    private String TAG = SocialMediaShareActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAAnalytics.addPageViewToGA(this, "Social Media Share");
        String title = getIntent().getStringExtra("share_message_text");
        StringBuilder text = new StringBuilder(title != null ? title : "");
        appendLine(text, getIntent().getStringExtra("share_message_link"));
        appendLine(text, getIntent().getStringExtra("share_picture_link"));

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        try {
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            LogUploader.addLog(TAG, e.getMessage());
            UIUtil.showToast(this, R.string.share_campaignerror);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line != null && line.trim().length() > 0) {
            text.append('\n').append(line.trim());
        }
    }
}
