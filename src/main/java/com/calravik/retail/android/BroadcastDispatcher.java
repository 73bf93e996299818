package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import selnevik.vms.log.LogUploader;

/**
 * Sends the component's broadcasts; the tag names the sender in the log.
 */
final class BroadcastDispatcher {

    private BroadcastDispatcher() {
    }

    static void dispatch(String tag, Context context, Intent intent) {
        LogUploader.addLog(tag, "Dispatching " + intent.getAction());
        context.sendBroadcast(intent);
    }
}
