/*
 * Drives the app's store screens under Robolectric against a per-test replacement server from the
 * TestServer rule, checking what lists, detail screens, filters and the map show and which
 * requests reach the server. setUp writes the logged-in user's preferences, zeroes GPSTracker's
 * static coordinates and gives the shadow LocationManager a network fix. startHome runs
 * LoginActivity until it finishes and builds the home screen from the intent login started. Tests
 * open a drawer row, wait until the asynchronous list content arrives, then read rows back through
 * titles and row. Robolectric does not start launched screens itself, so each test takes the next
 * started intent and builds that activity by hand.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selnevik.vms.location.GPSTracker;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.ui.teo.CategorySelectionActivity;
import selnevik.vms.ui.teo.EmployeeDetailActivity;
import selnevik.vms.ui.teo.LaunchFromStoreDetailActivity;
import selnevik.vms.ui.teo.MapViewActivity;
import selnevik.vms.ui.teo.StoreDetailActivity;
import selnevik.vms.ui.teo.StoreDetailViewActivity;
import selnevik.vms.ui.teo.StoreFilterSelection;
import selnevik.vms.ui.teo.StoresList;
import selnevik.vms.ui.teo.SubStoreListActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UtilityFuncsKt;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selnevik.vms.TestServer.waitFor;

/**
 * Stores, store detail, filters, categories, map and employees, from the drawer of a registered
 * user (user 1001 follows City Store; the device stands in the centre of Oslo).
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * JUnit runs the rule around setUp, so the server address and the fresh database and request
     * queue are in place before any activity is built; after each test the rule also resets the
     * flavour that several tests change.
     */
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Shared by every helper; preferences, permissions and the location service are all set on
     * this one application object.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Null until startHome runs; openDrawerRow starts it lazily, while the categories test calls
     * startHome itself after changing the start preferences, because the home screen reads them
     * when it is built.
     */
    private HomeScreenActivityTEO home;

    @Before
    public void setUp() throws Exception {
        // The server's seed data knows this user id, so the lists and followed stores the tests
        // expect belong to it.
        PreferenceUtility.setPrefsForTOApp(context, "prefuniqueauthid", "1001");
        // The categories test overwrites this value with 2 before calling startHome, which makes
        // the home screen start category selection instead.
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 4);
        // GPSTracker keeps latitude and longitude in static fields that outlive a test in the same
        // process; zeroing them by reflection keeps a position read by an earlier test out of this
        // one.
        for (String name : new String[]{"latitude", "longitude"}) {
            Field field = GPSTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, 0.0);
        }
        // With the permission granted no explanation dialog appears;
        // refusedLocationStillShowsTheNearbyStores denies it again before opening any list.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The expected distance orders and the " KM" labels in the tests are measured from this
        // fix.
        Location oslo = new Location(LocationManager.NETWORK_PROVIDER);
        oslo.setLatitude(59.9139);
        oslo.setLongitude(10.7522);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled as well as given a last known location, so the app can read the
        // fix from it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, oslo);
    }

    /**
     * With a stored user id LoginActivity finishes on its own; waitFor fails the test after 10 s
     * if it never does.
     */
    private void startHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(login::isFinishing);
        // Building home from the intent login started, rather than a bare one, keeps any extras
        // login put into it.
        home = Robolectric.buildActivity(HomeScreenActivityTEO.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Opens a drawer row of the home screen and returns the fragment it shows. */
    private Fragment openDrawerRow(int group, int child) throws Exception {
        // Lazy start, so a test that only opens drawer rows needs no explicit setup call.
        if (home == null) {
            startHome();
        }
        ExpandableListView drawer = home.findViewById(R.id.drawer_listview);
        // getChildView inflates a fresh row for that group and child, and performClick runs its
        // listener as a tap would, without the drawer being opened or laid out. In these tests row
        // (1, 0) is the list of all stores (employees in the tb flavour) and row (1, 1) the
        // followed stores.
        drawer.getExpandableListAdapter().getChildView(group, child, false, null, drawer).performClick();
        // Idling commits the fragment transaction the click queued; without it the lookup below
        // would find the previous fragment or none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static ListView list(Fragment fragment) {
        // The fragment's view must already exist; the wrapper holds the real ListView and its
        // adapter as the refreshable view.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.list)).getRefreshableView();
    }

    /** The titles of the rows shown, section headers included. */
    private static List<String> titles(Fragment stores) {
        List<String> titles = new ArrayList<>();
        ListView list = list(stores);
        // Every adapter item is cast to StoreItem, so this only works on store lists; section
        // headers are StoreItems too, titled by a single letter such as "A".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((StoreItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static View row(Fragment stores, String title) {
        ListView list = list(stores);
        // Asks the adapter to build a new view for the title's position rather than taking the one
        // on screen; with duplicate titles the first wins. Because each call builds afresh,
        // re-reading a row after a click shows the state kept in the data, not just in the clicked
        // view.
        return list.getAdapter().getView(titles(stores).indexOf(title), null, list);
    }

    /** Taps OK on the shown location permission explanation. */
    private void permissionDialogOk() {
        // Robolectric keeps every dialog ever shown, so the loop also checks isShowing to skip
        // dismissed ones and matches the permission title text.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.alert_title);
            if (dialog.isShowing() && title != null && title.getText().toString().equals(context.getString(R.string.app_permission))) {
                dialog.findViewById(R.id.ok_delete).performClick();
                return;
            }
        }
        // Failing here pins the test to the point where the expected dialog did not appear.
        throw new AssertionError("no permission dialog");
    }

    /** An item of the home screen's options menu, as its popup sends it. */
    private void menuItem(int id) {
        // Sends the same local broadcast the popup sends, carrying the menu item id, so the home
        // screen reacts as if the popup item were tapped.
        Intent menu = new Intent("filter.showmenuwindow");
        menu.putExtra("menuclickedid", id);
        UtilityFuncsKt.sendLocalBroadcast(home, menu);
        // Idling runs the home screen's handling of the broadcast before the test reads the intent
        // it starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Activity activity) {
        // The shadow removes the intent it returns, so each call gives the next launch and a
        // second call for the same launch finds nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storeListsComeFromTheServerInEachView() throws Exception {
        Fragment all = openDrawerRow(1, 0);
        // Nearest first: the server orders by distance from the device.
        List<String> byDistance = Arrays.asList("City Store", "Aker Centre", "Harbour Cafe", "Gamla Stan Shoes", "Café Nord");
        // The whole list is compared, so both content and order must match; waitFor keeps idling
        // until the server response has filled the adapter.
        waitFor(() -> titles(all).equals(byDistance));
        // Only the unit suffix is checked, because the number depends on the seeded store
        // coordinates and the Oslo fix.
        assertTrue(((TextView) row(all, "City Store").findViewById(R.id.distance)).getText().toString().endsWith(" KM"));
        // Stores with sub-stores show this marker in their row, which is also what sends the click
        // below to the sub-store screen.
        assertEquals(home.getString(R.string.has_substore),
                ((TextView) row(all, "Aker Centre").findViewById(R.id.has_substores)).getText().toString());

        PullToRefreshListView pull = all.getView().findViewById(R.id.list);
        // A pull sends the list request again; waiting for the refresh to end ensures the rows
        // read below come from the refreshed adapter.
        pull.setRefreshing();
        waitFor(() -> !pull.isRefreshing());

        // A store with sub-stores opens SubStoreListActivity, whereas City Store, without them,
        // opens StoreDetailActivity in mapAndStoreDetailWithItsCampaigns.
        row(all, "Aker Centre").findViewById(R.id.store_layout).performClick();
        Intent toSubStores = nextStarted(home);
        assertEquals(SubStoreListActivity.class.getName(), toSubStores.getComponent().getClassName());
        SubStoreListActivity centre = Robolectric.buildActivity(SubStoreListActivity.class, toSubStores).setup().get();
        // The sub-store screen hosts its list in content_frag, not in the home screen's
        // content_fragment.
        Fragment subStores = centre.getSupportFragmentManager().findFragmentById(R.id.content_frag);
        waitFor(() -> titles(subStores).equals(Arrays.asList("Bakery", "Electro Shop")));
        // Sub-store rows hide the follow button, so only whole stores can be followed.
        assertEquals(View.GONE, row(subStores, "Bakery").findViewById(R.id.followbutton).getVisibility());

        // Opening another drawer row replaces the shown fragment; the earlier all-stores fragment
        // is not read again afterwards.
        Fragment followed = openDrawerRow(1, 1);
        waitFor(() -> titles(followed).equals(Arrays.asList("City Store")));
    }

    @Test
    public void searchKeepsMatchingStoresAndShowsTheEmptyTextWhenNoneMatch() throws Exception {
        Fragment all = openDrawerRow(1, 0);
        // Search only makes sense once all five stores have arrived.
        waitFor(() -> titles(all).size() == 5);
        EditText search = all.getView().findViewById(R.id.search_textview);
        // Filtering runs synchronously on the text change, hence no waitFor; the expected result
        // requires the match to ignore case and the accent in "Café".
        search.setText("cafe");
        assertEquals(Arrays.asList("Harbour Cafe", "Café Nord"), titles(all));
        // With no match the empty view takes the list's place and shows the stores text.
        search.setText("zzz");
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(home.getString(R.string.no_stores_available),
                ((TextView) all.getView().findViewById(R.id.empty_textbox)).getText().toString());
        // Clearing the text brings back all five stores.
        search.setText("");
        assertEquals(5, titles(all).size());
    }

    @Test
    public void followAndUnfollowFromTheListsKeepTheServersFollowedStores() throws Exception {
        Fragment all = openDrawerRow(1, 0);
        waitFor(() -> titles(all).size() == 5);
        // Harbour Cafe is not followed at the start, so its button shows the follow text.
        Button follow = row(all, "Harbour Cafe").findViewById(R.id.followbutton);
        assertEquals(home.getString(R.string.see_me), follow.getText().toString());
        // The label flips at once, before the server replies; the request is awaited separately.
        follow.performClick();
        assertEquals(home.getString(R.string.vmsMenuFollowing), follow.getText().toString());
        waitFor(() -> testServer.server.requests().contains("/FollowUnfollowStore"));

        Fragment followed = openDrawerRow(1, 1);
        // The newly followed store joins City Store in the followed list, still nearest first.
        waitFor(() -> titles(followed).equals(Arrays.asList("City Store", "Harbour Cafe")));
        // Unfollowing from the followed list removes the row; lastRequest reads the parameters of
        // the most recent call to that path, where status "0" means unfollow.
        row(followed, "City Store").findViewById(R.id.followbutton).performClick();
        waitFor(() -> titles(followed).equals(Arrays.asList("Harbour Cafe")));
        assertEquals("0", testServer.server.lastRequest("/FollowUnfollowStore").get("storefollowstatus"));

        // Unfollowing the last store leaves an empty adapter, which the pull below confirms
        // against the server.
        row(followed, "Harbour Cafe").findViewById(R.id.followbutton).performClick();
        waitFor(() -> titles(followed).isEmpty());
        // Pulling again: the server has no followed store left, and the list says so.
        ((PullToRefreshListView) followed.getView().findViewById(R.id.list)).setRefreshing();
        waitFor(() -> followed.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_mystores_available),
                ((TextView) followed.getView().findViewById(R.id.empty_textbox)).getText().toString());
    }

    @Test
    public void favouritesAreKeptOnTheDeviceAndTheRoundFollowButtonShowsTheNewState() throws Exception {
        // The rwracing flavour shows a favourite star and a round follow button in each row; the
        // rule restores the run's flavour after the test.
        AppBasedFunctions.flavour = "rwracing";
        Fragment all = openDrawerRow(1, 0);
        waitFor(() -> titles(all).size() == 5);
        // The receiver is registered before the click so the broadcast is not missed; the returned
        // list keeps collecting for the rest of the test.
        List<Intent> favs = TestServer.listen("filter.storefavset");
        CheckBox star = row(all, "Harbour Cafe").findViewById(R.id.star_image);
        assertFalse(star.isChecked());
        star.performClick();
        waitFor(() -> favs.size() == 1);
        // The broadcast carries the store's id; the default -1 makes a missing extra fail.
        assertEquals(2, favs.get(0).getIntExtra("storeidmetadata", -1));
        // A freshly built row shows the star checked, so the favourite is stored with the item
        // rather than only in the clicked view.
        assertTrue(((CheckBox) row(all, "Harbour Cafe").findViewById(R.id.star_image)).isChecked());

        // The background is held before the click so its identity can be compared afterwards.
        Button round = row(all, "Harbour Cafe").findViewById(R.id.followbutton1);
        android.graphics.drawable.Drawable background = round.getBackground();
        round.performClick();
        // Index 2 of getCompoundDrawables is the right-hand drawable, which after the click is
        // built from follow_icon.
        assertEquals(R.drawable.follow_icon, shadowOf(round.getCompoundDrawables()[2]).getCreatedFromResId());
        // Identity comparison: the click changes only the icon, not the background object.
        assertTrue(background == round.getBackground());
    }

    @Test
    public void alphabeticalOrderAndNearbyStoresFromTheHomeHeader() throws Exception {
        Fragment all = openDrawerRow(1, 0);
        waitFor(() -> titles(all).size() == 5);
        // The switch regroups the list alphabetically under letter headers: five stores and four
        // headers (A, C, G, H) make nine rows, and "Café Nord" sorts before "City Store".
        home.findViewById(R.id.alphabeticalonoff_refresh_button).performClick();
        waitFor(() -> titles(all).equals(Arrays.asList("A", "Aker Centre", "C", "Café Nord", "City Store",
                "G", "Gamla Stan Shoes", "H", "Harbour Cafe")));

        home.findViewById(R.id.nearby_button).performClick();
        // Idling lets the click handling start the nearby screen before its intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toNearby = nextStarted(home);
        // The nearby screen is the same activity that detail screens launch, told what to show by
        // this extra.
        assertEquals(20, toNearby.getIntExtra("whichViewforstore", 0));
        LaunchFromStoreDetailActivity nearby = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, toNearby).setup().get();
        Fragment near = nearby.getSupportFragmentManager().findFragmentById(R.id.content_frag);
        // The near list keeps the order that the switch asks for, and its own switch turns it back.
        waitFor(() -> titles(near).equals(Arrays.asList("A", "Aker Centre", "C", "Café Nord", "City Store",
                "G", "Gamla Stan Shoes", "H", "Harbour Cafe")));
        nearby.findViewById(R.id.alphabeticalonoff_refresh_button).performClick();
        // The near screen's own switch turns off alphabetical order, so the distance order returns
        // without headers.
        waitFor(() -> titles(near).equals(Arrays.asList("City Store", "Aker Centre", "Harbour Cafe", "Gamla Stan Shoes", "Café Nord")));
    }

    @Test
    public void refusedLocationStillShowsTheNearbyStores() throws Exception {
        // Overrides the grant from setUp, so opening the list shows the permission explanation
        // first.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Fragment all = openDrawerRow(1, 0);
        permissionDialogOk();
        // Robolectric does not answer permission requests, so the test delivers the denial itself;
        // the list must still load afterwards.
        home.onRequestPermissionsResult(10004, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> titles(all).size() == 5);

        home.findViewById(R.id.nearby_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LaunchFromStoreDetailActivity nearby = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class,
                nextStarted(home)).setup().get();
        Fragment near = nearby.getSupportFragmentManager().findFragmentById(R.id.content_frag);
        // The nearby screen asks again on its own and gets the same denial.
        permissionDialogOk();
        nearby.onRequestPermissionsResult(10004, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> titles(near).size() == 5);
        // With no permission the app sends the latitude zeroed in setUp, and the server still
        // returns all five stores.
        assertEquals("0.0", testServer.server.lastRequest("/GetStoreList").get("latitude"));
        assertEquals(home.getString(R.string.locationnotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesAndTheDetailedFilterChangeTheStoreList() throws Exception {
        // At the start the user picks the campaign and store categories, followed on the server.
        PreferenceUtility.setPrefsForTOAppInt(context, "appstartstatus", 2);
        // Start status 2 together with this flag makes the home screen start category selection
        // for a result when it is built.
        PreferenceUtility.setPrefsForTOAppBoolean(context, "showcategorylistting", true);
        startHome();
        // Taken as a for-result launch so receiveResult below can match the same intent.
        Intent toCategories = shadowOf(home).getNextStartedActivityForResult().intent;
        CategorySelectionActivity start = Robolectric.buildActivity(CategorySelectionActivity.class, toCategories).setup().get();
        ListView categories = start.findViewById(R.id.category_listview);
        // The adapter is set only when the server's categories arrive, hence the null check before
        // counting three.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1); // food and drink off
        start.findViewById(R.id.done_button).performClick();
        waitFor(start::isFinishing);
        // The categories left on are sent comma-joined; turning off the second leaves "1,3".
        assertEquals("1,3", testServer.server.lastRequest("/FollowCategories").get("selectedcategoresdata"));
        // Robolectric does not pass results between activities built by hand, so the test hands
        // home the RESULT_OK the closed screen would return.
        shadowOf(home).receiveResult(toCategories, Activity.RESULT_OK, null);

        Fragment all = openDrawerRow(1, 0);
        // With a category unfollowed the list drops to three stores, still nearest first.
        waitFor(() -> titles(all).equals(Arrays.asList("City Store", "Aker Centre", "Gamla Stan Shoes")));

        // The detailed filter, from the home screen's options menu.
        menuItem(R.id.action_filter);
        Intent toFilter = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(StoreFilterSelection.class.getName(), toFilter.getComponent().getClassName());
        // The controller is kept so the filter screen can be taken through pause, stop, restart
        // and resume below.
        ActivityController<StoreFilterSelection> filterScreen = Robolectric.buildActivity(StoreFilterSelection.class, toFilter).setup();
        StoreFilterSelection filter = filterScreen.get();
        filter.findViewById(R.id.currentlocation_rb).performClick();
        EditText distance = filter.findViewById(R.id.curloc_dist);
        distance.setText("0");
        filter.findViewById(R.id.btn_yes).performClick();
        // A distance of 0 is refused with a toast and the screen stays open.
        assertEquals(filter.getString(R.string.distance_error), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        distance.setText("10");

        // The store categories, from the filter's link; the typed distance stays.
        filter.findViewById(R.id.cat_selection).performClick();
        CategorySelectionActivity storeCategories = Robolectric.buildActivity(CategorySelectionActivity.class,
                nextStarted(filter)).setup().get();
        // Stopping the filter screen mirrors it being covered by the category screen; restarting
        // it afterwards checks the typed distance survives.
        filterScreen.pause().stop();
        ListView storeList = storeCategories.findViewById(R.id.category_listview);
        storeList.performItemClick(storeList.getAdapter().getView(1, null, storeList), 1, 1); // food and drink on
        storeCategories.findViewById(R.id.done_button).performClick();
        assertTrue(storeCategories.isFinishing());
        // Here the choice is stored on the device instead of waiting for a server call, so it is
        // read straight back through the content provider: all three categories on.
        assertEquals("1,2,3", ContentProviderManager.getSelectedCategoriesData(context, false));
        filterScreen.restart().resume();
        assertEquals("10", distance.getText().toString());

        filter.findViewById(R.id.btn_yes).performClick();
        // A valid distance lets the filter close; home then gets its result by hand as before.
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(toFilter, Activity.RESULT_OK, null);
        // The refetched list keeps only the two nearest stores, and the request carries the typed
        // distance.
        waitFor(() -> titles(all).equals(Arrays.asList("City Store", "Aker Centre")));
        assertEquals("10", testServer.server.lastRequest("/GetStoreList").get("distance"));
    }

    @Test
    public void mapAndStoreDetailWithItsCampaigns() throws Exception {
        Fragment all = openDrawerRow(1, 0);
        waitFor(() -> titles(all).size() == 5);
        // The map of the listed stores (the list's map mode), from the options menu that the
        // list asks the home screen to show.
        assertEquals(View.VISIBLE, home.findViewById(R.id.options_menu).getVisibility());
        menuItem(R.id.action_detail_mode);
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, nextStarted(home)).setup().get();
        // A one-element array lets the callback, which may only capture effectively final
        // variables, hand the map back to the test.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Markers appear only after the map is ready and the stores are placed, so both conditions
        // are awaited; the first marker is the nearest store.
        waitFor(() -> shown[0] != null && shown[0].getMarkers().size() == 5);
        assertEquals("City Store", shown[0].getMarkers().get(0).getTitle());

        row(all, "City Store").findViewById(R.id.store_layout).performClick();
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, nextStarted(home)).setup().get();
        assertEquals("City Store", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        detail.findViewById(R.id.phone_view).performClick();
        // The phone row opens the dialer with the number filled in, which needs no call
        // permission.
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:22000001", dial.getDataString());

        // City Store is followed by this user, so the button unfollows and sends status "0".
        detail.findViewById(R.id.btnFollowUnfollow).performClick();
        waitFor(() -> testServer.server.requests().contains("/FollowUnfollowStore"));
        assertEquals("0", testServer.server.lastRequest("/FollowUnfollowStore").get("storefollowstatus"));

        detail.findViewById(R.id.campaign_view).performClick();
        Intent toCampaigns = nextStarted(detail);
        // The campaigns screen is told what to show and for which store through these two extras.
        assertEquals(1, toCampaigns.getIntExtra("whichViewforstore", 0));
        assertEquals(1, toCampaigns.getIntExtra("storeid", 0));
        LaunchFromStoreDetailActivity campaigns = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, toCampaigns).setup().get();
        assertTrue(campaigns.getSupportFragmentManager().findFragmentById(R.id.content_frag) instanceof CampaignsList);
    }

    @Test
    public void lingerieStoreDetailCallsAndMailsTheContactPerson() throws Exception {
        // In the lingerie flavour a store tap opens StoreDetailViewActivity, which has a contact
        // person's phone and e-mail rows.
        AppBasedFunctions.flavour = "lingerie";
        Fragment all = openDrawerRow(1, 0);
        waitFor(() -> titles(all).size() == 5);
        row(all, "City Store").findViewById(R.id.store_layout).performClick();
        Intent toDetail = nextStarted(home);
        assertEquals(StoreDetailViewActivity.class.getName(), toDetail.getComponent().getClassName());
        StoreDetailViewActivity detail = Robolectric.buildActivity(StoreDetailViewActivity.class, toDetail).setup().get();

        detail.findViewById(R.id.contact_phone_view).performClick();
        assertEquals("tel:90000011", nextStarted(detail).getDataString());
        detail.findViewById(R.id.email_view).performClick();
        // The e-mail row starts a chooser, so the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("anna.berg@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void employeesOfTheTBDrawerShowTheirDetailsFromTheServer() throws Exception {
        // In the tb flavour the same drawer row shows employees; their items are not StoreItems,
        // so rows are counted on the adapter directly instead of through titles.
        AppBasedFunctions.flavour = "tb";
        Fragment employees = openDrawerRow(1, 0);
        ListView list = list(employees);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
        Intent toDetail = nextStarted(home);
        assertEquals(EmployeeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // Registered before the detail screen is built so a broadcast it sends is not missed.
        List<Intent> updates = TestServer.listen("filter.updateonactionlist");
        EmployeeDetailActivity detail = Robolectric.buildActivity(EmployeeDetailActivity.class, toDetail).setup().get();
        // The detail screen fetches the employee from the server, so the test waits for the mobile
        // number before reading the title.
        waitFor(() -> "+4790000011".equals(((TextView) detail.findViewById(R.id.mobile)).getText().toString()));
        assertEquals("Anna Berg", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The update broadcast is expected only after the paused main looper's clock has moved on
        // three seconds; it lists employee ids with a trailing comma.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("1,", updates.get(0).getStringExtra("empidlistupdate"));
    }
}
