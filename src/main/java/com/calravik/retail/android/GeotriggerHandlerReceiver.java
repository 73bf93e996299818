/*
 * Runs a subclass's geotrigger handler on an IntentService worker thread and lets tests collect
 * its output. onHandleIntent checks the intent, opens a "GeotriggerHandler" operation, reads a
 * batch from the intent, passes its geotriggers to handleGeotriggers and marks the returned ones
 * handled. Once the operation is opened it is finished whether or not these steps succeed. For
 * tests, createTestHandlerIntent tags an intent with a random testId, and
 * getTestedGeotriggersForIntent blocks on testLock until putTestedGeotriggers stores a list under
 * that id or about three seconds pass.
 */
package com.calravik.retail.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.OperationHandle;
import com.calravik.retail.android.internal.util.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handle triggered geotriggers.
 *
 * Implement your own geotrigger handler by subclassing the <code>GeotriggerHandlerReceiver</code>
 * class, and declare the service in the application manifest.
 *
 * You do not need to implement your own constructor (Java will do it for you).
 */
@Deprecated
public abstract class GeotriggerHandlerReceiver extends IntentService implements GeotriggerHandler {

    private final static Random random = new Random();
    private final static Object testLock = new Object();

    /**
     * Maps a testId string to the list stored for it; every access holds testLock, and this class
     * never removes entries.
     */
    private static final Map<String, List<Geotrigger>> testedGeotriggers = new HashMap<>(0);

    /**
     * The service is itself a Context, so it is used for the locator, Plot and the batch.
     */
    private Context context = this;

    public GeotriggerHandlerReceiver() {
        super("GeotriggerHandlerReceiver");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Stays null when the intent is rejected or startOperation throws, so the finally block
        // only finishes an operation that was started.
        OperationHandle handle = null;
        try {

            if (!GeotriggerHandlerUtil.isGeotriggerHandlerIntent(intent)) {
                return;
            }

            final ServiceLocator serviceLocator = ServiceLocator.get(context);
            handle = serviceLocator.startOperation("GeotriggerHandler");

            Plot.prepare(context);

            final GeotriggerHandlerUtil.Batch batch = GeotriggerHandlerUtil.getBatch(intent, context);
            final List<Geotrigger> triggered = batch.getGeotriggers();

            final List<Geotrigger> handledTriggers = handleGeotriggers(triggered);
            batch.markGeotriggersHandled(handledTriggers);
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown, so a failing handler does not crash the
            // service.
            ErrorLogger.logException(context, "GeotriggerHandlerReceiver", "Unhandled exception in onHandleIntent", ex);
        } finally {
            if (handle != null) {
                handle.finish();
            }
        }
    }

    public static Intent createTestHandlerIntent(final List<Geotrigger> geotriggers) {
        final Intent intent = new Intent("com.calravik.retail.android.plot.HandleGeotriggers");
        // putParcelableArrayListExtra needs an ArrayList, so the list of any List type is copied
        // into one.
        final ArrayList<Geotrigger> list = new ArrayList<>(geotriggers.size());
        for (Geotrigger gt: geotriggers) {
            list.add(gt);
        }
        // The id is a decimal string from 0 to 2147483646, read back by
        // getTestedGeotriggersForIntent as the map key.
        intent.putExtra("testId", Integer.toString(random.nextInt(Integer.MAX_VALUE)));
        intent.putParcelableArrayListExtra("geotriggers", list);
        return intent;
    }

    public static List<Geotrigger> getTestedGeotriggersForIntent(final Intent intent) {
        List<Geotrigger> list;
        synchronized (testLock) {
            // wait releases testLock so putTestedGeotriggers can store and notify; any notifyAll
            // ends a round early. A list stored after 1.5 s is found on the second round.
            for (int i = 0; i < 3; i++) {
                list = testedGeotriggers.get(intent.getStringExtra("testId"));
                if (list != null) {
                    return list;
                }
                try {
                    testLock.wait(1000); // 3 seconds timeout in total
                } catch (InterruptedException ex) {
                    // An interrupt returns null, the same result as no list.
                    return null;
                }
            }

            // This last lookup catches a list stored during the third wait.
            list = testedGeotriggers.get(intent.getStringExtra("testId"));
        }
        return list;
    }

    static void putTestedGeotriggers(String id, List<Geotrigger> list) {
        synchronized (testLock) {
            testedGeotriggers.put(id, list);
            testLock.notifyAll();
        }
    }

    public abstract List<Geotrigger> handleGeotriggers(List<Geotrigger> geotriggers);
}
