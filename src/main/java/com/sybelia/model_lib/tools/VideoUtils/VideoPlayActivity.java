/*
 * Plays a video from the "video_url" extra with a custom control panel made of a seek bar, a
 * play/pause button and an "mm:ss/mm:ss" time label. onCreate wires up the views, starts loading
 * and shows a buffering dialog. Once the player is prepared, initVideo sizes the view, fills in
 * the label and seek bar, and starts playback along with a background thread that samples the
 * position every 500 ms. That thread shares stopThread and mCurrentProgress with the UI and hands
 * off through a main-thread Handler, which also hides the panel 3 seconds after the last
 * interaction. On completion, a video opened with source "videoGuide" reports the finished task to
 * the server before closing; any other video closes straight away.
 */
package com.sybelia.model_lib.tools.VideoUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.bean.VideoResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.ui.ViewInject;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes read by the Handler built in onCreate: one redraws progress, the other hides
     * the control panel after a delay.
     */
    private final int UPDATE_PROGRESS = 0;
    private final int EXIT_CONTROL_PANEL = 1;
    private ImageView mBigPlayBtn;
    private ImageView mPlayBtn;
    private SeekBar mPlayProgressBar;
    private TextView mPlayTime;
    private RelativeLayout mControlPanel;
    private VideoView mVideoView;
    private Animation inAnim;
    private Animation outAnim;
    /**
     * mUpdateTask is the polling loop and mUpdateThread is the thread currently running it; a new
     * thread is created whenever polling has to start again.
     */
    private Runnable mUpdateTask;
    private Thread mUpdateThread;
    /**
     * Last playback position in milliseconds, written by the polling thread and drawn by the
     * Handler on the main thread.
     */
    private int mCurrentProgress;
    private Handler handler;
    public static OnVideoComListener onVideoComListener;
    /**
     * Loop guard for the polling thread. It starts true so nothing polls before initVideo; setting
     * it false starts polling, and setting it true lets the loop end after its current sleep.
     */
    private boolean stopThread = true;


    private ProgressDialog progressDialog;
    /**
     * The empty defaults keep source.equals in the completion listener from failing when the
     * intent has no "source" extra; message_id is read only together with source.
     */
    private String source = "";
    private String message_id = "";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setContentView(R.layout.activity_video_play);
        if (getIntent() != null && getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
            message_id = getIntent().getStringExtra("message_id");
        }
        Intent intent = getIntent();
        String play_url = intent.getStringExtra("video_url");
        // Type 0, the default, shows the seek bar; any other value hides it so the viewer cannot
        // seek.
        int type = intent.getIntExtra("type", 0);
        //初始化控件
        mBigPlayBtn = (ImageView) this.findViewById(R.id.big_play_button);
        mPlayBtn = (ImageView) this.findViewById(R.id.play_button);
        mPlayProgressBar = (SeekBar) this.findViewById(R.id.progress_bar);
        mPlayTime = (TextView) this.findViewById(R.id.time);
        mControlPanel = (RelativeLayout) this.findViewById(R.id.control_panel);
        mVideoView = (VideoView) this.findViewById(R.id.video_view);

        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.layout_video);
        //监听视频界面点击
        layout.setOnClickListener(this);
        TextView mTv_finish = (TextView) this.findViewById(R.id.tv_finish);
        mTv_finish.setOnClickListener(this);
        mPlayProgressBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (type == 0) {
            mPlayProgressBar.setVisibility(View.VISIBLE);
        } else {
            mPlayProgressBar.setVisibility(View.GONE);
        }

        //初始化控制面板动画
        outAnim = AnimationUtils.loadAnimation(this, R.anim.exit_from_bottom);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.enter_from_bottom);
        //一开始隐藏控制面板
        mControlPanel.setVisibility(View.GONE);
        // The big play button stays hidden along with the panel, and the panel appears on the
        // first tap on the video area.
        mBigPlayBtn.setVisibility(View.GONE);

        //初始化视频
        final Uri video51 = Uri.parse(play_url);
        //Set headers
        Map<String, String> headers = new HashMap<>();
        // Every request for the stream carries this fixed Referer header.
        headers.put("Referer", "https://referer.example");
        mVideoView.setVideoURI(video51, headers);

        // The duration is known only from this point, which is why setting the label and seek bar
        // and starting playback are all left to initVideo.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {     //准备好时

            @Override
            public void onPrepared(MediaPlayer mp) {
                //初始化视频
                initVideo();
                progressDialog.dismiss();
            }
        });
        //给视频添加播放完成后监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {         //设置VideView播放完成时触发监听器

            @Override
            public void onCompletion(MediaPlayer mp) {
                //当播放完成时,重置控件状态
                mPlayBtn.setImageResource(R.drawable.img_play);
                // Rewinding to 0 and zeroing the bar and label put the controls back in their
                // initial state, and stopThread lets the polling loop exit after its current
                // sleep.
                mVideoView.seekTo(0);
                mPlayProgressBar.setProgress(0);
                setPlayTime(0);
                //停止更新进度
                stopThread = true;
                sendHideControlPanelMessage();
                if (onVideoComListener != null) {
                    onVideoComListener.onVideoCom();
                }
                // Only videos opened from the guide flow report completion; in that case the
                // activity stays open until postData receives an "ok" response.
                if (source.equals("videoGuide")) {
                    postData();
                } else {
                    finish();
                }


            }
        });

        //启动一个消息处理器
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // This Handler is built on the main thread in onCreate, so messages sent by the
                // polling thread are handled here on the UI thread, where views may be touched.
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        mPlayProgressBar.setProgress(mCurrentProgress);
                        setPlayTime(mCurrentProgress);
                        break;

                    case EXIT_CONTROL_PANEL:
                        // Checking visibility first avoids playing the exit animation on a panel
                        // that is already hidden, for example when a tap closed it before the
                        // 3-second timer fired.
                        if (mControlPanel.getVisibility() != View.GONE) {
                            //退出控制面板
                            mControlPanel.startAnimation(outAnim);
                            mControlPanel.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

        // Stays up until onPrepared dismisses it; back can cancel it, but touching outside cannot.
        progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }


    private void postData() {
        // The base address is read from preferences under "task", falling back to the given
        // default, and the fixed path is appended to it.
        final String task = SpUtils.getInstance(this).getString("task", "https://api.example");
        Map<String, String> params = new HashMap<>();
        params.put("message_id", message_id);
        // The request marks this message's task with type 4 and status 2, sent as plain form
        // values.
        params.put("type", "4");
        params.put("status", "2");
        OkHttpManager.getInstance().postRequest(this, task + "/chinese/make/do/qnyd", new LoadCallBack<String>(this, true) {


            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                LogUtils.showLog(result);
                final VideoResultBean resultBean = gson.fromJson(result, VideoResultBean.class);
                // Only an "ok" response refreshes the task list through EventBus and closes the
                // activity, opening the result page first when redirect is 1; any other response
                // leaves the player open.
                if (resultBean.getResponse().equals("ok")) {
                    EventBus.getDefault().post("tbkt_task_refresh");
                    if (resultBean.getData().getRedirect() == 1) {
                        ARouter.getInstance().build("/common/task_result_page").withString("message_id", message_id).withString("flag", "VideoGuide").navigation();
                        finish();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                // On failure only a toast is shown and the activity stays open.
                Toast.makeText(VideoPlayActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();

            }
        }, params);
    }


    public static void setOnVideoComListener(OnVideoComListener onVideoComListener1) {
        onVideoComListener = onVideoComListener1;
    }

    /**
     * 播放时间格式转换
     *
     * @param time
     */
    private void setPlayTime(int time) {
        StringBuilder videoTime = new StringBuilder();
        // Worked example: 125000 ms becomes 125 s, so fen is 2 and miao is 5, giving "02:05";
        // values of 10 or more are printed without padding.
        time /= 1000;     //转换为单位为秒的整数
        int fen = time / 60;
        videoTime.append(fen > 9 ? fen + "" : "0" + fen);
        videoTime.append(":");
        int miao = time % 60;
        videoTime.append(miao > 9 ? miao + "" : "0" + miao);
        StringBuilder stringBuilder = new StringBuilder(mPlayTime.getText().toString());
        // Only the text before "/" is replaced, so "00:00/03:10" becomes "02:05/03:10"; this
        // relies on initVideo having already written a label that contains "/".
        stringBuilder.replace(0, stringBuilder.indexOf("/"), videoTime.toString());
        mPlayTime.setText(stringBuilder);
    }

    /**
     * 初始化视频
     */
    private void initVideo() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligning to all four parent edges stretches the view to fill the layout.
        mVideoView.setLayoutParams(params);

        //显示时间
        int duration = mVideoView.getDuration();
        // Worked example: 190000 ms gives 190 s, so fen is 3 and miao is 10, and the label reads
        // "00:00/03:10".
        duration /= 1000;
        StringBuilder time = new StringBuilder();
        time.append("00:00");
        time.append("/");
        int fen = duration / 60;
        time.append(fen > 9 ? fen : ("0" + fen));
        time.append(":");
        int miao = duration % 60;
        time.append(miao > 9 ? miao : ("0" + miao));
        mPlayTime.setText(time.toString());

        //进度条
        mPlayProgressBar.setMax(mVideoView.getDuration());
        // The max is set to the duration in milliseconds, so every progress value is a position
        // that can be passed straight to seekTo.
        mPlayProgressBar.setProgress(0);

        //启动更新进度线程
        mUpdateTask = new Runnable() {

            @Override
            public void run() {
                // Polls every 500 ms until stopThread is set. The interrupt from onDestroy or
                // onBackPressed only cuts a sleep short; the flag is what ends the loop.
                while (!stopThread) {
                    mCurrentProgress = mVideoView.getCurrentPosition();
                    // handler is copied to a local so it cannot turn null between the check and
                    // the send when onDestroy clears the field on the main thread.
                    Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(UPDATE_PROGRESS);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //为播放按钮、大播放按钮添加监听器
        mBigPlayBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        //为进度条添加监听器
        mPlayProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖动结束后延时隐藏控制面板
                if (handler != null) {
                    // After a drag the panel hides 3 seconds later; starting a drag cancels any
                    // pending hide so the panel stays up while the user seeks.
                    handler.sendEmptyMessageDelayed(EXIT_CONTROL_PANEL, 3000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (handler != null) {
                    handler.removeMessages(EXIT_CONTROL_PANEL);
                }

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags cause a seek; updates the Handler makes from polled positions
                // arrive with fromUser false, so they never feed back into seekTo.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    setPlayTime(progress);
                }
            }
        });

        //开始播放视频
        mBigPlayBtn.setVisibility(View.GONE);
        // Playback starts only if the video is not already playing. The thread is recreated only
        // when there is none or the previous one has ended, so a second prepare does not start a
        // second poller.
        if (!mVideoView.isPlaying()) {
            mVideoView.requestFocus();
            mVideoView.start();
            mPlayBtn.setImageResource(R.drawable.img_play);
            //开启更新进度线程
            stopThread = false;
            if (mUpdateThread == null || !mUpdateThread.isAlive()) {
                mUpdateThread = new Thread(mUpdateTask);
                mUpdateThread.start();
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_video) {
            // While the big play button is visible, taps on the video area do nothing, so the
            // panel never opens over it.
            if (mBigPlayBtn.getVisibility() == View.VISIBLE) {
                //如果大按钮显示，则退出点击事件
                return;
            }
            if (mControlPanel.getVisibility() == View.VISIBLE) {
                //如果控制面板显示，隐藏控制面板
                mControlPanel.startAnimation(outAnim);
                mControlPanel.setVisibility(View.GONE);
            } else {
                //显示控制面板
                mControlPanel.startAnimation(inAnim);
                mControlPanel.setVisibility(View.VISIBLE);
                //准备隐藏控制面板
                sendHideControlPanelMessage();
            }
        } else if (v.getId() == R.id.big_play_button) {
            //1.点击时隐藏播放按钮
            mBigPlayBtn.setVisibility(View.GONE);
            //2.开始播放视频
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
                mPlayBtn.setImageResource(R.drawable.ic_launcher_background);
                //3.开始更新控制面板进度
                mUpdateThread = new Thread(mUpdateTask);
                stopThread = false;
                mUpdateThread.start();
            }

        } else if (v.getId() == R.id.play_button) {
            // Toggles between pause and play. Resuming restarts the polling thread only if none is
            // alive, and the hide timer is restarted in both cases.
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayBtn.setImageResource(R.drawable.play);
            } else {
                if (mUpdateThread == null || !mUpdateThread.isAlive()) {
                    mUpdateThread = new Thread(mUpdateTask);
                    stopThread = false;
                    mUpdateThread.start();
                }
                mVideoView.start();
                mPlayBtn.setImageResource(R.drawable.img_play);
            }
            sendHideControlPanelMessage();
        } else if (v.getId() == R.id.tv_finish) {
            finish();
        }
    }

    /**
     * 发送隐藏控制面板的消息
     */
    private void sendHideControlPanelMessage() {
        // Removing the pending message first means only the latest interaction counts: taps at 0 s
        // and at 2 s hide the panel at 5 s, not at 3 s.
        if (handler != null) {
            handler.removeMessages(EXIT_CONTROL_PANEL);
            handler.sendEmptyMessageDelayed(EXIT_CONTROL_PANEL, 3000);
        }
    }

    @Override

    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included.
        mVideoView.resume();
        mVideoView.start();

    }

    @Override
    protected void onPause() {
        mVideoView.pause();
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();

        // Teardown order: set the flag, then interrupt so a sleeping loop wakes at once and sees
        // it. Pending Handler messages are then dropped and the field cleared, which the loop's
        // null check tolerates.
        stopThread = true;
        if (mUpdateThread != null) {
            mUpdateThread.interrupt();
            mUpdateThread = null;
        }
        //清除handler
        if (handler != null) {
            handler.removeMessages(UPDATE_PROGRESS);
            handler.removeMessages(EXIT_CONTROL_PANEL);
            handler = null;
        }
        //清除runnable
        if (mUpdateTask != null) {
            mUpdateTask = null;
        }
        // Asks for portrait orientation as the player goes away.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Back runs the same teardown as onDestroy, right after the default back handling.
        stopThread = true;
        if (mUpdateThread != null) {
            mUpdateThread.interrupt();
            mUpdateThread = null;
        }
        //清除handler
        if (handler != null) {
            handler.removeMessages(UPDATE_PROGRESS);
            handler.removeMessages(EXIT_CONTROL_PANEL);
            handler = null;
        }
        //清除runnable
        if (mUpdateTask != null) {
            mUpdateTask = null;
        }


    }

    private void hideNavigationBar() {

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation and status bars through the window attributes, then sets the decor
        // view flags with layout flags so content is laid out behind the bars.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                         //隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN                                 //隐藏状态栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE;                                 //沉浸模式
        params.systemUiVisibility = flags;
        window.setAttributes(params);
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // On KitKat and later, sticky immersive mode lets swiped-in bars hide again on their own;
        // older versions fall back to low-profile bars.
        int systemUiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? layoutFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : layoutFlags | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Implemented by callers to learn that a video played to the end; it is called before the
     * activity finishes or reports completion.
     */
    public interface OnVideoComListener {
        void onVideoCom();
    }
}
