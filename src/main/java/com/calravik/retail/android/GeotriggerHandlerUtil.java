package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands triggered geotriggers to the app's {@link GeotriggerHandlerReceiver} service when the app
 * declares one for the action below; without one every geotrigger counts as handled.
 */
final class GeotriggerHandlerUtil {

    static final String ACTION = "com.calravik.retail.android.plot.HandleGeotriggers";

    private GeotriggerHandlerUtil() {
    }

    static boolean isGeotriggerHandlerIntent(Intent intent) {
        return intent != null && ACTION.equals(intent.getAction()) && intent.hasExtra("geotriggers");
    }

    static Batch getBatch(Intent intent, Context context) {
        final List<Geotrigger> geotriggers = intent.getParcelableArrayListExtra("geotriggers");
        return new Batch(context, intent.getStringExtra("testId"), geotriggers);
    }

    static void handle(Context context, ArrayList<Geotrigger> geotriggers) {
        final Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putParcelableArrayListExtra("geotriggers", geotriggers);
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            new Batch(context, null, geotriggers).markGeotriggersHandled(geotriggers);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The geotriggers of one handler intent.
     */
    static final class Batch {
        private final Context context;
        private final String testId;
        private final List<Geotrigger> geotriggers;

        Batch(Context context, String testId, List<Geotrigger> geotriggers) {
            this.context = context;
            this.testId = testId;
            this.geotriggers = geotriggers;
        }

        List<Geotrigger> getGeotriggers() {
            return geotriggers;
        }

        /**
         * Queues a "handled" event for each geotrigger. For a test intent they are only recorded
         * for GeotriggerHandlerReceiver.getTestedGeotriggersForIntent.
         */
        void markGeotriggersHandled(List<Geotrigger> handled) {
            if (testId != null) {
                GeotriggerHandlerReceiver.putTestedGeotriggers(testId, handled);
                return;
            }
            for (Geotrigger geotrigger : handled) {
                ServiceLocator.get(context).getPreferences().addEvent("geotrigger", "handled", geotrigger.getId());
            }
        }
    }
}
