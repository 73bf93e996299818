/*
 * Runs a subclass's notification filter on an IntentService worker thread and lets tests collect
 * what it returns. onHandleIntent checks the intent, opens a "NotificationFilter" operation, reads
 * a batch of notifications from the intent, passes them to filterNotifications and hands the
 * returned list back to the batch for sending. If the operation was opened, it is finished in the
 * finally block even when a step throws. For tests, createTestFilterIntent marks an intent with a
 * random testId, and getTestedNotificationsForIntent waits on testLock until
 * putTestedNotifications stores a list under that id or about three seconds have passed.
 */
package com.calravik.retail.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.OperationHandle;
import com.calravik.retail.android.internal.util.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Overriding notification filters.
 *
 * Implement your own notification filter by subclassing <code>NotificationFilterReceiver</code>.
 * Simply declare the service in your application's manifest.
 *
 * Do not implement your own constructor (Java will do it for you).
 *
 * The notifications of a batch are passed to
 * {@link NotificationFilterReceiver#filterNotifications(java.util.List)}; the returned list
 * is sent on.
 */
@Deprecated
public abstract class NotificationFilterReceiver extends IntentService implements NotificationFilter {

    private final static Random random = new Random();
    private final static Object testLock = new Object();

    /**
     * Keys are testId strings; every read and write holds testLock, and this class removes no
     * entries.
     */
    private static final Map<String, List<FilterableNotification>> testedNotifications = new HashMap<>(0);

    /**
     * An IntentService is a Context, so the service passes itself to the locator, Plot and the
     * batch.
     */
    private Context context = this;

    public NotificationFilterReceiver() {
        super("NotificationFilterReceiver");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Null when the intent is rejected or startOperation throws, so only a started operation
        // gets finished.
        OperationHandle handle = null;
        try {

            if (!NotificationFilterUtil.isNotificationFilterIntent(intent)) {
                return;
            }

            final ServiceLocator serviceLocator = ServiceLocator.get(context);
            handle = serviceLocator.startOperation("NotificationFilter");

            Plot.prepare(context);

            final NotificationFilterUtil.Batch batch = NotificationFilterUtil.getBatch(intent, context);
            final List<FilterableNotification> notifications = batch.getNotifications();

            // Whatever list the subclass returns is what the batch sends.
            final List<FilterableNotification> filtered = filterNotifications(notifications);
            batch.sendNotifications(filtered);
        } catch (Exception ex) {
            // The exception is logged and swallowed, and the finally block still finishes the
            // operation.
            ErrorLogger.logException(context, "NotificationFilterReceiver", "Unhandled exception in onHandleIntent", ex);
        } finally {
            if (handle != null) {
                handle.finish();
            }
        }
    }

    public static Intent createTestFilterIntent(final List<FilterableNotification> notifications) {
        final Intent intent = new Intent();
        intent.setAction("com.calravik.retail.android.plot.FilterNotifications");
        // The extra must be an ArrayList of Parcelable items, so the given list is copied into
        // one.
        final ArrayList<FilterableNotification> list = new ArrayList<>(notifications.size());
        for (FilterableNotification not: notifications) {
            list.add(not);
        }
        // Decimal string from 0 to 2147483646; getTestedNotificationsForIntent looks the stored
        // list up by it.
        intent.putExtra("testId", Integer.toString(random.nextInt(Integer.MAX_VALUE)));
        intent.putParcelableArrayListExtra("notifications", list);
        return intent;
    }

    public static List<FilterableNotification> getTestedNotificationsForIntent(final Intent intent) {
        List<FilterableNotification> list;
        synchronized (testLock) {
            // Each wait releases testLock so putTestedNotifications can run; a notifyAll for any
            // id ends a round early, so three rounds bound the wait near three seconds. A list
            // stored after 2.5 s is found on the third round.
            for (int i = 0; i < 3; i++) {
                list = testedNotifications.get(intent.getStringExtra("testId"));
                if (list != null) {
                    return list;
                }
                try {
                    testLock.wait(1000); // 3 seconds timeout in total
                } catch (InterruptedException ex) {
                    // Interruption gives up at once and reports no list.
                    return null;
                }
            }

            // One more lookup after the third wait, for a list stored during it.
            list = testedNotifications.get(intent.getStringExtra("testId"));
        }
        return list;
    }

    static void putTestedNotifications(String id, List<FilterableNotification> list) {
        synchronized (testLock) {
            testedNotifications.put(id, list);
            testLock.notifyAll();
        }
    }

    public abstract List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications);
}
