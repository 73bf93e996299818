package selnevik.vms.ui.teo;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import selnevik.vms.util.UtilityFuncsKt;

/**
 * Watches the system settings while the player is open and tells it, by the local broadcast
 * "filter.refreshvolume", when the music volume has changed (e.g. by the volume keys).
 */
public class SettingsContentObserver extends ContentObserver {

    private final Context context;
    private int previousVolume;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context.getApplicationContext();
        previousVolume = musicVolume();
    }

    private int musicVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int volume = musicVolume();
        if (volume != previousVolume) {
            previousVolume = volume;
            UtilityFuncsKt.sendLocalBroadcast(context, new android.content.Intent("filter.refreshvolume"));
        }
    }
}
