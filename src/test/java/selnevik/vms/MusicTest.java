/*
 * Runs the music and talk screens of one flavour end to end under Robolectric: the catalogue home,
 * category, speaker and speech lists, the track player and downloads, all against the server of
 * the TestServer rule. goCoreUser stores a registered user and makes every media source report
 * 10000 ms. home() then follows LoginActivity to the home screen and keeps its controller. Rows
 * are found by asking the list's adapter for fresh views (row) and clicked by part id (click);
 * speechTracks walks the drawer, a speaker and a speech to the player. Robolectric only records
 * startService calls, so bindablePlayerService and runDownloadService create the services and hand
 * them their start intents.
 */
package selnevik.vms;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.customviews.TwoWayView;
import selnevik.vms.mediaplayer.MediaPlayerService;
import selnevik.vms.mediaplayer.MusicDownloadService;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.LoginActivity;
import selnevik.vms.ui.VideoPlayActivity;
import selnevik.vms.ui.teo.LaunchFromStoreDetailActivity;
import selnevik.vms.ui.teo.MusicTrackPlayActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import targeteveryone.teo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music and talks in the GoCore flavour: the music home screen, categories, speakers, speeches,
 * the track player with MediaPlayerService, downloads with MusicDownloadService and the offline
 * list, from the launcher against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * The rule's server serves the catalogue, audio and video and records each request path with
     * its parameters.
     */
    @Rule
    public TestServer testServer = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a later step can deliver a new intent to the same home screen, as the finished
     * download's notification does.
     */
    private ActivityController<HomeScreenActivityTEO> homeController;

    @Before
    public void goCoreUser() {
        AppBasedFunctions.flavour = "gocore";
        PreferenceUtility.setPrefsForTOApp(app, "prefuniqueauthid", "1001");
        // Stage 4 sends the launcher straight to the home screen; the partner id goes with the
        // user's requests.
        PreferenceUtility.setPrefsForTOApp(app, "prefuniquepartnerid", "P1");
        PreferenceUtility.setPrefsForTOAppInt(app, "appstartstatus", 4);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every data source reports a duration of 10000 ms and no preparation delay, so playback
        // starts at once and its position moves with looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** From the launcher, a registered user, to the GoCore home screen (the music home). */
    private HomeScreenActivityTEO home() throws Exception {
        // LoginActivity finishes once it has started the home screen, whose intent next() then
        // takes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.waitFor(login::isFinishing);
        homeController = Robolectric.buildActivity(HomeScreenActivityTEO.class, next()).setup();
        return homeController.get();
    }

    /**
     * Intents started by any activity of the app land in one queue on the application; each call
     * takes the oldest one and removes it.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The looper is not idled here; the click helpers that follow wait until the list of the new
     * fragment shows the row.
     */
    private static void openDrawer(HomeScreenActivityTEO home, int module) {
        ExpandableListView drawer = home.findViewById(R.id.drawer_listview);
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) drawer.getExpandableListAdapter();
        int[] position = adapter.getGroupChildPositonFromModule(module);
        adapter.getChildView(position[0], position[1], false, null, drawer).performClick();
    }

    /** The list of the screen's fragment in container. */
    private static View list(FragmentActivity activity, int container) {
        android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        // Returns null while the fragment or its view is not there yet, so callers can poll.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.list);
    }

    /** The row of the list that shows text, as the list's adapter makes it; null when none. */
    private static View row(View list, String text) {
        if (list == null) {
            return null;
        }
        // The lists are either a TwoWayView or a PullToRefreshListView, whose adapter sits on the
        // inner refreshable list.
        ListAdapter adapter = list instanceof TwoWayView ? ((TwoWayView) list).getAdapter()
                : ((PullToRefreshListView) list).getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a new row with its own listeners, so
            // clicking it runs what the adapter sets up even when the row is not on screen.
            View row = adapter.getView(i, null, (ViewGroup) list);
            if (StartTest.hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row is built again after the wait, and the click goes to the part given by id: the whole
     * row, the download arrow or the delete button.
     */
    private static void click(View list, String text, int part) throws Exception {
        TestServer.waitFor(() -> row(list, text) != null);
        row(list, text).findViewById(part).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As click, on the list of the screen that container shows once it is there. */
    private static void click(FragmentActivity activity, int container, String text, int part) throws Exception {
        // The list is looked up again on each poll, since the fragment may not be in its container
        // yet.
        TestServer.waitFor(() -> row(list(activity, container), text) != null);
        click(list(activity, container), text, part);
    }

    /** Drawer "speakers" → Ingrid Dahl → her speech: the player with the speech's tracks. */
    private ActivityController<MusicTrackPlayActivity> speechTracks() throws Exception {
        HomeScreenActivityTEO home = home();
        // In this flavour, module 32 is the speakers list.
        openDrawer(home, 32);
        click(home, R.id.content_fragment, "Ingrid Dahl", R.id.item_layout);
        LaunchFromStoreDetailActivity speeches = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, next()).setup().get();
        // A row showing "2024" means the speech list has loaded.
        TestServer.waitFor(() -> row(list(speeches, R.id.content_frag), "2024") != null);
        click(speeches, R.id.content_frag, "Leading with trust", R.id.item_layout);
        Intent toPlayer = next();
        // The speech's id 11 travels in the intent, and the player asks the server for that
        // speech's tracks.
        assertEquals("11", toPlayer.getStringExtra("speechid"));
        ActivityController<MusicTrackPlayActivity> player = Robolectric.buildActivity(MusicTrackPlayActivity.class, toPlayer).setup();
        // Waiting for the third part means the whole track list is shown; the controller is
        // returned so tests can recreate or stop the player.
        TestServer.waitFor(() -> row(list(player.get(), R.id.content_frag), "Part 3: Questions") != null);
        return player;
    }

    /** A service the player binds to, as the system would give it. */
    private MediaPlayerService bindablePlayerService() {
        // The service's binder is registered for its component, so the player's bindService
        // connects to this instance; it must be called before the player is built, as both tests
        // that use it do.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        return service;
    }

    /** Runs the download service with the intent the app started it with. */
    private void runDownloadService() {
        // The intent the app started the service with is taken from the queue and checked, then
        // the service is created and given one start command with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MusicDownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(MusicDownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Both the file path of a download and the data source of playback are built from this
     * address.
     */
    private String audioUrl(String name) {
        return testServer.server.baseUrl() + "/audio/" + name;
    }

    /** Part 2 in the playlist, as the device keeps it. */
    private void addToPlaylist() {
        // Track 102 goes straight into the playlist table before the home screen starts, so its
        // playlist list shows the track.
        ContentValues track = new ContentValues();
        track.put("trackid", 102);
        track.put("speechname", "Leading with trust");
        track.put("speakername", "Ingrid Dahl");
        Databasehelper.getInstance(app).getWritableInstance(app).insert("AudioPlayList", null, track);
    }

    /**
     * The resource id the ImageView's drawable was made from, as Robolectric recorded it.
     */
    private static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsTheCatalogueAndOpensItsRows() throws Exception {
        addToPlaylist();
        HomeScreenActivityTEO home = home();

        click(home.findViewById(R.id.list_categories), "Mindfulness", R.id.item_layout);
        Intent category = next();
        // Each row opens a screen kind given by whichViewforstore: 22 for a category, 23 for a
        // speaker and 26 for the playlist; a video row sends its address instead.
        assertEquals(22, category.getIntExtra("whichViewforstore", 0));
        assertEquals("2", category.getStringExtra("categoryid"));
        click(home.findViewById(R.id.list_speakers), "Ingrid Dahl", R.id.item_layout);
        Intent speaker = next();
        assertEquals(23, speaker.getIntExtra("whichViewforstore", 0));
        assertEquals("1", speaker.getStringExtra("speakerid"));
        click(home.findViewById(R.id.list_video), "Teams at work", R.id.item_layout);
        assertEquals(testServer.server.baseUrl() + "/video/teams.mp4", next().getStringExtra("video_url"));
        click(home.findViewById(R.id.list_playlist), "Leading with trust", R.id.item_layout);
        Intent playlist = next();
        assertEquals(26, playlist.getIntExtra("whichViewforstore", 0));
        // The playlist row hands over the track as a TrackItem, here id 102 from addToPlaylist.
        assertEquals(102, ((TrackItem) playlist.getParcelableExtra("playtrackData")).getTrackId());
    }

    @Test
    public void homeDeletesAVideoOnTheServerAndAPlaylistTrack() throws Exception {
        addToPlaylist();
        HomeScreenActivityTEO home = home();

        click(home.findViewById(R.id.list_video), "Welcome", R.id.delete_track_playlist);
        // Deleting asks first; the yes button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestServer.waitFor(() -> row(home.findViewById(R.id.list_video), "Welcome") == null);
        // The video is removed on the server by id 201; the other video stays listed.
        assertEquals("201", testServer.server.lastRequest("/DeleteVimeoVideoByPartnerId").get("videoIdData"));
        assertTrue(row(home.findViewById(R.id.list_video), "Teams at work") != null);

        click(home.findViewById(R.id.list_playlist), "Leading with trust", R.id.delete_track_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Deleting the only playlist track leaves the table empty and shows the empty view.
        TestServer.waitFor(() -> home.findViewById(R.id.empty_view_playlist).getVisibility() == View.VISIBLE);
        assertEquals(0, ContentProviderManager.getPlaylistTracks(app, -1).getList().size());
    }

    @Test
    public void categoriesLeadToSpeakersSpeechesAndTracks() throws Exception {
        HomeScreenActivityTEO home = home();
        // Module 33 is the category list; the chosen category is sent as categoryid 1 when its
        // speakers are loaded.
        openDrawer(home, 33);
        click(home, R.id.content_fragment, "Leadership", R.id.item_layout);
        LaunchFromStoreDetailActivity speakers = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, next()).setup().get();
        TestServer.waitFor(() -> row(list(speakers, R.id.content_frag), "José Ortega") != null);
        assertEquals("1", testServer.server.lastRequest("/GetSpeakersByCategoryId").get("categoryid"));
        click(speakers, R.id.content_frag, "Ingrid Dahl", R.id.item_layout);
        LaunchFromStoreDetailActivity speeches = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, next()).setup().get();
        TestServer.waitFor(() -> row(list(speeches, R.id.content_frag), "March 2024") != null);
        click(speeches, R.id.content_frag, "Leading with trust", R.id.item_layout);
        MusicTrackPlayActivity player = Robolectric.buildActivity(MusicTrackPlayActivity.class, next()).setup().get();
        TestServer.waitFor(() -> row(list(player, R.id.content_frag), "Part 2: Deciding") != null);
        assertEquals("Leading with trust", ((TextView) player.findViewById(R.id.header_title)).getText().toString());
        // The player's header shows the speech's name, and its tracks come from a request for
        // speech 11.
        assertEquals("11", testServer.server.lastRequest("/GetTrackListBySpeechId").get("speechid"));
    }

    @Test
    public void anEmptyCategorySaysItHasNoSpeakers() throws Exception {
        HomeScreenActivityTEO home = home();
        openDrawer(home, 33);
        click(home, R.id.content_fragment, "Mindfulness", R.id.item_layout);
        LaunchFromStoreDetailActivity speakers = Robolectric.buildActivity(LaunchFromStoreDetailActivity.class, next()).setup().get();
        View screen = speakers.getSupportFragmentManager().findFragmentById(R.id.content_frag).getView();
        // The empty view shows once the empty reply has arrived, with the text for no speakers.
        TestServer.waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(speakers.getString(R.string.no_speakers_available), ((TextView) screen.findViewById(R.id.empty_textbox)).getText().toString());
    }

    @Test
    public void videosFromTheDrawerPlayFullScreen() throws Exception {
        HomeScreenActivityTEO home = home();
        // Module 35 is the video list; the video row's address goes straight to the VideoView.
        openDrawer(home, 35);
        click(home, R.id.content_fragment, "Welcome", R.id.item_layout);
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, next()).setup().get();
        assertEquals(testServer.server.baseUrl() + "/video/welcome.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void playerPlaysPausesStopsAndMovesThroughTheShownTracks() throws Exception {
        // The service is bound before the player starts, so the player connects to it.
        MediaPlayerService service = bindablePlayerService();
        ActivityController<MusicTrackPlayActivity> controller = speechTracks();
        // Turned, the screen keeps its one track list.
        controller.recreate();
        MusicTrackPlayActivity player = controller.get();
        assertEquals(1, player.getSupportFragmentManager().getFragments().size());
        click(player, R.id.content_frag, "Part 1: Listening", R.id.item_layout);
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_view).getVisibility());
        // The player starts the service with the track; the service is given that intent by hand,
        // since Robolectric does not run it.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        TestServer.waitFor(() -> service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(audioUrl("trust-1.wav")), shadowOf(service.mediaPlayer).getDataSource());

        // 2100 ms of looper time moves the media position past 2000 ms, which the label shows in
        // whole seconds as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", ((TextView) player.findViewById(R.id.startlength)).getText().toString());
        assertTrue(((SeekBar) player.findViewById(R.id.trackseekbar)).getProgress() >= 2000);

        player.findViewById(R.id.bookmark).performClick();
        // The bookmark keeps the position of track 101, at least 2000 ms, and turns the star
        // yellow.
        assertTrue(ContentProviderManager.getBookMarkLength(app, 101) >= 2000);
        assertEquals(R.drawable.star_yellow, shadowOf(((ImageView) player.findViewById(R.id.bookmark)).getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.pause_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_button).getVisibility());
        // Next and previous move through the tracks in the order the list shows them: 101, then
        // 102, then back to 101.
        player.findViewById(R.id.next_button).performClick();
        TestServer.waitFor(() -> service.mediaPlayer.isPlaying() && service.mItem.getTrackId() == 102);
        player.findViewById(R.id.previous_button).performClick();
        TestServer.waitFor(() -> service.mediaPlayer.isPlaying() && service.mItem.getTrackId() == 101);
        player.findViewById(R.id.stop_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mediaPlayer.isPlaying());
        // Stop resets the shown position to 00:00.
        assertEquals("00:00", ((TextView) player.findViewById(R.id.startlength)).getText().toString());

        // Playback goes on in the background, and ends when the app closes its screens.
        player.findViewById(R.id.play_button).performClick();
        TestServer.waitFor(() -> service.mediaPlayer.isPlaying());
        // Pausing and stopping the activity leaves the service playing; only restarting the app
        // ends the player screen.
        controller.pause().stop();
        assertTrue(service.mediaPlayer.isPlaying());
        Util.restartApp(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDownloadIsStoredAndTheOfflineListPlaysTheFile() throws Exception {
        MusicTrackPlayActivity player = speechTracks().get();
        // Collects every broadcast with this action, so the last download progress update can be
        // read afterwards.
        List<Intent> progress = TestServer.listen("filter.updatedownloadprogressdirect");
        click(player, R.id.content_frag, "Part 1: Listening", R.id.arrow);
        // Right after the tap the track has status 1, and it has status 2 once the service has
        // run.
        assertEquals(1, ContentProviderManager.getTrackStatus(app, 101));
        runDownloadService();
        TestServer.waitFor(() -> ContentProviderManager.getTrackStatus(app, 101) == 2);
        File file = new File(FileDirHandlingUtil.getAudioTrackPath(app, audioUrl("trust-1.wav")));
        // The stored file has the size of the audio the server serves, and the stored progress is
        // 100.
        assertEquals(16044, file.length());
        assertEquals(100, ContentProviderManager.getProgress(app, 101));
        // The last progress broadcast carries the track list read from the provider, with the
        // track at 100.
        VMSCParsedResponse last = progress.get(progress.size() - 1).getParcelableExtra("resultMetaData");
        assertTrue(Util.isVPRFromProvider(last));
        assertEquals(100, ((TracksListData) last.getData()).getList().get(0).getProgress());
        // The row's arrow turns into a checkmark once the track is stored.
        assertEquals(R.drawable.checkmark, imageOf(row(list(player, R.id.content_frag), "Part 1: Listening"), R.id.arrow));

        // A second tap on a downloaded track only says so.
        click(player, R.id.content_frag, "Part 1: Listening", R.id.arrow);
        assertEquals(player.getString(R.string.track_downloaded), ShadowToast.getTextOfLatestToast());
        // The second tap starts no download service.
        assertNull(shadowOf(app).getNextStartedService());

        // The finished notification opens the offline list, which plays the file.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        homeController.newIntent(shadowOf(done.contentIntent).getSavedIntent());
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offline = next();
        assertEquals(25, offline.getIntExtra("whichViewforstore", 0));
        // A new service is bound before the offline player is built.
        MediaPlayerService service = bindablePlayerService();
        MusicTrackPlayActivity offlinePlayer = Robolectric.buildActivity(MusicTrackPlayActivity.class, offline).setup().get();
        click(offlinePlayer, R.id.content_frag, "Part 1: Listening", R.id.item_layout);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        TestServer.waitFor(() -> service.mediaPlayer.isPlaying());
        // The offline list plays the stored file path, not the server address.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(service.mediaPlayer).getDataSource());
    }

    @Test
    public void aCancelledDownloadStopsAndAMissingFileIsNotKept() throws Exception {
        MusicTrackPlayActivity player = speechTracks().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapped twice: the second tap cancels before the download has run.
        click(player, R.id.content_frag, "Part 2: Deciding", R.id.arrow);
        click(player, R.id.content_frag, "Part 2: Deciding", R.id.arrow);
        // A second tap before the service has run gives the track status 3.
        assertEquals(3, ContentProviderManager.getTrackStatus(app, 102));
        runDownloadService();
        // The static downloadingTracks list is shared across the app; the track leaving it means
        // the service has finished with it.
        TestServer.waitFor(() -> MusicDownloadService.downloadingTracks.indexOf(new TrackItem(102)) == -1);
        assertFalse(new File(FileDirHandlingUtil.getAudioTrackPath(app, audioUrl("trust-2.wav"))).exists());
        assertNull(shadowOf(notifications).getNotification(102));

        // The server has no file for part 3: nothing is written, the track is not downloaded and
        // no longer counts as downloading, and its notification goes.
        click(player, R.id.content_frag, "Part 3: Questions", R.id.arrow);
        runDownloadService();
        TestServer.waitFor(() -> MusicDownloadService.downloadingTracks.indexOf(new TrackItem(103)) == -1);
        assertFalse(new File(FileDirHandlingUtil.getAudioTrackPath(app, audioUrl("trust-3.wav"))).exists());
        // After the failed download the track is back at status 1, as before any tap.
        assertEquals(1, ContentProviderManager.getTrackStatus(app, 103));
        assertNull(shadowOf(notifications).getNotification(103));
    }
}
