package selnevik.vms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;
import selnevik.vms.clientCertificate.Api;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.network.SingletonRequestQueue;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.UtilityFuncsKt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server for a test, points the app at it, and gives each test a fresh
 * database and request queue (their handles are process-wide statics).
 */
public class TestServer extends ExternalResource {

    public ReplacementServer server;

    @Override
    protected void before() throws Exception {
        server = ReplacementServer.start(0, "stubs/server/seed.json");
        VMSConstants.teo_serverAddress = server.baseUrl();
        Api.voucherHostAddress = server.baseUrl();
        for (String name : new String[]{"mInstance", "dbWritableObj", "dbReadableObj"}) {
            setStatic(Databasehelper.class, name, null);
        }
        setStatic(SingletonRequestQueue.class, "mInstance", null);
    }

    @Override
    protected void after() {
        server.stop();
        // The next test starts in the run's flavour, without a user token.
        AppBasedFunctions.flavour = System.getProperty("vms.flavour", "teo");
        VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = "";
        // The next test's app registers its receivers afresh, without this test's screens.
        try {
            setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Collects the local broadcasts of the given actions.
     */
    public static List<Intent> listen(String... actions) {
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        Context context = RuntimeEnvironment.getApplication();
        UtilityFuncsKt.registerLocalBroadcast(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }
}
