/*
 * Plays a single video in a MyExoPlayView and keeps the player in step with the activity
 * lifecycle. initView reads the video path from the "video_path" extra and starts playback.
 * onResume and onPause forward to the view, and onDestroy releases the player.
 */
package com.dradebex.ui.activity;

import android.util.Log;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;
import com.dradebex.widget.MyExoPlayView;

public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        exoPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        exoPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayerView.releasePlayer();
    }

    private static final String TAG = "VideoPlayerActivity";

    private String videoUrl;
    private String imageUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_vedio_player;
    }

    @Override
    public void initView() {
        // getExtras() must not be null, so the launching intent has to carry extras.
        imageUrl = getIntent().getExtras().getString("image");
        videoUrl = getIntent().getExtras().getString("video_path");
        changeStatusBarTxColor(true);
        exoPlayerView = findViewById(R.id.exoPlayerView);
        exoPlayerView.setVeidoPath(videoUrl);
        Log.d(TAG, "onCreate: videoUrl:" + videoUrl);
        // Playback starts right after the path is set, without waiting for onResume.
        exoPlayerView.start();
    }

    @Override
    public void initData() {

    }

    private MyExoPlayView exoPlayerView;
}
