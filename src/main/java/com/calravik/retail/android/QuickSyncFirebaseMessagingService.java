package com.calravik.retail.android;

import android.content.Context;

import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Present;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Reacts to the event server's quick sync push (the app's Firebase service passes every message
 * to {@link #handleMessageReceived}): a data message with key "plotQuickSyncId" syncs at once,
 * sending that id back as pushNotificationId. Other messages are left to the app.
 */
public final class QuickSyncFirebaseMessagingService {

    private static final String QUICK_SYNC_KEY = "plotQuickSyncId";

    private QuickSyncFirebaseMessagingService() {
    }

    public static void handleMessageReceived(Context context, RemoteMessage message) {
        final Map<String, String> data = message.getData();
        if (data == null || !data.containsKey(QUICK_SYNC_KEY)) {
            return;
        }
        final long pushNotificationId;
        try {
            pushNotificationId = Long.parseLong(data.get(QUICK_SYNC_KEY));
        } catch (NumberFormatException e) {
            ErrorLogger.logException(context, "QuickSync", "Invalid quick sync id", e);
            return;
        }
        Synchronizer.sync(context.getApplicationContext(), new Present<>(pushNotificationId), null);
    }
}
