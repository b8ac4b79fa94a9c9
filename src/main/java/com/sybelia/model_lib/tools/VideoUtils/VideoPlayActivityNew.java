/*
 * Plays a video from the "video_url" extra in a MyJzvdStd player and switches between normal and
 * full-screen landscape as the device rotates. onCreate sets up and starts the player, attaches
 * the completion and playing callbacks, and registers for orientation changes. onResume and
 * onPause start and stop the rotation listener and resume or pause playback, and completion
 * notifies the static listener and closes the screen.
 */
package com.sybelia.model_lib.tools.VideoUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.util.ScreenRotateUtils;
import com.sybelia.model_lib.view.MyJzvdStd;

public class VideoPlayActivityNew extends AppCompatActivity implements ScreenRotateUtils.OrientationChangeListener {


    public static OnVideoComListener onVideoComListener;
    private MyJzvdStd mVideoView;


    private String source = "";
    private String message_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_new);
        if (getIntent() != null && getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
            message_id = getIntent().getStringExtra("message_id");
        }
        Intent intent = getIntent();
        String play_url = intent.getStringExtra("video_url");
        int type = intent.getIntExtra("type", 0);
        //初始化控件
        mVideoView = (MyJzvdStd) this.findViewById(R.id.video_view);

        // Set up with the URL, an empty title, screen mode 0 and the JZMediaIjk engine class.
        mVideoView.setUp(play_url
                , ""
                , 0
                , JZMediaIjk.class);
        mVideoView.startVideoAfterPreloading();
        // Completion notifies the static listener first and then finishes.
        mVideoView.setonCompletionListener(() -> {
            if (onVideoComListener != null) {
                onVideoComListener.onVideoCom();
            }
            finish();
        });
        // For any type other than 0, the seek bar area consumes every touch, so the user cannot
        // drag to seek.
        if (type != 0) {
            // 禁止拖动进度条
            View seekBarLayout = mVideoView.findViewById(R.id.bottom_seek_progress);
            seekBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }
        // Hides the loading indicator once playback actually starts.
        mVideoView.setonPlayingListener(() -> {
            mVideoView.loadingProgressBar.setVisibility(View.INVISIBLE);
        });
        // Registered with the application context, and the listener is cleared again in onDestroy.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(this);
    }

    @Override
    public void orientationChange(int orientation) {
        // Angles are in degrees. For example, 90 while screen is 0 switches to full-screen
        // landscape, and 20 or 330 while screen is 1 returns to normal; any other combination
        // changes nothing.
        if ((orientation >= 45) && (orientation <= 315) && (mVideoView.screen == 0)) {
            changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
        } else if (((orientation >= 0) && (orientation < 45) || (orientation > 315)) && mVideoView.screen == 1) {
            changeScrenNormal();
        }
    }

    private void changeScrenNormal() {
        if (mVideoView != null && mVideoView.screen == 1) {
            mVideoView.autoQuitFullscreen();
        }
    }

    private void changeScreenFullLandscape(float x) {
        if (mVideoView != null && mVideoView.screen != 1) {
            // Throttled through the shared Jzvd timestamp, so an automatic full-screen switch is
            // skipped if the last one was less than 2000 ms ago.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                mVideoView.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }

    public static void setOnVideoComListener(OnVideoComListener onVideoComListener1) {
        onVideoComListener = onVideoComListener1;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenRotateUtils.getInstance(this).stop();
        Jzvd.goOnPlayOnPause();
    }


    @Override
    public void onBackPressed() {

        // When Jzvd.backPress returns true the player has handled the press itself, and the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The listener is detached before release so later rotation callbacks do not reach this
        // destroyed activity, whose mVideoView is set to null just below.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        Jzvd.releaseAllVideos();
        mVideoView = null;
    }


    public interface OnVideoComListener {
        void onVideoCom();
    }


}
