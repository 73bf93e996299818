package com.calravik.retail.android;

import java.util.List;

/**
 * Chooses which triggered notifications are shown; only the notifications returned are shown.
 */
public interface NotificationFilter {
    List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications);
}
