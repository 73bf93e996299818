/*
 * Turns the event server's reply bodies into typed results in two steps: parseObject checks that
 * the body is a JSON object, then parseError or parseNotifications read its members. Successful
 * bodies go to a Parser such as NOTIFICATIONS_RESPONSE_PARSER. Any Gson RuntimeException raised
 * while reading members is wrapped in MarshallerException, for example "radius": "far", which
 * fails in getAsInt. Callers therefore handle one checked exception for every malformed reply.
 */
package com.calravik.retail.android.internal.dao.http.marshaller;

import com.calravik.retail.android.internal.model.response.ErrorResponse;
import com.calravik.retail.android.internal.model.response.NotificationEntry;
import com.calravik.retail.android.internal.model.response.NotificationsResponse;
import com.calravik.retail.android.internal.model.response.ParseResult;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the event server's JSON replies. Every reply is an object with "success" (false when
 * missing) and, on failure, "message" and "details". A body that is not such an object throws
 * {@link MarshallerException}.
 */
public final class Deserializer {

	private static final Gson GSON = new Gson();

	/**
	 * Reads the response object of a successful reply.
	 */
	public interface Parser<T> {
		T parse(JsonObject json);
	}

	/**
	 * Reads "notifications" (a missing list is empty), "radius" and "interval" (whole numbers),
	 * and the ids "sessionId", "campaignId", "regionId", "segmentId" and "requestId".
	 */
	public static final Parser<NotificationsResponse> NOTIFICATIONS_RESPONSE_PARSER = new Parser<NotificationsResponse>() {
		@Override
		public NotificationsResponse parse(JsonObject json) {
			final List<NotificationEntry> notifications = new ArrayList<>();
			// A "notifications" member that is not an array, such as null or an object, is treated
			// as missing and gives an empty list.
			if (json.has("notifications") && json.get("notifications").isJsonArray()) {
				final JsonArray array = json.getAsJsonArray("notifications");
				for (JsonElement element : array) {
					// Gson binds each element to NotificationEntry's public fields by name.
					// Members missing from an element leave those fields at their Java defaults.
					notifications.add(GSON.fromJson(element, NotificationEntry.class));
				}
			}

			return new NotificationsResponse(notifications, optionalInt(json, "radius"),
					optionalInt(json, "interval"), optionalString(json, "sessionId"),
					optionalString(json, "campaignId"), optionalString(json, "regionId"),
					optionalString(json, "segmentId"), optionalString(json, "requestId"));
		}
	};

	private Deserializer() {
	}

	/**
	 * An empty object {} gives success false, with both message and details absent.
	 */
	public static ErrorResponse parseError(String body) throws MarshallerException {
		final JsonObject json = parseObject(body);
		try {
			return new ErrorResponse(success(json), optionalString(json, "message"), optionalString(json, "details"));
		} catch (RuntimeException e) {
			throw new MarshallerException("Invalid error response", e);
		}
	}

	public static <T> ParseResult<T> parseNotifications(String body, Parser<T> parser) throws MarshallerException {
		final JsonObject json = parseObject(body);
		try {
			// Only the success flag decides the branch; a successful reply's message and details
			// are never read.
			if (success(json)) {
				return new ParseResult<T>(true, new Present<>(parser.parse(json)), Optionals.<String>absent(),
						Optionals.<String>absent());
			}
			return new ParseResult<T>(false, Optionals.<T>absent(), optionalString(json, "message"),
					optionalString(json, "details"));
		} catch (RuntimeException e) {
			throw new MarshallerException("Invalid notifications response", e);
		}
	}

	private static JsonObject parseObject(String body) throws MarshallerException {
		try {
			final JsonElement element = new JsonParser().parse(body);
			if (!element.isJsonObject()) {
				// MarshallerException is a checked exception, so the RuntimeException handler
				// below does not catch it and this message is kept.
				throw new MarshallerException("Response is not a JSON object: " + body, null);
			}
			return element.getAsJsonObject();
		} catch (RuntimeException e) {
			// Malformed text makes Gson throw a RuntimeException. The whole body goes into the
			// message so the log shows it.
			throw new MarshallerException("Response is not JSON: " + body, e);
		}
	}

	private static boolean success(JsonObject json) {
		// A missing member counts as false; a value that is not a primitive, such as an object,
		// makes getAsBoolean throw.
		return json.has("success") && json.get("success").getAsBoolean();
	}

	private static Optional<String> optionalString(JsonObject json, String name) {
		// A missing member and an explicit null both give absent. A number is read as its text, so
		// 42 becomes "42".
		if (!json.has(name) || json.get(name).isJsonNull()) {
			return Optionals.absent();
		}
		return new Present<>(json.get(name).getAsString());
	}

	private static Optional<Integer> optionalInt(JsonObject json, String name) {
		if (!json.has(name) || json.get(name).isJsonNull()) {
			return Optionals.absent();
		}
		// A non-numeric string throws NumberFormatException, which the two public methods wrap.
		return new Present<>(json.get(name).getAsInt());
	}
}
