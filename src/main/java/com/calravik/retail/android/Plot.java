package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.dao.PlotPreferences;
import com.calravik.retail.android.internal.util.IntentActionNames;
import com.calravik.retail.android.internal.util.Optionals;

import selnevik.vms.log.LogUploader;

/**
 * Entry point of the location notification component. {@link #init} starts it: it then syncs with
 * its event server now and at each interval, and shows the notifications that the device's
 * location triggers.
 */
public final class Plot {

    private static final String TAG = "Plot";
    private static final String VERSION = "1.0.0";

    private Plot() {
    }

    /**
     * Applies the default configuration, through the app's configuration hook when it declares
     * one, and starts the component. Calling it again applies the configuration again.
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        prepare(appContext);

        final PlotConfiguration configuration = new PlotConfiguration();
        final Intent configHook = new Intent(IntentActionNames.getActionName(appContext, "plot.ConfigHook"));
        configHook.setPackage(appContext.getPackageName());
        if (appContext.getPackageManager().queryBroadcastReceivers(configHook, 0).isEmpty()) {
            applyConfiguration(appContext, configuration, true, true);
        } else {
            configHook.putExtra("forceUpdateLocation", true);
            configHook.putExtra("startPlot", true);
            configHook.putExtra("plotConfiguration", configuration);
            appContext.sendBroadcast(configHook);
        }
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Makes the component's shared objects ready, e.g. in a process started only for one of its
     * services. Starts nothing.
     */
    public static void prepare(Context context) {
        ServiceLocator.get(context);
    }

    /**
     * Stores the configuration; startPlot enables the component and schedules its syncs,
     * forceUpdateLocation syncs now.
     */
    static void applyConfiguration(Context context, PlotConfiguration config, boolean forceUpdateLocation,
                                   boolean startPlot) {
        LogUploader.addLog(TAG, "Applying configuration, server " + config.getServerHost());
        final PlotPreferences preferences = ServiceLocator.get(context).getPreferences();
        preferences.setConfiguration(config);
        if (startPlot) {
            preferences.setEnabled(true);
            Synchronizer.schedule(context);
        }
        if (forceUpdateLocation) {
            Synchronizer.sync(context, Optionals.<Long>absent(), null);
        }
    }
}
