package selnevik.vms.mediaplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the music tracks for MusicTrackPlayActivity with an Android MediaPlayer. A track comes
 * with the start intent or the broadcast "filter.playaudioselectedinservice" (extra
 * "trackDataforservice"); the player's buttons arrive as "filter.audioitemactiontoservice" with
 * "audioplaystatus" 1 pause, 2 stop, 3 play, 4 next, 5 previous. Next and previous move through
 * the track list that the track screen shares with setTrackList; at the end of a track the next
 * one plays. The player hears back through "filter.initiatingmediaplayer", "filter.updateseekbar"
 * ("seekUpdateOnly" 1 set up the bar, 3 reset it), "filter.audioitemactionfromservice" (3
 * playing, 1 paused, 2 stopped) and "filter.whichItemPlaying" (extra "trackData"). A downloaded
 * track plays from its file, any other is streamed from its URL; a bookmarked track starts at its
 * bookmark. Playback pauses while a phone call rings or is on.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final List<TrackItem> trackList = new ArrayList<>();

    public MediaPlayer mediaPlayer = null;
    public TrackItem mItem = null;
    private String TAG = MediaPlayerService.class.getSimpleName();
    private final IBinder binder = new LocalBinder();
    /** true between a stop (or a failed start) and the next play, when the player must prepare again */
    private boolean stopped = true;
    private BroadcastReceiver receiver = null;
    private TelephonyManager telephonyManager = null;
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                pause();
            }
        }
    };

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * The tracks of the list on screen, in order, for next and previous.
     */
    public static void setTrackList(List<TrackItem> tracks) {
        trackList.clear();
        if (tracks != null) {
            trackList.addAll(tracks);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("filter.playaudioselectedinservice".equalsIgnoreCase(intent.getAction())) {
                    TrackItem track = intent.getParcelableExtra("trackDataforservice");
                    if (track != null) {
                        playTrack(track);
                    }
                } else {
                    handleAction(intent.getIntExtra("audioplaystatus", -1));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("filter.playaudioselectedinservice");
        filter.addAction("filter.audioitemactiontoservice");
        UtilityFuncsKt.registerLocalBroadcast(this, receiver, filter);

        try {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // without the phone permission calls do not pause playback
            telephonyManager = null;
            LogUploader.addLog(TAG, "call state not available: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            TrackItem track = intent.getParcelableExtra("trackDataforservice");
            if (track != null) {
                playTrack(track);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void handleAction(int audioPlayStatus) {
        LogUploader.addLog(TAG, "audioplaystatus " + audioPlayStatus);
        switch (audioPlayStatus) {
            case 1:
                pause();
                break;
            case 2:
                stop();
                break;
            case 3:
                if (stopped) {
                    if (mItem != null) {
                        playTrack(mItem);
                    }
                } else if (mediaPlayer != null) {
                    mediaPlayer.start();
                    sendPlayStatus(3);
                }
                break;
            case 4:
            case 5:
                // The player already shows "playing"; without a track there it hears the state.
                if (!playFromList(audioPlayStatus == 4 ? 1 : -1)) {
                    sendPlayStatus(mediaPlayer != null && !stopped && mediaPlayer.isPlaying() ? 3 : 1);
                }
                break;
        }
    }

    /**
     * Plays the track step places after (1) or before (-1) the current one in the track list and
     * tells the player which one it is; false when there is none.
     */
    private boolean playFromList(int step) {
        int index = mItem == null ? -1 : trackList.indexOf(mItem);
        if (index < 0 || index + step < 0 || index + step >= trackList.size()) {
            return false;
        }
        TrackItem track = trackList.get(index + step);
        Intent whichItem = new Intent("filter.whichItemPlaying");
        whichItem.putExtra("trackData", track);
        UtilityFuncsKt.sendLocalBroadcast(this, whichItem);
        playTrack(track);
        return true;
    }

    private void playTrack(TrackItem track) {
        mItem = track;
        UtilityFuncsKt.sendLocalBroadcast(this, new Intent("filter.initiatingmediaplayer"));

        if (track.getFilePath() == null || track.getFilePath().length() <= 0) {
            track.setFilePath(FileDirHandlingUtil.getAudioTrackPath(this, track.getTrackUrl()));
        }
        String source = FileDirHandlingUtil.isAudioPathExists(this, track) ? track.getFilePath() : track.getTrackUrl();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                mediaPlayer.reset();
            }
            stopped = false;
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUploader.addLog(TAG, "playTrack: " + e.getMessage());
            stopped = true;
            sendStopped();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        long bookmark = ContentProviderManager.getBookMarkLength(this, mItem.getTrackId());
        if (bookmark > 0 && bookmark < player.getDuration()) {
            player.seekTo((int) bookmark);
        }
        player.start();
        Intent seekIntent = new Intent("filter.updateseekbar");
        seekIntent.putExtra("seekUpdateOnly", 1);
        UtilityFuncsKt.sendLocalBroadcast(this, seekIntent);
        sendPlayStatus(3);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (!playFromList(1)) {
            stopped = true;
            sendStopped();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogUploader.addLog(TAG, "MediaPlayer error " + what + "/" + extra);
        stopped = true;
        // reset leaves the error state, so the next play can use the same player
        player.reset();
        sendStopped();
        return true;
    }

    private void pause() {
        if (mediaPlayer != null && !stopped && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            sendPlayStatus(1);
        }
    }

    private void stop() {
        if (mediaPlayer != null && !stopped) {
            mediaPlayer.stop();
        }
        stopped = true;
        sendStopped();
    }

    private void sendStopped() {
        sendPlayStatus(2);
        Intent seekIntent = new Intent("filter.updateseekbar");
        seekIntent.putExtra("seekUpdateOnly", 3);
        UtilityFuncsKt.sendLocalBroadcast(this, seekIntent);
    }

    private void sendPlayStatus(int audioPlayStatus) {
        Intent statusIntent = new Intent("filter.audioitemactionfromservice");
        statusIntent.putExtra("audioplaystatus", audioPlayStatus);
        UtilityFuncsKt.sendLocalBroadcast(this, statusIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(this, receiver);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
