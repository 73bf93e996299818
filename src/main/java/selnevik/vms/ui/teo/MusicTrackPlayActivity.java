/*
 * Hosts a list of music tracks in a fragment and a player panel that controls MediaPlayerService,
 * mostly through local broadcasts. onCreate reads the view type from the intent, registers a
 * broadcast receiver, adds the list fragment and then wires the panel's controls, so whichView
 * must be read before setFragment and setLayout use it. A track picked from the list arrives as a
 * broadcast, and playAudio then either starts and binds the service or forwards the track to the
 * running service. The service reports play state, seek updates and download progress back through
 * the same receiver. The volume bar follows the music stream volume, and bookmark and download
 * state are read from and written to the content provider.
 */
package selnevik.vms.ui.teo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import selnevik.vms.log.LogUploader;
import selnevik.vms.mediaplayer.MediaPlayerService;
import selnevik.vms.mediaplayer.MusicDownloadService;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import targeteveryone.teo.R;

public class MusicTrackPlayActivity extends BaseFragmentActivity {
    MusicTracksFragment mFrag;
    TextView headerTitle = null;
    /**
     * These are filled from the intent only for view 24, where they become the fragment's
     * arguments; getStringExtra may replace the empty defaults with null.
     */
    String musicID = "", name = "", speakerImage = "";
    /**
     * Stays 0 when the intent has no "whichViewforstore" extra, and then no fragment is added and
     * the header keeps its layout text.
     */
    int whichView;
    /**
     * Read only for view 26 and passed on to the fragment under "playtrackData".
     */
    TrackItem mAutoPlayTrackItem = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and disconnectService;
     * playAudio uses it to choose between starting the service and sending it a broadcast.
     */
    boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, before the connection arrives, so repeated playAudio
     * calls in that window do not bind a second time.
     */
    boolean bindRequested = false;
    RelativeLayout mMusicView;
    ImageView mDownloadTrack, mBookmarkAudio, mNext, mPrevious, mPause, mPlay,
            mStop, mAvailableAudio;
    Button mVolume, mVolumeUp;
    LinearLayout mTrackButtonsLayout;
    ProgressBar mProgressBar, mWaitingProgressBar;
    SeekBar mTrackSeekBar, mVolumeSeekBar;
    TextView mStartLength, mEndLength, mEndLengthLeft;
    /**
     * Both hold milliseconds read from the media player; as statics they are shared by every
     * instance, and the bookmark button stores startPlayback as the saved position.
     */
    public static double startPlayback, totalPlayback;
    /**
     * Created in onCreate on the main thread; the update runnables and the Timer task post their
     * work through it.
     */
    Handler handler;
    Timer tTimer = null;
    /**
     * Null means no observer is registered; setContentObserver registers one only while this is
     * null, and back press and onDestroy unregister it and set it back to null.
     */
    SettingsContentObserver mSettingsContentObserver;
    /**
     * While false, every branch that can reveal the download icon on the panel hides it instead
     * (GONE or INVISIBLE), and updateDownloadStatus does nothing.
     */
    boolean showDownloadOnMusicView = false;
    boolean showBookMark = true;
    /**
     * Posted 500 ms after setSeekBar, this swaps the waiting spinner for the track buttons that
     * view 24 hides on "filter.initiatingmediaplayer".
     */
    public Runnable showMusicView = new Runnable() {
        public void run() {
            mWaitingProgressBar.setVisibility(View.GONE);
            mTrackButtonsLayout.setVisibility(View.VISIBLE);
            mBookmarkAudio.setVisibility(showBookMark ? View.VISIBLE : View.INVISIBLE);
        }
    };
    private String TAG = MusicTrackPlayActivity.class.getSimpleName();
    private ResultReceiver mReceiver = null;
    private ResultReceiver receiver = null;
    /**
     * Reposts itself every 100 ms, so the position display refreshes about ten times a second
     * until handler.removeCallbacks(updateSongTime) drops the pending post on pause, stop, back or
     * destroy.
     */
    public Runnable updateSongTime = new Runnable() {
        public void run() {
            updateSeekbarRuntime();
            handler.postDelayed(this, 100);
        }
    };
    private AudioManager audioManager = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // The cast relies on the service handing back its LocalBinder, which only works when
            // the service runs in this app's process.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) rawBinder;
            player = binder.getService();
            serviceBound = true;
            // The panel is restored only when the media player is already playing; a connection to
            // an idle service changes no views.
            if (player != null && player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setSeekBar();
                        updateSeekBar();
                        // mItem is the service's current track, so a re-opened screen shows the
                        // track that kept playing in the background.
                        updateLayout(player.mItem);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; player still points at the old service object.
            serviceBound = false;
        }
    };
    private MediaPlayerService player;

    /**
     * True when the service holds a current item, or else whenever the service is bound; the media
     * player's isPlaying state is not consulted.
     */
    boolean isAnyItemPlaying() {
        if (player != null && player.mItem != null) {
            return true;
        } else if (serviceBound) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_play_activity);
        ((RelativeLayout) findViewById(R.id.emptyViewLayoutForBalance)).setVisibility(View.VISIBLE);

        if(AppBasedFunctions.isToApplyCustomFont()){
            TypeFaceSettings.INSTANCE.setTypefaceBold(((TextView) findViewById(targeteveryone.girmer.R.id.header_title)), null);
        }

        if(AppBasedFunctions.isLineSeparaterVisibleUnderTopBar())
            findViewById(targeteveryone.girmer.R.id.line_view).setVisibility(View.VISIBLE);

        // headerTitle must be found before getDataFromIntent, which writes the title for each view
        // type.
        headerTitle = (TextView) findViewById(targeteveryone.girmer.R.id.header_title);
        getDataFromIntent();
        registerDataReceiver();
        // setFragment depends on whichView and mAutoPlayTrackItem, both set by getDataFromIntent
        // just above.
        setFragment();
        handler = new Handler();
        // setLayout needs whichView too, and reads the music stream volume once to initialise the
        // volume bar.
        setLayout();

        permissionVerificationDialog();
    }

    private void permissionVerificationDialog() {
        // PermissionManager may return null, in which case no dialog is shown; 10003 is the
        // request code matched again in onRequestPermissionsResult.
        Dialog dialog = PermissionManager.showTeoPermissionWindow(MusicTrackPlayActivity.this, Manifest.permission.READ_PHONE_STATE, mMusicView, 10003);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10003 is handled; its result goes back to PermissionManager with the
        // same view and permission that opened the dialog.
        switch (requestCode) {
            case 10003: {
                PermissionManager.setPermissionResult(MusicTrackPlayActivity.this, mMusicView, Manifest.permission.READ_PHONE_STATE, 10003);
            }
        }
    }

    void setContentObserver() {
        // Registered on Settings.System with descendants included; playAudio calls this again, so
        // the observer returns after back press has unregistered it.
        if (mSettingsContentObserver == null) {
            mSettingsContentObserver = new SettingsContentObserver(MusicTrackPlayActivity.this, new Handler());
            getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true,
                    mSettingsContentObserver);
        }
    }

    /**
     * Finds the panel views, then attaches the listeners that send play commands, adjust volume,
     * download and bookmark.
     */
    void setLayout() {
        mMusicView = (RelativeLayout) findViewById(R.id.music_view);
        mDownloadTrack = (ImageView) findViewById(R.id.download_image);
        mBookmarkAudio = (ImageView) findViewById(R.id.bookmark);
        mPrevious = (ImageView) findViewById(R.id.previous_button);
        mPause = (ImageView) findViewById(R.id.pause_button);
        mPlay = (ImageView) findViewById(R.id.play_button);
        mStop = (ImageView) findViewById(R.id.stop_button);
        mNext = (ImageView) findViewById(R.id.next_button);
        mVolume = (Button) findViewById(R.id.volume);
        mVolumeUp = (Button) findViewById(R.id.volumeup);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_view);
        mAvailableAudio = (ImageView) findViewById(R.id.available_audio);
        mTrackButtonsLayout = (LinearLayout) findViewById(R.id.line_2_middle);
        mWaitingProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTrackSeekBar = (SeekBar) findViewById(R.id.trackseekbar);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.volumeseekbar);
        mStartLength = (TextView) findViewById(R.id.startlength);
        mEndLength = (TextView) findViewById(R.id.endlength);
        mEndLengthLeft = (TextView) findViewById(R.id.endlengthleft);

        // Kept in a field because the volume buttons, the seek bar listener and volumeRefresh all
        // read or write the music stream through it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setContentObserver();

        // The panel stays hidden until updateLayout shows it for a track; for views 25 and 26 the
        // download icon is GONE when showDownloadOnMusicView is false and INVISIBLE when it is
        // true, while view 24 leaves it to updateDownloadStatus.
        mMusicView.setVisibility(View.GONE);
        // 25: offline list, 26: playlist
        if (whichView == 25)
            mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.INVISIBLE : View.GONE);
        else if (whichView == 26)
            mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.INVISIBLE : View.GONE);

        // Play status codes sent to the service: 1 pause, 2 stop, 3 play, 4 next, 5 previous
        mPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause button is shown before the service answers, and the service's status
                // broadcast later sets the final state.
                mPause.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);

                Intent buttonIntent = new Intent("filter.audioitemactiontoservice");
                buttonIntent.putExtra("audioplaystatus", 5);
                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), buttonIntent);
            }
        });

        mPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The update loop stops at once here instead of waiting for the service's status 1
                // broadcast.
                handler.removeCallbacks(updateSongTime);
                mPause.setVisibility(View.GONE);
                mPlay.setVisibility(View.VISIBLE);

                Intent buttonIntent = new Intent("filter.audioitemactiontoservice");
                buttonIntent.putExtra("audioplaystatus", 1);
                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), buttonIntent);
            }
        });

        mStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No buttons change here; the receiver resets the panel when the service reports
                // status 2.
                Intent buttonIntent = new Intent("filter.audioitemactiontoservice");
                buttonIntent.putExtra("audioplaystatus", 2);
                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), buttonIntent);
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As with previous, the panel assumes playback continues on the next track.
                mPause.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);

                Intent buttonIntent = new Intent("filter.audioitemactiontoservice");
                buttonIntent.putExtra("audioplaystatus", 4);
                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), buttonIntent);
            }
        });

        mPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restarts the 100 ms position updates that pause removed.
                handler.postDelayed(updateSongTime, 100);
                mPause.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);

                Intent buttonIntent = new Intent("filter.audioitemactiontoservice");
                buttonIntent.putExtra("audioplaystatus", 3);
                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), buttonIntent);
            }
        });

        findViewById(R.id.endlengthlayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The end label switches between the total length and the remaining time with a
                // leading minus.
                if (mEndLength.getVisibility() == View.VISIBLE) {
                    mEndLength.setVisibility(View.GONE);
                    mEndLengthLeft.setVisibility(View.VISIBLE);
                } else {
                    mEndLength.setVisibility(View.VISIBLE);
                    mEndLengthLeft.setVisibility(View.GONE);
                }
            }
        });

        // The bar's range equals the music stream's range, so a bar position is written directly
        // as a stream volume.
        mVolumeSeekBar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar
                .setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With sync false the -1 is ignored; this call only enables or disables the two volume
        // buttons for the current bar position.
        volumeRefresh(-1, false);

        mVolume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moving the bar triggers onProgressChanged, which sets the stream volume. For
                // example, at position 5 this sets the bar to 4, the stream to 4 and then
                // refreshes the buttons.
                volumeRefresh(mVolumeSeekBar.getProgress() - 1, true);
            }
        });

        mVolumeUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                volumeRefresh(mVolumeSeekBar.getProgress() + 1, true);
            }
        });

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // onProgressChanged also fires for programmatic setProgress, so volumeRefresh(…,
                // true) and "filter.refreshvolume" write the stream volume through this path too;
                // flags 0 means no system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        0);
                volumeRefresh(progress, false);
                LogUploader.addLog(TAG, "Music Max Seek : " + progress);
            }
        });

        mDownloadTrack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Downloads the service's current track; with no player the tap does nothing, and
                // an empty track URL shows a toast instead.
                if (player != null) {
                    TrackItem trackdata = player.mItem;
                    if (trackdata.getTrackUrl().equals("")) {
                        UIUtil.showToast(getApplicationContext(), R.string.no_track);
                    } else {
                        startDownloading(trackdata);
                    }
                }
            }
        });


        mBookmarkAudio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (player != null) {
                    if (player.mItem != null) {
                        // The track id and the current position, cut to whole milliseconds, go to
                        // the provider; the star icon and the fragment's list are then refreshed
                        // from provider data.
                        ContentProviderManager.insertDeleteBookMark(MusicTrackPlayActivity.this, player.mItem.getTrackId(),
                                (long) startPlayback);
                        updateBookmarkStatus(player.mItem);
                        mFrag.notifyAdapter();
                    }
                }
            }

        });
    }

    // Track status values: 1 downloading, 2 downloaded, 3 cancelling
    void startDownloading(TrackItem dataForDownload) {
        // A tap on the same track cycles its status: a new track is stored offline, set to 1 and
        // sent to the download service; a second tap finds 1 and sets 3; a third finds 3, sets 1
        // and restarts the download. currentItem decides whether the panel icon follows the
        // change.
        boolean currentItem = false;
        try {
            if (player != null) {
                if (player.mItem != null) {
                    if (player.mItem.getTrackId() == dataForDownload.getTrackId())
                        currentItem = true;
                }
            }
        } catch (Exception e) {
            // A failure while comparing ids is only logged, and currentItem stays false.
            LogUploader.addLog(TAG, e.getMessage());
        }
        int trackStatus = ContentProviderManager.getTrackStatus(MusicTrackPlayActivity.this, dataForDownload.getTrackId());
        if (trackStatus == 2) {
            // With no stored file path, one is derived from the track URL so the existence check
            // has something to test.
            if (dataForDownload.getFilePath() == null || dataForDownload.getFilePath().length() <= 0)
                dataForDownload.setFilePath(FileDirHandlingUtil.getAudioTrackPath(MusicTrackPlayActivity.this, dataForDownload.getTrackUrl()));
            // Status 2 ends here only if the file exists; if it is missing, the code falls through
            // and stores and downloads the track again.
            if (FileDirHandlingUtil.isAudioPathExists(MusicTrackPlayActivity.this, dataForDownload)) {
                UIUtil.showToast(getApplicationContext(), R.string.track_downloaded);
                if (currentItem)
                    mDownloadTrack.setImageResource(R.drawable.checkmark);
                return;
            }
        } else if (trackStatus == 1) {
            if (currentItem)
                mDownloadTrack.setImageResource(R.drawable.download_track);
            ContentProviderManager.updateTrackStatus(MusicTrackPlayActivity.this, dataForDownload.getTrackId(), 3);
            return;
        } else if (trackStatus == 3) {
            ContentProviderManager.updateTrackStatus(MusicTrackPlayActivity.this, dataForDownload.getTrackId(), 1);
            startDownload(dataForDownload);
            return;
        }

        // The single track is wrapped in a successful, error-free response so
        // insertUpdateOfflineTracks can store it in its usual form.
        VMSCParsedResponse parsedObject = new VMSCParsedResponse();
        TracksListData list = new TracksListData();
        list.addItem(dataForDownload);
        parsedObject.setData(list);
        parsedObject.setResponseCode(VMSCResponseStatus.SUCCESS);
        parsedObject.setErrorCode(NetworkStatus.NO_ERROR);
        ContentProviderManager.insertUpdateOfflineTracks(
                MusicTrackPlayActivity.this, parsedObject,
                "", false);

        ContentProviderManager.updateTrackStatus(MusicTrackPlayActivity.this, dataForDownload.getTrackId(), 1);

        startDownload(dataForDownload);
    }

    /**
     * Changes the icon only for view 24 when showDownloadOnMusicView is true; for status 2 a
     * missing file leaves the old image but still makes the icon visible.
     */
    void updateDownloadStatus(TrackItem trackItem) {
        if (showDownloadOnMusicView) {
            if (whichView == 24) {
                int trackStatus = ContentProviderManager.getTrackStatus(MusicTrackPlayActivity.this, trackItem.getTrackId());
                if (trackStatus == 2) {
                    if (trackItem.getFilePath() == null || trackItem.getFilePath().length() <= 0)
                        trackItem.setFilePath(FileDirHandlingUtil.getAudioTrackPath(MusicTrackPlayActivity.this, trackItem.getTrackUrl()));
                    if (FileDirHandlingUtil.isAudioPathExists(MusicTrackPlayActivity.this, trackItem))
                        mDownloadTrack.setImageResource(R.drawable.checkmark);
                    mDownloadTrack.setVisibility(View.VISIBLE);
                } else if (trackStatus == 1) {
                    mDownloadTrack.setVisibility(View.INVISIBLE);
                } else {
                    mDownloadTrack.setVisibility(View.VISIBLE);
                    mDownloadTrack.setImageResource(R.drawable.download_track);
                }
            } else {
                mDownloadTrack.setVisibility(View.INVISIBLE);
            }
        }
    }

    void updateBookmarkStatus(TrackItem trackItem) {
        if (showBookMark) {
            // Any stored bookmark length above 0 counts as bookmarked and shows the yellow star.
            if (ContentProviderManager.getBookMarkLength(this, trackItem.getTrackId()) > 0)
                mBookmarkAudio.setImageResource(R.drawable.star_yellow);
            else
                mBookmarkAudio.setImageResource(R.drawable.unstar);
        }
    }

    /**
     * The bar's maximum is the duration plus 1000 ms; a 180000 ms track gives a max of 181000.
     * showMusicView is posted whether or not a player exists.
     */
    public void setSeekBar() {
        LogUploader.addLog(TAG, "TRACKS BUTTON : setSeekBar");
        if (player != null) {
            if (player.mediaPlayer != null) {
                totalPlayback = player.mediaPlayer.getDuration();
                startPlayback = player.mediaPlayer.getCurrentPosition();
                mTrackSeekBar.setMax((int) totalPlayback + 1000);
                mTrackSeekBar.setProgress((int) startPlayback);
            }
        }
        handler.postDelayed(showMusicView, 500);
    }

    /**
     * For a position of 65000 ms in a 180000 ms track the labels read "01:05", " 03:00" and
     * "-01:55"; exceptions from the media player are logged rather than stopping the UI.
     */
    public void updateSeekbarRuntime() {
        try {
            if (player != null) {
                if (player.mediaPlayer != null) {
                    startPlayback = player.mediaPlayer.getCurrentPosition();
                    setTrackLength(giveValue(startPlayback), giveValue(totalPlayback), giveValue(totalPlayback - startPlayback));
                    mTrackSeekBar.setProgress((int) startPlayback);
                }
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
    }

    /**
     * The leading space and minus sign are added here, so callers pass bare mm:ss strings.
     */
    void setTrackLength(String start, String end, String left) {
        mStartLength.setText(start);
        mEndLength.setText(" " + end);
        mEndLengthLeft.setText("-" + left);
    }

    // Formats milliseconds as mm:ss
    String giveValue(double val) {
        // The seconds part is the total seconds minus the whole minutes, so 125500 ms gives
        // "02:05"; minutes are not wrapped into hours, so 3700000 ms gives "61:40".
        DecimalFormat f = new DecimalFormat("00");
        return f.format((TimeUnit.MILLISECONDS.toMinutes((long) val))) + ":"
                + f.format((TimeUnit.MILLISECONDS.toSeconds((long) val) - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) val))));
    }

    void setTimer() {
        int step = (int) totalPlayback / 100;
        // Any earlier timer is cancelled first, so at most one timer from this method runs.
        if (tTimer != null) {
            tTimer.cancel();
            tTimer = null;
        }
        tTimer = new Timer();
        // Runs at once and then every second on the timer's thread, and posts the update through
        // handler so the views change on the main thread.
        tTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        updateSeekbarRuntime();
                    }
                });
            }
        }, 0, 1000);
    }

    public void updateSeekBar() {
        // Starts the 100 ms update loop and sets the labels from the values setSeekBar just read.
        handler.postDelayed(updateSongTime, 100);
        setTrackLength(giveValue(startPlayback), giveValue(totalPlayback), giveValue(totalPlayback - startPlayback));
        mTrackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each call installs a new listener with its own flag, so a drag in progress when the
            // listener is replaced is no longer tracked.
            boolean isUserSeeking = false;

            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserSeeking = false;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only progress changes between start and stop of a touch seek the player; changes
                // from updateSeekbarRuntime's setProgress are ignored.
                if (isUserSeeking && player != null) {
                    if (player.mediaPlayer != null) {
                        player.mediaPlayer.seekTo(progress);
                    }
                }
            }
        });
    }

    /**
     * With sync true the volume is pushed onto the bar (-1 means read the stream first), which
     * fires onProgressChanged and comes back here with sync false. With sync false only the
     * buttons change: at a stream max of 15, position 15 disables volume up and position 0
     * disables volume down.
     */
    void volumeRefresh(int volume, boolean sync) {
        try {
            if (sync) {
                if (volume == -1) {
                    volume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    LogUploader.addLog(TAG, "Music Max 1: " + volume);
                }
                mVolumeSeekBar.setProgress(volume);
                LogUploader.addLog(TAG, "Music Max 2: " + volume);

            } else {
                LogUploader.addLog(TAG, "Music Max 3: " + mVolumeSeekBar.getProgress());
                if (mVolumeSeekBar.getProgress() <= 0) {
                    mVolume.setEnabled(false);
                    mVolumeUp.setEnabled(true);
                } else if (mVolumeSeekBar.getProgress() >= audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                    mVolumeUp.setEnabled(false);
                    mVolume.setEnabled(true);
                } else {
                    mVolumeUp.setEnabled(true);
                    mVolume.setEnabled(true);
                }
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
    }

    void updateLayout(TrackItem mItem) {
        // A null item changes nothing; otherwise the panel is shown for a fresh start, with zeroed
        // labels, bar at 0 and the pause button visible.
        if (mItem != null) {
            updateDownloadStatus(mItem);
            updateBookmarkStatus(mItem);
            mMusicView.setVisibility(View.VISIBLE);
            setTrackLength("00:00", "00:00", "00:00");
            mTrackSeekBar.setProgress(0);
            mPause.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.GONE);
            // Tells the list which item now plays so it can mark it.
            mFrag.updatePlayedAdapter(mItem, false);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is visible, back stops updates, unbinds the service, drops the settings
        // observer, hides the panel, clears the list's playing mark and consumes the key;
        // otherwise the screen finishes with no transition and the key also goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.music_view).getVisibility() == View.VISIBLE) {
                if (tTimer != null)
                    tTimer.cancel();
                handler.removeCallbacks(updateSongTime);
                disconnectService();
                getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
                mSettingsContentObserver = null;

                findViewById(R.id.music_view).setVisibility(View.GONE);
                mFrag.updatePlayedAdapter(null, true);
                return true;
            } else {
                finish();
                overridePendingTransition(0,0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // View types: 24 tracks, 25 offline, 26 playlist
    void getDataFromIntent() {
        // Each known view sets the header and makes the back layout finish the screen; any other
        // value leaves whichView set but configures nothing.
        Intent mDataIntent = getIntent();
        if (mDataIntent != null) {
            whichView = mDataIntent.getIntExtra("whichViewforstore", 0);
            switch (whichView) {
                case 24:
                    headerTitle.setText(R.string.tracks_title);
                    musicID = getIntent().getStringExtra("speechid");
                    name = getIntent().getStringExtra("speechname");
                    speakerImage = getIntent().getStringExtra("speakerimage");
                    // A non-empty speech name replaces the generic tracks title.
                    if (name != null && name.length() > 0) {
                        headerTitle.setText(name);
                    }

                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                case 25:
                    headerTitle.setText(R.string.offline);

                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    break;
                case 26:
                    // The playlist item is read only when present, so mAutoPlayTrackItem can stay
                    // null.
                    if (getIntent().hasExtra("playtrackData"))
                        mAutoPlayTrackItem = (TrackItem) getIntent().getParcelableExtra("playtrackData");
                    headerTitle.setText(R.string.playlist);

                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    break;
            }
        }
    }

    void setFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        switch (whichView) {
            case 24:
                mFrag = new MusicTracksFragment();
                data.putString("speechid", musicID);
                data.putString("speechname", name);
                data.putString("speakerimage", speakerImage);
                break;
            case 25:
                mFrag = new MusicTracksFragment();
                data.putBoolean("offlinetracks", true);
                break;
            case 26:
                mFrag = new MusicTracksFragment();
                data.putBoolean("playlisttracks", true);
                if (mAutoPlayTrackItem != null)
                    data.putParcelable("playtrackData", mAutoPlayTrackItem);

                break;
        }
        // For an unknown view nothing is added and mFrag stays null. A re-created screen keeps
        // the list that the fragment manager restored instead of adding a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frag);
        if (restored instanceof MusicTracksFragment) {
            mFrag = (MusicTracksFragment) restored;
        } else if (mFrag != null) {
            mFrag.setArguments(data);
            ft.add(R.id.content_frag, mFrag);
            ft.commit();
        }
    }

    private void registerDataReceiver() {
        // Registers at most once through the local broadcast helper; onDestroy unregisters it and
        // sets the field back to null.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            filter.addAction("filter.playaudioselected");
            filter.addAction("filter.whichItemPlaying");
            filter.addAction("filter.audioitemactionfromservice");
            filter.addAction("filter.getmusictracks");
            filter.addAction("filter.refreshinprogress");
            filter.addAction("filter.refreshvolume");
            filter.addAction("filter.updateseekbar");
            filter.addAction("filter.updatedownloadprogressdirect");
            filter.addAction("filter.initiatingmediaplayer");
            filter.addAction("filter.getofflinetracks");
            filter.addAction("filter.getplaylisttracks");
            filter.addAction("filter.startdownload");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, filter);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void startDownload(TrackItem mTrack) {
        // The track travels as a parcel extra under "trackDatafordownload"; the download service
        // handles the rest.
        Intent mIntent = new Intent(this, MusicDownloadService.class);
        mIntent.putExtra("trackDatafordownload", mTrack);
        startService(mIntent);
    }

    private void playAudio(TrackItem data) {
        // Re-registers the volume observer in case back press removed it.
        setContentObserver();
        // When unbound, the service is both started and bound: starting passes the track and lets
        // playback outlive the binding, and binding gives this screen the player reference.
        if (!serviceBound) {
            LogUploader.addLog(TAG, "playAudio : Service is not connected");
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            playerIntent.putExtra("trackDataforservice", data);
            startService(playerIntent);
            if (!bindRequested) {
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                bindRequested = true;
            }
        } else {
            LogUploader.addLog(TAG, "playAudio : Service is connected");
            // Once bound, the track goes to the running service by broadcast instead of a new
            // start.
            Intent mItemIntent = new Intent("filter.playaudioselectedinservice");
            mItemIntent.putExtra("trackDataforservice", data);
            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), mItemIntent);
        }
        // The panel is shown at once, before the service reports anything.
        updateLayout(data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The bound flag is saved, but a recreated instance starts unbound, since the old
        // instance's binding ended with it.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = serviceBound && savedInstanceState.getBoolean("ServiceState");
    }

    /**
     * The flags are cleared before unbinding, so they stay false even if unbindService throws. The
     * player reference is kept.
     */
    void disconnectService() {
        if (serviceBound || bindRequested) {
            if (serviceConnection != null) {
                try {
                    serviceBound = false;
                    bindRequested = false;
                    unbindService(serviceConnection);
                    // Unbinding alone would not end a service that playAudio also started;
                    // stopSelf ends that started state.
                    if (player != null) {
                        player.stopSelf();
                    }
                } catch (Exception e) {
                    LogUploader.addLog(TAG, e.getMessage());
                }

            }
        }
    }

    protected void onDestroy() {
        // Releases everything this screen started: the timer, the update loop, the service
        // binding, the observer and the broadcast receiver.
        super.onDestroy();
        if (tTimer != null)
            tTimer.cancel();
        handler.removeCallbacks(updateSongTime);
        disconnectService();
        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
        mSettingsContentObserver = null;
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    private String extractFilename(String url) {
        // Returns the text after the last '/', or the whole string when there is none: "a/b/c.mp3"
        // gives "c.mp3", "a/" gives "" and "" gives "".
        String fileName = "";
        if (url.equals(""))
            return fileName;

        int slash = 0;
        if (url.contains("/")) {
            slash = url.lastIndexOf("/");
            int lastIndex = url.length();
            fileName = url.substring(slash + 1, lastIndex);
        } else {
            fileName = url;
        }
        return fileName;
    }

    boolean fetchDownloadedTracks(String trackname) {
        boolean avail = false;
        // Returns on the first file whose name ends with trackname, so "c.mp3" also matches
        // "abc.mp3"; a path that is not a directory gives false.
        File list = FileDirHandlingUtil.getAudioDir(getApplicationContext());
        if (list.isDirectory()) {
            File[] files = list.listFiles();
            for (final File file : files) {
                if (file.getName().endsWith(trackname)) {
                    LogUploader.addLog(TAG, " AUDIO FILES : " + file.getName());
                    return true;
                }
            }
        }
        return avail;
    }

    /**
     * Handles every action the activity registered; actions are compared ignoring case, and any
     * exception in a handler is logged so one bad broadcast does not reach the caller.
     */
    class ResultReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    if (intent.getAction().equalsIgnoreCase(
                            "filter.killYourselfNow")) {
                        finish();
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.killmusicplayer")) {
                        finish();

                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.initiatingmediaplayer")) {
                        LogUploader.addLog(TAG, "TRACKS BUTTON : Initiating media player");
                        // For view 24 the buttons stay hidden behind the spinner until setSeekBar
                        // posts showMusicView; the other views show the controls at once.
                        if (whichView == 24) {
                            mWaitingProgressBar.setVisibility(View.VISIBLE);
                            mTrackButtonsLayout.setVisibility(View.GONE);
                            mBookmarkAudio.setVisibility(showBookMark ? View.INVISIBLE : View.INVISIBLE);
                        } else {
                            mWaitingProgressBar.setVisibility(View.GONE);
                            mTrackButtonsLayout.setVisibility(View.VISIBLE);
                            mBookmarkAudio.setVisibility(showBookMark ? View.VISIBLE : View.INVISIBLE);
                        }
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.updateseekbar")) {
                        // A missing extra counts as 1, which re-reads duration and position and
                        // restarts the updates; 2 changes nothing; 3 resets the panel to its
                        // stopped state.
                        int progressValue = intent.getIntExtra("seekUpdateOnly", 1);
                        if (progressValue == 1) {
                            setSeekBar();
                            updateSeekBar();
                        } else if (progressValue == 2) {

                        } else if (progressValue == 3) {
                            if (tTimer != null) {
                                tTimer.cancel();
                            }
                            mPause.setVisibility(View.GONE);
                            mPlay.setVisibility(View.VISIBLE);
                            setTrackLength("00:00", "00:00", "00:00");
                            handler.removeCallbacks(updateSongTime);
                        }
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.refreshvolume")) {
                        // Reads the current stream volume into the bar, which also updates the
                        // buttons through onProgressChanged.
                        volumeRefresh(-1, true);
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.refreshinprogress")) {
                        // Drops the binding and stops the service while a refresh is in progress.
                        disconnectService();
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.playaudioselected")) {
                        // A broadcast without a track parcel is ignored.
                        Parcelable trackdata = intent.getParcelableExtra("trackData");
                        if (trackdata != null)
                            playAudio((TrackItem) trackdata);
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.startdownload")) {
                        Parcelable trackdata = intent.getParcelableExtra("trackData");
                        if (trackdata != null)
                            startDownloading((TrackItem) trackdata);
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.whichItemPlaying")) {
                        Parcelable whichItem = intent.getParcelableExtra("trackData");
                        if (whichItem != null)
                            updateLayout((TrackItem) whichItem);
                    } else if (intent.getAction().equalsIgnoreCase(
                            "filter.audioitemactionfromservice")) {
                        // Uses the same status codes the panel sends; the -1 default matches no
                        // case, so a broadcast without the extra changes nothing.
                        int playStatus = intent.getIntExtra(
                                "audioplaystatus", -1);
                        switch (playStatus) {
                            case 3:
                                mPause.setVisibility(View.VISIBLE);
                                mPlay.setVisibility(View.GONE);
                                handler.postDelayed(updateSongTime, 100);
                                break;
                            case 1:
                                mPause.setVisibility(View.GONE);
                                mPlay.setVisibility(View.VISIBLE);
                                handler.removeCallbacks(updateSongTime);
                                break;
                            case 2:
                                mPause.setVisibility(View.GONE);
                                mPlay.setVisibility(View.VISIBLE);
                                setTrackLength("00:00", "00:00", "00:00");
                                handler.removeCallbacks(updateSongTime);
                                break;
                        }

                    } else {
                        // The remaining actions all carry a VMSCParsedResponse under
                        // "resultMetaData"; without it the broadcast is dropped.
                        Bundle extras = intent.getExtras();
                        if (extras == null)
                            return;

                        VMSCParsedResponse resultObj = extras.getParcelable("resultMetaData");
                        if (resultObj == null)
                            return;

                        if (intent.getAction().equalsIgnoreCase(
                                "filter.getmusictracks")) {
                            UIUtil.cancelProgressDialog(MusicTrackPlayActivity.this);
                            // The three list actions share one rule: success or success with no
                            // record, plus NO_ERROR, loads the data; anything else ends the
                            // fragment's refresh and shows the error dialog.
                            if (VMSCResponseStatus.SUCCESS == resultObj.getResponseCode()
                                    || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultObj.getResponseCode()) {
                                if (NetworkStatus.NO_ERROR == resultObj.getErrorCode()) {
                                    mFrag.loadData(resultObj);
                                } else {
                                    mFrag.onrefreshComplete(resultObj);
                                    Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                                }
                            } else {
                                mFrag.onrefreshComplete(resultObj);
                                Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                            }
                        } else if (intent.getAction().equalsIgnoreCase(
                                "filter.getofflinetracks")) {
                            UIUtil.cancelProgressDialog(MusicTrackPlayActivity.this);
                            if (VMSCResponseStatus.SUCCESS == resultObj.getResponseCode()
                                    || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultObj.getResponseCode()) {
                                if (NetworkStatus.NO_ERROR == resultObj.getErrorCode()) {
                                    mFrag.loadData(resultObj);
                                } else {
                                    mFrag.onrefreshComplete(resultObj);
                                    Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                                }
                            } else {
                                mFrag.onrefreshComplete(resultObj);
                                Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                            }
                        } else if (intent.getAction().equalsIgnoreCase(
                                "filter.getplaylisttracks")) {
                            UIUtil.cancelProgressDialog(MusicTrackPlayActivity.this);
                            if (VMSCResponseStatus.SUCCESS == resultObj.getResponseCode()
                                    || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultObj.getResponseCode()) {
                                if (NetworkStatus.NO_ERROR == resultObj.getErrorCode()) {
                                    mFrag.loadData(resultObj);
                                } else {
                                    mFrag.onrefreshComplete(resultObj);
                                    Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                                }
                            } else {
                                mFrag.onrefreshComplete(resultObj);
                                Util.handleErrorDialogs(MusicTrackPlayActivity.this, resultObj);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.updatedownloadprogressdirect")) {
                            // For each updated track that matches the service's current track, the
                            // icon is chosen from status and progress: progress 0 or below while
                            // not at status 1 shows the download icon, 100 shows the checkmark,
                            // anything else hides it.
                            if (Util.isVPRFromProvider(resultObj)) {
                                LogUploader.addLog(TAG, "insertUpdateOfflineTracks : Updating in Activity");
                                TracksListData updateTrackList = (TracksListData) resultObj.getData();
                                for (final TrackItem mTrack : updateTrackList.getList()) {
                                    if (player != null) {
                                        if (player.mItem != null) {
                                            if (mTrack.getTrackId() == player.mItem.getTrackId()) {
                                                int trackStatus = ContentProviderManager.getTrackStatus(MusicTrackPlayActivity.this, mTrack.getTrackId());
                                                if (trackStatus == 2) {
                                                    mDownloadTrack.setImageResource(R.drawable.checkmark);
                                                    mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.VISIBLE : View.GONE);
                                                }

                                                int progressStatus = ContentProviderManager.getProgress(MusicTrackPlayActivity.this, mTrack.getTrackId());
                                                if (progressStatus <= 0
                                                        && trackStatus != 1) {
                                                    mDownloadTrack.setImageResource(R.drawable.download_track);
                                                    mProgressBar.setVisibility(View.GONE);
                                                    mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.VISIBLE : View.GONE);
                                                } else if (progressStatus == 100) {
                                                    mDownloadTrack.setImageResource(R.drawable.checkmark);
                                                    mProgressBar.setVisibility(View.GONE);
                                                    mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.VISIBLE : View.GONE);
                                                } else {
                                                    mProgressBar.setVisibility(View.GONE);
                                                    mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.INVISIBLE : View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // Views 25 and 26 hide the panel icon again after each track,
                                    // whatever the branch above chose.
                                    if (whichView == 25 || whichView == 26)
                                        mDownloadTrack.setVisibility(showDownloadOnMusicView ? View.INVISIBLE : View.GONE);

                                    // Every track in the update is passed to the fragment, whether
                                    // or not it is the one playing.
                                    mFrag.updateDownloadProgress(mTrack);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUploader.addLog(TAG, e.getMessage());

                }
            }

        }
    }
}
