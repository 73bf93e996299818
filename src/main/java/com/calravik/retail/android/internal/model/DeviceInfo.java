/*
 * Immutable set of seven strings describing the device and app. The request payloads embed it, and
 * Serializer writes each field under its own name.
 */
package com.calravik.retail.android.internal.model;

/**
 * The device and app description sent with every request to the event server.
 */
public final class DeviceInfo {
	public final String os;
	public final String osVersion;
	public final String manufacturer;
	public final String model;
	public final String appId;
	/**
	 * Null when the package lookup failed. Gson's default settings then leave the member out of
	 * the JSON.
	 */
	public final String appVersion;
	public final String plotVersion;

	public DeviceInfo(String os, String osVersion, String manufacturer, String model, String appId,
					  String appVersion, String plotVersion) {
		this.os = os;
		this.osVersion = osVersion;
		this.manufacturer = manufacturer;
		this.model = model;
		this.appId = appId;
		this.appVersion = appVersion;
		this.plotVersion = plotVersion;
	}
}
