/*
 * Robolectric tests run the location notification component end to end against the rule's local
 * server. Before each test the component's default host is pointed at that server; after each test
 * the host and the hook's static host are put back, because both are static and would otherwise
 * carry into the next test. Each test fakes the device's last known GPS fix, starts the component
 * through the dashboard, Plot.init, a job broadcast, the task service or a push, and then polls
 * with TestServer.waitFor until notifications, queued events or server requests appear. Results
 * are checked in the component's local event queue and in the install records the server returns.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import com.calravik.retail.android.ConfigHookBroadcastReceiver;
import com.calravik.retail.android.Plot;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.PlotConfiguration;
import com.calravik.retail.android.PlotTaskService;
import com.calravik.retail.android.ServiceLocator;
import com.calravik.retail.android.internal.dao.Clock;
import com.calravik.retail.android.internal.dao.DeviceInfoProvider;
import com.calravik.retail.android.internal.dao.EventStore;
import com.calravik.retail.android.internal.dao.PlotPreferences;
import com.calravik.retail.android.internal.dao.http.DefaultHttpClient2;
import com.calravik.retail.android.internal.dao.http.HttpEventStore;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import selnevik.vms.gplus.MyFirebaseMessagingService;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.teo.CampaignDetailedViewActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location notification component (com.calravik.retail.android): started by the dashboard,
 * syncing with the event server's replacement, showing the notifications near the device, and run
 * by its scheduled task, a push and its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationNotificationsTest {

    /**
     * Read once when the class loads, before any test overwrites the static field, so restore()
     * can put back the real default.
     */
    private static final String DEFAULT_HOST = PlotConfiguration.defaultServerHost;

    /**
     * The server behind this rule is where every test points the component; its recorded requests
     * and install records are what most assertions read.
     */
    @Rule
    public TestServer testServer = new TestServer();

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheComponentAtTheServer() {
        // This must run before any Plot.init or activity setup, so that the component's first sync
        // already goes to the test server.
        PlotConfiguration.defaultServerHost = testServer.server.baseUrl();
    }

    @After
    public void restore() {
        // Without this reset, a host set by one test, such as the unreachable port 1, would stay
        // in effect for later tests.
        PlotConfiguration.defaultServerHost = DEFAULT_HOST;
        ServerHook.serverHost = null;
    }

    /** The device's last known location (City Store is at 59.9139, 10.7522 in the seed). */
    private void deviceAt(double latitude, double longitude) {
        // The permission is granted before the fix is set, so code that checks fine location can
        // read it.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given the fix as its last known location; the dashboard
        // test's 59.9140, 10.7520 is 0.0001° north and 0.0002° west of City Store's seeded spot.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Waits until the running syncs have finished (each holds the component's wake lock). */
    private static void waitForSyncs() throws InterruptedException {
        // Only the most recently created wake lock is checked, so this is called right after the
        // Plot.init whose sync it waits for.
        TestServer.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private JsonArray storedEvents() {
        // The server's install records are keyed by the install id the component keeps in its
        // preferences, so this works only after at least one store for this install has reached
        // the server.
        String installId = ServiceLocator.get(context).getPreferences().getInstallId();
        return testServer.server.plotInstalls().getAsJsonObject(installId).getAsJsonArray("events");
    }

    @Test
    public void dashboardStartsTheComponentAndANearbyNotificationOpensItsOffer() throws Exception {
        // These are the flavour and login preferences the dashboard reads: user id, start status
        // 4, country code 47 and number 41234567; the offer URL asserted at the end joins the last
        // two as mobno=4741234567.
        AppBasedFunctions.flavour = "digis";
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        PreferenceUtility.setPrefsForTOApp(context, "prefcountrycode", "47");
        PreferenceUtility.setPrefsForTOApp(context, "prefmsisdn", "41234567");
        // The device is placed just beside City Store.
        deviceAt(59.9140, 10.7520);

        Robolectric.buildActivity(HomeScreenActivityTEO.class).setup();
        // Starting the dashboard shows the component's version as a toast.
        assertEquals("Plot version: " + Plot.getVersion(), ShadowToast.getTextOfLatestToast());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications appear only after an asynchronous sync, so the test waits for the first
        // one before counting them.
        TestServer.waitFor(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        // The beacon at the same spot is not asked for, so only the geofence's notification shows.
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Winter sale: 30% off coats at City Store", shadowOf(shown.get(0)).getContentText());

        // Sending the notification's pending intent starts the dashboard again; the dashboard
        // built from that intent then starts the detail view with the offer.
        shown.get(0).contentIntent.send();
        TestServer.waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(context).getNextStartedActivity();
        assertEquals(HomeScreenActivityTEO.class.getName(), toHome.getComponent().getClassName());
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get();
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(CampaignDetailedViewActivity.class.getName(), toDetail.getComponent().getClassName());
        // The offer arrives as a parcelable CampaignItem whose raw URL carries the campaign id and
        // the number built from the preferences.
        CampaignItem offer = toDetail.getParcelableExtra("campaingslistItem");
        assertEquals("http://127.0.0.1:8085/campaign?id=1&mobno=4741234567", offer.getcRawUrl());
    }

    @Test
    public void eventsStayQueuedUntilTheEventServerStoresThem() throws Exception {
        PlotPreferences preferences = ServiceLocator.get(context).getPreferences();
        // The event is queued before init, so the first sync has exactly one event to store.
        preferences.addEvent("notification", "opened", "n1");
        // Nothing listens on port 1: the store fails.
        PlotConfiguration.defaultServerHost = "http://127.0.0.1:1";
        Plot.init(context);
        // Waiting lets the failing sync finish; the count of 1 shows that a failed store leaves
        // the queue as it was.
        waitForSyncs();
        assertEquals(1, preferences.getEvents().size());

        PlotConfiguration.defaultServerHost = testServer.server.baseUrl();
        // A second init against the reachable server retries the queued event, and the queue
        // empties once the server stores it.
        Plot.init(context);
        TestServer.waitFor(() -> preferences.getEvents().isEmpty());
        assertEquals("opened", storedEvents().get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("n1", storedEvents().get(0).getAsJsonObject().get("data").getAsString());
    }

    /** A configuration hook that sends the configuration it is given, with the test server's host. */
    public static class ServerHook extends ConfigHookBroadcastReceiver {
        /**
         * Static so that every instance of the hook sees the same host; null leaves the
         * configuration's own host unchanged.
         */
        static String serverHost;

        @Override
        public void loadConfig(PlotConfiguration current, LoadConfigCallback callback) {
            if (serverHost != null) {
                current.setServerHost(serverHost);
            }
            // Answers later, from another thread, as a hook that fetches its configuration does.
            new Thread(() -> callback.loadWithConfig(current)).start();
        }
    }

    @Test
    public void theHookConfigurationIsAppliedAndGeotriggersAreMarkedHandled() throws Exception {
        // The component looks the hook up by the action "<package>.plot.ConfigHook", so the
        // receiver is added to the package manager with that filter and also registered at
        // runtime.
        String action = context.getPackageName() + ".plot.ConfigHook";
        ComponentName hook = new ComponentName(context, ServerHook.class);
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(hook);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(hook, new IntentFilter(action));
        context.registerReceiver(new ServerHook(), new IntentFilter(action));
        ServerHook.serverHost = testServer.server.baseUrl();
        // With the default host unreachable, events can reach the test server only if the hook's
        // host was applied.
        PlotConfiguration.defaultServerHost = "http://127.0.0.1:1";
        // This is the spot whose geotrigger the sync handles and later reports as g1.
        deviceAt(59.9075, 10.7261);

        Plot.init(context);
        // A single queued event shows that the first sync handled the geotrigger and queued its
        // report.
        TestServer.waitFor(() -> ServiceLocator.get(context).getPreferences().getEvents().size() == 1);
        // The next sync, which the scheduled job's broadcast starts, reports the handled geotrigger.
        context.sendBroadcast(new Intent("com.calravik.job-trigger", null, context, PlotBroadcastHandler.class)
                .putExtra("job-tag", "sync"));
        // The queue empties only once the server has stored the report, so the stored events can
        // be read right after.
        TestServer.waitFor(() -> ServiceLocator.get(context).getPreferences().getEvents().isEmpty());
        assertEquals("geotrigger", storedEvents().get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("handled", storedEvents().get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("g1", storedEvents().get(0).getAsJsonObject().get("data").getAsString());
    }

    @Test
    public void eachConfigHookTestIntentGivesItsOwnConfiguration() {
        // Calling onReceive directly, with no broadcast, lets the stored test configuration be
        // checked synchronously.
        ServerHook hook = new ServerHook();
        PlotConfiguration first = new PlotConfiguration();
        first.setServerHost("http://127.0.0.1:1");
        hook.onReceive(context, ConfigHookBroadcastReceiver.createTestConfigHookIntent(context, first));
        // The second intent replaces the first configuration instead of keeping it.
        assertEquals(first, ConfigHookBroadcastReceiver.getTestConfiguration());
        PlotConfiguration second = new PlotConfiguration();
        hook.onReceive(context, ConfigHookBroadcastReceiver.createTestConfigHookIntent(context, second));
        assertEquals(second, ConfigHookBroadcastReceiver.getTestConfiguration());
    }

    @Test
    public void theTaskServiceRunsTheDueSync() throws Exception {
        Plot.init(context);
        // Init and the wait come first, so the component is set up before the task is run.
        waitForSyncs();
        // This is the intent GcmTaskService receives for a due task, tagged "sync"; the lookup
        // below checks that the manifest routes it to PlotTaskService.
        Intent taskReady = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).setPackage(context.getPackageName())
                .putExtra("tag", "sync");
        assertEquals(PlotTaskService.class.getName(),
                context.getPackageManager().queryIntentServices(taskReady, 0).get(0).serviceInfo.name);
        deviceAt(59.9139, 10.7522);

        // Starting the service with that intent runs the sync; its request lists only "geofence"
        // as applicable, just as the beacon was not asked for in the dashboard test.
        Robolectric.buildService(PlotTaskService.class, taskReady).create().startCommand(0, 1);
        TestServer.waitFor(() -> testServer.server.requests().contains("/storeEventsAndLoadNotifications"));
        assertEquals("[\"geofence\"]", testServer.server.lastRequest("/storeEventsAndLoadNotifications").get("applicableTypes"));
    }

    @Test
    public void aNewTokenIsSentAndAQuickSyncPushLoadsNotifications() throws Exception {
        Plot.init(context);
        waitForSyncs();
        // setupService both creates and starts the messaging service.
        MyFirebaseMessagingService messaging = Robolectric.setupService(MyFirebaseMessagingService.class);

        // The new token is sent with the install; the test waits until the install record gains
        // pushToken, then checks the last /storeEvents request.
        messaging.onNewToken("token-2");
        String installId = ServiceLocator.get(context).getPreferences().getInstallId();
        TestServer.waitFor(() -> testServer.server.plotInstalls().getAsJsonObject(installId).has("pushToken"));
        assertEquals("token-2", testServer.server.lastRequest("/storeEvents").get("pushToken"));

        deviceAt(59.9139, 10.7522);
        // A push carrying plotQuickSyncId starts a sync, and that sync's request passes the id on
        // as pushNotificationId.
        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("plotQuickSyncId", "77")));
        TestServer.waitFor(() -> testServer.server.requests().contains("/storeEventsAndLoadNotifications"));
        assertEquals("77", testServer.server.lastRequest("/storeEventsAndLoadNotifications").get("pushNotificationId"));
    }

    @Test
    public void storeMistakesAreReportedWithoutSending() throws Exception {
        List<Object> results = new ArrayList<>();
        // Successes and failures go into one list in call order, so each case below reads its own
        // index.
        EventStore.StoreCallback callback = new EventStore.StoreCallback() {
            @Override
            public void onSuccess(Set<Event> events) {
                results.add(events);
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e);
            }
        };
        // One event of the same shape as the queued ones in the other tests.
        Set<Event> events = Collections.singleton(new Event("notification", "opened", new Date(), "n1"));

        // No install id: nothing is sent and the events count as stored.
        store(testServer.server.baseUrl()).storeEvents(events, Optionals.absent(), Optionals.absent(),
                Collections.emptyMap(), callback, Optionals.absent());
        // This is checked without waiting: with no install id the callback ran before storeEvents
        // returned, with the same set, and no request was made.
        assertEquals(events, results.get(0));
        assertTrue(testServer.server.requests().isEmpty());

        // An empty install id: the reply has no success, and its message and details are reported.
        store(testServer.server.baseUrl()).storeEvents(events, Optionals.absent(), Optionals.absent(),
                Collections.emptyMap(), callback, new Present<>(""));
        // An empty id is still sent, so this answer comes later from the request and must be
        // waited for.
        TestServer.waitFor(() -> results.size() == 2);
        // The reported message is the reply's message followed by its details in angle brackets.
        assertEquals("Unauthorized<No install id>", ((Exception) results.get(1)).getMessage());

        // A host without "http://" fails the call instead of the app.
        store("127.0.0.1").storeEvents(events, Optionals.absent(), Optionals.absent(),
                Collections.emptyMap(), callback, new Present<>("id-1"));
        TestServer.waitFor(() -> results.size() == 3);
        // The malformed URL reaches onFailure as an IllegalArgumentException instead of being
        // thrown to the caller.
        assertTrue(results.get(2) instanceof IllegalArgumentException);
    }

    private HttpEventStore store(String serverHost) {
        // The store is built directly rather than through ServiceLocator, so each case can give
        // any host, including a malformed one.
        return new HttpEventStore(new DefaultHttpClient2(context, Plot.getVersion(), "PlotRetail"), new Clock(),
                new DeviceInfoProvider(context), serverHost);
    }
}
