/*
 * Immutable queued event with value equality over all four fields. PlotPreferences relies on this
 * to remove stored events from its queue and to merge duplicates in its LinkedHashSet.
 */
package com.calravik.retail.android.internal.model;

import java.util.Date;

/**
 * Something that happened on the device (a notification sent or opened, a geotrigger handled),
 * queued until the event server has stored it.
 */
public final class Event {
	public final String type;
	public final String name;
	public final Date timestamp;
	public final String data;

	public Event(String type, String name, Date timestamp, String data) {
		this.type = type;
		this.name = name;
		this.timestamp = timestamp;
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Event that = (Event) o;
		// Same type, name, millisecond timestamp and data means equal, so such events collapse
		// into one queue entry.
		return equal(type, that.type) && equal(name, that.name) && equal(timestamp, that.timestamp)
				&& equal(data, that.data);
	}

	@Override
	public int hashCode() {
		// Mirrors equals field by field, counting null as 0, so hashed sets stay consistent.
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
		result = 31 * result + (data != null ? data.hashCode() : 0);
		return result;
	}

	private static boolean equal(Object a, Object b) {
		// Null-safe check: two nulls are equal, while null and non-null are not.
		return a != null ? a.equals(b) : b == null;
	}
}
