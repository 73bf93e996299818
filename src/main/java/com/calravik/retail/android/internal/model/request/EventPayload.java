/*
 * Request body for storing queued events. Gson writes each field under its own name.
 */
package com.calravik.retail.android.internal.model.request;

import com.calravik.retail.android.internal.model.DeviceInfo;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;
import java.util.Map;

/**
 * Body of PUT /storeEvents. Absent values are left out of the JSON.
 */
public final class EventPayload {
	final DeviceInfo deviceInfo;
	/**
	 * Each entry gives its age in whole seconds rather than a time.
	 */
	final List<EventEntry> events;
	/**
	 * A present token is written as a bare JSON string, not wrapped in an object.
	 */
	final Optional<String> pushToken;
	final Optional<Boolean> enabled;
	/**
	 * Becomes a nested JSON object with one string member per map entry.
	 */
	final Map<String, String> customData;

	public EventPayload(DeviceInfo deviceInfo, List<EventEntry> events, Optional<String> pushToken,
						Optional<Boolean> enabled, Map<String, String> customData) {
		this.deviceInfo = deviceInfo;
		this.events = events;
		this.pushToken = pushToken;
		this.enabled = enabled;
		this.customData = customData;
	}
}
