package com.calravik.retail.android.internal.model.request;

/**
 * An event as sent to the event server: its age in whole seconds instead of its time.
 */
public final class EventEntry {
	final String type;
	final String name;
	final int age;
	final String data;

	public EventEntry(String type, String name, int age, String data) {
		this.type = type;
		this.name = name;
		this.age = age;
		this.data = data;
	}
}
