package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import selnevik.vms.ui.HomeScreenActivityTEO;

/**
 * Receives the tap on a shown notification: queues an "opened" event and opens the home screen
 * with the notification (extras "notificationplotprojects" and "notification"), which shows the
 * offer it links to.
 */
public final class NotificationOpenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final FilterableNotification notification = intent.getParcelableExtra("notification");
        ServiceLocator.get(context).getPreferences().addEvent("notification", "opened", notification.getId());

        final Intent open = new Intent(context, HomeScreenActivityTEO.class);
        // CLEAR_TOP with SINGLE_TOP hands the extras to a running home screen; NEW_TASK because a
        // receiver has no task of its own.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra("notificationplotprojects", true);
        open.putExtra("notification", notification);
        context.startActivity(open);
    }
}
