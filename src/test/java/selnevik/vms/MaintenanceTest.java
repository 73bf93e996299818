/*
 * Runs the maintenance screens of the app end to end under Robolectric against the server of the
 * TestServer rule. Every test first calls startHome, which stores preferences for a registered
 * user and follows LoginActivity to the home screen. Each test then reaches a screen in one of
 * three ways: a drawer module number (openDrawerRow), the text of a row (tapRow, find), or the
 * intent that a screen started (start). Assertions read form fields through field, toasts through
 * assertToast, and the server's record through lastRequest, requests and userState. Static state
 * such as AppBasedFunctions.flavour and Util.mCountryList is shared between tests, so startHome
 * sets it again on each start.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.teo.InboxSettingsActivity;
import selnevik.vms.ui.teo.MaintenanceOptionsFragment;
import selnevik.vms.ui.teo.MaintenanceRepairDetailsActivity;
import selnevik.vms.ui.teo.StoreDetailViewActivity;
import selnevik.vms.ui.teo.VehicleRegistrationActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Repair and service orders, the service request of a store, the inbox settings, adding a family
 * member and the vehicle step of the start, each from the launcher in the flavour that opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaintenanceTest {

    /**
     * The rule provides the server the app talks to during a test; its server field records each
     * request path with its parameters and keeps per-user state that the tests read back.
     */
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Preferences written through this application context are the ones read by activities built
     * later in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A registered user (contact 1001, Norwegian number 41234567) of the flavour starts the app
     * from the launcher at the given start stage; the home screen is up once the country list is.
     */
    private HomeScreenActivityTEO startHome(String flavour, int stage) throws Exception {
        // The flavour is a static field, so it is set again before every start rather than carried
        // over from an earlier test.
        AppBasedFunctions.flavour = flavour;
        // Cleared so that the wait at the end of this method only passes once this start has
        // loaded the country list again; a list left by an earlier test would satisfy the wait at
        // once.
        Util.mCountryList = null;
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOApp(context, "prefcountryname", "Norway");
        PreferenceUtility.setPrefsForTOApp(context, "prefcountrycode", "47");
        PreferenceUtility.setPrefsForTOApp(context, "prefmsisdn", "41234567");
        // These preferences mark the user as registered and profiled, so the launcher goes on to
        // the home screen instead of a sign-up step; the start stage decides what the home screen
        // does next, and stage 5 makes it open the vehicle step.
        PreferenceUtility.setPrefsForTOAppBoolean(context, "profiledonepref", true);
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", stage);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity finishes once it has chosen where to go; the activity it started then is
        // the home screen built next.
        TestServer.waitFor(login::isFinishing);
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> Util.mCountryList != null);
        return home;
    }

    /**
     * Turns a module number into its group and child position in the drawer adapter, builds that
     * child row and clicks it, as a tap on the drawer would. The looper is idled so that the
     * fragment transaction has run, and the fragment now in content_fragment is returned; in these
     * tests 21 gives the order form, 22 the order list and 24 the family member form.
     */
    private static Fragment openDrawerRow(HomeScreenActivityTEO home, int module) {
        ExpandableListView list = home.findViewById(R.id.drawer_listview);
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();
        int[] at = adapter.getGroupChildPositonFromModule(module);
        adapter.getChildView(at[0], at[1], false, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * Taps the row that shows the text: the nearest view around it that takes clicks.
     */
    private static void tapRow(View root, String text) throws Exception {
        // The row may only appear once a server reply fills the list, so this waits for the text
        // first.
        TestServer.waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // The text itself is usually not clickable; parents are climbed until one has a click
        // listener, which is the row a finger would hit.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first TextView whose text contains the given text, so a
     * part such as "5001" matches a longer label; the result is null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The input of a form row (name, mobile, email, ...). */
    private static EditText field(View form, int row) {
        // Each form row is its own layout with a child R.id.value, so the row is looked up first;
        // the same row also holds R.id.value1, which for the mobile row shows the country code.
        return form.findViewById(row).findViewById(R.id.value);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the intent's target before building, so a wrong navigation fails here instead of
        // building an activity from an intent meant for another screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void assertToast(int text) {
        // Only the latest toast is compared, so each call checks what the most recent click
        // produced.
        assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repairOrderIsSentListedAndOpensReadOnly() throws Exception {
        // Stage 4 opens the home screen directly with no start step in between.
        HomeScreenActivityTEO home = startHome("tbmobility", 4);
        View form = openDrawerRow(home, 21).getView();
        // The order starts from the user's own number.
        assertEquals("41234567", field(form, R.id.mobile).getText().toString());
        assertEquals("+47", ((TextView) form.findViewById(R.id.mobile).findViewById(R.id.value1)).getText().toString());
        EditText reason = field(form, R.id.reasonsforservice);
        // The reason field takes several lines, and the line break typed here must come back
        // unchanged in the opened order.
        assertFalse(reason.isSingleLine());
        reason.setText("Brakes squeak\nwhen stopping");
        field(form, R.id.licenseplate).setText("AB 12345");
        // The address has no domain and the mobile number is still the valid default, so the email
        // check alone refuses the order.
        field(form, R.id.email).setText("kari@");
        form.findViewById(R.id.regularorderbutton).performClick();
        assertToast(R.string.invalidEmailAddress);
        field(form, R.id.email).setText("kari@example.com");
        // Too short for a "+" number: refused, where it used to crash.
        field(form, R.id.mobile).setText("+4712345");
        form.findViewById(R.id.regularorderbutton).performClick();
        assertToast(R.string.enterInvalidNumber);
        assertFalse(testServer.server.requests().contains("/VehicleRepairAndServiceOrder"));

        // The leading 0 is a trunk prefix; the number is sent as 98765432, and the country code NO
        // follows from the stored country Norway.
        field(form, R.id.mobile).setText("098765432");
        form.findViewById(R.id.repairorderbutton).performClick();
        // The success toast ends with the order id the server returned, here 5001.
        TestServer.waitFor(() -> (context.getString(R.string.maintenance_success) + "5001").equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = testServer.server.lastRequest("/VehicleRepairAndServiceOrder");
        assertEquals("98765432", sent.get("Mobile"));
        assertEquals("NO", sent.get("IsoCountryCode"));
        // The repair button sends order type 2.
        assertEquals("2", sent.get("ServiceOrderType"));
        // A sent order clears the form.
        assertEquals("", field(form, R.id.reasonsforservice).getText().toString());

        View list = openDrawerRow(home, 22).getView();
        tapRow(list, "5001");
        // The opened order is asked of the server again, so a status changed since the list shows.
        testServer.server.setOrderStatus("1001", 5001, "Ready for pickup");
        // The detail screen is started by tapping the list row and must be the repair details
        // activity.
        MaintenanceRepairDetailsActivity order = start(MaintenanceRepairDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        View shown = order.findViewById(R.id.maintenanceview);
        TestServer.waitFor(() -> "Ready for pickup".equals(field(shown, R.id.status).getText().toString()));
        // The order id shows after a " : " separator, and the reason type 2 shows as the damage
        // repair label.
        assertTrue(field(shown, R.id.orderid).getText().toString().endsWith(" : 5001"));
        assertEquals("Brakes squeak\nwhen stopping", field(shown, R.id.reasonsforservice).getText().toString());
        assertEquals(context.getString(R.string.repair_type_damage), field(shown, R.id.servicetype).getText().toString());
        // In the opened order the fields are disabled and the order button is hidden, so the
        // screen only shows the order.
        assertFalse(field(shown, R.id.mobile).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.regularorderbutton).getVisibility());
    }

    @Test
    public void bluekensDamageRequestUsesTheProfilesCountry() throws Exception {
        HomeScreenActivityTEO home = startHome("bluekens", 4);
        // The account is Swedish; the profile's mobile number (from the server) is Norwegian.
        PreferenceUtility.setPrefsForTOApp(context, "prefcountryname", "Sweden");
        PreferenceUtility.setPrefsForTOApp(context, "prefcountrycode", "46");
        // The profile comes from the server and is stored through the content provider; the
        // request screen reads it, so the test waits for it first.
        TestServer.waitFor(() -> ContentProviderManager.readTOProfile(context, false) != null);
        // No Bluekens drawer row opens module 21, so the options page is put on the home screen.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, new MaintenanceOptionsFragment()).commitNow();
        home.findViewById(R.id.damage_button).performClick();
        MaintenanceRepairDetailsActivity request = start(MaintenanceRepairDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        View form = request.findViewById(R.id.maintenanceview);
        assertEquals(context.getString(R.string.request_damage), ((TextView) request.findViewById(R.id.header_title)).getText().toString());
        assertEquals("+47", ((TextView) form.findViewById(R.id.mobile).findViewById(R.id.value1)).getText().toString());
        field(form, R.id.reasonsforservice).setText("Dent in the door");
        // The header's update button submits the request; with no licence plate it is refused.
        request.findViewById(R.id.update_button_header).performClick();
        assertToast(R.string.license_empty_error);

        field(form, R.id.licenseplate).setText("AB 12345");
        request.findViewById(R.id.update_button_header).performClick();
        TestServer.waitFor(() -> testServer.server.lastRequest("/VehicleRepairAndServiceOrder") != null);
        Map<String, String> sent = testServer.server.lastRequest("/VehicleRepairAndServiceOrder");
        // The damage request sends order type 5 and the profile's number without its country
        // prefix.
        assertEquals("5", sent.get("ServiceOrderType"));
        assertEquals("41234567", sent.get("Mobile"));
        assertEquals("NO", sent.get("IsoCountryCode"));
        // After sending, the screen asks the server for the order list again, but it keeps the
        // licence plate in the form, unlike the order form, which is cleared.
        TestServer.waitFor(() -> testServer.server.requests().contains("/GetServiceAndRepairOrderList"));
        assertEquals("AB 12345", field(form, R.id.licenseplate).getText().toString());
    }

    @Test
    public void serviceRequestFromAStorePageSendsOnlyThePhotosStillChosen() throws Exception {
        HomeScreenActivityTEO home = startHome("bluekens", 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestServer.waitFor(() -> ContentProviderManager.readTOProfile(context, false) != null);
        // The store page as the store list opens it (the Bluekens store list sends no request yet).
        StoreItem city = new StoreItem();
        // The store id 1 comes back as StoreId "1" in the stored request, and the title fills the
        // information text of the request screen.
        city.setStoreId(1);
        city.setTitle("City Store");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("storelistItem", city);
        // The intent is built by the same Companion factory the store list uses, with the item
        // under the "storelistItem" key.
        StoreDetailViewActivity store = start(StoreDetailViewActivity.class, StoreDetailViewActivity.Companion.getCallingIntent(home, extras));
        shadowOf(Looper.getMainLooper()).idle();
        store.findViewById(R.id.btnServiceRequest).performClick();
        MaintenanceRepairDetailsActivity request = start(MaintenanceRepairDetailsActivity.class, shadowOf(store).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.repair_request_submit, "City Store"),
                ((TextView) request.findViewById(R.id.txtInformation)).getText().toString());

        // The checks run in order: first the reason, then at least one photo.
        request.findViewById(R.id.damage_radio).performClick();
        request.findViewById(R.id.btnServiceRequest).performClick();
        assertToast(R.string.reason_mandatory);
        ((EditText) request.findViewById(R.id.eTxtReason)).setText("Scratch on the left side");
        request.findViewById(R.id.btnServiceRequest).performClick();
        assertToast(R.string.image_mandatory);

        // A photo from the gallery in the first slot.
        ImageView slot = request.findViewById(R.id.imgDamagePic1);
        // Option 1 opens the gallery; the picker intent is taken from the activities started for a
        // result, so the same intent can be answered below.
        chooseOption(slot, 1);
        Intent pick = shadowOf(request).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is registered for the content URI, so the app can read real image bytes
        // when it opens the returned photo.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(request).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Sent while the server can't be reached: nothing is kept.
        String server = VMSConstants.teo_serverAddress;
        VMSConstants.teo_serverAddress = "http://127.0.0.1:1";
        request.findViewById(R.id.btnServiceRequest).performClick();
        TestServer.waitFor(() -> context.getString(R.string.server_not_reachable).equals(ShadowToast.getTextOfLatestToast()));
        VMSConstants.teo_serverAddress = server;

        // The photo is removed and the request is sent again as a repair.
        chooseOption(slot, 2);
        request.findViewById(R.id.repair_radio).performClick();
        request.findViewById(R.id.btnServiceRequest).performClick();
        // A successful request shows the information layout and hides the send button, as the last
        // assertion checks.
        TestServer.waitFor(() -> request.findViewById(R.id.infoDisplayLayout).getVisibility() == View.VISIBLE);
        // Exactly one request is stored for user 1001, so the failed attempt left nothing on the
        // server.
        JsonArray requests = testServer.server.userState("serviceRequests", "1001");
        assertEquals(1, requests.size());
        JsonObject sent = requests.get(0).getAsJsonObject();
        assertEquals("REPAIR", sent.get("ServiceType").getAsString());
        assertEquals("1", sent.get("StoreId").getAsString());
        assertFalse(sent.has("ServicePic1"));
        assertEquals(View.GONE, request.findViewById(R.id.btnServiceRequest).getVisibility());
    }

    /** Taps the photo slot and picks an option: 0 camera, 1 gallery, 2 remove. */
    private static void chooseOption(ImageView slot, int option) {
        slot.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = options.findViewById(R.id.list);
        shadowOf(list).performItemClick(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxSettingsFollowABrandButNotALockedStore() throws Exception {
        HomeScreenActivityTEO home = startHome("teo", 4);
        // In this flavour the home screen shows the filter button that leads to the inbox
        // settings.
        View filter = home.findViewById(R.id.filter_button);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        InboxSettingsActivity settings = start(InboxSettingsActivity.class, toSettings);
        View root = settings.findViewById(android.R.id.content);
        TestServer.waitFor(() -> find(root, "Nordic Tyres") != null);
        // The locked store's row has no click listener, so it cannot be toggled; the brand's row
        // can.
        assertFalse(((View) find(root, "City Store").getParent()).hasOnClickListeners());

        tapRow(root, "Nordic Tyres");
        TestServer.waitFor(() -> testServer.server.lastRequest("/FollowUnfollowIdentity") != null);
        Map<String, String> sent = testServer.server.lastRequest("/FollowUnfollowIdentity");
        // Following the brand sends the values 2, 11 and 1 as asserted here, and the toggle only
        // turns on after the reply.
        assertEquals("2", sent.get("whichinfoarg"));
        assertEquals("11", sent.get("identityidarg"));
        assertEquals("1", sent.get("statusarg"));
        TestServer.waitFor(() -> toggleOf(root, "Nordic Tyres") == R.drawable.toggle_follow_on);

        // Opened again, the screen shows the brand followed.
        View again = start(InboxSettingsActivity.class, toSettings).findViewById(android.R.id.content);
        TestServer.waitFor(() -> find(again, "Nordic Tyres") != null);
        assertEquals(R.drawable.toggle_follow_on, toggleOf(again, "Nordic Tyres"));
        assertEquals(R.drawable.toggle_follow_lock, toggleOf(again, "City Store"));
    }

    /**
     * The toggle sits in the same row as the label; Robolectric records the drawable's resource
     * id, which tells the follow, lock and off images apart.
     */
    private static int toggleOf(View root, String label) {
        ImageView toggle = ((View) find(root, label).getParent()).findViewById(R.id.toggleButton);
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void familyMemberIsAddedButNotTheUsersOwnNumber() throws Exception {
        HomeScreenActivityTEO home = startHome("girmer", 4);
        View form = openDrawerRow(home, 24).getView();
        // The email field is set up as a text field for email addresses.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field(form, R.id.email).getInputType());
        field(form, R.id.firstname).setText("Ola");
        field(form, R.id.lastname).setText("Nordmann");
        // The user's own number, typed with the trunk prefix.
        field(form, R.id.mobile).setText("041234567");
        form.findViewById(R.id.addmemberbutton).performClick();
        assertToast(R.string.number_same_error);
        field(form, R.id.mobile).setText("+4712345");
        form.findViewById(R.id.addmemberbutton).performClick();
        assertToast(R.string.enterInvalidNumber);
        field(form, R.id.mobile).setText("98765432");
        field(form, R.id.email).setText("ola@");
        form.findViewById(R.id.addmemberbutton).performClick();
        assertToast(R.string.invalidEmailAddress);
        // None of the three refusals may send a save request.
        assertFalse(testServer.server.requests().contains("/SaveFamilyRelationShip"));

        field(form, R.id.email).setText("ola@example.com");
        form.findViewById(R.id.addmemberbutton).performClick();
        TestServer.waitFor(() -> context.getString(R.string.add_member_success).equals(ShadowToast.getTextOfLatestToast()));
        // The first family member the server stored for user 1001 holds the number without a
        // prefix and the country NO from the stored country.
        JsonObject member = testServer.server.userState("familyMembers", "1001").get(0).getAsJsonObject();
        assertEquals("Ola", member.get("FirstName").getAsString());
        assertEquals("98765432", member.get("Mobile").getAsString());
        assertEquals("NO", member.get("IsoCountryCode").getAsString());
        // A successful add clears the mobile field.
        assertEquals("", field(form, R.id.mobile).getText().toString());
    }

    @Test
    public void vehicleStepRegistersTheVehicleAndEndsItsStage() throws Exception {
        // Stage 5 makes the home screen start the vehicle registration step at once, so its intent
        // is the next one started.
        HomeScreenActivityTEO home = startHome("tbmobility", 5);
        Intent toVehicle = shadowOf(home).getNextStartedActivity();
        VehicleRegistrationActivity vehicle = start(VehicleRegistrationActivity.class, toVehicle);
        Spinner types = vehicle.findViewById(R.id.vehicle_type);
        // The vehicle type spinner is filled from the server; three entries mean the reply has
        // arrived.
        TestServer.waitFor(() -> types.getCount() == 3);
        vehicle.findViewById(R.id.vehicle_done).performClick();
        assertToast(R.string.license_empty_error);
        // A refused step stays open.
        assertFalse(vehicle.isFinishing());

        // Spinner position 1 is sent as VehicleId 2, as the assertion below checks.
        types.setSelection(1);
        ((EditText) vehicle.findViewById(R.id.vehicle_license_plate)).setText("AB 12345");
        vehicle.findViewById(R.id.vehicle_done).performClick();
        // The step finishes at once, before the profile update reaches the server, so the request
        // is waited for separately.
        assertTrue(vehicle.isFinishing());
        TestServer.waitFor(() -> testServer.server.lastRequest("/UpdateProfile") != null);
        Map<String, String> sent = testServer.server.lastRequest("/UpdateProfile");
        assertEquals("2", sent.get("VehicleId"));
        assertEquals("AB 12345", sent.get("LicensePlate"));

        // The step's OK result back at the home screen sets the start stage to 4 and starts no
        // further screen.
        shadowOf(home).receiveResult(toVehicle, Activity.RESULT_OK, null);
        assertEquals(4, PreferenceUtility.appStartStage(context));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
