package com.calravik.retail.android.internal.model.response;

import com.calravik.retail.android.internal.util.Optional;

import java.util.List;

/**
 * Reply of PUT /storeEventsAndLoadNotifications: the notifications near the device, the load
 * radius in metres, the interval until the next load in seconds, and the server's ids.
 */
public final class NotificationsResponse {
	public final List<NotificationEntry> notifications;
	public final Optional<Integer> radius;
	public final Optional<Integer> interval;
	public final Optional<String> sessionId;
	public final Optional<String> campaignId;
	public final Optional<String> regionId;
	public final Optional<String> segmentId;
	public final Optional<String> requestId;

	public NotificationsResponse(List<NotificationEntry> notifications, Optional<Integer> radius,
								 Optional<Integer> interval, Optional<String> sessionId,
								 Optional<String> campaignId, Optional<String> regionId,
								 Optional<String> segmentId, Optional<String> requestId) {
		this.notifications = notifications;
		this.radius = radius;
		this.interval = interval;
		this.sessionId = sessionId;
		this.campaignId = campaignId;
		this.regionId = regionId;
		this.segmentId = segmentId;
		this.requestId = requestId;
	}
}
