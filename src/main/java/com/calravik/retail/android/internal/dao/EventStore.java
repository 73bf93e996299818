package com.calravik.retail.android.internal.dao;

import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location2;
import com.calravik.retail.android.internal.model.response.NotificationEntry;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event server: stores the device's events and loads the notifications near the device.
 * Results arrive later through the callback.
 */
public interface EventStore {

	void storeEvents(Set<Event> events, Optional<String> pushToken, Optional<Boolean> enabled,
					 Map<String, String> customData, StoreCallback callback, Optional<String> plotInstallId);

	void storeEventsAndLoadNotifications(Set<Event> events, Location2 location, float locationAccuracy,
										 Optional<Long> pushNotificationId, Optional<String> sessionId,
										 Optional<Boolean> enabled, Map<String, String> customData,
										 LoadCallback callback, Optional<String> plotInstallId,
										 boolean allowAutoFetch);

	interface StoreCallback {
		/**
		 * @param events the events now stored, to be removed from the queue
		 */
		void onSuccess(Set<Event> events);

		void onFailure(Exception e);
	}

	interface LoadCallback {
		/**
		 * @param events the events now stored, to be removed from the queue
		 * @param radius metres around location that the notifications cover
		 * @param interval seconds until the next load
		 */
		void onSuccess(Set<Event> events, Location2 location, List<NotificationEntry> notifications,
					   Optional<Integer> radius, Optional<Integer> interval, Optional<String> sessionId,
					   Optional<String> campaignId, Optional<String> regionId, Optional<String> segmentId,
					   Optional<String> requestId, Optional<String> plotInstallId);

		void onFailure(Exception e);
	}
}
