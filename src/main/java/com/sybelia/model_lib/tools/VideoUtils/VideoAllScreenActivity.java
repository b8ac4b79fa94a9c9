/*
 * Plays one video full screen in a VideoView, taking its address from the "videourl" intent extra,
 * but checks the network first. initView reads the extra and then builds the UI. On Wi-Fi the UI
 * starts buffering at once; otherwise it shows an overlay, whose continue button leads to
 * prepareVideo and whose cancel button closes the screen. When playback completes, the static
 * listener is notified and the activity finishes, and pausing or resuming the activity pauses or
 * resumes the VideoView.
 */
package com.sybelia.model_lib.tools.VideoUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.NetworkStatueUtil;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.ui.ViewInject;

public class VideoAllScreenActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced;
     * callers set it through setOnVideoComListener before launching, and a null value just skips
     * the notification.
     */
    public static OnVideoComListener onVideoComListener;
    private ProgressDialog progressDialog;
    private VideoView videoView;
    private LinearLayout ll_nowifi;
    private String url;


    @Override
    public int setLayoutId() {
        return R.layout.activity_video_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, which is why this call
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // receiveBundle must run first because initUi may call prepareVideo right away, and that
        // parses url; if the extra is missing, url stays null and Uri.parse then throws.
        receiveBundle();
        initUi();

    }

    @Override
    public void initData() {


    }

    private void receiveBundle() {
        Intent intent = getIntent();
        url = intent.getStringExtra("videourl");


    }

    private void initUi() {
        videoView = (VideoView) findViewById(R.id.videoVideo);
        ll_nowifi = (LinearLayout) findViewById(R.id.ll_nowifi);
        View view = findViewById(R.id.view_nowifi);
        TextView tv_quxiao_tuichu = (TextView) findViewById(R.id.tv_quxiao_tuichu);
        TextView tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
        tv_quxiao_tuichu.setOnClickListener(this);
        tv_tuichu.setOnClickListener(this);

        TextView tv_nowifi = (TextView) findViewById(R.id.tv_nowifi);
        // Three cases. Connected but not on Wi-Fi shows the data-cost warning with the continue
        // button. No connection at all shows a no-network message and hides the continue button
        // and its divider view, so the user can only leave. Otherwise, on Wi-Fi, playback is
        // prepared directly.
        if (!NetworkStatueUtil.isWifi(this) && NetworkStatueUtil.isConnectInternet(this)) {
            ll_nowifi.setVisibility(View.VISIBLE);

            tv_nowifi.setText("当前处于移动数据网络,观看视频\n需要耗费手机流量,继续观看?");
            tv_tuichu.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);


        } else if (!NetworkStatueUtil.isConnectInternet(this)) {
            ll_nowifi.setVisibility(View.VISIBLE);
            tv_nowifi.setText("无网络连接,请检查网络!");
            tv_tuichu.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {

            ll_nowifi.setVisibility(View.GONE);
            prepareVideo();
        }


    }

    private void prepareVideo() {

        progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the buffering dialog, for example with the back key, closes the activity
        // instead of leaving it waiting with no indicator; the line above already makes taps
        // outside the dialog do nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        videoView.setMediaController(new MediaController(this, false));

        final Uri video51 = Uri.parse(url);
        //Set headers
        Map<String, String> headers = new HashMap<>();
        // Every request for the stream carries this fixed Referer header, because the map is
        // passed together with the URI when the player opens the address.
        headers.put("Referer", "https://referer.example");
        videoView.setVideoURI(video51 ,headers);
        // Being prepared means buffering is done, so the dialog set up at the top of this method
        // is dismissed here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
            }
        });
        // The listener is called before finish, so the caller learns of completion while this
        // activity is still alive.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onVideoComListener != null) {
                    onVideoComListener.onVideoCom();
                }
                finish();
            }
        });
        videoView.requestFocus();
    }


    public static void setOnVideoComListener(OnVideoComListener onVideoComListener1) {
        onVideoComListener = onVideoComListener1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {

        // Runs on every resume, the first one included, so playback restarts both after returning
        // from the background and after the first start.
        videoView.resume();
        videoView.start();
        super.onResume();
    }

    @Override
    protected void onPause() {

        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it is not left attached to a window that is going away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    public interface OnVideoComListener {
        void onVideoCom();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel on the overlay leaves without playing; continue hides the overlay and begins
        // buffering over mobile data.
        if (id == R.id.tv_quxiao_tuichu) {
            ll_nowifi.setVisibility(View.GONE);
            finish();
        } else if (id == R.id.tv_tuichu) {
            ll_nowifi.setVisibility(View.GONE);
            prepareVideo();
        }
    }
}
