/*
 * Sets up a full-screen window without a title, hands the extras to the player and starts playback
 * at once. Back, pause, resume and destroy are passed on through the player library's static
 * methods.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

/**
 * 视频回答全屏播放: plays "video_url" full screen, with "video_cover_url" as its cover until it runs.
 */
public class FullScreenMoviePlayActivity extends Activity {

    private JZVideoPlayerStandard player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_movie_play);
        player = findViewById(R.id.full_screen_movie_player);

        String videoUrl = getIntent().getStringExtra("video_url");
        String coverUrl = getIntent().getStringExtra("video_cover_url");
        player.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        if (StringUtil.isStringNotEmpty(coverUrl)) {
            // The cover is only loaded for a non-empty url, so a missing extra leaves the player's
            // default thumbnail.
            Glide.with(this).load(coverUrl).into(player.thumbImageView);
        }
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the key itself, and the activity then stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player, not only this one.
        JZVideoPlayer.releaseAllVideos();
    }
}
