package selnevik.vms.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.ui.teo.BaseActivity;

import targeteveryone.teo.R;

/**
 * Plays the video of the extra "video_url" full screen, with the standard play, pause and seek
 * controls. A spinner shows until the video is ready.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_play);
        GAAnalytics.addPageViewToGA(this, "Video Player");

        final VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
    }
}
