package com.calravik.retail.android;

import android.content.Context;
import android.os.PowerManager;

import com.calravik.retail.android.internal.OperationHandle;
import com.calravik.retail.android.internal.dao.Clock;
import com.calravik.retail.android.internal.dao.DeviceInfoProvider;
import com.calravik.retail.android.internal.dao.EventStore;
import com.calravik.retail.android.internal.dao.PlotPreferences;
import com.calravik.retail.android.internal.dao.http.DefaultHttpClient2;
import com.calravik.retail.android.internal.dao.http.HttpEventStore;

/**
 * Holds the component's shared objects for the application: its state, the event server client
 * and the wake lock that running operations hold.
 */
public final class ServiceLocator {

    private static final String SDK_NAME = "PlotRetail";

    private static ServiceLocator instance;

    private final Context context;
    private final Clock clock = new Clock();
    private final PlotPreferences preferences;
    private final PowerManager.WakeLock wakeLock;

    private EventStore eventStore;
    private String eventStoreHost;

    private ServiceLocator(Context context) {
        this.context = context;
        this.preferences = new PlotPreferences(context, clock);
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "plot:operation");
    }

    /**
     * The locator of the application that the context belongs to.
     */
    public static synchronized ServiceLocator get(Context context) {
        final Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ServiceLocator(appContext);
        }
        return instance;
    }

    /**
     * Starts the named operation; the device stays awake until the handle is finished.
     */
    public OperationHandle startOperation(String name) {
        return new OperationHandle(name, wakeLock);
    }

    public Clock getClock() {
        return clock;
    }

    public PlotPreferences getPreferences() {
        return preferences;
    }

    /**
     * The client of the event server named by the current configuration.
     */
    public synchronized EventStore getEventStore() {
        final String serverHost = preferences.getConfiguration().getServerHost();
        if (eventStore == null || !serverHost.equals(eventStoreHost)) {
            eventStore = new HttpEventStore(new DefaultHttpClient2(context, Plot.getVersion(), SDK_NAME), clock,
                    new DeviceInfoProvider(context), serverHost);
            eventStoreHost = serverHost;
        }
        return eventStore;
    }
}
