/*
 * Shows a Chinese reading passage fetched by level id, plays its reference audio, records the
 * user's own reading as MP3 in a bottom popup, then slices that recording into files, uploads them
 * one by one and submits the returned URL to open a result screen. Three int flags (0 idle, 1
 * playing, 2 paused) track the reference player, the review player mPlayer_complete and the
 * in-popup audition, and the reference audio and the audition share mPlayer. Recording and review
 * each run a Timer whose TimerTask fires every second and posts to the UI thread to advance a
 * counter and update a minute/second label. On finish, splitMp3 writes slices 1..i-1 and leaves i
 * one past the last, then diGui sends slice j and calls itself from each response until the server
 * answers with a url, which PostChinese submits. onStop and onDestroy cancel the timers and stop
 * the players and the recorder.
 */
package com.sybelia.model_common.activity.checkpoint.chinese;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.CheckPointChineseMakeBean;
import com.sybelia.model_common.bean.CompleteChineseMakeBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckpointTextReadActivity extends BaseActivity {

    /**
     * Tapping this layout steps the reference audio through play, pause and resume; ShowPop
     * disables it while the recording popup is open.
     */
    private LinearLayout reason;//布局点击事件
    private RelativeLayout iv_top_back;

    //阅读部分
    private ImageView gifImageView;//判断是否播放中
    /**
     * Shows the passage HTML that getData receives.
     */
    private WebView webView;//文本内容
    private TextView tv_title;
    /**
     * Elapsed or final time of the review playback, in the getStringTime format.
     */
    private TextView start_time;
    private ImageView record_textread;
    /**
     * Shared by the reference audio and the audition of the user's own recording, so starting one
     * resets the other's state flag.
     */
    private MediaPlayer mPlayer;
    /**
     * Plays the uploaded recording at noticeRadioUrl, driven by complete_shiting.
     */
    private MediaPlayer mPlayer_complete;
    private int playState = 0;//0未播放，1正在播放，2暂停播放
    private int playState_complete = 0;//0未播放，1正在播放，2暂停播放
    /**
     * State of the audition button inside the popup, using the same 0/1/2 values as playState.
     */
    private int playState_audition = 0;//0未播放，1正在播放，2暂停播放
    /**
     * Recording tick task. It runs on timer and is cancelled and nulled together with it; a
     * non-null task stops ShowPop from scheduling a second one.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Review tick task and timer. A cancelled java.util.Timer cannot schedule again, so every
     * pause nulls both and a resume creates new ones.
     */
    private TimerTask timerTask_complete;
    private Timer timer_complete;
    /**
     * 1 once a recording has been started or stopped with content; the popup close button then
     * asks for confirmation instead of closing directly.
     */
    private int recorderState = 0;//0可以录音 1录音中
    private LinearLayout complete_page;
    private ImageView complete_shiting;
    private TextView all_time;

    private LinearLayout start_page;//开始播放页面

    private TextView time_pop;

    //录音部分
    private MP3Recorder mRecorder;
    /**
     * One timestamped path per activity instance; every recording, audition and slicing in this
     * instance uses this same file.
     */
    private String mp3path;
    private LoadingNew_view loading_view;

    private TextView record_ing_tv;
    /**
     * Empty until getData succeeds; the reason click checks it before starting playback.
     */
    private String audio_url = "";
    /**
     * Set from the upload response; used both for review playback and as the submitted result.
     */
    private String noticeRadioUrl = "";
    /**
     * Seconds recorded so far. Each tick sets it to time before the increment, it is capped at
     * 600, and it becomes finish_time on finish.
     */
    private int audioSize = 0;
    /**
     * Recording tick counter; it is one ahead of audioSize after each tick.
     */
    int time = 0;
    /**
     * Last review position copied from time_complete on each tick, used to restore the counter
     * when review resumes.
     */
    private int timeing = 0;
    private int time_complete = 0;
    /**
     * Length of the submitted recording in seconds; the review ticks stop when time_complete
     * reaches it.
     */
    private int finish_time = 0;

    private TextView pop_retake;
    private LinearLayout ln_luyin_ing;
    private LinearLayout rl_complete;

    /**
     * Read from the intent and sent with both the resource request and the completion request.
     */
    private String level_id = "";
    private String hard_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file sits in the app's external files directory with the current milliseconds in its
        // name.
        mp3path = getExternalFilesDir(null) + "/" + System.currentTimeMillis() + "_recorder.mp3";
        // Created once per activity; later recordings reuse this recorder and overwrite the same
        // file.
        mRecorder = new MP3Recorder(new File(mp3path));
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_checkpoint_text_read;
    }

    @Override
    public void initView() {
        // The recording paths still check PermissionUtil.getRecordState before starting, whatever
        // the user answers here.
        requestMyPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        // EventBus throws when an already registered subscriber registers again, so registration
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If an extra is absent, level_id becomes null and is sent that way in the request maps.
        if (getIntent() != null) {
            level_id = getIntent().getStringExtra("level_id");
            hard_mode = getIntent().getStringExtra("hard_mode");
        }

        start_time = (TextView) findViewById(R.id.start_time);

        gifImageView = findViewById(R.id.gif_img);
        webView = findViewById(R.id.newword_tv_content);
        tv_title = findViewById(R.id.newword_tv_title);
        record_textread = findViewById(R.id.record_textread);
        complete_page = findViewById(R.id.complete_page);
        start_page = findViewById(R.id.start_page);
        all_time = findViewById(R.id.all_time);
        complete_shiting = findViewById(R.id.complete_shiting);

        reason = findViewById(R.id.ln_reason);
        iv_top_back = findViewById(R.id.iv_top_back);
        textword = findViewById(R.id.textword);
    }

    private LinearLayout textword;

    @Override
    public void initData() {
        // The request is asynchronous; the click handlers below are set before any data arrives.
        getData();
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuit(CheckpointTextReadActivity.this);
            }
        });
        //阅读
        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂停回看的音频
                if (mPlayer_complete != null && mPlayer_complete.isPlaying()) {
                    mPlayer_complete.pause();
                    start_time.setText(getStringTime(time_complete));
                    playState_complete = 2;
                    if (timerTask_complete != null) {
                        timerTask_complete.cancel();
                        timerTask_complete = null;
                    }
                    if (timer_complete != null) {
                        timer_complete.cancel();
                        timer_complete = null;
                    }
                }
                complete_shiting.setImageResource(R.drawable.shiting);

                // 0 prepares and starts the URL, 1 pauses, and any other value (2) resumes the
                // same player without preparing again.
                if (playState == 0) {
                    if (audio_url != null && !audio_url.isEmpty()) {
                        if (!isDestroyed()) {
                            // isDestroyed guards the Glide call, which fails for a destroyed
                            // activity.
                            Glide.with(CheckpointTextReadActivity.this).load(R.drawable.gif).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(gifImageView);
                        }
                        // initAudio re-registers the listeners; playback begins only when
                        // prepareAsync completes and onPrepared calls start.
                        initAudio();
                        playAudio(audio_url);
                        playState = 1;
                    } else {
                        showShortToast("暂无语音资源");
                    }
                } else if (playState == 1) {
                    // Switches to a still image to mark the paused state.
                    gifImageView.setImageResource(R.drawable.gif_15);
                    if (mPlayer != null){
                        mPlayer.pause();
                    }
                    playState = 2;
                } else {
                    playState = 1;
                    if (mPlayer != null){
                        mPlayer.start();
                    }
                    if (!isDestroyed()) {
                        Glide.with(CheckpointTextReadActivity.this).load(R.drawable.gif)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(gifImageView);
                    }
                }
            }
        });

        record_textread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so two popups or two recorder starts cannot happen.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // isShow is false while the popup is open; close, retake, finish and the confirm
                // dialog set it back to true.
                if (isShow) {
                    ShowPop();
                }

            }
        });
        complete_shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the reference audio first, since review and reference must not play
                // together.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    playState = 2;
                    gifImageView.setImageResource(R.drawable.gif_15);
                }
                // Fresh start: both counters go to zero and a new tick task is made if none
                // exists.
                if (playState_complete == 0) {
                    time_complete = 0;
                    timeing = 0;
                    if (timer_complete == null) {
                        timer_complete = new Timer();
                    }
                    if (timerTask_complete == null) {
                        // Each tick shows time_complete, stops at finish_time, and otherwise
                        // increments. With finish_time 3 the labels go 00′00″, 00′01″, 00′02″, and
                        // the fourth tick shows 00′03″ and stops the player and the timer.
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        complete_shiting.setImageResource(R.drawable.stop);
                                        timeing = time_complete;
                                        start_time.setText(getStringTime(time_complete));
                                        if (time_complete == finish_time) {
                                            if (mPlayer_complete != null) {
                                                mPlayer_complete.stop();
                                                complete_shiting.setImageResource(R.drawable.shiting);
                                            }
                                            if (timer_complete != null) {
                                                timer_complete.cancel();

                                            }
                                            if (timerTask_complete != null) {
                                                timerTask_complete.cancel();
                                                timerTask_complete = null;
                                            }
                                        }
                                        LogUtils.showLog("dbj", "time_complete:" + time_complete);
                                        if (time_complete < finish_time) {
                                            time_complete++;
                                        }
                                    }
                                });
                            }
                        };
                        // Zero delay makes the first tick run at once, so the label shows 00′00″
                        // straight away.
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                    }
                    // Prepares asynchronously; audio starts in onPrepared, while the tick counter
                    // is already running.
                    initAudio_complete();
                    playAudio_complete(noticeRadioUrl);
                    playState_complete = 1;
                } else if (playState_complete == 1) {
                    if (mPlayer_complete != null){
                        mPlayer_complete.pause();
                        // Freezes the label at the current position so it still reads correctly
                        // while paused.
                        start_time.setText(getStringTime(time_complete));
                    }
                    if (timer_complete != null){
                        timer_complete.cancel();
                        timer_complete = null;
                    }
                    if (timerTask_complete != null){
                        timerTask_complete.cancel();
                        timerTask_complete = null;
                    }
                    complete_shiting.setImageResource(R.drawable.shiting);
                    playState_complete = 2;
                } else {
                    if (timer_complete == null) {
                        timer_complete = new Timer();
                    }
                    if (timerTask_complete == null) {
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeing = time_complete;
                                        // When the end is reached, state goes back to 0 so the
                                        // next tap restarts review from zero instead of resuming.
                                        if (time_complete == finish_time) {
                                            playState_complete = 0;
                                            time_complete = finish_time;
                                            if (mPlayer_complete != null) {
                                                mPlayer_complete.stop();
                                            }
                                            if (timer_complete != null) {
                                                timer_complete.cancel();
                                                timer_complete = null;
                                            }
                                            if (timerTask_complete != null) {
                                                timerTask_complete.cancel();
                                                timerTask_complete = null;
                                            }

                                        }
                                        // This task increments before it updates the label, unlike
                                        // the fresh-start task, so the label shows the next
                                        // second.
                                        if (time_complete < finish_time) {
                                            time_complete++;
                                        }
                                        LogUtils.showLog("dbj", "time_complete:" + time_complete);
                                        start_time.setText(getStringTime(time_complete));

                                    }
                                });
                            }
                        };
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                        playState_complete = 1;
                        complete_shiting.setImageResource(R.drawable.stop);
                        if (mPlayer_complete != null) {
                            mPlayer_complete.start();
                            // The first tick is posted to the UI thread and cannot run until this
                            // click handler returns, so the counter is restored from timeing
                            // before that tick reads it.
                            time_complete = timeing;
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches the passage for level_id. Only a response of "ok" fills audio_url, the HTML and the
     * title and shows the start page; other responses change nothing.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("level_id", level_id);
        // tbcg supplies the base for this endpoint; true in LoadCallBack is passed through to the
        // network helper.
        OkHttpManager.getInstance().postRequest(this, tbcg + "/chinese/text/resource", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String echo) throws IOException {
                CheckPointChineseMakeBean checkPointChineseMakeBean = new Gson().fromJson(echo, CheckPointChineseMakeBean.class);
                if (checkPointChineseMakeBean.getResponse().equals("ok")) {
                    audio_url= checkPointChineseMakeBean.getData().getAudio_url();
                    webView.setBackgroundColor(getResources().getColor(R.color.webview_bg));
                    // The content is loaded as inline HTML with no base URL, so relative links in
                    // it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, checkPointChineseMakeBean.getData().getContent(), "text/html", "utf-8", null);
                    tv_title.setText(checkPointChineseMakeBean.getData().getTitle());
                    start_page.setVisibility(View.VISIBLE);
                    complete_page.setVisibility(View.GONE);

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }

    /**
     * Opens the recording popup, stops the reference audio, and starts recording at once when
     * microphone permission is granted. It then wires the record, stop, audition, finish, close
     * and retake buttons, which share the timer, timerTask, time and audioSize fields.
     */
    private void ShowPop() {

        isShow = false;
        // Popup views are kept in fields so the tick tasks and onStop can update them after this
        // method returns.
        final View view = LayoutInflater.from(this).inflate(R.layout.checkpointtextread_pop, null);
        record_ing_tv = view.findViewById(R.id.record_ing_tv);
        time_pop = view.findViewById(R.id.time_pop);
        pop_retake = view.findViewById(R.id.pop_retake);
        ImageView pop_close = view.findViewById(R.id.pop_close);
        ln_luyin_ing = view.findViewById(R.id.rl_luyin_ing);
        record_ing = view.findViewById(R.id.record_ing);
        record = view.findViewById(R.id.record);
        rl_complete = view.findViewById(R.id.rl_complete);
        audition = view.findViewById(R.id.audition);
        ImageView finish = view.findViewById(R.id.finish);

        // Full width and as tall as its content, shown at the bottom with a slide animation style.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Outside taps do not dismiss it, so the only ways out go through the buttons that clean
        // up timers and the recorder.
        popupWindow.setOutsideTouchable(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_text_read, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //录音准备
        gifImageView.setImageResource(R.drawable.gif_15);
        // The popup takes over mPlayer for the audition, so the reference state is reset and its
        // playback stopped.
        playState = 0;
        playState_audition = 0;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        // Re-enabled by close, retake, the confirm dialog, a failed upload and a successful
        // submission.
        reason.setEnabled(false);
        reason.setClickable(false);

        // A new Timer each time, because a cancelled one cannot be reused.
        timer = new Timer();
        // A null recorder is reported and the method returns, leaving reason disabled and the
        // popup shown.
        if (mRecorder == null) {
            showShortToast("网络异常，请稍后");
            return;
        }
        if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
            try {
                record_ing.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
                record_ing_tv.setText("录音中");
                // time is reset only when a new task is built, so a leftover task would keep
                // counting from where it stopped.
                if (timerTask == null) {
                    time = 0;
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // audioSize lags time by one. After five ticks the label reads
                                    // 00′04″, audioSize is 4 and time is 5.
                                    audioSize = time;
                                    time_pop.setText(getStringTime(time));
                                    LogUtils.showLog("time:" + time);
                                    time++;
                                    // Hard limit of ten minutes: the tick that raises time to 601
                                    // has shown 10′00″ and set audioSize to 600, and it then stops
                                    // the recorder just as a manual stop would.
                                    if (time > 10 * 60) {
                                        audioSize = 10 * 60;
                                        ln_luyin_ing.setVisibility(View.GONE);
                                        pop_retake.setVisibility(View.VISIBLE);
                                        rl_complete.setVisibility(View.VISIBLE);
                                        recorderState = 1;
                                        mRecorder.stop();
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        if (timerTask != null) {
                                            timerTask.cancel();
                                            timerTask = null;
                                        }

                                    }
                                }
                            });
                        }
                    };
                    // The first tick runs immediately and shows 00′00″ while the recorder starts.
                    timer.schedule(timerTask, 0, 1000);
                }
                // Started after the tick task is scheduled. An IOException is only printed, and
                // recorderState is set to 1 after the try in either case.
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorderState = 1;
        } else {
            // Without permission nothing is recorded; the popup stays open with the record button
            // available.
            PermissionPopUtil.showMICPermissionDialog(CheckpointTextReadActivity.this);
        }
        // Runs the same start sequence as opening the popup, so a too-short recording can be
        // started again from here.
        record.setOnClickListener(new View.OnClickListener() {
            //录音
            @Override
            public void onClick(View v) {
                timer = new Timer();
                if (mRecorder == null) {
                    showShortToast("网络异常，请稍后");
                    return;
                }
                if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                    try {
                        record_ing.setVisibility(View.VISIBLE);
                        record.setVisibility(View.GONE);
                        record_ing_tv.setText("录音中");
                        if (timerTask == null) {
                            time = 0;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioSize = time;
                                            time_pop.setText(getStringTime(time));
                                            LogUtils.showLog("time:" + time);
                                            time++;
                                            if (time > 10 * 60) {
                                                audioSize = 10 * 60;
                                                ln_luyin_ing.setVisibility(View.GONE);
                                                pop_retake.setVisibility(View.VISIBLE);
                                                rl_complete.setVisibility(View.VISIBLE);
                                                recorderState = 1;
                                                mRecorder.stop();
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                if (timerTask != null) {
                                                    timerTask.cancel();
                                                    timerTask = null;
                                                }

                                            }
                                        }
                                    });
                                }
                            };
                            timer.schedule(timerTask, 0, 1000);
                        }
                        mRecorder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    recorderState = 1;
                } else {
                    PermissionPopUtil.showMICPermissionDialog(CheckpointTextReadActivity.this);
                }
            }
        });
        // Stops recording. The outcome depends on whether at least one full second was counted.
        record_ing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // If stopped before the second tick, audioSize is 0: the take is discarded, the UI
                // goes back to the record button and recorderState returns to 0.
                if (audioSize<1){
                    recorderState = 0;
                    record_ing_tv.setText("录音");
                    record_ing.setVisibility(View.GONE);
                    record.setVisibility(View.VISIBLE);
                    mRecorder.stop();
                    if (timer != null) {
                        timer.cancel();

                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                }else {
                    // A usable take: hides the recording row and shows retake and finish.
                    // recorderState stays 1 so closing asks for confirmation.
                    ln_luyin_ing.setVisibility(View.GONE);
                    pop_retake.setVisibility(View.VISIBLE);
                    rl_complete.setVisibility(View.VISIBLE);
                    recorderState = 1;
                    mRecorder.stop();
                    if (timer != null) {
                        timer.cancel();

                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                }
            }
        });
        // Plays the local recording through mPlayer with the same 0/1/2 cycle as the reference
        // audio.
        audition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //录音播放
                if (playState_audition == 0) {
                    audition.setImageResource(R.drawable.stop);
                    initAudio();//播放录音的
                    // The local file path goes through the same reset-and-prepare path as a URL.
                    playAudio(mp3path);
                    playState_audition = 1;

                } else if (playState_audition == 1) {
                    audition.setImageResource(R.drawable.shiting);
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    playState_audition = 2;
                } else {
                    playState_audition = 1;
                    audition.setImageResource(R.drawable.stop);
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                }

            }
        });
        // Submits the take: closes the popup, stops timers and playback, slices the MP3 and starts
        // the upload chain.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorderState = 0;
                playState = 0;
                playState_audition = 0;
                popupWindow.dismiss();
                isShow = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (!mp3path.equals("")) {
                    // The loading dialog is dismissed by the upload callbacks, on failure or when
                    // the server returns a url.
                    loading_view = new LoadingNew_view(CheckpointTextReadActivity.this, R.style.CustomDialog);
                    loading_view.show();
                    // splitMp3 runs synchronously here, so i already counts every slice when diGui
                    // reads it.
                    splitMp3();
                    uploadRecorder();
                    // Set right after the upload is queued; the upload callbacks reach the UI
                    // thread later, so review sees this length.
                    finish_time = audioSize;
                }
            }
        });
        // With a recording in place the user must confirm through showQuitDialog; otherwise
        // everything is torn down and the start page returns.
        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorderState == 1) {
                    showQuitDialog(CheckpointTextReadActivity.this, popupWindow);
                } else {
                    popupWindow.dismiss();
                    isShow = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    // Stopping the recorder here also covers the case where recording was running
                    // but no take was kept.
                    if (mRecorder != null) {
                        mRecorder.stop();
                    }
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                    start_page.setVisibility(View.VISIBLE);
                    complete_page.setVisibility(View.GONE);
                    reason.setEnabled(true);
                    reason.setClickable(true);
                    recorderState = 0;
                    playState_audition = 0;

                }

            }
        });
        // Discards the take and resets all counters. The next tap on record_textread reopens the
        // popup and records again into the same mp3path.
        pop_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                isShow = true;
                recorderState = 0;
                audioSize = 0;
                time = 0;
                playState = 0;
                playState_audition = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                // The earlier take in mp3path is overwritten the next time the recorder starts.
                mRecorder.stop();
                start_page.setVisibility(View.VISIBLE);
                complete_page.setVisibility(View.GONE);
                reason.setEnabled(true);
                reason.setClickable(true);
            }
        });

    }


    private ImageView record_ing;
    private ImageView record;
    private ImageView audition;
    private PopupWindow popupWindow;

    /**
     * Formats seconds as minutes and seconds with prime marks; hours are dropped by the modulo.
     * For example, 125 gives 02′05″ and 3725 also gives 02′05″.
     */
    private String getStringTime(int second) {
        int minute = (second % 3600) / 60;
        int seconds = second % 60;
        return String.format(Locale.CHINA, "%02d′%02d″", minute, seconds);
    }

    //退出录音弹窗时的确认对话框
    public void showQuitDialog(Context mContext, PopupWindow popupWindow) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.MyDialog);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//将弹窗固定在屏幕中部
        View view = View.inflate(mContext, R.layout.dialog_textread, null);
        // The content view is set after show, once the dialog window exists.
        window.setContentView(view);
        TextView nosave = view.findViewById(R.id.nosave);
        TextView save = view.findViewById(R.id.save);
        nosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                popupWindow.dismiss();
                isShow = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                start_page.setVisibility(View.VISIBLE);
                complete_page.setVisibility(View.GONE);
                reason.setEnabled(true);
                reason.setClickable(true);
                recorderState = 0;
                playState = 0;
                playState_audition = 0;
            }
        });

    }

    /**
     * Loads a URL or a local path into mPlayer, sending a Referer header, and prepares it
     * asynchronously; initAudio's onPrepared listener starts it.
     */
    private void playAudio(String onAir_url) {
        LogUtils.showLog(onAir_url);
        try {
            Uri uri = Uri.parse(onAir_url);
            // reset puts the reused player back into its idle state, the only state in which
            // setDataSource is allowed.
            mPlayer.reset();
            Map<String, String> header = new HashMap<>();
            header.put("Referer","https://media.example");
            mPlayer.setDataSource(this,uri,header);
            mPlayer.prepareAsync();
            // Marks the reference as playing even when this call comes from the audition button.
            playState = 1;//失败也不生效
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates mPlayer lazily and sets its listeners again on each call, so they apply to whichever
     * source is played next.
     */
    private void initAudio() {
        if (mPlayer == null)
            mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion also cancels the recording timer, because the audition and the
                // reference share the timer fields. Both play states go back to 0 so the next tap
                // starts from the beginning.
                if (mPlayer != null) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    playState = 0;
                    playState_audition = 0;
                    if (audition != null) {
                        audition.setImageResource(R.drawable.shiting);
                    }
                    gifImageView.setImageResource(R.drawable.gif);
                }
            }
        });
    }

    /**
     * Same flow as playAudio, but for the review player and the uploaded recording URL.
     */
    private void playAudio_complete(String onAir_url) {
        LogUtils.showLog(onAir_url);
        try {
            Uri uri = Uri.parse(onAir_url);
            mPlayer_complete.reset();
            Map<String, String> header = new HashMap<>();
            header.put("Referer","https://media.example");
            mPlayer_complete.setDataSource(this,uri,header);
            mPlayer_complete.prepareAsync();
            playState_complete = 1;//失败也不生效
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAudio_complete() {
        if (mPlayer_complete == null)
            mPlayer_complete = new MediaPlayer();
        mPlayer_complete.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer_complete.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of review the timer is torn down, the state returns to 0 and the
                // label shows the full length finish_time.
                if (mPlayer_complete != null) {
                    mPlayer_complete.stop();
                    if (timer_complete != null) {
                        timer_complete.cancel();
                        timer_complete = null;
                    }
                    if (timerTask_complete != null) {
                        timerTask_complete.cancel();
                        timerTask_complete = null;
                    }
                    playState_complete = 0;
                    complete_shiting.setImageResource(R.drawable.shiting);
                    start_time.setText(getStringTime(finish_time));
                }
            }
        });
    }

    /**
     * True when the recording popup may be opened; ShowPop sets it to false.
     */
    private boolean isShow = true;

    /**
     * Delivered on the main thread. Events with id 0 are ignored, and "READ_RECORDER" shows the
     * microphone permission dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent permissionEvent) {
        if (permissionEvent.getEventId() == 0) {
            return;
        }
        String permission = permissionEvent.getPermission();
        switch (permission) {
            case "READ_RECORDER"://录音
                PermissionPopUtil.showMICPermissionDialog(this);
                break;
        }
    }

    /**
     * Next slice number to write. After splitMp3 it is one past the last slice, so slices are 1 to
     * i-1.
     */
    private int i = 1;

    //将录音文件按大小切片
    public void splitMp3() {
        File path = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            path = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), i + ".mp3");
        }
        LogUtils.showLog("lsq", "创建文件" + i);
        int file_size = PreferencesManager.getInstance().getInt("file_size", 1024 * 1024);
        // One buffer of the full slice size is allocated on each call.
        byte[] bytes = new byte[file_size];
        int tmp_len = 0;
        RandomAccessFile raf = null;
        FileOutputStream out = null;
        try {
            // Slice i is read from offset (i - 1) * file_size. With the default size, slice 2
            // starts at byte 1048576. A 2.5 MiB recording yields three slices and leaves i at 4.
            raf = new RandomAccessFile(mp3path, "rw");
            // 设定读取位置start
            int start = (i - 1) * file_size;

            // 移动到制定位置进行文件读取；
            raf.seek(start);

            // 实际读取的长度；
            tmp_len = raf.read(bytes);

            // Reading at or past the end returns -1, so the method returns before creating a file
            // and i stays one past the last slice.
            if (tmp_len == -1) {
                // 说明文件结束；
                LogUtils.showLog("lsq", "切片结束");
                return;
            }

            // Any older slice file with the same number is overwritten.
            out = new FileOutputStream(path);
            // 只写入有效文件；
            out.write(bytes, 0, tmp_len);

            // Both files are closed before recursing so each level releases its handles first; the
            // finally block closes them again, which has no effect on closed streams.
            raf.close();
            out.close();
            i++;
            splitMp3();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private OkHttpClient mOkHttpClient;

    /**
     * Builds a client with 10-second connect, read and write timeouts on each submission, then
     * starts uploading from slice j.
     */
    private void uploadRecorder() {

        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        diGui();

    }


    /**
     * Next slice to upload, 1-based; reset to 1 when the chain finishes or fails.
     */
    private int j = 1;

    //逐片上传录音切片
    private void diGui() {
        if (j > (i - 1)) {
            return;
        }
        File file = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), j + ".mp3");
        } else {
            file = new File(getExternalFilesDir(null).getAbsolutePath() + "/"
                    + j + ".mp3");
        }
        // multipart/form-data 提交
        int accountId = SpUtils.get(CheckpointTextReadActivity.this).getInt("user_id", 0);
        RequestBody mBody = null;
        // 文件
        final File uploadFile = file;
        MultipartBody.Builder bodyMultipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mBody = RequestBody.create(MediaType.parse("audio/mp3"), uploadFile);
        String fileName = uploadFile.getName();
        bodyMultipart.addFormDataPart("upType", "message");
        bodyMultipart.addFormDataPart("lastModified", String.valueOf(uploadFile.lastModified()) + accountId);
        // total is the slice count and index the 1-based position, so the server can tell when it
        // has every slice.
        bodyMultipart.addFormDataPart("total", String.valueOf(i - 1));
        bodyMultipart.addFormDataPart("index", String.valueOf(j));
        bodyMultipart.addFormDataPart("fileName", fileName);
        bodyMultipart.addFormDataPart("data", fileName, mBody);

        // 完成构造请求体
        RequestBody requestBody = bodyMultipart.build();
        Request.Builder builder = new Request.Builder();
        // The request is tagged with this activity; upload supplies the base for the endpoint.
        Request request = builder.url(upload + "/block_upload/").post(requestBody)
                .tag(this)
                .build();
        // 调用
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("lsq", "上传失败");
                        // Deletes slice files 0.mp3 through (i-1).mp3 and resets both counters so
                        // the next attempt starts at slice 1.
                        for (int o = 0; o < i; o++) {
                            File file = null;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), o + ".mp3");
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                        loading_view.dismiss();
                        reason.setEnabled(true);
                        reason.setClickable(true);
                        showShortToast("网络不可用，请检查网络");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j advances before the body is parsed, and the body is read whatever the HTTP
                // status.
                j++;
                String result = response.body().string();
                LogUtils.showLog("lsq", "result" + result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // No url yet: this slice is accepted, so its file is deleted and the next
                    // slice is sent.
                    if (object.optString("url").isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadFile.delete();
                                LogUtils.showLog("lsq", "文件上传完成，删除");
                                diGui();

                            }
                        });
                    } else {
                        // A url means the upload is complete. The remaining slices are deleted,
                        // the counters reset, the url stored for review, the dwell counter stopped
                        // and the result submitted.
                        final String finalMes = object.optString("url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadFile.delete();
                                LogUtils.showLog("lsq", "全部文件上传完成,删除最后一片");
                                for (int o = 0; o < i; o++) {
                                    File del_file = null;
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                        del_file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), o + ".mp3");
                                    }
                                    if (del_file.exists()) {
                                        del_file.delete();
                                    }
                                }
                                i = 1;
                                j = 1;
                                LogUtils.showLog("run: " + finalMes);
                                loading_view.dismiss();
                                noticeRadioUrl = finalMes;
                                handler.sendEmptyMessage(1);
                                PostChinese();
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //提交录音结果
    public void PostChinese() {
        // Read with a default of 0 and sent as text.
        int unit_class_id = SpUtils.getInstance(this).getInt("unit_class_id", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "2");
        map.put("level_id", level_id);
        map.put("text","["+"\""+noticeRadioUrl+"\""+"]");
        map.put("hard_mode", hard_mode);
        map.put("unit_class_id", unit_class_id+"");
        OkHttpManager.getInstance().postRequest(this, tbcg + "/chinese/complete", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String echo) throws IOException {
                CompleteChineseMakeBean completeChineseMakeBean = new Gson().fromJson(echo, CompleteChineseMakeBean.class);
                if (completeChineseMakeBean.getResponse().equals("ok")) {
                    reason.setEnabled(true);
                    reason.setClickable(true);
                    Intent intent = new Intent(CheckpointTextReadActivity.this, CheckpointChineseResultActivityLottie.class);
                    intent.putExtra("diamond",completeChineseMakeBean.getData().getDiamond()+"");
                    intent.putExtra("level_id",level_id);
                    intent.putExtra("hard_mode",hard_mode);

                    startActivity(intent);
                    finish();

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }

    /**
     * Seconds counted by message 0 of the handler; only logged.
     */
    private long currentSecond = 0;

    //0：每秒累加停留时长，1：停止计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handler.removeMessages(0);
                    currentSecond++;
                    LogUtils.showLog("dbj", currentSecond + "m");
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };

    /**
     * Restarts the dwell counter. Removing pending messages first avoids a second chain after a
     * pause and resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Leaving the screen stops the dwell counter, recording, reference and review playback,
     * dismisses the popup and resets the recording counters and flags.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.sendEmptyMessage(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mPlayer != null) {
            // reset returns mPlayer to idle, which matches playAudio's reset-then-setDataSource
            // sequence on the next play.
            mPlayer.reset();
            playState = 0;
            gifImageView.setImageResource(R.drawable.gif);
            if (audition != null) {
                audition.setImageResource(R.drawable.shiting);
            }
        }

        if (timerTask_complete != null) {
            timerTask_complete.cancel();
            timerTask_complete = null;
        }
        if (timer_complete != null) {
            timer_complete.cancel();
            timer_complete = null;
        }
        if (mPlayer_complete != null) {
            mPlayer_complete.stop();
            playState_complete = 0;
            // The review label goes back to zero because review must restart from the beginning.
            start_time.setText(getStringTime(0));
            complete_shiting.setImageResource(R.drawable.shiting);
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        if (record_ing_tv != null) {
            record_ing_tv.setText("录音");
        }
        recorderState = 0;
        audioSize = 0;
        time = 0;
        playState_audition = 0;

    }

    /**
     * Same cleanup as onStop for the timers, players and recorder, plus stopping the dwell counter
     * and unregistering from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mPlayer != null) {
            mPlayer.stop();

        }

        if (timerTask_complete != null) {
            timerTask_complete.cancel();
            timerTask_complete = null;
        }
        if (timer_complete != null) {
            timer_complete.cancel();
            timer_complete = null;
        }
        if (mPlayer_complete != null) {
            mPlayer_complete.stop();
        }
        handler.sendEmptyMessage(1);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Back goes through the exit confirmation instead of closing straight away.
     */
    @Override
    public void onBackPressed() {
        showQuit(this);
    }

    /**
     * Exit confirmation: nosave only closes the dialog, while save posts the "Refresh" event on
     * EventBus for other subscribers and finishes the activity.
     */
    public void showQuit(Context mContext) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.MyDialog);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//将弹窗固定在屏幕中部
        View view = View.inflate(mContext, R.layout.dialog_cg_exit, null);
        window.setContentView(view);
        TextView nosave = view.findViewById(R.id.nosave);
        TextView save = view.findViewById(R.id.save);
        nosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post("Refresh");//刷新
                finish();
            }
        });

    }


}
