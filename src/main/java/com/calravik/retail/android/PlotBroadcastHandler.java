package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.util.Optionals;

import selnevik.vms.log.LogUploader;

/**
 * Runs the component's scheduled jobs: "com.calravik.job-trigger" runs the job named by extra
 * "job-tag" (the sync), "com.calravik.job-initialize" schedules the jobs again.
 */
public final class PlotBroadcastHandler extends BroadcastReceiver {

    private static final String TAG = "PlotBroadcastHandler";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.calravik.job-trigger".equals(action)) {
            final String tag = intent.getStringExtra("job-tag");
            if (!Synchronizer.SYNC_JOB.equals(tag)) {
                LogUploader.addLog(TAG, "Unknown job " + tag);
                return;
            }
            // Keeps the broadcast open until the sync's reply has arrived. Null when onReceive is
            // called directly instead of for a broadcast.
            final PendingResult result = goAsync();
            Synchronizer.sync(context.getApplicationContext(), Optionals.<Long>absent(), new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        result.finish();
                    }
                }
            });
        } else if ("com.calravik.job-initialize".equals(action)) {
            if (ServiceLocator.get(context).getPreferences().isEnabled()) {
                Synchronizer.schedule(context.getApplicationContext());
            }
        }
    }
}
