package com.calravik.retail.android.internal.model;

/**
 * A device position sent to the event server.
 */
public final class Location2 {
	public final double latitude;
	public final double longitude;

	public Location2(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
