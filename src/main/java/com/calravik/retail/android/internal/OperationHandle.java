package com.calravik.retail.android.internal;

import android.os.PowerManager;

import selnevik.vms.log.LogUploader;

/**
 * One running operation of the component, from ServiceLocator.startOperation until finish. While
 * any operation runs, the component's partial wake lock is held, so the device does not sleep in
 * the middle of it.
 */
public final class OperationHandle {
    private static final String TAG = "OperationHandle";

    private final String name;
    private final PowerManager.WakeLock wakeLock;

    public OperationHandle(String name, PowerManager.WakeLock wakeLock) {
        this.name = name;
        this.wakeLock = wakeLock;
        wakeLock.acquire();
        LogUploader.addLog(TAG, "Started operation " + name);
    }

    /**
     * Call once, when the operation is done.
     */
    public void finish() {
        wakeLock.release();
        LogUploader.addLog(TAG, "Finished operation " + name);
    }
}
