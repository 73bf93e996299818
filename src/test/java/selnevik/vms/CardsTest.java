/*
 * Robolectric tests for the drawer's card screens, each opened with HomeScreenTest.openRow by
 * module number against a TestServer rule. openRow waits for a known row, so the list's data is in
 * place before a click. startNext waits for an activity launch and builds that activity from its
 * intent. scan drives the scanner with a faked reader result, and scannedOnScreen totals the stamp
 * grid. The tests check toasts, which views are shown and the server's recorded requests and
 * per-user data, polling with waitFor wherever a reply arrives asynchronously.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import selnevik.vms.structs.StampItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.teo.AddCustomLoyaltyCard;
import selnevik.vms.ui.teo.BarcodeScannerActivity;
import selnevik.vms.ui.teo.GiftCardFragment;
import selnevik.vms.ui.teo.LaunchFromStoreDetailActivity;
import selnevik.vms.ui.teo.LoyaltyCardMoreDetailedViewActivity;
import selnevik.vms.ui.teo.LoyaltyCardsList;
import selnevik.vms.ui.teo.StampCardDetailedViewActivity;
import selnevik.vms.ui.teo.StampCardsList;
import selnevik.vms.util.UtilityFuncsKt;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's card screens: the gift card balance, loyalty cards (own and offered), and stamp
 * cards with the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * A new server is made for each test, so stamp counts and card lists start the same in every
     * test.
     */
    @Rule
    public TestServer testServer = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private static Fragment openRow(HomeScreenActivityTEO home, int module, String rowText) throws Exception {
        Fragment list = HomeScreenTest.openRow(home, module);
        TestServer.waitFor(() -> CampaignsTest.row(CampaignsTest.listOf(list), rowText) != null);
        return list;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        // peek leaves the launch queued; get then consumes it, so the next call to startNext sees
        // the launch after it.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the class name makes a wrong screen fail here rather than at a later
        // findViewById.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through its start-up callbacks with the started intent, so it
        // reads its extras as in the app.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void giftCardBalanceComesFromTheVoucherHost() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        // Module 23 opens the gift card screen, as the instanceof check confirms.
        Fragment gift = HomeScreenTest.openRow(home, 23);
        assertTrue(gift instanceof GiftCardFragment);
        EditText number = gift.getView().findViewById(R.id.value);

        number.setText("  ");
        gift.getView().findViewById(R.id.fetchbutton).performClick();
        assertEquals(home.getString(R.string.invalid_id), ShadowToast.getTextOfLatestToast());
        // A blank number is rejected on the device: a toast is shown and no request reaches the
        // voucher path.
        assertFalse(testServer.server.requests().contains("/cc/servlet/CC_XML"));

        number.setText("0527698520074001");
        gift.getView().findViewById(R.id.fetchbutton).performClick();
        TextView balance = gift.getView().findViewById(R.id.red_strip);
        // The balance text ends with the amount and currency from the server's reply, and the
        // valid strip is shown with it.
        TestServer.waitFor(() -> balance.getText().toString().endsWith("123.45 NOK"));
        assertTrue(balance.isShown());
        assertTrue(gift.getView().findViewById(R.id.valid_strip).isShown());

        number.setText("42");
        gift.getView().findViewById(R.id.fetchbutton).performClick();
        TextView error = gift.getView().findViewById(R.id.error_message).findViewById(R.id.value);
        TestServer.waitFor(() -> "Unknown card".contentEquals(error.getText()));
        assertTrue(error.isShown());
        assertTrue(number.isShown());
        // An unknown card shows the server's error text and keeps the number field, while the
        // balance strip from the earlier fetch is hidden.
        assertFalse(balance.isShown());
        // The request carries the number exactly as typed, here "42".
        assertEquals("42", testServer.server.lastRequest("/cc/servlet/CC_XML").get("CardId"));
    }

    @Test
    public void aCustomCardIsAddedFromTheLoyaltyCards() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        Fragment cards = openRow(home, 4, "Gym card");
        assertTrue(cards instanceof LoyaltyCardsList);
        // The home screen's menu: "add custom cards".
        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.showmenuwindow").putExtra("menuclickedid", R.id.action_filter));
        AddCustomLoyaltyCard add = startNext(home, AddCustomLoyaltyCard.class);
        ((EditText) add.findViewById(R.id.storename)).setText("Book & Co");
        ((EditText) add.findViewById(R.id.cardtype)).setText("Member");
        ((EditText) add.findViewById(R.id.membershipid)).setText("BK-77");
        // A photo from the camera is kept in the app's files and becomes the card's thumbnail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.thumbnail).performClick();
        // The first entry of the picker dialog starts the camera for a result.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
        // The faked camera result carries a 40×30 bitmap in the "data" extra.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(add.getExternalFilesDir(null), "profile_pic_temp.jpg").isFile());
        // -1 means the drawable was not made from a resource, so the photo has replaced any
        // placeholder.
        assertEquals(-1, shadowOf(((ImageView) add.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());

        add.findViewById(R.id.buttonupdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Without a card title, the confirmed update gives the error_fields toast and sends no
        // insert request.
        assertEquals(add.getString(R.string.error_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(testServer.server.requests().contains("/InsertCustomCard"));

        ((EditText) add.findViewById(R.id.cardtitle)).setText("Book club");
        add.findViewById(R.id.buttonupdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestServer.waitFor(add::isFinishing);
        assertEquals("Book & Co", testServer.server.lastRequest("/InsertCustomCard").get("StoreName"));
        TestServer.waitFor(() -> CampaignsTest.row(CampaignsTest.listOf(cards), "Book club") != null);
        // The user now has 2 cards: the existing "Gym card" and the one just added.
        assertEquals(2, testServer.server.loyaltyCardsOf("1001").size());
    }

    @Test
    public void anOfferedCardIsAppliedForWithoutAWithdrawnMembershipId() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        openRow(home, 4, "Gym card");
        // The home screen's menu: "add more cards".
        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.showmenuwindow").putExtra("menuclickedid", R.id.action_detail_mode));
        LaunchFromStoreDetailActivity more = startNext(home, LaunchFromStoreDetailActivity.class);
        // The offered list is the first fragment of that screen.
        Fragment offered = more.getSupportFragmentManager().getFragments().get(0);
        TestServer.waitFor(() -> CampaignsTest.row(CampaignsTest.listOf(offered), "City Bonus") != null);
        CampaignsTest.row(CampaignsTest.listOf(offered), "City Bonus").findViewById(R.id.item_layout).performClick();
        LoyaltyCardMoreDetailedViewActivity card = startNext(more, LoyaltyCardMoreDetailedViewActivity.class);

        card.findViewById(R.id.member_check).performClick();
        card.findViewById(R.id.buttonapply).performClick();
        // Ticking the member box with no id entered gives the memberhsipid_enter toast and does
        // not apply.
        assertEquals(card.getString(R.string.memberhsipid_enter), ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.membershipid).findViewById(com.facebook.R.id.text)).setText("12345");
        // This second click unticks the box again, so the typed id is withdrawn and the request
        // carries an empty lccardmembershipid.
        card.findViewById(R.id.member_check).performClick();
        card.findViewById(R.id.buttonapply).performClick();
        TestServer.waitFor(() -> card.getString(R.string.card_apply_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", testServer.server.lastRequest("/SignUpLoyaltyCard").get("lccardmembershipid"));
        // The applied card is added after the existing one, with status "Pending".
        assertEquals("Pending", testServer.server.loyaltyCardsOf("1001").get(1).getAsJsonObject().get("Status").getAsString());
    }

    private StampCardDetailedViewActivity openStampCard(String title) throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        Fragment stamps = openRow(home, 3, title);
        assertTrue(stamps instanceof StampCardsList);
        CampaignsTest.row(CampaignsTest.listOf(stamps), title).findViewById(R.id.item_layout).performClick();
        return startNext(home, StampCardDetailedViewActivity.class);
    }

    private static int scannedOnScreen(FragmentActivity card) {
        GridView grid = card.findViewById(R.id.stamp_grid);
        int scanned = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item's getIsScanned value is added, and the tests compare the total with the
            // stamp count the server keeps.
            scanned += ((StampItem) grid.getAdapter().getItem(i)).getIsScanned();
        }
        return scanned;
    }

    /**
     * Scan on the card's page: the scanner opens, its reader answers with the code (or is
     * cancelled).
     */
    private static BarcodeScannerActivity scan(FragmentActivity card, int resultCode, String code) throws Exception {
        card.findViewById(R.id.scan_button).performClick();
        BarcodeScannerActivity scanner = startNext(card, BarcodeScannerActivity.class);
        // The scanner starts its reader for a result, and the result is handed back with the code
        // in SCAN_RESULT, which is null for a cancel.
        ShadowActivity.IntentForResult reader = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(reader.intent, resultCode, new Intent().putExtra("SCAN_RESULT", code));
        return scanner;
    }

    @Test
    public void aScannedStampCountsOnTheServerAndOnScreen() throws Exception {
        // The camera permission is granted first, so the scan button can open the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StampCardDetailedViewActivity card = openStampCard("Coffee card");
        assertEquals(2, scannedOnScreen(card));

        BarcodeScannerActivity cancelled = scan(card, Activity.RESULT_CANCELED, null);
        assertEquals(card.getString(R.string.scan_cancelled), ShadowToast.getTextOfLatestToast());
        // A cancelled scan gives a toast and closes the scanner.
        assertTrue(cancelled.isFinishing());

        assertTrue(scan(card, Activity.RESULT_OK, "5011").isFinishing());
        // The grid rises from 2 to 3 once the server's reply comes back.
        TestServer.waitFor(() -> scannedOnScreen(card) == 3);
        assertEquals(3, testServer.server.stampsOf("1001").get("11").getAsInt());
        assertEquals("5011,11", testServer.server.lastRequest("/ScanStamps").get("stampcardsscanmetadata"));
        // Exactly one ScanStamps request is sent for one scan.
        assertEquals(1, testServer.server.requests().stream().filter("/ScanStamps"::equals).count());
    }

    @Test
    public void aFullCardIsReset() throws Exception {
        StampCardDetailedViewActivity card = openStampCard("Cake card");
        // "Cake card" starts with 3 scanned stamps.
        assertEquals(3, scannedOnScreen(card));
        card.findViewById(R.id.reset_button).performClick();
        TestServer.waitFor(() -> scannedOnScreen(card) == 0);
        // After a reset the grid shows none, and the server no longer keeps a count for card "12".
        assertFalse(testServer.server.stampsOf("1001").has("12"));
    }
}
