/*
 * Exercises HomeScreenActivityTEO under Robolectric against the local TestServer. startHome stores
 * an auth id and a start stage and builds LoginActivity, which itself finishes and hands over to
 * the home screen. openRow finds a drawer row by module through the adapter's reverse lookup,
 * clicks the inflated row, and idles the main looper so the fragment transaction has run before
 * the content fragment is read. Each test then checks the fragments, started intents, toasts,
 * preferences and server requests an action leaves. Helpers are static and package-visible.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.customviews.NavigationDrawer;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.teo.AboutUs;
import selnevik.vms.ui.teo.CampaignSettings;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.ui.teo.CategorySelectionActivity;
import selnevik.vms.ui.teo.GiftCardFragment;
import selnevik.vms.ui.teo.InboxSettingsActivity;
import selnevik.vms.ui.teo.LanguageSetting;
import selnevik.vms.ui.teo.LoyaltyCardsList;
import selnevik.vms.ui.teo.ManageSpaceFragment;
import selnevik.vms.ui.teo.OtherSettings;
import selnevik.vms.ui.teo.ProfileView;
import selnevik.vms.ui.teo.ProfileViewActivity;
import selnevik.vms.ui.teo.StampCardsList;
import selnevik.vms.ui.teo.StoresList;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: its start stages, the drawer and the settings screens it opens, the header
 * buttons, the version check, the error dialog and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Rule that gives the local server; the tests read its request log and set the version it
     * reports.
     */
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The application context, used to read preferences and as the source of restarts that the app
     * starts from the application.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * A registered user at the given start stage opens the app: the launcher starts the home screen.
     */
    static HomeScreenActivityTEO startHome(int stage) throws Exception {
        // Only the auth id and stage are seeded. LoginActivity must then finish and start the home
        // screen, and the test builds the home screen from that started intent.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", stage);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The hand-over may follow the login's creation after a delay, so the finish is awaited
        // before the queue is read.
        TestServer.waitFor(login::isFinishing);
        Intent toHome = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get();
    }

    static NavigationDrawerAdapter drawer(Activity home) {
        return (NavigationDrawerAdapter) ((ExpandableListView) home.findViewById(R.id.drawer_listview)).getExpandableListAdapter();
    }

    /**
     * Taps the drawer row of the module and returns the screen shown.
     */
    static Fragment openRow(HomeScreenActivityTEO home, int module) {
        // The position pair is group then child. The row is inflated with no parent, and its click
        // listener still runs.
        int[] position = drawer(home).getGroupChildPositonFromModule(module);
        drawer(home).getChildView(position[0], position[1], false, null, null).performClick();
        // Idling the main looper runs the pending fragment transaction, so the fragment read next
        // is the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The showing dialogs whose view titleId reads title.
     */
    private static List<Dialog> shownDialogs(int titleId, String title) {
        // Robolectric's list also holds dismissed dialogs, so only those still showing whose title
        // view is a TextView with exactly this text are kept.
        List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(titleId);
            if (dialog.isShowing() && view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static Dialog shownDialog(int titleId, String title) {
        List<Dialog> shown = shownDialogs(titleId, title);
        // Null when no such dialog shows, which the version and error tests use to assert absence.
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void startStagesRunHelpThenCategoriesThenTheDashboard() throws Exception {
        // Stage 3 makes the home screen show the help dialog first.
        HomeScreenActivityTEO home = startHome(3);
        // Set before the help is skipped; the skip then lowers the stage to 2 and starts category
        // selection.
        PreferenceUtility.setPrefsForTOAppBoolean(context, "showcategorylistting", true);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.buttonSkip).performClick();
        assertFalse(help.isShowing());
        assertEquals(2, PreferenceUtility.appStartStage(context));

        Intent toCategories = shadowOf(home).getNextStartedActivity();
        assertEquals(CategorySelectionActivity.class.getName(), toCategories.getComponent().getClassName());
        CategorySelectionActivity categories = Robolectric.buildActivity(CategorySelectionActivity.class, toCategories).setup().get();
        ListView list = categories.findViewById(R.id.category_listview);
        // The server offers three categories, and the list is awaited until it holds them all.
        TestServer.waitFor(() -> list.getCount() == 3);
        // All come chosen; with none chosen the choice is refused.
        categories.findViewById(R.id.selectall_checkbox).performClick();
        categories.findViewById(R.id.done_button).performClick();
        assertEquals(categories.getString(R.string.selectcategoryerror), ShadowToast.getTextOfLatestToast());
        assertFalse(testServer.server.requests().contains("/FollowCategories"));
        // Ticking select-all again chooses all three. They are sent as the comma-joined ids, and
        // the stage rises to 4.
        categories.findViewById(R.id.selectall_checkbox).performClick();
        categories.findViewById(R.id.done_button).performClick();
        TestServer.waitFor(categories::isFinishing);
        assertEquals("1,2,3", testServer.server.lastRequest("/FollowCategories").get("selectedcategoresdata"));
        assertEquals(4, PreferenceUtility.appStartStage(context));

        // Handing the result back to the home screen loads the campaigns list once the looper is
        // idled.
        shadowOf(home).receiveResult(toCategories, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
    }

    @Test
    public void flavourWithProfileAfterRegistrationAsksForTheProfileOnce() throws Exception {
        // Tbmobility asks for the profile after registration: stage 4 becomes 6, no fragment is
        // shown, and ProfileViewActivity starts.
        AppBasedFunctions.flavour = "tbmobility";
        HomeScreenActivityTEO home = startHome(4);
        assertEquals(6, PreferenceUtility.appStartStage(context));
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment));
        Intent toProfile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileViewActivity.class.getName(), toProfile.getComponent().getClassName());

        ProfileViewActivity profile = Robolectric.buildActivity(ProfileViewActivity.class, toProfile).setup().get();
        ((EditText) profile.findViewById(R.id.profile_lastname)).setText("Hansen");
        profile.findViewById(R.id.profile_save).performClick();
        TestServer.waitFor(profile::isFinishing);
        assertEquals("Hansen", testServer.server.lastRequest("/UpdateProfile").get("LastName"));

        // Once the profile is saved, the returned result puts the stage back to 4 and shows the
        // campaigns list.
        shadowOf(home).receiveResult(toProfile, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, PreferenceUtility.appStartStage(context));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
    }

    @Test
    public void drawerRowsOpenTheirScreensWithTheAdaptersArguments() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        // Each row gives the module, the expected fragment class, and an argument key with its
        // expected value, or null when no argument is checked. Module 1 comes last, so the inbox
        // is shown for the check that follows.
        Object[][] rows = {
                {2, CampaignsList.class, "whichCampaignView", 2}, {6, StoresList.class, "whichStoreView", 1},
                {7, StoresList.class, "whichStoreView", 2}, {3, StampCardsList.class, "storeid", -1},
                {4, LoyaltyCardsList.class, "storeid", -1}, {23, GiftCardFragment.class, null, null},
                {8, ProfileView.class, null, null}, {9, CampaignSettings.class, null, null},
                {10, LanguageSetting.class, null, null}, {19, ManageSpaceFragment.class, "isFromApplicationSettings", true},
                {11, AboutUs.class, null, null}, {12, OtherSettings.class, null, null},
                {1, CampaignsList.class, "whichCampaignView", 3}};
        for (Object[] row : rows) {
            int module = (Integer) row[0];
            Fragment screen = openRow(home, module);
            assertEquals(row[1], screen.getClass());
            if (row[2] != null) {
                assertEquals(row[3], screen.getArguments().get((String) row[2]));
            }
            int[] position = drawer(home).getGroupChildPositonFromModule(module);
            // The header title is the row's own text, except for the profile, module 8, which
            // shows the personal_profile string.
            String title = module == 8 ? home.getString(R.string.personal_profile) : (String) drawer(home).getChild(position[0], position[1]);
            assertEquals(title, text(home, R.id.header_title));
        }

        NavigationDrawer navigationDrawer = home.findViewById(R.id.navigation_drawer_layout);
        // The icon toggles the menu, so it is clicked only when the menu is closed.
        if (!navigationDrawer.isMenuShown()) {
            home.findViewById(R.id.drawer_icon).performClick();
        }
        Fragment inbox = home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Opening module 1 while it already shows keeps the same fragment instance and closes the
        // drawer.
        assertSame(inbox, openRow(home, 1));
        assertFalse(navigationDrawer.isMenuShown());
    }

    @Test
    public void profileShowsTheServersProfileAndTheUpdateButtonSendsIt() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        Fragment profile = openRow(home, 8);
        EditText firstName = profile.getView().findViewById(R.id.profile_firstname);
        // The form is filled from the server's profile after it opens, so the first name is
        // awaited.
        TestServer.waitFor(() -> "Kari".contentEquals(firstName.getText()));
        assertEquals("+47 41234567", ((TextView) profile.getView().findViewById(R.id.profile_mobile)).getText().toString());

        EditText email = profile.getView().findViewById(R.id.profile_email);
        email.setText("kari@");
        // The header's update button shows on the profile screen and submits its form.
        View update = home.findViewById(R.id.update_button_header);
        assertEquals(View.VISIBLE, update.getVisibility());
        // An invalid email blocks the update with a toast, and no request is sent.
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.invalidEmailAddress), ShadowToast.getTextOfLatestToast());
        assertFalse(testServer.server.requests().contains("/UpdateProfile"));

        email.setText("kari@example.no");
        firstName.setText("Kari Anne");
        update.performClick();
        TestServer.waitFor(() -> home.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Kari Anne", testServer.server.lastRequest("/UpdateProfile").get("FirstName"));
        assertEquals("kari@example.no", testServer.server.lastRequest("/UpdateProfile").get("Email"));
        // After a successful update, the flag that marks the profile as still to be sent is
        // cleared.
        assertFalse(PreferenceUtility.getPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver"));
    }

    @Test
    public void choosingALanguageStoresItAndTheDrawerIsReadAgain() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        ListView languages = openRow(home, 10).getView().findViewById(R.id.language_list);
        // Kept so the test can show that the adapter has a new listing after the change.
        Object listingBefore = drawer(home).getDrawerListing();
        // Row 1 stores "nb" as the app language and applies it to the resources' locale; the
        // header and drawer are then read again.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nb", PreferenceUtility.getAppLocalLanguage(context));
        assertEquals("nb", home.getResources().getConfiguration().locale.getLanguage());
        assertNotSame(listingBefore, drawer(home).getDrawerListing());
        assertEquals(home.getString(R.string.language), text(home, R.id.header_title));
    }

    @Test
    public void norskThenNederlandsThenEnglishShowTheDrawerAndTitleInThatLanguage() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        ListView languages = openRow(home, 10).getView().findViewById(R.id.language_list);
        // Row of the list, the header title, and the drawer row of all stores (module 6).
        Object[][] choices = {{1, "Språk", "Alle butikker"}, {2, "Taal", "Alle winkels"}, {0, "Language", "All stores"}};
        for (Object[] choice : choices) {
            int row = (Integer) choice[0];
            // Each choice is applied and checked before the next, and the order ends back on
            // English.
            languages.performItemClick(languages.getChildAt(row), row, row);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice[1], text(home, R.id.header_title));
            int[] position = drawer(home).getGroupChildPositonFromModule(6);
            // A freshly inflated row shows the adapter's current text for module 6 in the chosen
            // language.
            View drawerRow = drawer(home).getChildView(position[0], position[1], false, null, null);
            assertEquals(choice[2], ((TextView) drawerRow.findViewById(R.id.item_title)).getText().toString());
        }
    }

    @Test
    public void aboutUsShowsTheServersContactDetails() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        View page = openRow(home, 11).getView();
        TextView company = page.findViewById(R.id.aboutus_company);
        // The company name arrives from the server after the page opens, and is also cached in the
        // CompanyAboutus preference.
        TestServer.waitFor(() -> "Target Everyone AS".contentEquals(company.getText()));
        assertEquals("Target Everyone AS", PreferenceUtility.getPrefsForTOApp(context, "CompanyAboutus"));
        // The Facebook row is hidden, while the web row opens the server's web address in a view
        // intent.
        assertEquals(View.GONE, page.findViewById(R.id.aboutus_facebook).getVisibility());
        page.findViewById(R.id.aboutus_web).performClick();
        assertEquals("https://www.example.com", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void campaignAndOtherSettingsOpenTheirScreensAndKeepThePushChoice() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        // The first settings row starts category selection, flagged as coming from within the app;
        // the second starts the inbox settings.
        View rows = openRow(home, 9).getView().findViewById(R.id.settings_rows);
        ((android.view.ViewGroup) rows).getChildAt(0).performClick();
        Intent toCategories = shadowOf(home).getNextStartedActivity();
        assertEquals(CategorySelectionActivity.class.getName(), toCategories.getComponent().getClassName());
        assertTrue(toCategories.getBooleanExtra("catselectionfromwithiapp", false));
        ((android.view.ViewGroup) rows).getChildAt(1).performClick();
        assertEquals(InboxSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Push starts enabled, and the push row in the other settings turns it off.
        assertTrue(PreferenceUtility.isPushEnabled(context));
        openRow(home, 12).getView().findViewById(R.id.push_notifications).performClick();
        assertFalse(PreferenceUtility.isPushEnabled(context));
    }

    @Test
    public void manageSpaceLogoutRestartsAtTheLogin() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        View manageSpace = openRow(home, 19).getView();
        // Logout asks first. No leaves the screen and the auth id as they were.
        manageSpace.findViewById(R.id.logoutLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(home.isFinishing());
        assertEquals("1001", PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid"));

        manageSpace.findViewById(R.id.logoutLayout).performClick();
        // Yes clears the auth id, finishes the home screen, and restarts LoginActivity from the
        // application with the task cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals("", PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid"));
        Intent restart = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void headerButtonsDoTheirWork() throws Exception {
        HomeScreenActivityTEO home = startHome(4);
        // Collects, in order, the local broadcasts the header buttons send.
        List<Intent> sent = TestServer.listen("filter.showsearchbar", "filter.launchnearby", "filter.updateprofilefromhome");
        NavigationDrawer navigationDrawer = home.findViewById(R.id.navigation_drawer_layout);
        // The drawer icon toggles the menu: a first click opens it, a second closes it.
        home.findViewById(R.id.drawer_icon).performClick();
        assertTrue(navigationDrawer.isMenuShown());
        home.findViewById(R.id.drawer_icon).performClick();
        assertFalse(navigationDrawer.isMenuShown());

        home.findViewById(R.id.search_button).performClick();
        home.findViewById(R.id.nearby_button).performClick();
        home.findViewById(R.id.update_button_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("filter.showsearchbar", sent.get(0).getAction());
        assertEquals("filter.launchnearby", sent.get(1).getAction());
        assertEquals("filter.updateprofilefromhome", sent.get(2).getAction());
        // The filter button starts the inbox settings, flagged as coming from the campaign view.
        home.findViewById(R.id.filter_button).performClick();
        Intent toFilter = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxSettingsActivity.class.getName(), toFilter.getComponent().getClassName());
        assertTrue(toFilter.getBooleanExtra("inboxsettingsfromcampaign", false));
        boolean alphabetical = PreferenceUtility.getPrefsForTOAppBoolean(context, "alphabeticalmetadata");
        // The alphabetical button flips the stored preference, whatever its value was.
        home.findViewById(R.id.alphabeticalonoff_refresh_button).performClick();
        assertEquals(!alphabetical, PreferenceUtility.getPrefsForTOAppBoolean(context, "alphabeticalmetadata"));

        // Scan: the camera permission is asked first; a cancelled scan only says so.
        home.findViewById(R.id.barcode_button).performClick();
        Dialog ask = shownDialog(R.id.alert_title, home.getString(R.string.app_permission));
        ask.findViewById(R.id.ok_delete).performClick();
        // Request code 10001 is the camera request. The test grants the permission and answers the
        // request by hand, and the scan intent starts after that.
        assertEquals(10001, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent scan = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.scan_cancelled), ShadowToast.getTextOfLatestToast());

        // With the permission held, the scan starts at once, asking for QR codes only.
        home.findViewById(R.id.barcode_button).performClick();
        scan = shadowOf(home).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        // A result without a scheme is opened as https from the result dialog's button.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "example.com/offer"));
        Dialog result = shownDialog(R.id.alert_title, home.getString(R.string.scan_result));
        result.findViewById(R.id.new_version).performClick();
        assertEquals("https://example.com/offer", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aHigherServerVersionOffersTheUpdateAndAnEqualOrLowerOneNothing() throws Exception {
        // The app is 4.0: "4.0.0" is the same version and "10.0" a higher one, though a text
        // comparison would order both the other way.
        testServer.server.setAppVersion("4.0.0");
        startHome(4);
        // Any dialog would follow the version reply, so the test waits for the request and idles
        // the looper before checking that none shows.
        TestServer.waitFor(() -> testServer.server.requests().contains("/GetCurrentAppVersion"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog(R.id.alert_title, context.getString(R.string.appNewVersion)));

        testServer.server.setAppVersion("3.10");
        // A second home screen is built directly, since the registration state remains; its
        // version request is the second one.
        HomeScreenActivityTEO lower = Robolectric.buildActivity(HomeScreenActivityTEO.class).setup().get();
        TestServer.waitFor(() -> testServer.server.requests().stream().filter("/GetCurrentAppVersion"::equals).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog(R.id.alert_title, context.getString(R.string.appNewVersion)));

        testServer.server.setAppVersion("10.0");
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class).setup().get();
        // The higher version shows the new-version dialog, and its ok opens the store page for
        // this package.
        TestServer.waitFor(() -> shownDialog(R.id.alert_title, context.getString(R.string.appNewVersion)) != null);
        shownDialog(R.id.alert_title, context.getString(R.string.appNewVersion)).findViewById(R.id.ok_delete).performClick();
        assertEquals(VMSConstants.MARKET_URL_INITIAL + context.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void failuresShowOneErrorDialogUntilASuccessAndBackNeedsTwoPresses() throws Exception {
        // Saved so the working address can be put back for the successful call.
        String server = VMSConstants.teo_serverAddress;
        // An address on port 1 of the loopback, where the requests fail.
        VMSConstants.teo_serverAddress = "http://127.0.0.1:1";
        List<Intent> failed = TestServer.listen("filter.getVmsAppVersionCheckHomeScreen", "filter.updategcmtoken");
        HomeScreenActivityTEO home = startHome(4);
        String oops = home.getString(R.string.oops);
        // Both the version check and the token update fail, yet only one error dialog shows.
        TestServer.waitFor(() -> failed.size() == 2);
        assertEquals(1, shownDialogs(R.id.alert_title, oops).size());
        shownDialog(R.id.alert_title, oops).dismiss();

        // An error-free reply (the push token accepted) re-arms the dialog for the next failure.
        VMSConstants.teo_serverAddress = server;
        // The new push token is sent to the working server; the flag it sets shows that the reply
        // arrived.
        PushTest.push().onNewToken("tok1");
        TestServer.waitFor(() -> PreferenceUtility.getPrefsForTOAppBoolean(context, "gcm_token_updated_on_server"));
        // With the address broken again, the next token's failure shows the error dialog anew.
        VMSConstants.teo_serverAddress = "http://127.0.0.1:1";
        PushTest.push().onNewToken("tok2");
        TestServer.waitFor(() -> shownDialog(R.id.alert_title, oops) != null);

        NavigationDrawer navigationDrawer = home.findViewById(R.id.navigation_drawer_layout);
        home.findViewById(R.id.drawer_icon).performClick();
        // The first Back closes the drawer, the second only warns with a toast, and the third
        // finishes the screen.
        home.onBackPressed();
        assertFalse(navigationDrawer.isMenuShown());
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
