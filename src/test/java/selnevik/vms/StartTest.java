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

    private LoginActivity startLogin() throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("no");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView countryCode = login.findViewById(R.id.country_code);
        TestServer.waitFor(() -> "+47".contentEquals(countryCode.getText()));
        return login;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newUserRegistersAndReachesTheInbox() throws Exception {
        String msisdn = System.getProperty("start.msisdn", "41234567");
        LoginActivity login = startLogin();
        screenshot(login, "1-login");
        ((EditText) login.findViewById(R.id.msisdn)).setText(msisdn);
        login.findViewById(R.id.next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        screenshot(login, "2-confirm-number");
        confirm.findViewById(R.id.ok_delete).performClick();

        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toRegistration = nextStarted(login);
        assertEquals(RegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());
        assertEquals("NO", testServer.server.lastRequest("/Registration").get("isocountrycode"));
        List<String> texts = testServer.server.sentTexts();
        String code = texts.get(texts.size() - 1).replaceAll(".*code is ", "");

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, toRegistration).setup().get();
        screenshot(registration, "3-activation-code");
        EditText codeField = registration.findViewById(R.id.activation_code);
        codeField.setText(code + "9");
        registration.findViewById(R.id.activate_button).performClick();
        assertEquals(registration.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(registration));
        codeField.setText(code);
        registration.findViewById(R.id.activate_button).performClick();
        assertTrue(registration.isFinishing());
        TestServer.waitFor(login::isFinishing);
        assertEquals(1, testServer.server.registrations().size());
        assertEquals(msisdn, PreferenceUtility.getPrefsForTOApp(context, "prefmsisdn"));

        Intent toHome = nextStarted(registration);
        assertEquals(HomeScreenActivityTEO.class.getName(), toHome.getComponent().getClassName());
        HomeScreenActivityTEO home = Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get();
        Dialog help = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.helperview) != null) {
                help = shown;
            }
        }
        screenshot(home, "4-help");
        help.findViewById(R.id.buttonSkip).performClick();
        assertEquals(4, PreferenceUtility.appStartStage(context));

        assertInboxShown(home);
        screenshot(home, "5-inbox");
    }

    private void assertInboxShown(FragmentActivity home) throws Exception {
        TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
        assertEquals(home.getString(R.string.inbox), ((TextView) home.findViewById(R.id.header_title)).getText().toString());
        TestServer.waitFor(() -> testServer.server.requests().contains("/GetCampaignList"));
        TestServer.waitFor(() -> hasText(home.findViewById(R.id.content_fragment), "Winter sale"));
    }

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
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.waitFor(login::isFinishing);
        Intent toHome = nextStarted(login);
        assertEquals(HomeScreenActivityTEO.class.getName(), toHome.getComponent().getClassName());
        assertInboxShown(Robolectric.buildActivity(HomeScreenActivityTEO.class, toHome).setup().get());
    }

    @Test
    public void emptyNumberIsRefusedAndNothingIsSent() throws Exception {
        LoginActivity login = startLogin();
        login.findViewById(R.id.next).performClick();
        assertEquals(login.getString(R.string.enterInvalidNumber), ShadowToast.getTextOfLatestToast());
        assertFalse(testServer.server.requests().contains("/Registration"));
    }
}
