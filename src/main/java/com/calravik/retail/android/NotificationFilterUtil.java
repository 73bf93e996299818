/*
 * Synchronizer passes newly triggered notifications to filterAndSend, which packs them into an
 * intent for this package's filter service, or, when no service answers the action, hands them
 * straight to a Batch to be shown. A receiving side rebuilds the batch with getBatch, using the
 * same extra keys plus an optional testId, and calls sendNotifications with the ones it keeps.
 * sendNotifications either records the list for a test or posts each notification through show and
 * queues its sent event.
 */
package com.calravik.retail.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import selnevik.vms.log.LogUploader;
import selnevik.vms.util.ApiLevelCheckerUtil;
import targeteveryone.teo.R;

/**
 * Runs triggered notifications through the notification filter and shows the ones it keeps. The
 * filter is the app's {@link NotificationFilterReceiver} service when the app declares one for
 * the action below; without one every notification is shown.
 */
final class NotificationFilterUtil {

    static final String ACTION = "com.calravik.retail.android.plot.FilterNotifications";

    private static final String TAG = "NotificationFilterUtil";

    private NotificationFilterUtil() {
    }

    /**
     * Needs both the action and the notifications extra, so an intent with the right action but no
     * list is not treated as a filter request.
     */
    static boolean isNotificationFilterIntent(Intent intent) {
        return intent != null && ACTION.equals(intent.getAction()) && intent.hasExtra("notifications");
    }

    /**
     * Intents built by filterAndSend carry no testId, so their batches are shown for real; only an
     * intent that carries testId is diverted to test recording.
     */
    static Batch getBatch(Intent intent, Context context) {
        final List<FilterableNotification> notifications = intent.getParcelableArrayListExtra("notifications");
        return new Batch(context, intent.getStringExtra("testId"), notifications);
    }

    static void filterAndSend(Context context, ArrayList<FilterableNotification> notifications) {
        final Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putParcelableArrayListExtra("notifications", notifications);
        // setPackage limits the query to this app; an empty result means nothing filters, so every
        // notification is shown, with a null testId.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            new Batch(context, null, notifications).sendNotifications(notifications);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The notifications of one filter intent.
     */
    static final class Batch {
        private final Context context;
        private final String testId;
        private final List<FilterableNotification> notifications;

        Batch(Context context, String testId, List<FilterableNotification> notifications) {
            this.context = context;
            this.testId = testId;
            this.notifications = notifications;
        }

        List<FilterableNotification> getNotifications() {
            return notifications;
        }

        /**
         * Shows the notifications and queues a "sent" event for each. For a test intent they are
         * only recorded for NotificationFilterReceiver.getTestedNotificationsForIntent.
         */
        void sendNotifications(List<FilterableNotification> filtered) {
            // In test mode nothing is posted and no sent event is queued.
            if (testId != null) {
                NotificationFilterReceiver.putTestedNotifications(testId, filtered);
                return;
            }
            for (FilterableNotification notification : filtered) {
                show(context, notification);
                ServiceLocator.get(context).getPreferences().addEvent("notification", "sent", notification.getId());
            }
        }
    }

    /**
     * Posts the notification; a tap goes to NotificationOpenReceiver with the notification.
     */
    private static void show(Context context, FilterableNotification notification) {
        LogUploader.addLog(TAG, "Showing notification " + notification.getId());
        // The id's hash serves as both the notify id and the request code; a null id gives 0, and
        // two notifications with equal ids, or colliding hashes, replace each other.
        final int notificationId = notification.getId() != null ? notification.getId().hashCode() : 0;

        final Intent open = new Intent(context, NotificationOpenReceiver.class);
        open.putExtra("notification", notification);
        // A request code per notification, so each one opens with its own extras.
        final PendingIntent openIntent = PendingIntent.getBroadcast(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder;
        // From Oreo on a notification needs a channel; creating one whose id already exists keeps
        // the existing channel, so doing it on every show is harmless.
        if (ApiLevelCheckerUtil.isApiBuildGreaterThanEqualtoOreo()) {
            final String channelId = context.getString(R.string.notification_channel_id);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // The app's label is the title and the message is the text; setAutoCancel removes the
        // notification once it is tapped.
        builder.setSmallIcon(R.drawable.icon1)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(notification.getMessage())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(openIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
