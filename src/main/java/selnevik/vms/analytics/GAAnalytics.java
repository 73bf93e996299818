package selnevik.vms.analytics;

import android.content.Context;

import selnevik.vms.log.LogUploader;

/**
 * Records page views and events in the app's log. No analytics service is called.
 */
public class GAAnalytics {

    private static final String TAG = "GAAnalytics";

    public static void addPageViewToGA(Context context, String page) {
        LogUploader.addLog(TAG, "Page view: " + page);
    }

    public static void addEventToGA(Context context, String category, String action, String label) {
        LogUploader.addLog(TAG, "Event: " + category + " / " + action + " / " + label);
    }
}
