package com.calravik.retail.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.calravik.retail.android.internal.OperationHandle;
import com.calravik.retail.android.internal.dao.EventStore;
import com.calravik.retail.android.internal.dao.PlotPreferences;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location2;
import com.calravik.retail.android.internal.model.response.NotificationEntry;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Syncs with the event server: sends the queued events and, when the device's location is known,
 * loads the notifications near it and fires those whose area the device has entered (or, for
 * trigger "exit", left) since the last sync. Syncs repeat at the server's interval.
 */
final class Synchronizer {

    /**
     * The job tag of the repeating sync (extra "job-tag" of "com.calravik.job-trigger").
     */
    static final String SYNC_JOB = "sync";

    private static final String TAG = "PlotSynchronizer";

    private Synchronizer() {
    }

    /**
     * Schedules the repeating sync job to PlotBroadcastHandler, replacing an earlier schedule.
     */
    static void schedule(Context context) {
        final long intervalMillis = ServiceLocator.get(context).getPreferences().getInterval() * 1000L;
        final Intent jobTrigger = new Intent("com.calravik.job-trigger", null, context, PlotBroadcastHandler.class);
        jobTrigger.putExtra("job-tag", SYNC_JOB);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, jobTrigger,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
    }

    /**
     * Sends the queued events with the push token, when the component is enabled.
     */
    static void storeEvents(Context context) {
        final ServiceLocator locator = ServiceLocator.get(context);
        if (!locator.getPreferences().isEnabled()) {
            return;
        }
        storeEvents(context, locator.startOperation("StoreEvents"), null);
    }

    /**
     * Syncs now, when the component is enabled, and runs done (may be null) when finished.
     *
     * @param pushNotificationId the id of the quick sync push that asked for this sync, if any
     */
    static void sync(final Context context, Optional<Long> pushNotificationId, final Runnable done) {
        final ServiceLocator locator = ServiceLocator.get(context);
        final PlotPreferences preferences = locator.getPreferences();
        if (!preferences.isEnabled()) {
            if (done != null) {
                done.run();
            }
            return;
        }

        final OperationHandle handle = locator.startOperation("Sync");
        final Location location = lastKnownLocation(context);
        // Without a location no notifications can be loaded, but the events still go out.
        if (location == null) {
            storeEvents(context, handle, done);
            return;
        }

        locator.getEventStore().storeEventsAndLoadNotifications(preferences.getEvents(),
                new Location2(location.getLatitude(), location.getLongitude()), location.getAccuracy(),
                pushNotificationId, preferences.getSessionId(), new Present<>(preferences.isEnabled()),
                Collections.<String, String>emptyMap(), new EventStore.LoadCallback() {
                    @Override
                    public void onSuccess(Set<Event> events, Location2 location, List<NotificationEntry> notifications,
                                          Optional<Integer> radius, Optional<Integer> interval,
                                          Optional<String> sessionId, Optional<String> campaignId,
                                          Optional<String> regionId, Optional<String> segmentId,
                                          Optional<String> requestId, Optional<String> plotInstallId) {
                        // Caught here, so that the handle is finished once: the store would pass
                        // an exception thrown here on to onFailure.
                        try {
                            preferences.removeEvents(events);
                            preferences.setSessionId(sessionId);
                            if (!interval.isAbsent() && interval.get() != preferences.getInterval()) {
                                preferences.setInterval(interval.get());
                                schedule(context);
                            }
                            fireTriggered(context, preferences, location, notifications);
                        } catch (Exception e) {
                            ErrorLogger.logException(context, TAG, "Failed to handle loaded notifications", e);
                        }
                        finish(handle, done);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ErrorLogger.logException(context, TAG, "Failed to load notifications", e);
                        finish(handle, done);
                    }
                }, new Present<>(preferences.getInstallId()), false);
    }

    private static void storeEvents(final Context context, final OperationHandle handle, final Runnable done) {
        final ServiceLocator locator = ServiceLocator.get(context);
        final PlotPreferences preferences = locator.getPreferences();
        locator.getEventStore().storeEvents(preferences.getEvents(), preferences.getPushToken(),
                new Present<>(preferences.isEnabled()), Collections.<String, String>emptyMap(),
                new EventStore.StoreCallback() {
                    @Override
                    public void onSuccess(Set<Event> events) {
                        preferences.removeEvents(events);
                        finish(handle, done);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ErrorLogger.logException(context, TAG, "Failed to store events", e);
                        finish(handle, done);
                    }
                }, new Present<>(preferences.getInstallId()));
    }

    private static void finish(OperationHandle handle, Runnable done) {
        handle.finish();
        if (done != null) {
            done.run();
        }
    }

    /**
     * Hands the notifications whose area the device entered (or left, for "exit") to the
     * notification filter, and the geotriggers to the geotrigger handler.
     */
    private static void fireTriggered(Context context, PlotPreferences preferences, Location2 location,
                                      List<NotificationEntry> entries) {
        final Set<String> wasInside = preferences.getInsideIds();
        final Set<String> inside = new HashSet<>();
        final ArrayList<FilterableNotification> notifications = new ArrayList<>();
        final ArrayList<Geotrigger> geotriggers = new ArrayList<>();

        for (NotificationEntry entry : entries) {
            final float[] distance = new float[1];
            Location.distanceBetween(location.latitude, location.longitude, entry.latitude, entry.longitude,
                    distance);
            final boolean isInside = distance[0] <= entry.matchRange;
            if (isInside) {
                inside.add(entry.id);
            }

            final boolean triggered = "exit".equals(entry.trigger)
                    ? !isInside && wasInside.contains(entry.id)
                    : isInside && !wasInside.contains(entry.id);
            if (!triggered) {
                continue;
            }
            if ("geotrigger".equals(entry.handlerType)) {
                geotriggers.add(new Geotrigger(entry.id, entry.message, entry.data, entry.trigger));
            } else {
                notifications.add(new FilterableNotification(entry.id, entry.message, entry.data));
            }
        }
        preferences.setInsideIds(inside);

        if (!notifications.isEmpty()) {
            NotificationFilterUtil.filterAndSend(context, notifications);
        }
        if (!geotriggers.isEmpty()) {
            GeotriggerHandlerUtil.handle(context, geotriggers);
        }
    }

    /**
     * The newest last known location of the enabled providers, or null (also without the
     * location permission).
     */
    private static Location lastKnownLocation(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                final Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            ErrorLogger.logException(context, TAG, "No location permission", e);
        }
        return best;
    }
}
