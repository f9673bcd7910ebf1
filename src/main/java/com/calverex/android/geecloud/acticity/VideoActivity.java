/*
 * Plays the video at the URL given in the "url" extra in a VideoView with standard media controls,
 * and starts playback as soon as the screen is created; actionStart builds that intent.
 */
package com.calverex.android.geecloud.acticity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calverex.android.R;

public class VideoActivity extends Activity {
   private Uri url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // If the extra is missing or parsing throws, the exception is swallowed and url stays null
        // when passed to setVideoURI.
        try {
            String urlstring = getIntent().getStringExtra("url");
            url = Uri.parse(urlstring);
        }
        catch (Exception e){

        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(url);
        videoView.start();
        videoView.requestFocus();

    }

    public static void actionStart(Context context,String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);

        context.startActivity(intent);
    }
}
