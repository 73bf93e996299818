/*
 * Drives the login, registration and home activities against the test server. Each step takes the
 * next started Intent from one activity and builds the next activity from it. The number is
 * entered and confirmed in a dialog. The server then texts a code, and once the code is entered
 * the home screen shows a help dialog over the inbox. The native graphics mode lets screenshot
 * draw real pixels.
 */
package selnevik.vms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.RegistrationActivity;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.util.PreferenceUtility;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher, registration with the activation code, and the TEO dashboard.
 * Also the README's start run: the number comes from -Dstart.msisdn and a screenshot of each
 * screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public TestServer testServer = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Draws the last showing dialog if there is one, and otherwise the activity's window, into
     * target/screens/<name>.png, replacing any earlier file. A view that has not been laid out has
     * zero width, and createBitmap would reject that, so no file is written.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                view = dialog.getWindow().getDecorView();
            }
        }
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * With the SIM country set to "no", the login screen fills in "+47" as the country code. The
     * test waits for that text before any number is entered.
     */
    private LoginActivity startLogin() throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("no");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView countryCode = login.findViewById(R.id.country_code);
        TestServer.waitFor(() -> "+47".contentEquals(countryCode.getText()));
        return login;
    }

    /**
     * Each call takes the next started Intent off the queue, so a second call returns the one
     * after it, or null when there is none left.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Enters and confirms the number at the launcher (a screenshot of the confirmation under the
     * name, unless null) and opens the activation screen that follows.
     */
    private RegistrationActivity enterNumber(LoginActivity login, String msisdn, String screen) throws Exception {
        ((EditText) login.findViewById(R.id.msisdn)).setText(msisdn);
        login.findViewById(R.id.next).performClick();
        // The screenshot is taken before OK is pressed, so the open confirmation dialog appears in
        // the image.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (screen != null) {
            screenshot(login, screen);
        }
        confirm.findViewById(R.id.ok_delete).performClick();

        // Peeking does not consume the Intent, so after the wait nextStarted can still take it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toRegistration = nextStarted(login);
        assertEquals(RegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, toRegistration).setup().get();
    }

    /** The activation code in the last text the server sent. */
    private String sentCode() {
        List<String> texts = testServer.server.sentTexts();
        // The greedy ".*" removes everything up to the last "code is ", so "Your code is 1234"
        // leaves "1234". If no text was sent, get(-1) throws.
        return texts.get(texts.size() - 1).replaceAll(".*code is ", "");
    }

    @Test
    public void newUserRegistersAndReachesTheInbox() throws Exception {
        String msisdn = System.getProperty("start.msisdn", "41234567");
        LoginActivity login = startLogin();
        screenshot(login, "1-login");
        RegistrationActivity registration = enterNumber(login, msisdn, "2-confirm-number");
        // The SIM's "no" reaches the server in upper case.
        assertEquals("NO", testServer.server.lastRequest("/Registration").get("isocountrycode"));
        String code = sentCode();
        screenshot(registration, "3-activation-code");
        EditText codeField = registration.findViewById(R.id.activation_code);
        // Appending a digit makes the code wrong, which brings up the wrong-code toast and starts
        // no activity.
        codeField.setText(code + "9");
        registration.findViewById(R.id.activate_button).performClick();
        assertEquals(registration.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(registration));
        codeField.setText(code);
        registration.findViewById(R.id.activate_button).performClick();
        assertTrue(registration.isFinishing());
        // Registration finishes at once, but the login screen finishes only later, so the test
        // polls for it.
        TestServer.waitFor(login::isFinishing);
        assertTrue(testServer.server.registrations().has(PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid")));
        assertEquals(msisdn, PreferenceUtility.getPrefsForTOApp(context, "prefmsisdn"));

        Intent toHome = nextStarted(registration);
        assertEquals(HomeScreenActivityTEO.class.getName(), toHome.getComponent().getClassName());
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get();
        Dialog help = null;
        // The help dialog is the showing dialog that contains helperview, and the last match wins.
        // If there is none, the click on the skip button throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.helperview) != null) {
                help = shown;
            }
        }
        screenshot(home, "4-help");
        help.findViewById(R.id.buttonSkip).performClick();
        // Skipping the help sets the start stage to 4, the same value the registered-user tests
        // store as appstartstatus.
        assertEquals(4, PreferenceUtility.appStartStage(context));

        assertInboxShown(home);
        screenshot(home, "5-inbox");
    }

    /**
     * Waits, in order, for the inbox fragment, its header, the campaign list request and a known
     * campaign title in the fragment's views.
     */
    private void assertInboxShown(FragmentActivity home) throws Exception {
        TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
        assertEquals(home.getString(R.string.inbox), ((TextView) home.findViewById(R.id.header_title)).getText().toString());
        TestServer.waitFor(() -> testServer.server.requests().contains("/GetCampaignList"));
        TestServer.waitFor(() -> hasText(home.findViewById(R.id.content_fragment), "Winter sale"));
    }

    /**
     * Searches the tree depth-first and matches a substring in any TextView, including subclasses
     * such as Button and EditText. Other views that are not groups return false.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void registeredUserGoesStraightToTheInbox() throws Exception {
        // A stored id together with stage 4 makes the login screen finish and start the home
        // screen without asking for a number.
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.waitFor(login::isFinishing);
        Intent toHome = nextStarted(login);
        assertEquals(HomeScreenActivityTEO.class.getName(), toHome.getComponent().getClassName());
        assertInboxShown(Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get());
    }

    @Test
    public void aNewNumberGetsAContactOfItsOwn() throws Exception {
        // Passing null as the screen name skips the screenshot of the confirmation.
        RegistrationActivity registration = enterNumber(startLogin(), "45678912", null);
        ((EditText) registration.findViewById(R.id.activation_code)).setText(sentCode());
        registration.findViewById(R.id.activate_button).performClick();
        assertEquals("1002", PreferenceUtility.getPrefsForTOApp(context, "prefuniqueauthid"));
        // The new number receives id 1002, while the existing registration 1001 keeps its own
        // number.
        assertEquals("41234567", testServer.server.registrations().getAsJsonObject("1001").get("msisdn").getAsString());
    }

    @Test
    public void aShareFromAnotherAppIsSharedOnFromTheHomeScreen() throws Exception {
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        // The manifest resolves an image share to the login screen, so a shared item enters
        // through the normal start path.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png");
        assertEquals(LoginActivity.class.getName(),
                context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        share.setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See this offer");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, share).setup().get();
        Intent toHome = nextStarted(login);
        assertTrue(toHome.getBooleanExtra("sharingfromoutide", false));
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get();
        // The home screen passes the shared text on inside a chooser Intent.
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("See this offer", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A share with no text makes the home screen finish instead of opening a chooser.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        home = Robolectric.buildActivity(HomeScreenActivityTEO.class, nextStarted(login)).setup().get();
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyNumberIsRefusedAndNothingIsSent() throws Exception {
        LoginActivity login = startLogin();
        // Pressing Next with no number shows a toast and sends no /Registration request.
        login.findViewById(R.id.next).performClick();
        assertEquals(login.getString(R.string.enterInvalidNumber), ShadowToast.getTextOfLatestToast());
        assertFalse(testServer.server.requests().contains("/Registration"));
    }
}
