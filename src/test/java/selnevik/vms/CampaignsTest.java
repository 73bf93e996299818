/*
 * Robolectric tests that drive the campaign screens from the home screen that
 * HomeScreenTest.startHome(4) opens, against a TestServer rule whose `server` records requests and
 * keeps per-user data. listOf and row find a list row by its text, and inbox waits until the
 * content fragment is a CampaignsList that shows "Winter sale". The tests then click rows, confirm
 * dialogs and check toasts and the server's data. Results arrive asynchronously, so every step
 * that depends on a reply goes through TestServer.waitFor and is not asserted straight away.
 */
package selnevik.vms;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selnevik.vms.structs.CampaignItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.teo.CampaignDetailedViewActivity;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campaign inbox and saved list of the drawer, a campaign's detail page, and the offline
 * queues the inbox sends at the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    @Rule
    public TestServer testServer = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The list of a list screen (the campaign lists and the card lists share the pull list).
     */
    static ListView listOf(Fragment fragment) {
        // The pull list wraps a plain ListView, and getRefreshableView returns that inner list,
        // which holds the adapter; the fragment's view must already exist, or getView() is null.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.list)).getRefreshableView();
    }

    /**
     * The row of the list that shows the text, or null.
     */
    static View row(ListView list, String text) {
        Adapter adapter = list.getAdapter();
        // Before data arrives the list may have no adapter, and the loop then returns null instead
        // of throwing, so waitFor callers simply keep polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built anew with no view to reuse, so it reflects the adapter's current
            // data and also finds rows that are not scrolled into view.
            View row = adapter.getView(i, null, list);
            if (StartTest.hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static HomeScreenActivityTEO inbox() throws Exception {
        HomeScreenActivityTEO home = HomeScreenTest.startHome(4);
        // listOf casts to the pull list of a list screen, so the content fragment must be a
        // CampaignsList before its list is read.
        TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof CampaignsList);
        Fragment inbox = home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        TestServer.waitFor(() -> row(listOf(inbox), "Winter sale") != null);
        return home;
    }

    private static void confirm() {
        // Assumes the click just before has shown a confirmation dialog, which is then the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void inboxRowsAreSavedSearchedAndDeleted() throws Exception {
        HomeScreenActivityTEO home = inbox();
        Fragment inbox = home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        ListView list = listOf(inbox);

        row(list, "Winter sale").findViewById(R.id.saveicon).performClick();
        assertEquals(home.getString(R.string.campaign_saved_successfully), ShadowToast.getTextOfLatestToast());
        // A second save of the same row gives the "already saved" toast rather than a second copy.
        row(list, "Winter sale").findViewById(R.id.saveicon).performClick();
        assertEquals(home.getString(R.string.campaign_already_saved), ShadowToast.getTextOfLatestToast());

        // Search matches the name without regard to case or accents.
        EditText search = inbox.getView().findViewById(R.id.search_textview);
        search.setText("TEA");
        // The filter is applied again on each text change: the row disappears for "TEA" and comes
        // back for "CÖATS".
        TestServer.waitFor(() -> row(list, "Winter sale") == null);
        search.setText("CÖATS");
        TestServer.waitFor(() -> row(list, "Winter sale") != null);

        row(list, "Winter sale").findViewById(R.id.deletebutton).performClick();
        confirm();
        assertEquals(home.getString(R.string.campaign_deleted_successfully), ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> row(list, "Winter sale") == null);

        // The deleted inbox row still shows in the saved list, because the campaign was saved
        // before it was deleted.
        Fragment saved = HomeScreenTest.openRow(home, 2);
        TestServer.waitFor(() -> row(listOf(saved), "Winter sale") != null);
        // The inbox fetched again keeps the deleted campaign away.
        List<Intent> replies = TestServer.listen("filter.teogetcampaigns");
        Fragment again = HomeScreenTest.openRow(home, 1);
        TestServer.waitFor(() -> replies.size() == 2);
        assertNull(row(listOf(again), "Winter sale"));
    }

    @Test
    public void aCampaignOpensFromItsRowAndIsLiked() throws Exception {
        HomeScreenActivityTEO home = inbox();
        ListView list = listOf(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment));
        row(list, "Winter sale").findViewById(R.id.campaign_layout).performClick();
        // getNextStartedActivity consumes the intent, and the same intent is later used to build
        // the detail screen.
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(CampaignDetailedViewActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(3, toDetail.getIntExtra("whichCampaignView", 0));

        // Building the activity from the started intent gives it the parcelable campaign and the
        // view type the row put in.
        CampaignDetailedViewActivity detail = Robolectric.buildActivity(CampaignDetailedViewActivity.class, toDetail).setup().get();
        assertTrue(StartTest.hasText(detail.getWindow().getDecorView(), "Winter sale"));
        // The campaign's id keys the server's like map, and the extra name is spelled as the app
        // writes it.
        int id = ((CampaignItem) toDetail.getParcelableExtra("campaingslistItem")).getId();
        detail.findViewById(R.id.likebutton).performClick();
        TestServer.waitFor(() -> detail.getString(R.string.campaign_liked_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The like list holds only "1001", the same user id under which the server keeps this
        // user's stamps and cards.
        assertEquals("[\"1001\"]", testServer.server.campaignLikes().get(String.valueOf(id)).toString());

        detail.findViewById(R.id.deletebutton).performClick();
        confirm();
        // A delete confirmed on the detail page closes it, and the inbox list that is still alive
        // drops the row.
        assertTrue(detail.isFinishing());
        TestServer.waitFor(() -> row(list, "Winter sale") == null);
    }

    @Test
    public void offlineQueuesAreSentOnceAtStartAndCleared() throws Exception {
        // A new start of the app: a stamp scanned and a card deleted while offline are waiting.
        Util.firstTimeLaunchCampaignList = true;
        // The same string is sent later as stampcardsscanmetadata when a stamp is scanned online,
        // as CardsTest checks.
        PreferenceUtility.setPrefsForTOApp(context, "stampsscandata", "5011,11");
        PreferenceUtility.setPrefsForTOApp(context, "loyaltydeleteofflinemetadata", "1,301,custom");
        inbox();
        TestServer.waitFor(() -> testServer.server.requests().contains("/GetStampCards")
                && testServer.server.requests().contains("/DeleteCustomCard"));
        // Card "11" reaches 3, the same count that one online scan gives in
        // aScannedStampCountsOnTheServerAndOnScreen.
        assertEquals(3, testServer.server.stampsOf("1001").get("11").getAsInt());
        // The queued delete removes the user's only card, so none remain; the other card tests see
        // one card before an add.
        assertEquals(0, testServer.server.loyaltyCardsOf("1001").size());
        // Both queues are emptied once sent, so a later start does not send them again.
        assertEquals("", PreferenceUtility.getPrefsForTOApp(context, "stampsscandata"));
        assertEquals("", PreferenceUtility.getPrefsForTOApp(context, "loyaltydeleteofflinemetadata"));
        long scans = testServer.server.requests().stream().filter("/ScanStamps"::equals).count();
        // A single ScanStamps request shows the queue went out once, even though the inbox loads
        // more than once.
        assertEquals(1, scans);
    }
}
