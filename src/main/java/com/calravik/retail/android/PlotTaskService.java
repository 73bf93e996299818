/*
 * Adapts the Google Play services GCM task scheduler to the library's broadcast handling. Each
 * scheduled run and each task re-initialization is turned into an explicit intent for
 * PlotBroadcastHandler and passed to BroadcastDispatcher, and failures are logged, not thrown.
 */
package com.calravik.retail.android;

import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.calravik.retail.android.internal.util.ErrorLogger;

public final class PlotTaskService extends GcmTaskService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Throwable ex) {
            // ThreadDeath is rethrown so thread termination still proceeds; anything else is
            // logged.
            if (ex instanceof ThreadDeath) {
                throw (ThreadDeath) ex;
            }

            ErrorLogger.logException(this, "TaskService", "Failed to start TaskService.", ex);
            // START_NOT_STICKY asks the system not to recreate the service after a failed start.
            return START_NOT_STICKY;
        }
    }

    @Override
    public int onRunTask(TaskParams task) {
        try {
            final String tag = task.getTag();

            // The task tag travels as the "job-tag" extra; success is reported once dispatch
            // returns, not when the triggered work completes.
            final Intent jobTrigger = new Intent("com.calravik.job-trigger", null, this, PlotBroadcastHandler.class);
            jobTrigger.putExtra("job-tag", tag);
            BroadcastDispatcher.dispatch("TaskService", this, jobTrigger);

            return GcmTaskService.RESULT_SUCCESS;
        } catch (Exception ex) {
            ErrorLogger.logException(this, "TaskService", "Failed to run scheduled task", ex);
            return GcmTaskService.RESULT_FAILURE;
        }
    }

    @Override
    public void onInitializeTasks() {
        try {
            // GcmTaskService calls this when scheduled tasks must be set up again, which is
            // forwarded as a job-initialize intent.
            final Intent jobInit = new Intent("com.calravik.job-initialize", null, this, PlotBroadcastHandler.class);
            BroadcastDispatcher.dispatch("TaskService", this, jobInit);
        } catch (Exception ex) {
            ErrorLogger.logException(this, "TaskService", "Failed to initialize tasks", ex);
        }
    }

}
