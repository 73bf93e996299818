package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calravik.retail.android.internal.OperationHandle;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.IntentActionNames;

/**
 * Subclass to create a custom configuration hook.
 *
 * To create your own configuration hook, simply subclass the <code>ConfigHookBroadcastReceiver</code>
 * class, and declare the receiver with an intent filter for the configuration hook action
 * in the application manifest.
 *
 * You do not need to override the receiver's constructor.
 *
 * When the intent is received, {@link #loadConfig} is called with the {@link PlotConfiguration}
 * found in the intent extra <i>plotConfiguration</i>. The callback must be invoked exactly once;
 * invoking it a second time raises an {@link IllegalStateException}.
 * If the configuration must be fetched asynchronously, synchronization must
 * be implemented manually.
 */
public abstract class ConfigHookBroadcastReceiver extends BroadcastReceiver {

    /**
     * Holds the configuration passed to the callback for the last test intent. Every read and
     * write goes through testLock.
     */
    private static PlotConfiguration testConfiguration;
    private static final Object testLock = new Object();

    private final static class ReceiverConfigCallback implements LoadConfigCallback {

        private final boolean isTest;
        private final boolean forceUpdateLocation;
        private final boolean startPlot;
        private Context context;

        private final OperationHandle handle;

        /**
         * Makes a second loadWithConfig call throw before anything is applied or the handle is
         * finished twice.
         */
        private boolean called = false;

        public ReceiverConfigCallback(boolean isTest, boolean forceUpdateLocation,
                                      boolean startPlot, Context context, OperationHandle handle) {
            this.isTest = isTest;
            this.forceUpdateLocation = forceUpdateLocation;
            this.startPlot = startPlot;
            this.context = context;
            this.handle = handle;
        }

        @Override
        public final void loadWithConfig(PlotConfiguration config) {
            if (called) {
                throw new IllegalStateException("The callback is called more than once.");
            }
            called = true;

            // The handle is finished in finally so the operation ends even when applying the
            // configuration throws.
            try {
                // Test intents only record the configuration, so a test run never applies it or
                // starts Plot.
                if (isTest) {
                    ConfigHookBroadcastReceiver.setTestConfiguration(config);
                } else {
                    Plot.applyConfiguration(context, config, forceUpdateLocation, startPlot);
                }
            } finally {
                handle.finish();
            }
            // Drops the context once the callback is spent. This runs only if applying did not
            // throw.
            context = null;
        }
    }

    private Context context = null;

    protected Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Stores the application context because the receiver's context is only valid during
            // onReceive, while the callback may run later.
            this.context = context.getApplicationContext();

            final Bundle bundle = intent.getExtras();
            // Without extras no operation is started and loadConfig is never called.
            if (bundle == null) {
                return;
            }
            final boolean forceUpdateLocation = bundle.getBoolean("forceUpdateLocation");
            final boolean startPlot = bundle.getBoolean("startPlot");
            // Null when the extra is absent; loadConfig then receives null.
            final PlotConfiguration currentConfiguration = (PlotConfiguration) bundle.getSerializable("plotConfiguration");
            final boolean isTest = bundle.getBoolean("isTest", false);

            final ServiceLocator serviceLocator = ServiceLocator.get(this.context);
            // Started before loadConfig and finished by the callback, or here if loadConfig throws
            // before invoking it; otherwise the operation stays open until the subclass invokes it.
            final OperationHandle handle = serviceLocator.startOperation("ConfigHook");

            final ReceiverConfigCallback callback =
                    new ReceiverConfigCallback(isTest, forceUpdateLocation, startPlot, this.context, handle);
            try {
                this.loadConfig(currentConfiguration, callback);
            } catch (RuntimeException ex) {
                if (!callback.called) {
                    callback.called = true;
                    handle.finish();
                }
                throw ex;
            }
        } catch (Exception ex) {
            // Exceptions thrown by loadConfig are logged, not rethrown. This includes the
            // IllegalStateException from a second callback call made before loadConfig returns.
            ErrorLogger.logException(context, "ConfigHookBroadcastReceiver", "Unhandled exception in Config Hook", ex);
        }
    }

    /**
     * See class documentation for details.
     * @param current The PlotConfiguration passed in the intent, or null if none was passed.
     * @param callback A callback that must be invoked to pass PlotConfiguration back to Plot.
     */
    public abstract void loadConfig(PlotConfiguration current, LoadConfigCallback callback);

    /**
     * Create an intent that custom configuration hooks can handle to receive test configuration objects.
     *
     * The configuration passed to the callback while handling this intent becomes available
     * through {@link #getTestConfiguration()}.
     *
     * @param context The context in which the test will run. This is generally an instrumented Activity, or the application context.
     * @param config The PlotConfiguration you wish to test your configuration hook with.
     *
     * @see ConfigHookBroadcastReceiver#getTestConfiguration()
     */
    public static Intent createTestConfigHookIntent(Context context, PlotConfiguration config) {
        final String intentName = IntentActionNames.getActionName(context, "plot.ConfigHook");
        setTestConfiguration(null);

        final Intent intent = new Intent(intentName);
        // Limits delivery to receivers in this application's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("forceUpdateLocation", false);
        intent.putExtra("startPlot", false);
        intent.putExtra("plotConfiguration", config);
        // Routes the callback's configuration to setTestConfiguration instead of applying it.
        intent.putExtra("isTest", true);

        return intent;
    }

    public static PlotConfiguration getTestConfiguration() {
        PlotConfiguration value;
        synchronized (testLock) {
            // Waits up to three times for one second. wait releases testLock so
            // setTestConfiguration can run, and its notifyAll ends a wait early. Returns null on
            // interrupt or if nothing is set after about 3 seconds.
            for (int i = 0; i < 3; i++) {
                value = testConfiguration;
                if (value != null) {
                    return value;
                }
                try {
                    // wait up to 3 seconds in total for a test configuration
                    testLock.wait(1000);
                } catch (InterruptedException ex) {
                    return null;
                }
            }
            value = testConfiguration;
        }
        return value;
    }

    static void setTestConfiguration(PlotConfiguration config) {
        synchronized (testLock) {
            testConfiguration = config;
            testLock.notifyAll();
        }
    }

    public interface LoadConfigCallback {
        void loadWithConfig(PlotConfiguration config);
    }

}
