// Stand-in for Google Play services' GCM task service, which can't run here: no scheduler sends
// it work. A run or a test starts the service with one of the two actions below (the task tag in
// extra "tag"), or calls onRunTask / onInitializeTasks itself; the task runs at once, on the
// calling thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that runs scheduled tasks by tag.
 */
public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAILURE = 2;

    /**
     * Runs the task named in the intent, or the initialisation, then lets the service stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
                onRunTask(new TaskParams(intent.getStringExtra("tag")));
            } else if (SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
                onInitializeTasks();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs one task; returns RESULT_SUCCESS or RESULT_FAILURE.
     */
    public abstract int onRunTask(TaskParams params);

    /**
     * Called when the scheduled tasks must be set up again.
     */
    public void onInitializeTasks() {
    }
}
