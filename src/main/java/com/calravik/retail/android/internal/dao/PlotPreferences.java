package com.calravik.retail.android.internal.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.PlotConfiguration;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The component's own state, kept in the preferences file "plot_prefs" (apart from the app's
 * "account_data", so logging out of the app does not clear it): configuration, enabled flag,
 * install id, push token, session id, sync interval, the notification areas the device is in, and
 * the queue of events not yet stored by the event server.
 */
public final class PlotPreferences {
	private static final String FILE_NAME = "plot_prefs";

	/**
	 * Seconds between syncs until the event server sends an interval.
	 */
	private static final int DEFAULT_INTERVAL = 900;

	private final SharedPreferences prefs;
	private final Clock clock;

	public PlotPreferences(Context context, Clock clock) {
		this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		this.clock = clock;
	}

	/**
	 * The configuration last applied, or the default one.
	 */
	public synchronized PlotConfiguration getConfiguration() {
		final PlotConfiguration configuration = new PlotConfiguration();
		configuration.setServerHost(prefs.getString("serverHost", configuration.getServerHost()));
		return configuration;
	}

	public synchronized void setConfiguration(PlotConfiguration configuration) {
		prefs.edit().putString("serverHost", configuration.getServerHost()).apply();
	}

	public synchronized boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	public synchronized void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).apply();
	}

	/**
	 * A random id made on first use; the event server knows this install by it.
	 */
	public synchronized String getInstallId() {
		String installId = prefs.getString("installId", null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			prefs.edit().putString("installId", installId).apply();
		}
		return installId;
	}

	public synchronized Optional<String> getPushToken() {
		return optional(prefs.getString("pushToken", null));
	}

	public synchronized void setPushToken(String pushToken) {
		prefs.edit().putString("pushToken", pushToken).apply();
	}

	public synchronized Optional<String> getSessionId() {
		return optional(prefs.getString("sessionId", null));
	}

	public synchronized void setSessionId(Optional<String> sessionId) {
		prefs.edit().putString("sessionId", sessionId.isAbsent() ? null : sessionId.get()).apply();
	}

	/**
	 * Seconds between syncs.
	 */
	public synchronized int getInterval() {
		return prefs.getInt("interval", DEFAULT_INTERVAL);
	}

	public synchronized void setInterval(int seconds) {
		prefs.edit().putInt("interval", seconds).apply();
	}

	/**
	 * Ids of the notifications whose area the device was in at the last sync.
	 */
	public synchronized Set<String> getInsideIds() {
		return new HashSet<>(prefs.getStringSet("insideIds", new HashSet<String>()));
	}

	public synchronized void setInsideIds(Set<String> ids) {
		prefs.edit().putStringSet("insideIds", new HashSet<>(ids)).apply();
	}

	public synchronized Set<Event> getEvents() {
		final Set<Event> events = new LinkedHashSet<>();
		for (JsonElement element : readEvents()) {
			final JsonObject json = element.getAsJsonObject();
			events.add(new Event(json.get("type").getAsString(), json.get("name").getAsString(),
					new Date(json.get("timestamp").getAsLong()),
					json.get("data").isJsonNull() ? null : json.get("data").getAsString()));
		}
		return events;
	}

	/**
	 * Queues an event stamped with the current time; it is sent with the next sync.
	 */
	public synchronized void addEvent(String type, String name, String data) {
		final JsonArray events = readEvents();
		events.add(toJson(new Event(type, name, clock.now(), data)));
		prefs.edit().putString("events", events.toString()).apply();
	}

	/**
	 * Drops the given events from the queue once the event server has stored them.
	 */
	public synchronized void removeEvents(Set<Event> stored) {
		final JsonArray events = new JsonArray();
		for (Event event : getEvents()) {
			if (!stored.contains(event)) {
				events.add(toJson(event));
			}
		}
		prefs.edit().putString("events", events.toString()).apply();
	}

	private JsonArray readEvents() {
		return new JsonParser().parse(prefs.getString("events", "[]")).getAsJsonArray();
	}

	private static JsonObject toJson(Event event) {
		final JsonObject json = new JsonObject();
		json.addProperty("type", event.type);
		json.addProperty("name", event.name);
		json.addProperty("timestamp", event.timestamp.getTime());
		json.addProperty("data", event.data);
		return json;
	}

	private static Optional<String> optional(String value) {
		return value == null ? Optionals.<String>absent() : new Present<>(value);
	}
}
