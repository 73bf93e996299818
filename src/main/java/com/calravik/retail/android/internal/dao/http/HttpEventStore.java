/*
 * Sends events to a server over HttpClient2 and reports the results through EventStore callbacks.
 * Both public methods turn events into entries with ages in seconds and wrap them with device info
 * in a serialized payload. They PUT that payload to baseUrl plus a fixed path, using the install
 * id as Basic credentials. storeEvents checks only the server's success flag, while
 * storeEventsAndLoadNotifications parses a notifications response and passes its fields on. Server
 * error bodies and transport failures reach the caller's onFailure as HttpException or as the
 * original exception.
 */
package com.calravik.retail.android.internal.dao.http;

import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location2;
import com.calravik.retail.android.internal.model.request.EventEntry;
import com.calravik.retail.android.internal.model.request.EventPayload;
import com.calravik.retail.android.internal.model.request.NotificationsPayload;
import com.calravik.retail.android.internal.model.response.ErrorResponse;
import com.calravik.retail.android.internal.model.response.NotificationsResponse;
import com.calravik.retail.android.internal.model.response.ParseResult;
import com.calravik.retail.android.internal.dao.Clock;
import com.calravik.retail.android.internal.dao.DeviceInfoProvider;
import com.calravik.retail.android.internal.dao.EventStore;
import com.calravik.retail.android.internal.dao.http.marshaller.Deserializer;
import com.calravik.retail.android.internal.dao.http.marshaller.MarshallerException;
import com.calravik.retail.android.internal.dao.http.marshaller.Serializer;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpEventStore implements EventStore {
	private final HttpClient2 httpClient;
	private final Clock clock;
	private final DeviceInfoProvider deviceInfoProvider;
	private final String baseUrl;
	private final Map<String, String> headers;

	public HttpEventStore(HttpClient2 httpClient, Clock clock, DeviceInfoProvider deviceInfoProvider, String
			serverHost) {
		this.httpClient = httpClient;
		this.clock = clock;
		this.deviceInfoProvider = deviceInfoProvider;
		baseUrl = serverHost;
		// No extra headers are sent; this empty map is passed into every request.
		headers = Collections.emptyMap();
	}

	/**
	 * The install id becomes the Basic auth password with an empty user, so the encoded header
	 * value is ":" followed by the id.
	 */
	private static HttpRequest.Credentials basicAuth(String installId) {
		return new HttpRequest.Credentials("", installId);
	}

	@Override
	public final void storeEvents(final Set<Event> events, Optional<String> pushToken, Optional<Boolean>
			enabled, Map<String, String> customData, final StoreCallback callback, Optional<String> plotInstallId) {
		// Without an install id no request is made, and the events are reported as stored at once.
		if (plotInstallId.isAbsent()) {
			callback.onSuccess(events);
			return;
		}

		try {
			// Only URISyntaxException is caught here; unchecked failures from device info or
			// serialization reach the caller of storeEvents directly.
			final URI uri = new URI(baseUrl + "/storeEvents");
			final List<EventEntry> events_ = toEventEntries(events);
			final EventPayload payload_ = new EventPayload(deviceInfoProvider.getDeviceInfo(), events_, pushToken,
					enabled, customData);
			final String payload__ = Serializer.serialize(payload_);
			final HttpRequest request = new HttpRequest(uri, HttpRequest.HttpMethod.PUT, new Present<>(basicAuth
					(plotInstallId.get())), headers, new Present<>(payload__));
			final HttpCallback callback_ = new HttpCallback() {
				// Success
				@Override
				public void onSuccess(HttpResponse2 r) {
					// A 2xx response counts as stored only when its body parses with success true;
					// a false flag or a parse failure goes to onFailure.
					try {
						ErrorResponse e = Deserializer.parseError(r.body);

						if (e.success) {
							callback.onSuccess(events);
						} else {
							throw new HttpException(e.message, e.details);
						}
					} catch (Exception e) {
						callback.onFailure(e);
					}
				}

				@Override
				public void onFailure(Optional<HttpResponse2> response, Optional<Exception> e) {
					try {
						// With a response, the server's error message and details become an
						// HttpException; without one, the transport exception is rethrown
						// unchanged.
						if (!response.isAbsent()) {
							ErrorResponse errorResponse = Deserializer.parseError(response.get().body);
							throw new HttpException(errorResponse.message, errorResponse.details);
						}

						throw e.get();
					} catch (Exception e_) {
						callback.onFailure(e_);
					}
				}
			};

			httpClient.send(request, callback_);

		} catch (URISyntaxException e) {
			callback.onFailure(e);
		}
	}

	@Override
	public final void storeEventsAndLoadNotifications(final Set<Event> events, final Location2 location, final
	float locationAccuracy, final Optional<Long> pushNotificationId,
													  final Optional<String> sessionId,
													  Optional<Boolean> enabled, Map<String, String>
															  customData,
													  final LoadCallback callback, final Optional<String>
															  plotInstallId, final boolean allowAutoFetch) {
		// Without an install id no request is made; the caller gets the events and location back
		// with an empty notification list and every other value absent.
		if (plotInstallId.isAbsent()) {
			callback.onSuccess(events, location, new ArrayList<>(), Optionals.absent(),
					Optionals.absent(), Optionals.absent(), Optionals.absent(),
					Optionals.absent(), Optionals.absent(), Optionals.absent(),
					plotInstallId);
			return;
		}

		try {
			final URI uri = new URI(baseUrl + "/storeEventsAndLoadNotifications");
			final List<EventEntry> events_ = toEventEntries(events);

			final List<String> applicableTypes;
			// include beacon notifications when enabled
			if (allowAutoFetch) {
				applicableTypes = new ArrayList<>(NotificationsPayload.DEFAULT_APPLICABLE_TYPES);
				applicableTypes.add("beacon");
			} else {
				applicableTypes = NotificationsPayload.DEFAULT_APPLICABLE_TYPES;
			}

			final NotificationsPayload payload_ = new NotificationsPayload(deviceInfoProvider.getDeviceInfo(),
					events_, location, locationAccuracy, pushNotificationId, sessionId, enabled, customData,
					applicableTypes);
			final String payload__ = Serializer.serialize(payload_);
			final HttpRequest request = new HttpRequest(uri, HttpRequest.HttpMethod.PUT, new Present<>(basicAuth
					(plotInstallId.get())), headers, new Present<>(payload__));
			final HttpCallback callback_ = new HttpCallback() {
				// Success
				@Override
				public void onSuccess(HttpResponse2 r) {
					try {
						final ParseResult<NotificationsResponse> parseResult = Deserializer
								.parseNotifications(r
										.body, Deserializer.NOTIFICATIONS_RESPONSE_PARSER);

						// A body that parses but reports failure becomes an HttpException carrying
						// the parser's message and details.
						if (parseResult.success) {
							NotificationsResponse notificationsResponse = parseResult.response.get();

							callback.onSuccess(events, location, notificationsResponse.notifications,
									notificationsResponse.radius, notificationsResponse.interval,
									notificationsResponse.sessionId, notificationsResponse.campaignId,
									notificationsResponse.regionId, notificationsResponse.segmentId,
									notificationsResponse.requestId, plotInstallId);
						} else {
							throw new HttpException(parseResult.message, parseResult.details);
						}
					} catch (Exception e) {
						callback.onFailure(e);
					}
				}

				@Override
				public void onFailure(Optional<HttpResponse2> response, Optional<Exception> e) {
					try {
						// Without a response the transport exception is rethrown; with one, a JSON
						// error body yields an HttpException with its message and details.
						if (response.isAbsent()) {
							throw e.get();
						} else {
							String body = response.get().body;
							try {
								ErrorResponse r = Deserializer.parseError(body);
								throw new HttpException(r.message, r.details);
							} catch (MarshallerException e1) {
								throw new HttpException(new Present<>(body),
										new Present<>(Integer.toString(response.get().statusCode)));
							}
						}
					} catch (Exception e_) {
						callback.onFailure(e_);
					}
				}
			};

			httpClient.send(request, callback_);
		} catch (URISyntaxException e) {
			callback.onFailure(e);
		}
	}

	private List<EventEntry> toEventEntries(Set<Event> events) {
		final List<EventEntry> events_ = new ArrayList<>(events.size());
		// Every age is measured from one clock reading, so all events in a batch share the same
		// reference time.
		final long now = clock.now().getTime();

		for (Event e : events) {
			// Age is whole seconds before now, truncated: an event 10500 ms old gets 10, and an
			// event stamped after now gets a negative age.
			int age = (int) ((now - e.timestamp.getTime()) / 1000);
			events_.add(new EventEntry(e.type, e.name, age, e.data));
		}

		return events_;
	}
}
