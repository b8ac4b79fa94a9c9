/*
 * Runs a sentence read-along exercise. It fetches a list of sentences from the server and shows
 * them one at a time with a translation. The learner can play a model voice, then record a reading
 * that a grading engine scores, and finally submit every recording and score at once. getData
 * fills engLessonBeanList, and onClick sends taps to play, record, retry or next. A recording goes
 * through startRecorder, the permission event, startRecorderAnim and skUtil.GradeStart, and the
 * engine's result callback stores the score, letter and audio URL on the current bean before
 * posting GO_PLAY or OK to the handler. The fields pos, recorderState, playState, resultString and
 * back are shared between click handlers, engine and player callbacks, and lifecycle methods, so
 * each path that changes one also restores the others it depends on.
 */
package com.sybelia.model_common.activity.checkpoint.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.CheckpointEngCommitResultBean;
import com.sybelia.model_common.bean.CheckpointEngLessonFollowResultBean;
import com.sybelia.model_common.bean.STResultBean;
import com.sybelia.model_common.grade.SkUtil;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.DonutProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckpointLessonFollowActivityNew extends BaseActivity implements View.OnClickListener {
    private String sid;
    private ImageView ivWordPlay;
    private ImageView ivRecorder;
    /**
     * Zero-based index into engLessonBeanList of the sentence on screen. currentNum is the
     * one-based number shown to the learner. getData sets currentNum to 1 while pos is 0, and
     * initNextView advances both together, so currentNum stays pos + 1.
     */
    private int pos = 0;
    private TextView tvCurrentNum;
    private TextView tvTotalNum;
    private TextView tvEnglishLesson;
    private TextView tvEnglishTranslate;
    private DonutProgress recorderProgress;
    private TextView tvScore;
    private TextView tvRecorder;
    private TextView tvCurrentState;
    private LinearLayout layoutButton;
    private Button btnNext;
    private int currentNum;
    private int playState = 0;//0：停止状态，1：正在播放
    /**
     * Message codes for the handler. OK shows the finished score. GO_PLAY replays the learner's
     * own recording. The two values only need to differ.
     */
    private static final int OK = 4000;
    private static final int GO_PLAY = 5000;
    private MediaPlayer mPlayer;
    /**
     * Letter grade of the current sentence. An empty value means the sentence is not graded yet.
     * Stopping playback, onStop, playAudio failures and the type 1 completion all use this to
     * choose between the "please record" prompt and the score view.
     */
    private String resultString = "";//保存评语
    /**
     * Overall score from the engine for the latest recording. The type 2 completion listener reads
     * it to pick the result dialog level.
     */
    private int mark;
    /**
     * While false, onBackPressed ignores the back key. Starting a recording sets it false. OK,
     * engine errors, denied permission, playback completion and onStop set it back to true.
     */
    private boolean back = true;
    private AlertDialog dialogResult;
    private String level_id;
    private String book_id;
    private ScrollView scrollView;
    private String hard_mode;
    private String wavPath = "";
    private SkUtil skUtil;
    private String cid;
    /**
     * A Handler built without a Looper binds to the thread that creates it. Activity fields are
     * initialised on the main thread, so messages sent from the engine callback run their view
     * updates there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends a recording cycle: it re-enables the play and back controls, shows the
                // letter grade and reveals the retry and next buttons in place of the microphone.
                case OK:
                    back = true;
                    ivWordPlay.setEnabled(true);
                    getImageBack().setEnabled(true);
                    //显示分数
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(resultString);
                    //显示状态
                    tvCurrentState.setText("得分：");
                    //隐藏录音提示
                    tvRecorder.setVisibility(View.GONE);
                    //隐藏录音图标，显示两个button
                    ivRecorder.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.VISIBLE);
                    // On the last sentence the next button becomes a submit button. onClick tests
                    // the same condition to open the commit dialog instead of advancing.
                    if (pos + 1 == engLessonBeanList.size()) {
                        btnNext.setText("提交");
                    }
                    //播放停止，切换图标播放停止
                    if (!isDestroyed()) {
                        Glide.with(CheckpointLessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    break;
                // Replays the learner's own recording from play_path before the grade is shown.
                // The player is set up with type 2, so its completion opens the grade dialog and
                // then posts OK.
                case GO_PLAY:
                    tvCurrentState.setVisibility(View.VISIBLE);
                    tvCurrentState.setText("音频播放中···");
                    ivRecorder.setVisibility(View.GONE);
                    recorderProgress.setVisibility(View.GONE);
                    if (!isDestroyed()) {
                        Glide.with(CheckpointLessonFollowActivityNew.this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    playState = 1;
                    // initAudio must run before playAudio because playAudio calls reset on
                    // mPlayer. onStop and the stop paths set mPlayer to null, and initAudio
                    // recreates it.
                    initAudio(2);
                    playAudio(play_path);
                    break;
            }
        }
    };
    /**
     * Null until getData succeeds. Each bean holds a server sentence plus the learner's score,
     * letter and recording URL for it, which commitResultData reads when submitting.
     */
    private List<CheckpointEngLessonFollowResultBean.EngLessonBean> engLessonBeanList;
    /**
     * A new Timer is created for each recording in startRecorder. Every stop path cancels it, and
     * a cancelled Timer cannot be scheduled again.
     */
    private Timer recordTimer;
    private int recorderState = 0; //0：初始状态，1：录音状态
    /**
     * Set to true in onResume and false in onStop. It decides whether a scored recording is replayed first.
     */
    private boolean play = true;

    @Override
    public int setLayoutId() {
        return R.layout.activity_lesson_follow;
    }

    @Override
    public void initView() {
        // Only the sheng_tong grade type creates skUtil. Every later skUtil call is wrapped in the
        // same two checks, so other grade types never touch the engine.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }

        // These ids come from the starting intent. They are sent with both requests and passed on
        // to the result activity.
        sid = getIntent().getStringExtra("sid");
        level_id = getIntent().getStringExtra("level_id");
        book_id = getIntent().getStringExtra("book_id");
        cid = getIntent().getStringExtra("cid");
        hard_mode = getIntent().getStringExtra("hard_mode");
        // EventBus throws if an object registers twice, so registration is guarded. Registration
        // is what delivers PermissionEvent to Event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvCurrentNum = (TextView) findViewById(R.id.tv_current_num);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        tvEnglishLesson = (TextView) findViewById(R.id.tv_english_lesson);
        tvEnglishTranslate = (TextView) findViewById(R.id.tv_english_translate);
        ivWordPlay = (ImageView) findViewById(R.id.iv_word_play);
        ivWordPlay.setOnClickListener(this);
        recorderProgress = (DonutProgress) findViewById(R.id.recorder_progress);
        recorderProgress.setVisibility(View.GONE);
        tvCurrentState = (TextView) findViewById(R.id.tv_current_state);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvRecorder = (TextView) findViewById(R.id.tv_recorder);
        ivRecorder = (ImageView) findViewById(R.id.iv_recorder);
        ivRecorder.setOnClickListener(this);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        Button btnAgain = (Button) findViewById(R.id.btn_again);
        btnAgain.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    /**
     * Creates and initialises the grading engine singleton and installs the callback that turns
     * each grading result into stored score data and a handler message.
     */
    private void shengTong() {

        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // The replay path is read from shared preferences on every result, so GO_PLAY
                // plays the recording that was just graded.
                play_path = SpUtils.getInstance(CheckpointLessonFollowActivityNew.this).getString("ST_wavPath","");
                JSONObject object = new JSONObject(result);
                LogUtils.showLog("result：" + object.toString());
                // Errors are detected by substring in the raw result text, before any parsing into
                // a bean.
                if (result.contains("errId")) {
                    // A result containing 20014 shows a toast and closes the activity. Any other
                    // error stops grading, restores the controls and resets the sentence for
                    // another try.
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        finish();

                    } else {
                        showShortToast("识别失败，请重试！");
                        // Exceptions here are only printed, so initReadyView still runs and the
                        // learner can record again.
                        try {
                            recorderProgress.setVisibility(View.GONE);
                            skUtil.GradeStop();
                            ivWordPlay.setEnabled(true);
                            getImageBack().setEnabled(true);
                            back = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initReadyView();
                    }
                } else {
                    STResultBean stResultBean = new Gson().fromJson(object.toString(), STResultBean.class);
                    mark = stResultBean.getResult().getOverall();
                    // Stored at pos. pos cannot change during a recording because the next button
                    // stays hidden until OK is handled.
                    engLessonBeanList.get(pos).setIntScore(mark);
                    //录音地址
                    String audioUrl = stResultBean.getAudioUrl();

                    String videoUrl = "https://" + audioUrl + ".mp3";
                    engLessonBeanList.get(pos).setVideo(videoUrl);

                    // Grade bands: 0–59 is D, 60–69 is C, 70–79 is B, and 80 or more is A. For
                    // example, a score of 72 fails the first two tests and passes "< 80", giving
                    // B.
                    if (mark < 60) {
                        resultString = "D";
                    } else if (mark < 70) {
                        resultString = "C";
                    } else if (mark < 80) {
                        resultString = "B";
                    } else {
                        resultString = "A";
                    }
                    engLessonBeanList.get(pos).setResult(resultString);
                    // When the activity is in the foreground (play was set by onResume), the
                    // recording is replayed first. Otherwise the score view is shown directly
                    // without starting audio.
                    if (play) {
                        handler.sendEmptyMessage(GO_PLAY);
                    } else {
                        handler.sendEmptyMessage(OK);
                    }
                }


            }
        });
        skUtil.SetValue(this,"sent.eval");

    }

    @Override
    public void initBack() {
        // The top back area opens the quit confirmation instead of finishing straight away.
        super.initBack();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.iv_top_back);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuit(CheckpointLessonFollowActivityNew.this);
            }
        });
    }

    @Override
    public void initData() {
        // Sets the title and starts loading the sentence list. The first sentence appears only
        // when the request succeeds.
        setTitle("课文跟读");
        getData();

    }

    //初始化准备回答视图
    private void initReadyView() {
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        ivRecorder.setVisibility(View.VISIBLE);
        //清除原始录音
        engLessonBeanList.get(pos).setVideo("");
        //清除原始分数
        engLessonBeanList.get(pos).setIntScore(0);
        //清除原始评语
        engLessonBeanList.get(pos).setResult("");
        //取消录音定时器
        recordTimer.cancel();
        resultString = "";
        //设置录音状态为准备状态
        recorderState = 0;
    }

    //初始化准备下一个回答视图
    private void initNextView() {
        //移位计数器
        pos += 1;
        currentNum += 1;
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        // Posting the scroll defers it to a later main-loop turn, so it runs after the new
        // sentence text has been set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        //取消录音定时器
        recordTimer.cancel();
        ivRecorder.setVisibility(View.VISIBLE);
        tvCurrentNum.setText(String.valueOf(currentNum));
        tvEnglishLesson.setText(engLessonBeanList.get(pos).getText());
        tvEnglishTranslate.setText(engLessonBeanList.get(pos).getTranslation());
        //清空上次结果文字
        resultString = "";
        //设置录音状态为准备状态
        recorderState = 0;
    }

    /**
     * Shows a modal grade dialog. Level 1 is A, 2 is B, 3 is C, and 4 or any other value is D. It
     * cannot be cancelled by touch or the back key. It is kept in dialogResult so the delayed
     * runnable in the completion listener can dismiss it.
     */
    public void showResult(final Context context, final int level) {
        dialogResult = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(false);
        dialogResult.setCancelable(false);
        dialogResult.show();

        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_english_result, null);
        window.setContentView(view);

        ImageView ivResult = (ImageView) view.findViewById(R.id.iv_english_result);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_english_title);
        if (level == 1) {
            ivResult.setImageResource(R.drawable.img_result_a);
            tvTitle.setText("非常棒！");
        } else if (level == 2) {
            ivResult.setImageResource(R.drawable.img_result_b);
            tvTitle.setText("不错呦！");
        } else if (level == 3) {
            ivResult.setImageResource(R.drawable.img_result_c);
            tvTitle.setText("继续努力！");
        } else {
            ivResult.setImageResource(R.drawable.img_result_d);
            tvTitle.setText("继续努力！");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_recorder) {
            // The first tap starts a recording and locks the play and back controls. A second tap
            // ends it early: it cancels the timer and calls GradeStop, and the result then arrives
            // through the engine callback as it does for a timed stop.
            if (recorderState == 0) {
                //设置状态为录音状态
                recorderState = 1;
                ivWordPlay.setEnabled(false);
                getImageBack().setEnabled(false);
                back = false;
                startRecorder();
            } else {
                //设置录音状态为初始状态
                recorderState = 0;
                recordTimer.cancel();
                recorderProgress.setVisibility(View.GONE);
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }
            }
        } else if (id == R.id.iv_word_play) {
            // Plays the model audio with type 1, so completion only restores the prompt or score
            // label. A tap while playing stops and releases the player at once.
            if (playState == 0) {
                //设置为播放状态
                playState = 1;
                initAudio(1);//音频播放
                tvCurrentState.setText("音频播放中···");
                tvScore.setVisibility(View.GONE);
                if (!isDestroyed()) {
                    Glide.with(this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
                // Plays the female voice version of the sentence. Called after the playing state is
                // shown so that a failed prepare can put the view back.
                playAudio(engLessonBeanList.get(pos).getFemale_audio()); // 学生默认播放女声

            } else if (playState == 1) {
                //设置为停止状态
                playState = 0;
                //显示评分
                if (resultString.equals("")) {
                    tvCurrentState.setText("请录音");
                } else {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(resultString);
                    tvCurrentState.setText("得分：");
                }
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                if (!isDestroyed()) {
                    Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
            }
        } else if (id == R.id.btn_again) {
            initReadyView();
        } else if (id == R.id.btn_next) {
            //判断是否为最后一题
            if ((pos + 1) == engLessonBeanList.size()) {
                showCommitDialog(this);
            } else {
                initNextView();
            }
        }
    }

    private void startRecorder() {
        // Timer(true) runs its tasks on a daemon thread, so an unfinished timer does not keep the
        // process alive.
        recordTimer = new Timer(true);
        tvCurrentState.setText("录音中");
        tvRecorder.setVisibility(View.GONE);
        //暂停正在播放的题目
        if (mPlayer != null) {
            if (!isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // On Android 6.0 and later the permission result arrives later as a PermissionEvent,
        // handled in Event. Older versions check the record state directly and continue at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMyPermission(permissions, "CHECKPOINT_LESSON_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                startRecorderAnim();
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        // Double quotes are removed from the reference sentence before it is
                        // passed to the engine.
                        skUtil.GradeStart(engLessonBeanList.get(pos).getText().replace("\"", ""));
                    }
                }
            } else {
                // Without microphone access the sentence returns to its ready state and every
                // control is unlocked.
                PermissionPopUtil.showMICPermissionDialog(this);
                recorderProgress.setVisibility(View.GONE);
                initReadyView();
                recorderState = 0;
                ivWordPlay.setEnabled(true);
                getImageBack().setEnabled(true);
                back = true;
            }
        }


    }

    /**
     * Shows a progress ring that ends the recording by itself. A bean duration of 0 gives a max of
     * 3000. Otherwise the max is the duration times 2000: a duration of 4 gives 8000, reached
     * after 800 ticks of 10 ms, about eight seconds.
     */
    private void startRecorderAnim() {
        recorderProgress.setVisibility(View.VISIBLE);
        //根据原音时长决定进度条时间
        final int duration;
        if (engLessonBeanList.get(pos).getDuration() == 0) {
            duration = 3000;
        } else {
            duration = engLessonBeanList.get(pos).getDuration() * 2000;
        }
        recorderProgress.setMax(duration);
        //开始进度条动画
        recorderProgress.setProgress(0);

        // The timer ticks every 10 ms on its own thread and posts each step to the UI thread.
        // Progress starts at 0 and rises by 10, and both possible maxima are multiples of 10, so
        // the "< 10" test matches exactly when progress equals the max.
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorderProgress.setProgress(recorderProgress.getProgress() + 10);
                        if (Math.abs(recorderProgress.getProgress() - duration) < 10) {
                            //取消录音计时器
                            recordTimer.cancel();
                            //隐藏话筒图标
                            ivRecorder.setVisibility(View.GONE);
                            //隐藏进度条
                            recorderProgress.setVisibility(View.GONE);
                            // The timed stop calls GradeStop just as a manual stop does, and the
                            // grading result comes back through the listener set in shengTong.
                            if (!gradeType.equals(getString(R.string.chi_sheng))) {
                                if (gradeType.equals(getString(R.string.sheng_tong))) {
                                    skUtil.GradeStop();
                                }
                            }

                        }
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * Receives the runtime permission outcome. An event id of 0 means granted. The permission key
     * must match the string passed to requestMyPermission in startRecorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        if (event.getEventId() == 0) {
            switch (event.getPermission()) {
                case "CHECKPOINT_LESSON_RECORDER":
                    startRecorderAnim();
                    if (!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStart(engLessonBeanList.get(pos).getText().replace("\"", ""));
                        }
                    }
                    break;
            }
        } else {
            switch (event.getPermission()) {
                case "CHECKPOINT_LESSON_RECORDER":
                    PermissionPopUtil.showMICAndStorePermissionDialog(this);
                    recorderProgress.setVisibility(View.GONE);
                    initReadyView();
                    recorderState = 0;
                    ivWordPlay.setEnabled(true);
                    getImageBack().setEnabled(true);
                    back = true;
                    break;
            }
        }
    }

    /**
     * Reuses the existing player or creates one, then replaces both listeners. The type of the
     * latest call therefore decides what completion does: 1 for model audio, 2 for the learner's
     * replay.
     */
    private void initAudio(final int type) {

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync in playAudio returns before the source is ready, so playback starts
                // here.
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer != null) {
                    //播放结束后改变状态
                    playState = 0;
                }
                if (type == 2) {
                    if (!isDestroyed()) {
                        Glide.with(CheckpointLessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    // Recomputes the letter from mark with the same bands as the engine callback
                    // and opens the matching dialog. After 2000 ms the dialog is dismissed and OK
                    // shows the score.
                    if (mark < 60) {
                        resultString = "D";
                        showResult(CheckpointLessonFollowActivityNew.this, 4);
                    } else if (mark < 70) {
                        showResult(CheckpointLessonFollowActivityNew.this, 3);
                        resultString = "C";
                    } else if (mark < 80) {
                        showResult(CheckpointLessonFollowActivityNew.this, 2);
                        resultString = "B";
                    } else {
                        showResult(CheckpointLessonFollowActivityNew.this, 1);
                        resultString = "A";
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            //执行延迟操作
                            dialogResult.dismiss();
                            handler.sendEmptyMessage(OK);
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                } else {
                    if (resultString.equals("")) {
                        tvCurrentState.setText("请录音");
                    } else {
                        tvScore.setVisibility(View.VISIBLE);
                        tvScore.setText(resultString);
                        tvCurrentState.setText("得分：");
                    }
                }

                // Each completion, of either type, unlocks back and the play button and restores
                // the play icon.
                back = true;
                ivWordPlay.setEnabled(true);
                getImageBack().setEnabled(true);
                if (!isDestroyed()) {
                    Glide.with(CheckpointLessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
            }
        });
    }

    /**
     * Resets the player, loads the path and prepares it in the background. Playback starts in the
     * OnPreparedListener set by initAudio.
     */
    private void playAudio(String mediaPath) {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mediaPath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playState = 0;
            showShortToast("网络不可用，请检查网络");
            // A graded sentence goes back to its score view (OK also frees the controls);
            // otherwise the record prompt returns.
            if (!resultString.equals("")) {
                handler.sendEmptyMessage(OK);
            } else {
                tvCurrentState.setText("请录音");
            }
            if (!isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground again, so the next grading result replays the recording before showing the
        // score.
        play = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing play makes a grading result that arrives while stopped skip the replay and go
        // straight to OK.
        play = false;
        ivWordPlay.setEnabled(true);
        getImageBack().setEnabled(true);
        back = true;

        // A player that exists when the activity stops is released. The view is set back to either
        // the record prompt or the score with its buttons, depending on whether resultString is
        // set.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            playState = 0;
            if (resultString.equals("")) {
                tvCurrentState.setText("请录音");
                recorderState = 0;
                ivRecorder.setVisibility(View.VISIBLE);
                tvRecorder.setVisibility(View.VISIBLE);
                layoutButton.setVisibility(View.GONE);
            } else {
                ivRecorder.setVisibility(View.GONE);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(resultString);
                tvCurrentState.setText("得分：");
                layoutButton.setVisibility(View.VISIBLE);
            }
            if (!isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
            }
        }
    }

    //提交答题结果
    private void commitResultData() {
        Map<String, String> map = new HashMap<>();
        //提交的数组（保存分数，id， video）
        List<CheckpointEngLessonFollowResultBean.CommitBean> commitBeanList = new ArrayList<>();

        int total = 0;
        for (int i = 0; i < engLessonBeanList.size(); i++) {
            if (!(engLessonBeanList.get(i).getVideo() == null || engLessonBeanList.get(i).getVideo().equals(""))) {
                CheckpointEngLessonFollowResultBean.CommitBean commitBean = new CheckpointEngLessonFollowResultBean.CommitBean();
                commitBean.setPool_id(engLessonBeanList.get(i).getPool_id());
                commitBean.setQid(engLessonBeanList.get(i).getId());
                commitBean.setScore(engLessonBeanList.get(i).getIntScore() + "");
                commitBean.setVideo(engLessonBeanList.get(i).getVideo());
                commitBeanList.add(commitBean);
            }
            total += engLessonBeanList.get(i).getIntScore();
        }
        int per = total / engLessonBeanList.size();
        final String averageScoreString;
        if (per < 60) {
            averageScoreString = "D";
        } else if (per < 70) {
            averageScoreString = "C";
        } else if (per < 80) {
            averageScoreString = "B";
        } else {
            averageScoreString = "A";
        }
        Gson gson = new Gson();
        // Read from shared preferences, with 0 when the key is absent.
        int unit_class_id = SpUtils.getInstance(this).getInt("unit_class_id", 0);
        map.put("book_id", book_id);
        map.put("sid", sid);
        map.put("cid", cid);
        map.put("level_id", level_id);
        // The JSON array of commit beans is sent as a string wrapped in literal double quotes.
        map.put("data", "\"" + gson.toJson(commitBeanList) + "\"");
        map.put("hard_mode", hard_mode);
        map.put("type", "2");
        map.put("unit_class_id", unit_class_id + "");
        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/submit", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                CheckpointEngCommitResultBean resultBean = gson.fromJson(result, CheckpointEngCommitResultBean.class);
                // On "ok" the app opens the result screen with the same ids, the diamonds returned
                // by the server and the average letter, then closes this screen. Any other
                // response value changes nothing.
                if (resultBean.getResponse().equals("ok")) {
                    Intent intent = new Intent(CheckpointLessonFollowActivityNew.this, CheckpointEnglishResultActivityLottie.class);
                    intent.putExtra("level_id", level_id);
                    intent.putExtra("sid", sid);
                    intent.putExtra("book_id", book_id);
                    intent.putExtra("cid", cid);
                    intent.putExtra("hard_mode", hard_mode);
                    intent.putExtra("type", 2);
                    intent.putExtra("diamonds", resultBean.getData().getDiamonds());
                    intent.putExtra("averageScoreString", averageScoreString);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }

    @Override
    public void onBackPressed() {
        // While a recording is running the back key does nothing. Otherwise it asks for
        // confirmation. super is never called, so the key never finishes the activity directly.
        if (back) {
            showQuit(this);
        }
    }

    /**
     * Asks for confirmation before submitting. Only the confirm button calls commitResultData,
     * after dismissing the dialog.
     */
    public void showCommitDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_save_progress, null);
        window.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.ok);

        tvTitle.setText("提示");
        tvContent.setText("确定提交吗？");
        tvCancel.setText("取消");
        tvOk.setText("确定");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitResultData();
            }
        });
    }

    private void getData() {
        // Requests the sentence list for this level. The "type" value matches the one sent on
        // submit.
        Map<String, String> map = new HashMap<>();
        map.put("level_id", level_id);
        map.put("sid", sid);
        map.put("type", "2");
        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/detail", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                CheckpointEngLessonFollowResultBean engLessonFollowResultBean =
                        new Gson().fromJson(result, CheckpointEngLessonFollowResultBean.class);
                if (engLessonFollowResultBean.getResponse().equals("ok")) {
                    // On success the first sentence is shown (pos is still 0) and its recording
                    // field is cleared, so an empty value marks it as not yet recorded.
                    engLessonBeanList = engLessonFollowResultBean.getData().getPool_list();
                    tvTotalNum.setText(engLessonBeanList.size() + "");
                    currentNum = 1;
                    tvCurrentNum.setText(currentNum + "");
                    tvEnglishLesson.setText(engLessonBeanList.get(pos).getText());
                    tvEnglishTranslate.setText(engLessonBeanList.get(pos).getTranslation());
                    //清除原始录音
                    engLessonBeanList.get(pos).setVideo("");
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Quit confirmation. One button only closes the dialog. The other posts the "Refresh" string
     * on EventBus and then finishes the activity.
     */
    public void showQuit(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_cg_exit, null);
        window.setContentView(view);
        TextView tv_nosave = view.findViewById(R.id.nosave);
        TextView tv_save = view.findViewById(R.id.save);
        tv_nosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post("Refresh");
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is released only for the grade type that created it in shengTong.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.onDestory();
            }
        }

    }
}
