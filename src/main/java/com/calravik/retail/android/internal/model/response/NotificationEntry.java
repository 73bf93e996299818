package com.calravik.retail.android.internal.model.response;

/**
 * One notification of the event server's reply: a message ("notification") or a geotrigger
 * ("geotrigger", see handlerType) that fires when the device enters, or for trigger "exit"
 * leaves, the circle of matchRange metres around latitude/longitude.
 */
public final class NotificationEntry {
	public String id;
	public String type;
	public String handlerType;
	public String message;
	public String data;
	public double latitude;
	public double longitude;
	public double matchRange;
	public String trigger;
}
