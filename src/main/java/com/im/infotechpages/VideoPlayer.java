/*
 * Plays the video at the "URL" extra full screen, with a media controller that gives the user
 * play, pause and seek controls.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video given in the "URL" extra.
 */
public class VideoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("URL")));
        // Playback begins once the video is prepared.
        videoView.start();
    }
}
