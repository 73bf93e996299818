/*
 * Request body that stores events and asks for the notifications near a position in one call. Gson
 * writes each field under its own name.
 */
package com.calravik.retail.android.internal.model.request;

import com.calravik.retail.android.internal.model.DeviceInfo;
import com.calravik.retail.android.internal.model.Location2;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Body of PUT /storeEventsAndLoadNotifications. Absent values are left out of the JSON.
 */
public final class NotificationsPayload {
	/**
	 * The notification types asked for unless beacons are allowed too. Unmodifiable.
	 */
	public static final List<String> DEFAULT_APPLICABLE_TYPES = Collections.singletonList("geofence");

	final DeviceInfo deviceInfo;
	final List<EventEntry> events;
	/**
	 * Written as a nested object with numeric latitude and longitude members.
	 */
	final Location2 location;
	final float locationAccuracy;
	/**
	 * When present, written as a bare JSON number.
	 */
	final Optional<Long> pushNotificationId;
	final Optional<String> sessionId;
	final Optional<Boolean> enabled;
	final Map<String, String> customData;
	/**
	 * Written as a JSON array of strings, for example ["geofence"] when DEFAULT_APPLICABLE_TYPES
	 * is passed.
	 */
	final List<String> applicableTypes;

	/**
	 * Keeps the given references without copying them. Changes made to the lists or the map before
	 * serialization therefore appear in the body.
	 */
	public NotificationsPayload(DeviceInfo deviceInfo, List<EventEntry> events, Location2 location,
								float locationAccuracy, Optional<Long> pushNotificationId,
								Optional<String> sessionId, Optional<Boolean> enabled,
								Map<String, String> customData, List<String> applicableTypes) {
		this.deviceInfo = deviceInfo;
		this.events = events;
		this.location = location;
		this.locationAccuracy = locationAccuracy;
		this.pushNotificationId = pushNotificationId;
		this.sessionId = sessionId;
		this.enabled = enabled;
		this.customData = customData;
		this.applicableTypes = applicableTypes;
	}
}
