/*
 * Drives MyFirebaseMessagingService directly through its callbacks, with messages built from
 * key/value pairs, and checks what the app does with each one. The checks cover the token kept in
 * preferences and sent to the test server, the inbox badge in the drawer, and the single
 * notification posted under NEW_NOTIFICATION_BAR_ID. Several checks drain the main looper or poll
 * with TestServer.waitFor, because the effects they read appear only after posted or background
 * work has run.
 */
package selnevik.vms;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.gplus.MyFirebaseMessagingService;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.teo.CampaignDetailedViewActivity;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.ui.teo.StampCardsList;
import selnevik.vms.util.PreferenceUtility;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages through MyFirebaseMessagingService (with the Firebase stand-in): new tokens, the
 * inbox badge, and notifications that open the home screen on their module.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each test gets its own server, and the assertions read the requests it recorded through
     * requests() and lastRequest(path).
     */
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The application context shares its preferences and NotificationManager with the service, so
     * state the service writes is visible here.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Each call creates a new service and runs its onCreate. The tests then call onNewToken or
     * onMessageReceived on it by hand rather than starting it.
     */
    static MyFirebaseMessagingService push() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Arguments alternate between key and value, so ("Type", "3", "NotificationCount", "5") yields
     * {Type=3, NotificationCount=5}. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a repeated key keeps its later value.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /**
     * Returns null when nothing is posted, which the assertNull checks rely on. Because the id is
     * fixed, a later push replaces the earlier notification.
     */
    private Notification shown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(VMSConstants.NEW_NOTIFICATION_BAR_ID);
    }

    @Test
    public void aNewTokenIsStoredAndSentOnlyForARegisteredUser() throws Exception {
        // No user is registered yet, so the token is only stored and no /UpdateDeviceToken request
        // is made.
        push().onNewToken("tok0");
        assertEquals("tok0", storedToken());
        assertFalse(testServer.server.requests().contains("/UpdateDeviceToken"));
        HomeScreenTest.startHome(4);
        TestServer.waitFor(() -> PreferenceUtility.getPrefsForTOAppBoolean(context, "gcm_token_updated_on_server"));
        assertEquals("tok0", testServer.server.lastRequest("/UpdateDeviceToken").get("gcmregisterid"));

        // A new token clears gcm_token_updated_on_server at once, as the next check shows, and the
        // flag is set again only after the resend succeeds.
        push().onNewToken("tok1");
        assertEquals("tok1", storedToken());
        assertFalse(PreferenceUtility.getPrefsForTOAppBoolean(context, "gcm_token_updated_on_server"));
        TestServer.waitFor(() -> PreferenceUtility.getPrefsForTOAppBoolean(context, "gcm_token_updated_on_server"));
        assertEquals("tok1", testServer.server.lastRequest("/UpdateDeviceToken").get("gcmregisterid"));
        assertEquals("1001", testServer.server.lastRequest("/UpdateDeviceToken").get("uniqueRegisteredId"));
    }

    /**
     * Mode 0 is MODE_PRIVATE, and an unset token reads as "".
     */
    private String storedToken() {
        return context.getSharedPreferences("account_data", 0).getString("gcm_registration_id", "");
    }

    @Test
    public void aBadgeCountPushShowsOnTheInboxRow() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        NavigationDrawerAdapter drawer = HomeScreenTest.drawer(home);
        // Each pair holds the pushed count and the text expected on the badge, with null meaning
        // hidden. For example, 150 shows as "99+", while 0, a negative number and a non-number
        // hide the badge. The final 7 checks that the badge shows again after being hidden.
        String[][] cases = {{"5", "5"}, {"150", "99+"}, {"0", null}, {"-2", null}, {"many", null}, {"7", "7"}};
        for (String[] badge : cases) {
            push().onMessageReceived(message("Type", "3", "NotificationCount", badge[0]));
            // Drains the main looper so that updates posted by the service reach the drawer before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Passing a null convertView builds a fresh row for group 0, child 0, so the row
            // reflects the current badge state.
            TextView count = drawer.getChildView(0, 0, false, null, null).findViewById(R.id.badgecount);
            // badge[0] serves as the assertion message and names the failing case.
            assertEquals(badge[0], badge[1] == null ? View.GONE : View.VISIBLE, count.getVisibility());
            if (badge[1] != null) {
                assertEquals(badge[1], count.getText().toString());
            }
        }
        // With IsShowBadge off, the row hides the badge even though the last count, 7, was valid.
        PreferenceUtility.setPrefsForTOAppBoolean(context, "IsShowBadge", false);
        TextView count = drawer.getChildView(0, 0, false, null, null).findViewById(R.id.badgecount);
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void aTappedNotificationOpensTheHomeScreenOnItsModule() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        String link = "http://127.0.0.1:8085/campaign?id=2";
        push().onMessageReceived(message("Type", "2", "Message", "A stamp for you", "Title", "Stamps"));
        push().onMessageReceived(message("Type", "6", "Message", "Free coffee", "Title", "Offer", "Link", link));
        // Both pushes used the same id, so only the second one, the Offer, remains.
        Notification notification = shown();
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free coffee", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap carries the shown (second) push: the inbox and the campaign of its link.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeScreenActivityTEO.class.getName(), tap.getComponent().getClassName());
        // Opening the home screen from the tap starts other activities first, so the loop below
        // skips them until it reaches CampaignDetailedViewActivity.
        Robolectric.buildActivity(HomeScreenActivityTEO.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(context).getNextStartedActivity();
        while (detail != null && !CampaignDetailedViewActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(context).getNextStartedActivity();
        }
        assertEquals(link, ((CampaignItem) detail.getParcelableExtra("campaingslistItem")).getcRawUrl());
        // The campaign item extra carries the push's link as its raw URL, and the view mode
        // expected here is 3.
        assertEquals(3, detail.getIntExtra("whichCampaignView", 0));

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
        // This Type 2 push has no Title. Its tap must open a new home screen on StampCardsList,
        // just as Type 6 opened CampaignsList.
        push().onMessageReceived(message("Type", "2", "Message", "A stamp for you"));
        tap = shadowOf(shown().contentIntent).getSavedIntent();
        HomeScreenActivityTEO stamps = Robolectric.buildActivity(HomeScreenActivityTEO.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stamps.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof StampCardsList);
    }

    @Test
    public void noNotificationWithPushOffUnlessForcedNorForAnEmptyMessage() throws Exception {
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        // The literal text "null" counts as an empty message, so nothing is posted.
        push().onMessageReceived(message("Type", "6", "Message", "null"));
        assertNull(shown());
        // Turning push notifications off hides an ordinary message, but ForceMessage "true" still
        // posts one. Without a Title, that notification gets the title "Notification".
        PreferenceUtility.setValuesIntoKeyTableAndPreferences(context, "Pushnotifications", "false");
        push().onMessageReceived(message("Type", "6", "Message", "Hi"));
        assertNull(shown());
        push().onMessageReceived(message("Type", "6", "Message", "Hi", "ForceMessage", "true"));
        assertEquals("Notification", shown().extras.getString(Notification.EXTRA_TITLE));
    }
}
