/*
 * Drives the app's other flavours under Robolectric against the local TestServer. Most tests set
 * the static AppBasedFunctions.flavour, seed preferences or build an activity, click real views,
 * and then check the activities started, the toasts shown and the form fields the server recorded.
 * The app code and the assertions share the flavour field, the app preferences, the database and
 * the rule's request log. Slow work is awaited with TestServer.waitFor, which polls a condition.
 * Activities started from one screen are taken from the shadow's queue and built by hand, so a
 * test can follow a flow across several screens.
 */
package selnevik.vms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.customviews.NavigationDrawer;
import selnevik.vms.gplus.GoogleLoginClass;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.PasswordScreenActivity;
import selnevik.vms.ui.RegistrationActivity;
import selnevik.vms.ui.SocialMediaShareActivity;
import selnevik.vms.ui.teo.CampaignDetailedViewActivity;
import selnevik.vms.ui.teo.LaunchFromStoreDetailActivity;
import selnevik.vms.ui.teo.MusicTrackPlayActivity;
import selnevik.vms.ui.teo.SubStoreListActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UtilityFuncsKt;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other flavours (AppBasedFunctions.flavour): each flavour's drawer and the screens only they
 * open, their login paths from the launcher, and the social sign-in and sharing relays.
 */
@RunWith(RobolectricTestRunner.class)
public class FlavoursTest {

    /**
     * JUnit rule giving the local server whose request log the assertions read: requests() lists
     * paths, and lastRequest(path).get(name) gives a field of the latest request to that path.
     */
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Robolectric's application context, so preferences written here are the ones the activities
     * built later read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ---- helpers ----

    /** A user registered in the flavour, with the preferences the registration keeps. */
    private void registered(String flavour) {
        // The flavour is a static switch the app reads, so it must be set before the activity is
        // built; nothing here resets it afterwards.
        AppBasedFunctions.flavour = flavour;
        // Together these keys stand for a finished registration: an auth id, the number with its
        // country, a partner id, a done profile and start stage 4, the stage HomeScreenTest
        // reaches once categories are chosen.
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOApp(context, "prefmsisdn", "41234567");
        PreferenceUtility.setPrefsForTOApp(context, "prefcountrycode", "47");
        PreferenceUtility.setPrefsForTOApp(context, "prefIsocountrycode", "NO");
        PreferenceUtility.setPrefsForTOApp(context, "prefcountryname", "Norway");
        PreferenceUtility.setPrefsForTOApp(context, "prefuniquepartnerid", "P1");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        PreferenceUtility.setPrefsForTOAppBoolean(context, "profiledonepref", true);
    }

    /**
     * Builds the home screen directly, without going through LoginActivity, after seeding the
     * registered state. A null intent leaves Robolectric to supply its default launch intent.
     */
    private HomeScreenActivityTEO startHome(String flavour, Intent intent) {
        registered(flavour);
        return Robolectric.buildActivity(HomeScreenActivityTEO.class, intent).setup().get();
    }

    /**
     * The SIM country is set before the build because the login reads it to fill the country code,
     * which waitForCountry expects to be +47. The controller is kept so a test can destroy this
     * login and start another.
     */
    private LoginActivity startLogin(String flavour) {
        AppBasedFunctions.flavour = flavour;
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("no");
        loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        return loginController.get();
    }

    /**
     * Controller of the latest login built by startLogin. The no-lead test uses it to tear the
     * first login down before building a second.
     */
    private ActivityController<LoginActivity> loginController;

    private static void waitForCountry(Activity login) throws InterruptedException {
        TextView countryCode = login.findViewById(R.id.country_code);
        // The country code appears after the login starts, so tests that type a number wait for it
        // first; typing earlier would race the fill.
        TestServer.waitFor(() -> "+47".contentEquals(countryCode.getText()));
    }

    /**
     * Assumes every check made before Next passes, so the latest dialog is the number
     * confirmation, and accepts it with its ok button.
     */
    private static void confirmNumber(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.msisdn)).setText(number);
        login.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_delete).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The fragment now held in content_fragment, the container that drawer rows fill.
     */
    private static Fragment shownFragment(HomeScreenActivityTEO home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /** True when a shown text view under the view holds the text. */
    private static boolean shows(View view, String text) {
        // Only shown text views count, so text in a hidden branch of the layout cannot satisfy a
        // wait early. Matching is by substring.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Depth first over the children; the first match ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the list row that shows the text. */
    private static boolean clickRow(View view, String text) {
        // Unlike shows, this does not check visibility; the first text view containing the text
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            // Climbs from the matching text to its enclosing item_layout row, because the row, not
            // the text, carries the click handler. The text must therefore sit inside such a row.
            while (view.getId() != R.id.item_layout) {
                view = (View) view.getParent();
            }
            // performClick returns true only when a click listener ran, so a false result means
            // the row had no handler.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- drawers ----

    /**
     * The screen class of each drawer module, and a text from the server each of this area's
     * screens shows.
     */
    private static final Map<Integer, String> SCREENS = new HashMap<>();
    /**
     * Only modules whose screens display server content have an entry here; the other modules are
     * checked by fragment class alone.
     */
    private static final Map<Integer, String> TEXTS = new HashMap<>();

    static {
        // Each entry is the module number and the simple class name, split on the space. A module
        // the drawer shows but this table lacks gives a null name, and the lookup in the drawer
        // test fails; only modules 34 and 39 are handled before that lookup.
        String[] screens = {"1 CampaignsList", "2 CampaignsList", "3 StampCardsList", "4 LoyaltyCardsList",
                "5 MembershipCardsList", "6 StoresList", "7 StoresList", "8 ProfileView", "9 CampaignSettings",
                "10 LanguageSetting", "11 AboutUs", "12 OtherSettings", "16 AboutUs", "17 EmployeeList",
                "18 EmployeeList", "19 ManageSpaceFragment", "21 MaintenanceViewFragment", "22 MaintenanceOrderList",
                "23 GiftCardFragment", "24 AddMemberFragment", "25 BeaconsLocationDisplayFragment", "26 StoresList",
                "27 SettingsPageFragment", "28 CampaignsList", "29 HistoryList", "30 CentresList",
                "31 MusicHomeFragment", "32 MusicSpeakersFragment", "33 MusicCategoriesFragment",
                "35 MusicVideoFragment", "36 CampaignsList", "37 CampaignsList", "40 HomePageFragment"};
        for (String screen : screens) {
            String[] parts = screen.split(" ");
            // Every name gets the ui.teo package, so "6 StoresList" maps module 6 to
            // selnevik.vms.ui.teo.StoresList.
            SCREENS.put(Integer.parseInt(parts[0]), "selnevik.vms.ui.teo." + parts[1]);
        }
        // Texts the test server's replies are expected to put on each module's screen, checked
        // once the fragment's class matches.
        TEXTS.put(5, "CC-7781");
        TEXTS.put(16, "How do I get offers?");
        TEXTS.put(27, "Language");
        TEXTS.put(28, "10 kr coupon");
        TEXTS.put(29, "2026");
        TEXTS.put(30, "Harbour Centre");
        TEXTS.put(35, "Teams at work");
        TEXTS.put(40, "Kari Nordmann");
    }

    @Test
    public void eachFlavoursDrawerOpensEveryRowsScreen() throws Exception {
        // Each flavour is registered afresh and its home screen is destroyed at the end of its
        // turn, but preferences and the server's log carry over from one flavour to the next.
        for (String flavour : new String[]{"tb", "girmer", "bluekens", "digis", "gocore", "nudgeit", "tbmobility"}) {
            registered(flavour);
            ActivityController<HomeScreenActivityTEO> controller = Robolectric.buildActivity(HomeScreenActivityTEO.class).setup();
            HomeScreenActivityTEO home = controller.get();
            // The drawer must open before rows are clicked. Each assertion message names the
            // flavour, so a failure says which drawer it was.
            home.findViewById(R.id.drawer_icon).performClick();
            assertTrue(flavour, ((NavigationDrawer) home.findViewById(R.id.navigation_drawer_layout)).isMenuShown());
            ExpandableListView list = home.findViewById(R.id.drawer_listview);
            NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();
            // Walks every child row of every group. getModule turns the position into the module
            // number that keys SCREENS and TEXTS.
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    int module = adapter.getModule(g, c);
                    String where = flavour + " module " + module;
                    // getChildView inflates a fresh row from a null convertView, and clicking it
                    // runs the same handler as a tap on the list.
                    adapter.getChildView(g, c, false, null, list).performClick();
                    // Modules 34 and 39 start MusicTrackPlayActivity instead of replacing the
                    // fragment, so for them only the started intent is checked.
                    if (module == 34 || module == 39) {
                        Intent player = shadowOf(home).getNextStartedActivity();
                        assertEquals(where, MusicTrackPlayActivity.class.getName(), player.getComponent().getClassName());
                        continue;
                    }
                    // Resolved outside the try, so a missing or unknown class fails the test with
                    // its own error rather than the module message.
                    Class<?> screen = Class.forName(SCREENS.get(module));
                    try {
                        // The first wait polls until the content fragment is of the expected
                        // class. The second, for listed modules, polls until that fragment's view
                        // shows the server text.
                        TestServer.waitFor(() -> screen.isInstance(shownFragment(home)));
                        if (TEXTS.containsKey(module)) {
                            TestServer.waitFor(() -> shows(shownFragment(home).getView(), TEXTS.get(module)));
                        }
                    } catch (AssertionError e) {
                        // Rewraps a timeout so the failure names the flavour and module that did
                        // not show.
                        throw new AssertionError(where, e);
                    }
                }
            }
            // Destroys this home screen before the next flavour registers and builds its own.
            controller.pause().stop().destroy();
        }
    }

    /** The Digis home screen with the drawer row of the module opened. */
    private HomeScreenActivityTEO startDigisRow(int module) {
        // The Digis home screen is opened with the default intent. The row is found through the
        // adapter's reverse lookup, which returns group and child positions in that order.
        HomeScreenActivityTEO home = startHome("digis", null);
        ExpandableListView list = home.findViewById(R.id.drawer_listview);
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();
        int[] row = adapter.getGroupChildPositonFromModule(module);
        adapter.getChildView(row[0], row[1], false, null, list).performClick();
        return home;
    }

    @Test
    public void historyMonthOpensItsVisits() throws Exception {
        // Module 29 shows the history list. The wait is for the month row that reports two visits.
        HomeScreenActivityTEO home = startDigisRow(29);
        TestServer.waitFor(() -> shows(shownFragment(home).getView(), "Visits: 2"));
        // Clicking a month starts LaunchFromStoreDetailActivity instead of replacing the fragment.
        clickRow(shownFragment(home).getView(), "Visits: 2");

        Intent toVisits = shadowOf(home).getNextStartedActivity();
        // View code 19 in whichViewforstore makes the started activity show that month's visits,
        // which the test builds next.
        assertEquals(19, toVisits.getIntExtra("whichViewforstore", 0));
        LaunchFromStoreDetailActivity visits = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, toVisits).setup().get();
        TestServer.waitFor(() -> shows(visits.findViewById(R.id.content_frag), "North door"));
        // The visits request carries month id 11 from the clicked row, and visits from other
        // months, such as the entry checked next, must not appear.
        assertEquals("11", testServer.server.lastRequest("/GetHistory").get("MonthId"));
        assertFalse(shows(visits.findViewById(R.id.content_frag), "2026-12-02"));
    }

    @Test
    public void centreOpensItsStores() throws Exception {
        // Module 30 lists centres; clicking a centre starts SubStoreListActivity, which is built
        // from the queued intent.
        HomeScreenActivityTEO home = startDigisRow(30);
        TestServer.waitFor(() -> shows(shownFragment(home).getView(), "Harbour Centre"));
        clickRow(shownFragment(home).getView(), "Harbour Centre");

        SubStoreListActivity centre = Robolectric.buildActivity(SubStoreListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The centre's own stores must show and a store that does not belong to it must not, so
        // the list is filtered by the chosen centre.
        TestServer.waitFor(() -> shows(centre.findViewById(R.id.content_frag), "Fjord Sports"));
        assertTrue(shows(centre.findViewById(R.id.content_frag), "Harbour Books"));
        assertFalse(shows(centre.findViewById(R.id.content_frag), "City Pharmacy"));
    }

    @Test
    public void allBeaconsOpenTheDoorList() throws Exception {
        HomeScreenActivityTEO home = startDigisRow(25);
        // The button is looked up only once the fragment and its view exist, since the row
        // replaces the fragment after the click returns.
        TestServer.waitFor(() -> shownFragment(home) != null && shownFragment(home).getView() != null
                && shownFragment(home).getView().findViewById(R.id.all_button) != null);
        shownFragment(home).getView().findViewById(R.id.all_button).performClick();

        // The start of the door list is awaited rather than read at once, because it follows the
        // click after a delay.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toDoors = shadowOf(home).getNextStartedActivity();
        // View code 10, with nearorallbeacons "2" on the server request, is the list of all
        // beacons' doors.
        assertEquals(10, toDoors.getIntExtra("whichViewforstore", 0));
        LaunchFromStoreDetailActivity doors = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, toDoors).setup().get();
        TestServer.waitFor(() -> shows(doors.findViewById(R.id.content_frag), "North door"));
        assertEquals("2", testServer.server.lastRequest("/GetBeaconsList").get("nearorallbeacons"));
    }

    // ---- login paths ----

    @Test
    public void tbRegistersByEmailAfterThePassword() throws Exception {
        // The tb flavour shows a password dialog when the login starts. A correct password brings
        // the authenticate1 toast and leads on to the email field.
        LoginActivity login = startLogin("tb");
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.password)).setText("staff2026");
        password.findViewById(R.id.login).performClick();
        TestServer.waitFor(() -> login.getString(R.string.authenticate1).equals(toast()));

        EditText email = login.findViewById(R.id.email_id);
        email.setText("kari@example");
        login.findViewById(R.id.next).performClick();
        // The address without a domain ending is refused with a toast before any confirmation
        // dialog appears.
        assertEquals(login.getString(R.string.invalid_email_id), toast());
        email.setText("kari@example.com");
        login.findViewById(R.id.next).performClick();
        // The valid address reaches the confirmation dialog, which is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_delete).performClick();

        // Registration goes to the server first, so the start of RegistrationActivity is awaited.
        // The email is sent as a field of the Registration request.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("kari@example.com", testServer.server.lastRequest("/Registration").get("email"));
    }

    @Test
    public void swEmpPasswordDialogRefusesEmptyAndWrongPasswords() throws Exception {
        LoginActivity login = startLogin("swemp");
        Dialog password = ShadowDialog.getLatestDialog();
        // An empty password is refused on the device with a toast, and no authentication request
        // is sent.
        password.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.password_empty_error), toast());
        assertFalse(testServer.server.requests().contains("/IsUserAuthenticated"));

        ((TextView) password.findViewById(R.id.password)).setText("guess");
        // A wrong password is checked with the server. Its failure brings a toast and a new
        // password dialog, shown in place of the first.
        password.findViewById(R.id.login).performClick();
        TestServer.waitFor(() -> login.getString(R.string.password_incorrect_error).equals(toast()));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != password && again.isShowing());

        ((TextView) again.findViewById(R.id.password)).setText("staff2026");
        // The right password in the new dialog lets the login go on to fill the country code.
        again.findViewById(R.id.login).performClick();
        waitForCountry(login);
    }

    @Test
    public void bluekensPasswordScreenLetsTheLoginGoOn() throws Exception {
        LoginActivity login = startLogin("bluekens");
        // Bluekens starts PasswordScreenActivity for a result instead of showing a password
        // dialog.
        ShadowActivity.IntentForResult toPassword = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PasswordScreenActivity.class.getName(), toPassword.intent.getComponent().getClassName());
        PasswordScreenActivity screen = Robolectric.buildActivity(PasswordScreenActivity.class, toPassword.intent).setup().get();
        // An empty password is refused on that screen with a toast.
        screen.findViewById(R.id.password_login).performClick();
        assertEquals(screen.getString(R.string.password_empty_error), toast());
        ((EditText) screen.findViewById(R.id.password_text)).setText("staff2026");
        screen.findViewById(R.id.password_login).performClick();
        // Once the server accepts the password, the screen finishes with RESULT_OK.
        TestServer.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The test hands that result back to the login by hand; the login then goes on to the
        // country code as the other flavours do.
        shadowOf(login).receiveResult(toPassword.intent, Activity.RESULT_OK, null);
        waitForCountry(login);
    }

    @Test
    public void goCoreChecksTheLeadFetchesTheTokenAndRegistersThePartner() throws Exception {
        LoginActivity login = startLogin("gocore");
        waitForCountry(login);
        ((EditText) login.findViewById(R.id.msisdn)).setText("41234567");
        // Without a partner id, Next is refused with a toast before any request.
        login.findViewById(R.id.next).performClick();
        assertEquals(login.getString(R.string.enterInvalidPartnerID), toast());

        ((EditText) login.findViewById(R.id.partnerText)).setText("P100");
        // With a partner id, the lead check carries it, the fetched token is stored under
        // UserAuthTokenKey, and GoCoreRegistration carries both in place of the plain Registration
        // request.
        confirmNumber(login, "41234567");
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("P100", testServer.server.lastRequest("/CheckIfProceedToActivation").get("partnerIdData"));
        assertEquals("tok-NO-41234567", PreferenceUtility.getPrefsForTOApp(context, "UserAuthTokenKey"));
        assertEquals("P100", testServer.server.lastRequest("/GoCoreRegistration").get("partnerIdData"));
        assertEquals("tok-NO-41234567", testServer.server.lastRequest("/GoCoreRegistration").get("UserAuthToken"));
        assertFalse(testServer.server.requests().contains("/Registration"));
    }

    @Test
    public void aNumberThatIsNoLeadGetsTheSignUpPageAndIsCheckedAgainNextTime() throws Exception {
        LoginActivity login = startLogin("lyseenergi");
        waitForCountry(login);
        ((CheckBox) login.findViewById(R.id.tos_checkbox)).setChecked(true);
        confirmNumber(login, "45678912");

        // A number the lead check turns away opens the sign-up page in a view intent with request
        // code 1001. The number is kept in preftempmsisdn and the number field is locked.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, page.intent.getAction());
        assertEquals("http://127.0.0.1:8085/membership/signup", page.intent.getDataString());
        assertEquals(1001, page.requestCode);
        assertEquals("45678912", PreferenceUtility.getPrefsForTOApp(context, "preftempmsisdn"));
        assertFalse(login.findViewById(R.id.msisdn).isEnabled());

        // A second login, after the first is destroyed, picks up the kept number and checks it
        // again.
        loginController.pause().stop().destroy();
        LoginActivity again = startLogin("lyseenergi");
        // Counts lead checks across both logins; the first made one, so two or more shows the
        // second login checked again. It still never registers.
        TestServer.waitFor(() -> testServer.server.requests().stream().filter("/CheckIfProceedToActivation"::equals).count() >= 2);
        assertEquals("45678912", ((EditText) again.findViewById(R.id.msisdn)).getText().toString());
        assertFalse(testServer.server.requests().contains("/Registration"));
    }

    @Test
    public void termsMustBeAcceptedAndCanBeRead() throws Exception {
        LoginActivity login = startLogin("girmer");
        waitForCountry(login);
        ((EditText) login.findViewById(R.id.msisdn)).setText("41234567");
        // With the terms unticked, Next is refused with a toast.
        login.findViewById(R.id.next).performClick();
        assertEquals(login.getString(R.string.term_condition_alert_msg), toast());

        // Tapping the terms text opens a dialog holding a web view and titled with the terms
        // string.
        login.findViewById(R.id.tos_text).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        assertEquals(login.getString(R.string.terms_condition_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        ((CheckBox) login.findViewById(R.id.tos_checkbox)).setChecked(true);
        // Once the box is ticked, the same number goes through to RegistrationActivity.
        confirmNumber(login, "41234567");
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeChosenAtRegistrationIsSent() throws Exception {
        LoginActivity login = startLogin("hypermat");
        waitForCountry(login);
        Spinner stores = login.findViewById(R.id.spinner_id);
        // The store list comes from the server, so the spinner's adapter is awaited; two stores
        // are offered.
        TestServer.waitFor(() -> stores.getAdapter() != null);
        assertEquals(2, stores.getAdapter().getCount());
        // The choice is made by calling the spinner's listener with position and id 1.
        stores.getOnItemSelectedListener().onItemSelected(stores, null, 1, 1);

        confirmNumber(login, "41234567");
        TestServer.waitFor(() -> testServer.server.requests().contains("/Registration"));
        // Choosing the second entry sends registerStoreData "2" on the Registration request.
        assertEquals("2", testServer.server.lastRequest("/Registration").get("registerStoreData"));
    }

    @Test
    public void anOddenUserRegisteredInTheOldAppGoesStraightOn() throws Exception {
        AppBasedFunctions.flavour = "odden";
        context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("SP_CONTACT_ID", "1001")
                .putString("SP_MOBILE_NUM_WITH_CODE", "NO-41234567").putString("SP_REGISTRATION_SUCCESS", "YES").commit();
        // The database's first opening moves the old app's registration over.
        Databasehelper.getInstance(context).getWritableInstance(context);
        // After the database move, start stage 4 is what lets the login that follows skip every
        // step and start the home screen at once.
        assertEquals(4, PreferenceUtility.appStartStage(context));
        LoginActivity login = startLogin("odden");
        assertEquals(HomeScreenActivityTEO.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenServerSelectionSavesTheChosenServer() throws Exception {
        LoginActivity login = startLogin("teo");
        waitForCountry(login);
        EditText number = login.findViewById(R.id.msisdn);
        // In the teo flavour this number is not kept: the field stays empty and the hidden
        // server-selection dialog opens.
        number.setText("1234");
        assertEquals("", number.getText().toString());
        Dialog servers = ShadowDialog.getLatestDialog();
        // The radio group is the first child of serverview. The button whose label ends with the
        // local server address is chosen.
        RadioGroup group = (RadioGroup) ((ViewGroup) servers.findViewById(R.id.serverview)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().endsWith("http://127.0.0.1:8085")) {
                button.performClick();
            }
        }
        ((EditText) servers.findViewById(R.id.userauth)).setText("tok9");
        // Done saves the server link and the token in the account_data preferences, then restarts
        // LoginActivity.
        servers.findViewById(R.id.done).performClick();

        assertEquals("http://127.0.0.1:8085", context.getSharedPreferences("account_data", 0).getString("serverlink", ""));
        assertEquals("tok9", context.getSharedPreferences("account_data", 0).getString("userauthtoken", ""));
        // The restart comes from the application context, so it is read from the application's
        // shadow and not the login's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }

    // ---- social sign-in and sharing ----

    @Test
    public void googleSignInWithoutPlayServicesTellsTheUser() throws Exception {
        // On creation, GoogleLoginClass starts the Play services sign-in intent for a result.
        ActivityController<GoogleLoginClass> controller = Robolectric.buildActivity(GoogleLoginClass.class).setup();
        ShadowActivity.IntentForResult signIn = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // A rotation waits for the sign-in already shown, which then ends the screen, data or not.
        GoogleLoginClass google = controller.recreate().get();
        // The recreated screen does not start a second sign-in.
        assertNull(shadowOf(google).getNextStartedActivityForResult());
        // A cancel with no data shows the failure toast and finishes the screen.
        shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google login failed", toast());
        assertTrue(google.isFinishing());
    }

    @Test
    public void facebookLogoutIsForgottenAndRelayed() throws Exception {
        HomeScreenActivityTEO home = startHome("teo", null);
        ContentValues row = new ContentValues();
        row.put("whichlogin", 1);
        row.put("username", "kari");
        // A stored Facebook login, whichlogin 1, which the logout must delete.
        Databasehelper.getInstance(home).getWritableInstance(home).insert("SocialMediaLoginDetails", null, row);
        // Collects the local broadcasts with this action that are sent from here on.
        List<Intent> changed = TestServer.listen("filter.socialloginchanged");

        // The home screen handles the logout broadcast. It relays socialloginchanged with
        // whichlogin 1 and isloggedin false, and empties the login table.
        UtilityFuncsKt.sendLocalBroadcast(home, new Intent("filter.facebookLogoutSuccess"));
        TestServer.waitFor(() -> changed.size() == 1);
        assertEquals(1, changed.get(0).getIntExtra("whichlogin", 0));
        assertFalse(changed.get(0).getBooleanExtra("isloggedin", true));
        assertEquals(0, Databasehelper.getInstance(home).getWritableInstance(home)
                .query("SocialMediaLoginDetails", null, null, null, null, null, null).getCount());
    }

    @Test
    public void somethingSharedIntoTheAppIsOfferedOnAndNothingClosesTheScreen() throws Exception {
        // Content shared in from another app, marked by the sharingfromoutide extra and carrying
        // text.
        Intent shared = new Intent().putExtra("sharingfromoutide", true).putExtra(Intent.EXTRA_TEXT, "Look at this");
        HomeScreenActivityTEO home = startHome("teo", shared);
        // The home screen passes the text on in a chooser whose EXTRA_INTENT is a send intent
        // holding it.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));

        // With the flag but no text, the screen finishes and offers nothing.
        HomeScreenActivityTEO empty = startHome("teo", new Intent().putExtra("sharingfromoutide", true));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void campaignSharedFromItsDetailOffersTitleAndLink() throws Exception {
        CampaignItem campaign = new CampaignItem();
        campaign.setcName("Winter sale");
        campaign.setcUrl("http://127.0.0.1:8085/campaign?id=1");
        // The detail view gets the campaign with view code 3 and store id -1, so it belongs to no
        // store.
        Intent toDetail = new Intent(context, CampaignDetailedViewActivity.class)
                .putExtra("campaingslistItem", campaign).putExtra("whichCampaignView", 3).putExtra("storeid", -1);
        CampaignDetailedViewActivity detail = Robolectric.buildActivity(CampaignDetailedViewActivity.class, toDetail).setup().get();
        // Share starts SocialMediaShareActivity, which is built from the queued intent.
        detail.findViewById(R.id.sharebutton).performClick();

        Intent toShare = shadowOf(detail).getNextStartedActivity();
        SocialMediaShareActivity share = Robolectric.buildActivity(SocialMediaShareActivity.class, toShare).setup().get();
        // The share screen starts a chooser whose send text is the name and URL on two lines, and
        // then finishes.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Winter sale\nhttp://127.0.0.1:8085/campaign?id=1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }
}
