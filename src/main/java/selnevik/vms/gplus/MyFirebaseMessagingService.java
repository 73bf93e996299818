/*
 * Handles Firebase Cloud Messaging callbacks for token refreshes and incoming pushes. A new token
 * is saved in the "account_data" preferences and flagged as not yet on the server. It is sent to
 * the server only when a user is logged in, and the QuickSync token handler is also told. Each
 * incoming message first goes to the QuickSync message handler and is logged, and then its data
 * payload is parsed into text, link, type, title and force flag. Type 3 messages also update the
 * stored badge count, and sendNotification then decides whether a system notification is shown.
 */
package selnevik.vms.gplus;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calravik.retail.android.QuickSyncFirebaseInstanceIdService;
import com.calravik.retail.android.QuickSyncFirebaseMessagingService;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.log.LogUploader;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.util.ApiLevelCheckerUtil;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.Map;

import targeteveryone.teo.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        LogUploader.addLog(TAG, "Firebase token onNewToken() received");
        sendRegistrationToServer(token);
        QuickSyncFirebaseInstanceIdService.handleTokenRefresh(this);
    }

    /**
     * The token is saved with the "updated on server" flag cleared before any upload is tried, so
     * with no logged-in user the stored token stays marked as not sent.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences prefs = getSharedPreferences("account_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm_registration_id", token);
        editor.putBoolean("gcm_token_updated_on_server", false);
        // commit() writes synchronously and returns only after the preferences are stored, before
        // the server update below runs.
        editor.commit();

        if (Util.isLoggedIn(this)) {
            Util.updateNewGCMToServer(this);
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // This first block only logs. Any exception in it, including one from the QuickSync
        // handler, is logged and swallowed, so the notification handling below still runs.
        try {
            QuickSyncFirebaseMessagingService.handleMessageReceived(this, remoteMessage);
            StringBuilder sb = new StringBuilder();
            if (remoteMessage != null) {
                sb.append("From: " + remoteMessage.getFrom());

                // Check if message contains a notification payload.
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notification != null) {
                    sb.append("\nNotification Message Body: " + notification.getBody());
                    sb.append("\nTitle: " + notification.getTitle());
                    sb.append("\nMessage : " + notification.toString());
                }

                // Check if message contains a data payload.
                Map<String, String> data = remoteMessage.getData();
                if (data != null) {
                    sb.append("\nMessage data : " + data.get("Message"));
                    sb.append("\nLink data : " + data.get("Link"));
                    sb.append("\nNotificationType data : " + data.get("Type"));
                    sb.append("\nTitle data : " + data.get("Title"));
                    sb.append("\nForceMessage data : " + data.get("ForceMessage"));
                    sb.append("\nNotification Count data : " + data.get("NotificationCount"));
                }
            }
            LogUploader.addLog(TAG, "Firebase : " + sb.toString());
        } catch (Exception e) {
            LogUploader.addLog(TAG, "Firebase : EXCEPTION : " + e);
        }

        // The payload is read again for display. If remoteMessage is null, getData throws here and
        // the outer catch logs it, so nothing is shown.
        try {
            Map<String, String> data = remoteMessage.getData();
            if (data != null) {
                String message = data.get("Message");
                String link = data.get("Link");
                // Type defaults to 0 when "Type" is missing or not an integer, because parseInt
                // throws on null or bad text and the catch keeps the default. For example, "3"
                // gives 3 and "abc" gives 0.
                int notificationType = 0;
                try {
                    notificationType = Integer.parseInt(data.get("Type"));

                } catch (Exception ee) {
                    LogUploader.addLog(TAG, ee.getMessage());
                }
                String title = data.get("Title");
                boolean isForceMessage = false;
                try {
                    // parseBoolean does not throw: it returns true only for "true" in any letter
                    // case, so a missing value or "yes" gives false.
                    isForceMessage = Boolean.parseBoolean(data.get("ForceMessage"));

                } catch (Exception ee) {
                    LogUploader.addLog(TAG, ee.getMessage());
                }

                // For type 3, a negative count is stored as 0, so "-2" stores 0 and "5" stores 5.
                // The badge is then refreshed and an inbox broadcast is sent. A missing or
                // non-numeric count throws in parseInt, and the catch hides the badge and resets
                // the count to 0.
                if (notificationType == 3) {
                    try {
                        int count = Integer.parseInt(data.get("NotificationCount"));
                        if (count <= 0) {
                            count = 0;
                        }
                        PreferenceUtility.setPrefsForTOAppBoolean(this, "IsShowBadge", true);
                        PreferenceUtility.setPrefsForTOAppInt(this, "badgecount", count);
                        Util.updateBadgeCount(this);
                        Intent i = new Intent();
                        i.setAction("filter.isscreenoncampaigninbox");
                        UtilityFuncsKt.sendLocalBroadcast(this, i);
                    } catch (Exception ee) {
                        PreferenceUtility.setPrefsForTOAppBoolean(this, "IsShowBadge", false);
                        PreferenceUtility.setPrefsForTOAppInt(this, "badgecount", 0);
                        LogUploader.addLog(TAG, ee.getMessage());
                    }
                }

                // Every message with a data map reaches this call, type 3 badge updates included,
                // and sendNotification makes the display decision.
                sendNotification(remoteMessage, message, link, notificationType, title, isForceMessage);
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, "Firebase : EXCEPTION : " + e.getMessage());
        }

    }


    @TargetApi(Build.VERSION_CODES.O)
    private void sendNotification(RemoteMessage remoteMessage, String message, String link, int notificationType, String title, boolean isForceMessage) {
        // Null fields become empty strings, so the trim() calls further down cannot throw on them.
        if (title == null) {
            title = "";
        }
        if (message == null) {
            message = "";
        }
        if (link == null) {
            link = "";
        }

        // A logged-out user never sees a notification, even a forced one. The force flag only
        // bypasses the push-enabled preference check below.
        if (!Util.isLoggedIn(this)) {
            return;
        }

        if (!isForceMessage) {
            if (!PreferenceUtility.isPushEnabled(this)) {
                return;
            }
        }

        try {
            Util.getBadgeCount(this);
            try {
                // Every push uses this same ID, so a new notification replaces the one already in
                // the bar instead of stacking beside it.
                int remoteNotificationID = VMSConstants.NEW_NOTIFICATION_BAR_ID;

                // Text that is empty, only whitespace, or the literal word "null" in any case
                // produces no notification.
                if (message.trim().length() > 0 && !message.trim().equalsIgnoreCase("null")) {
                    LogUploader.addLog(TAG, "Firebase : Preparing Notification");

                    // A notification is built only when isTOApps() is true. Otherwise the message
                    // is logged but never shown.
                    if (AppBasedFunctions.isTOApps()) {
                        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);

                        Intent subScribeIntent = new Intent(this, HomeScreenActivityTEO.class);
                        subScribeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        subScribeIntent.putExtra("notificationtype", notificationType);
                        subScribeIntent.putExtra("notificationlink", link);
                        subScribeIntent.putExtra("notificationgcm", true);
                        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT
                        // replaces its extras with the latest push's.
                        PendingIntent subScribePendingIntent = PendingIntent.getActivity(this, 0, subScribeIntent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                        NotificationCompat.Builder notificationBuilderToplay;
                        // From Oreo on, a notification needs a channel. Creating a channel whose
                        // ID already exists reuses it, so making this call on every message does
                        // not add duplicates.
                        if (ApiLevelCheckerUtil.isApiBuildGreaterThanEqualtoOreo()) {
                            LogUploader.addLog(TAG, "Firebase : Preparing Notification ChannelID");
                            String CHANNEL_ID = getString(R.string.notification_channel_id);
                            notificationBuilderToplay = new NotificationCompat.Builder(this, CHANNEL_ID);
                            String CHANNEL_NAME = getString(R.string.notification_channel_name);
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

                            if (notificationManager != null)
                                notificationManager.createNotificationChannel(notificationChannel);

                        } else {
                            LogUploader.addLog(TAG, "Firebase : Preparing Notification Normal");
                            // Before Oreo there are no channels, so the builder is created without
                            // a channel ID.
                            notificationBuilderToplay = new NotificationCompat.Builder(this);
                        }

                        // A blank title falls back to "Notification". Tapping opens the home
                        // screen with the type and link extras, and auto-cancel removes the
                        // notification.
                        notificationBuilderToplay.setSmallIcon(R.drawable.icon1)
                                .setContentTitle(title.trim().length() > 0 ? title.trim() : "Notification")
                                .setContentText(message).setAutoCancel(true)
                                .setLargeIcon(icon)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                                .setSound(defaultSoundUri);
                        if (subScribePendingIntent != null) {
                            notificationBuilderToplay.setContentIntent(subScribePendingIntent);
                        }
                        // Add as notification
                        if (notificationManager != null) {
                            LogUploader.addLog(TAG, "Firebase : Firing Notification");
                            notificationManager.notify(remoteNotificationID, notificationBuilderToplay.build());
                        }
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, "Firebase : EXCEPTION : " + e.getMessage());
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, "Firebase : EXCEPTION : " + e.getMessage());
        }
    }


}
