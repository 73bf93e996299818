/*
 * Pins down the results of the app's static helpers for phone numbers, number and text formatting,
 * preferences, message placeholders and the permission explanation dialog. Each test calls the
 * helpers directly on the Robolectric application context, with no server or screens. Only the
 * permission test builds an activity, because the dialog and the snackbar it leads to need a
 * window and a content view.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumbersAreCleanedAndPrefixed() {
        // Spaces and the national prefix "0" are dropped and the country code prepended: "07700
        // 123456" gives "7700123456", then "447700123456". The last argument is a minimum length,
        // 0 accepting any.
        assertEquals("447700123456", CommonFunctions.validateMSISDN("07700 123456", "44", new ArrayList<>(), Arrays.asList("0"), 0));
        // With "00" listed as an international prefix, "0044" is stripped and the country code is
        // not doubled.
        assertEquals("447700123456", CommonFunctions.validateMSISDN("0044 7700123456", "44", new ArrayList<>(Arrays.asList("00")), Arrays.asList("0"), 0));
        // "0770012345" gives only eleven digits after prefixing, below the minimum of 13, so null
        // is returned.
        assertNull("shorter than the minimum", CommonFunctions.validateMSISDN("0770012345", "44", new ArrayList<>(), Arrays.asList("0"), 13));
        assertNull("a plus number needs 8 digits", CommonFunctions.cleanMSISDN("+12 34"));
        // Dashes, spaces and a leading "0" are removed; a number without them is returned
        // unchanged.
        assertEquals("612345678", CommonFunctions.validateNDD("06-1234 5678", Arrays.asList("0")));
        assertEquals("612345678", CommonFunctions.validateNDD("612345678", Arrays.asList("0")));
        assertNull("symbols only", CommonFunctions.validateNDD("( - )", Arrays.asList("0")));
    }

    @Test
    public void numbersAndTextAreFormatted() {
        // Sizes step by 1024 with two decimals: 1536 is 1.5 times 1024, giving "1.50KB";
        // 1073741824 is 1024 cubed, giving "1.00GB"; zero gets its own text.
        assertEquals("0 Byte", NumberUtil.getFormattedDataSize(0));
        assertEquals("1.50KB", NumberUtil.getFormattedDataSize(1536));
        assertEquals("1.00GB", NumberUtil.getFormattedDataSize(1073741824L));
        // The point is placed the given number of digits from the right.
        assertEquals("123.45", NumberUtil.decimalInsertion("12345", 2));
        assertEquals("a,b,c", NumberUtil.removeEndDelimiter("a,b,c,", ","));
        assertTrue(NumberUtil.isValidEmailAddress("a@b.com"));
        assertFalse(NumberUtil.isValidEmailAddress("a@b"));
        // A space becomes %20 and a plus %2B; a null input gives an empty string instead of
        // failing.
        assertEquals("a%20b%2Bc", CommonFunctions.convertSpaceEncode("a b+c"));
        assertEquals("", CommonFunctions.checkAndEncode(null, "UTF-8"));
    }

    @Test
    public void preferencesKeepTheirDefaultsAndLogoutClearsTheAccount() {
        // A fresh preference file yields these defaults: start stage 1, int -1 and the
        // default-true boolean.
        assertEquals(1, PreferenceUtility.appStartStage(context));
        assertEquals(-1, PreferenceUtility.getPrefsForTOAppInt(context, "badgecount"));
        assertTrue(PreferenceUtility.getPrefsForTOAppBooleanDefaultTrue(context, "IsShowBadge"));
        assertEquals(4, PreferenceUtility.getLangaugeIDBasedOnCode("nl"));
        assertEquals("sv", PreferenceUtility.getLangaugeID("Swedish"));

        // The setting is stored as the text "true" and read back as GPS use being allowed.
        PreferenceUtility.setValuesIntoKeyTableAndPreferences(context, "gpsState", "true");
        assertTrue(PreferenceUtility.isGPSLocationUseAllowed(context));

        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        PreferenceUtility.setPrefsForTOApp(context, "loyaltydeleteofflinemetadata", "12,40");
        PreferenceUtility.setPrefsForTOApp(context, "unlistedkey", "kept");
        // Deletion covers the app's own account keys only: the start stage returns to 1 and the
        // listed key is gone, while a key it does not name survives.
        PreferenceUtility.deleteAllPrefs(context);
        assertEquals(1, PreferenceUtility.appStartStage(context));
        assertFalse(PreferenceUtility.IsPrefsForTOAppExists(context, "loyaltydeleteofflinemetadata"));
        assertEquals("kept", PreferenceUtility.getPrefsForTOApp(context, "unlistedkey"));
    }

    @Test
    public void hashTagsFillMessagePlaceHolders() {
        selnevik.vms.structs.KeyListData tags = new selnevik.vms.structs.KeyListData();
        selnevik.vms.structs.KeyValuePairs name = new selnevik.vms.structs.KeyValuePairs();
        name.setKey("#name");
        name.setValue("Ann");
        tags.getListData().add(name);
        PreferenceUtility.setProfileHashTagsJson(context, tags);
        // Every occurrence of a tag is replaced, not just the first.
        assertEquals("Hi Ann, Ann", PreferenceUtility.setMessagePlaceHolders(context, "Hi #name, #name"));
    }

    @Test
    public void deniedPermissionIsAskedAgainWithTheCallersCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme and a content view are set because the dialog and the snackbar it
        // leads to need them.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ShadowActivity shadow = shadowOf(activity);

        // A dialog is returned only while the permission is missing; once granted, null comes
        // back, as the last assertion shows.
        Dialog dialog = PermissionManager.showTeoPermissionWindow(activity, Manifest.permission.CAMERA, root, 10001);
        assertNotNull(dialog);
        dialog.show();
        assertEquals(activity.getString(R.string.app_permission), ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());

        dialog.findViewById(R.id.cancel_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancelling shows a snackbar whose action asks for the permission again, passing the
        // caller's request code through unchanged.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(10001, shadow.getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNull(PermissionManager.showTeoPermissionWindow(activity, Manifest.permission.CAMERA, root, 10001));
    }
}
