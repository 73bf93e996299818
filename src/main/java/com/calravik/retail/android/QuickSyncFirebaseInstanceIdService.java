package com.calravik.retail.android;

import android.content.Context;

/**
 * Takes the app's new push token (the app's Firebase service calls {@link #handleTokenRefresh}),
 * so the event server can send quick sync pushes to this device.
 */
public final class QuickSyncFirebaseInstanceIdService {

    private QuickSyncFirebaseInstanceIdService() {
    }

    /**
     * Reads the token the app has just saved (account_data/gcm_registration_id), keeps it, and
     * sends it to the event server with the queued events.
     */
    public static void handleTokenRefresh(Context context) {
        final String token = context.getSharedPreferences("account_data", Context.MODE_PRIVATE)
                .getString("gcm_registration_id", null);
        if (token == null) {
            return;
        }
        ServiceLocator.get(context).getPreferences().setPushToken(token);
        Synchronizer.storeEvents(context.getApplicationContext());
    }
}
