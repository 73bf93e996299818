// Stand-in for Firebase Cloud Messaging's service, which can't run here: no push or token ever
// arrives by itself. A run or a test delivers a push by calling onMessageReceived with a
// RemoteMessage built from a map, and a new token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that receives push messages and token refreshes.
 */
public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with a new registration token.
     */
    public void onNewToken(String token) {
    }

    /**
     * Called with each push message.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
