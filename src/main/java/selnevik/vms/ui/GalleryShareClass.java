package selnevik.vms.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import selnevik.vms.log.LogUploader;
import selnevik.vms.util.UIUtil;

import targeteveryone.teo.R;

/**
 * Shares on what was shared into the app (the home screen opened with "sharingfromoutide"): a
 * picture from the gallery (the intent's stream) or a text, offered to the apps the user picks.
 */
public class GalleryShareClass {

    private static final String TAG = "GalleryShareClass";
    private final Activity activity;

    public GalleryShareClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the share screen for the intent's picture or text; false when it holds neither.
     */
    public boolean create(Intent intent) {
        Uri picture = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (picture == null && (text == null || text.trim().length() <= 0)) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (picture != null) {
            send.setType(intent.getType() != null ? intent.getType() : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, picture);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            return true;
        } catch (ActivityNotFoundException e) {
            LogUploader.addLog(TAG, e.getMessage());
            UIUtil.showToast(activity, R.string.share_error);
            return false;
        }
    }
}
