/*
 * Runs a read-aloud exercise over a list of lesson sentences passed in the intent: it shows one
 * sentence and its translation at a time, plays the reference audio, records the learner, and
 * submits the graded results over HTTP. `pos` indexes `engLessonBeanList`, and most handlers read
 * or reset the item at that index. A recording starts from `onClick`, either directly or after a
 * `PermissionEvent`, and ends by tap, by timer or through `SkUtil.GradeStop`. The score then
 * arrives in the `SkUtil` result listener, which sends `GO_PLAY` to replay the recording. Playback
 * completion shows a grade dialog for two seconds and then sends `OK` to show the letter. The
 * `recorderState`, `playState`, `back` and `play` flags are shared by the click handler, the
 * player callbacks and the lifecycle methods, and they decide which UI branch runs.
 */
package com.sybelia.model_common.activity.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.EngTaskResultBean;
import com.sybelia.model_common.bean.STResultBean;
import com.sybelia.model_common.grade.SkUtil;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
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

/**
 * 课文跟读
 */

public class LessonFollowActivityNew extends BaseActivity implements View.OnClickListener {
    private MediaPlayer mPlayer;
    private SkUtil skUtil;
    /**
     * Overall score from the most recent grading result; the letter thresholds read it both in the
     * result listener and again when playback completes.
     */
    private int mark;
    /**
     * Items still to be read in this session; `pos` indexes it, and each item carries its own
     * score, letter and uploaded audio URL until submission.
     */
    private List<EngTaskResultBean.EngLessonBean> engLessonBeanList;
    /**
     * Total item count of the whole task, which can be larger than this list when earlier items
     * were already done.
     */
    private int totalNum;
    /**
     * When true, a final submission sends status "2" instead of "1".
     */
    private boolean allCommit;
    private String messageId;
    private AlertDialog dialogResult;
    private String sid;
    private String poolId;
    /**
     * Index of the current item in `engLessonBeanList`; it only moves forward, in `initNextView`.
     */
    private int pos = 0;
    private TextView tvCurrentNum, tvTotalNum, tvEnglishLesson, tvEnglishTranslate, tvCurrentState, tvScore, tvRecorder;
    private ImageView ivWordPlay;
    private DonutProgress recorderProgress;
    /**
     * `playState` is 0 when idle and 1 while a clip is playing, and it decides what a tap on the
     * play icon does. `currentNum` is the 1-based number shown to the learner within `totalNum`.
     */
    private int playState = 0, currentNum;
    /**
     * Letter grade of the current item, or an empty string when it has not been graded; several
     * handlers test for the empty string to choose between the prompt and the score view.
     */
    private String resultString = "";
    private ImageView ivRecorder;
    /**
     * Drives the recording progress ring; a new daemon timer is created for each recording in
     * `startRecorder`.
     */
    private Timer recordTimer;
    private LinearLayout layoutButton;
    private Button btnNext;
    private ScrollView scrollView;
    /**
     * `what` codes for `handler`: `OK` shows the graded state, and `GO_PLAY` replays the learner's
     * recording first.
     */
    private static final int OK = 4000;
    private static final int GO_PLAY = 5000;
    /**
     * `back` is false while a recording is in progress, and `onKeyDown` then ignores the back key.
     * `play` is false between `onStop` and `onResume`, so a result that arrives then skips the
     * replay.
     */
    private boolean back = true;
    private boolean play = true;
    private String wavPath = "";
    /**
     * Set by the latest `initAudio` call; `endAfterFailure` calls it directly, so a failed clip
     * ends through the same path as a finished one.
     */
    private MediaPlayer.OnCompletionListener completionListener;

    @Override
    public int setLayoutId() {
        return R.layout.activity_lesson_follow;
    }

    @Override
    public void initView() {
        // 初始化所有控件
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }

        // Asks for recording and storage access up front. `startRecorder` asks again before each
        // recording on Android M and above.
        requestMyPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        allCommit = getIntent().getBooleanExtra("allCommit", false);
        totalNum = getIntent().getIntExtra("totalNum", 0);
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        poolId = getIntent().getStringExtra("poolId");

        // The registration check keeps a second `initView` call from registering twice;
        // registration is needed for `Event` to receive `PermissionEvent` posts.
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
     * Sets up the grading helper and its result listener. The listener either reports an error and
     * resets to the ready state, or stores score, audio URL and letter on the current item and
     * then hands off to `handler`.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(this);

        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // Path of the learner's local recording, read from preferences under "ST_wavPath";
                // `GO_PLAY` later plays it.
                play_path = SpUtils.getInstance(LessonFollowActivityNew.this).getString("ST_wavPath", "");
                JSONObject object = new JSONObject(result);
                LogUtils.showLog("result：" + object.toString());
                // Any result text that contains "errId" is treated as a failure. One specific code
                // shows a toast and closes the screen; every other error re-enables the controls
                // and calls `initReadyView` so the learner can record again.
                if (result.contains("errId")) {
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        finish();
                    } else {
                        showShortToast("识别失败，请重试！");
                        try {
                            recorderProgress.setVisibility(View.GONE);
                            skUtil.GradeStop();
                            getImageBack().setEnabled(true);
                            back = true;
                            ivWordPlay.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initReadyView();
                    }
                } else {
                    STResultBean stResultBean = new Gson().fromJson(object.toString(), STResultBean.class);
                    mark = stResultBean.getResult().getOverall();
                    engLessonBeanList.get(pos).setScore(mark);
                    String url = "https://" + stResultBean.getAudioUrl() + ".mp3";
                    engLessonBeanList.get(pos).setVideo(url);
                    // Grade bands: below 60 is D, 60–69 is C, 70–79 is B, and 80 or more is A. For
                    // example, 65 fails `mark < 60`, passes `mark < 70` and gives "C".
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
                    // While the activity is visible, the recording is replayed before the score
                    // shows. After `onStop` it goes straight to `OK`.
                    if (play) {
                        handler.sendEmptyMessage(GO_PLAY);
                    } else {
                        handler.sendEmptyMessage(OK);
                    }
                }
            }
        });
        // Selects the evaluation mode string passed to the helper; this runs once, after the
        // listener is attached.
        skUtil.SetValue(LessonFollowActivityNew.this, "sent.eval");
    }

    @Override
    public void initData() {
        // 对控件初始数据赋值
        engLessonBeanList = (List<EngTaskResultBean.EngLessonBean>) getIntent().getSerializableExtra("engLessonList");
        tvTotalNum.setText(totalNum + "");
        // Numbers the first remaining item within the whole task. For example, with `totalNum` 10
        // and 4 items left, the first shown item is 7 of 10.
        currentNum = totalNum - engLessonBeanList.size() + 1;
        tvCurrentNum.setText(currentNum + "");
        tvEnglishLesson.setText(engLessonBeanList.get(pos).getText());
        tvEnglishTranslate.setText(engLessonBeanList.get(pos).getTranslation());
        setTitle("课文跟读");
        // Clears the first item's audio URL so that `commitResultData` skips it until it is
        // graded.
        engLessonBeanList.get(pos).setVideo("");
        getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first item the toolbar back button closes without asking. Later it offers
                // to save progress, as `onKeyDown` does.
                if (pos == 0) {
                    finish();
                } else {
                    showSaveDialog(LessonFollowActivityNew.this);
                }
            }
        });
    }

    /**
     * Resets the current item for a new attempt: its video, score and result are cleared, so
     * `commitResultData` leaves it out until it is graded again. The timer is cancelled and
     * `recorderState` returns to 0, so the next tap starts a recording.
     */
    private void initReadyView() {
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        ivRecorder.setVisibility(View.VISIBLE);
        engLessonBeanList.get(pos).setVideo("");
        engLessonBeanList.get(pos).setScore(0);
        engLessonBeanList.get(pos).setResult("");
        recordTimer.cancel();
        resultString = "";
        recorderState = 0;
    }

    /**
     * Moves to the next item. `pos` and `currentNum` are advanced together, and the UI is returned
     * to the "please record" state. Callers must make sure `pos + 1` is still inside the list, as
     * the `btn_next` branch does.
     */
    private void initNextView() {
        pos++;
        currentNum++;
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        // Posting the scroll delays it until after the current UI work, so the view is scrolled to
        // the top with the new sentence.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        recordTimer.cancel();
        ivRecorder.setVisibility(View.VISIBLE);
        tvCurrentNum.setText(currentNum + "");
        tvEnglishLesson.setText(engLessonBeanList.get(pos).getText());
        tvEnglishTranslate.setText(engLessonBeanList.get(pos).getTranslation());
        resultString = "";
        recorderState = 0;
    }


    /**
     * Runs on the main thread, so the grading callback can move the UI forward with `OK` or
     * `GO_PLAY`.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Graded state: controls are unlocked, the letter is shown, the record controls
                // are hidden and the retry/next buttons appear.
                case OK:
                    ivWordPlay.setEnabled(true);
                    getImageBack().setEnabled(true);
                    back = true;
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(resultString);
                    tvCurrentState.setText("得分：");
                    tvRecorder.setVisibility(View.GONE);
                    ivRecorder.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.VISIBLE);
                    // On the last item the next button is relabelled as submit; its click then
                    // opens `showCommitDialog`.
                    if (pos + 1 == engLessonBeanList.size()) {
                        btnNext.setText("提交");
                    }
                    if (!isDestroyed()) {
                        Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivWordPlay);
                    }
                    break;
                // Replays the learner's own recording. `initAudio(2)` makes completion show the
                // grade dialog and then send `OK`.
                case GO_PLAY:
                    tvCurrentState.setVisibility(View.VISIBLE);
                    tvCurrentState.setText("音频播放中···");
                    ivRecorder.setVisibility(View.GONE);
                    recorderProgress.setVisibility(View.GONE);
                    if (!isDestroyed()) {
                        Glide.with(LessonFollowActivityNew.this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivWordPlay);
                    }
                    playState = 1;
                    initAudio(2);
                    playAudio(play_path);
                    break;
            }
        }
    };

    /**
     * 显示结果Dialog
     *
     * @param context
     * @param rank
     */
    public void showResult(Context context, int rank) {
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
        if (rank == 1) {
            ivResult.setImageResource(R.drawable.img_result_a);
            tvTitle.setText("非常棒！");
        } else if (rank == 2) {
            ivResult.setImageResource(R.drawable.img_result_b);
            tvTitle.setText("不错呦！");
        } else if (rank == 3) {
            ivResult.setImageResource(R.drawable.img_result_c);
            tvTitle.setText("继续努力！");
        } else {
            ivResult.setImageResource(R.drawable.img_result_d);
            tvTitle.setText("继续努力！");
        }
    }

    /**
     * 0 means idle and 1 means recording; a tap on the record icon toggles between the two.
     */
    private int recorderState = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_recorder) {
            // Start: the play icon and back navigation are locked while recording, and `back`
            // makes `onKeyDown` ignore the back key.
            if (recorderState == 0) {
                // 点击开始录音
                recorderState = 1;
                ivWordPlay.setEnabled(false);
                getImageBack().setEnabled(false);
                back = false;
                startRecorder();
            } else {
                // 点击结束录音
                recorderState = 0;
                // Manual stop: the progress timer is halted and the helper is asked to stop, which
                // is expected to produce the result callback.
                recordTimer.cancel();
                recorderProgress.setVisibility(View.GONE);
                // 停止录音
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }
            }
        } else if (id == R.id.iv_word_play) {
            // The play icon toggles. When idle it plays the current item's reference audio with
            // type 1; when playing it stops the player and restores either the prompt or the
            // score.
            if (playState == 0) {
                playState = 1;
                initAudio(1);
                tvCurrentState.setText("音频播放中···");
                tvScore.setVisibility(View.GONE);
                if (!isDestroyed()) {
                    Glide.with(LessonFollowActivityNew.this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivWordPlay);
                }
                playAudio(engLessonBeanList.get(pos).getFemale_audio());
            } else if (playState == 1) {
                playState = 0;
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
                    Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivWordPlay);
                }
            }
        } else if (id == R.id.btn_again) {
            // 重录点击
            initReadyView();
        } else if (id == R.id.btn_next) {
            // 下一个点击
            int next = pos + 1;
            playState = 0;
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            if (!isDestroyed()) {
                Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
            if (next == engLessonBeanList.size()) {
                // 提交结果
                showCommitDialog(LessonFollowActivityNew.this);
            } else {
                initNextView();
            }
        }
    }


    /**
     * 开始录音
     */
    private void startRecorder() {
        // A timer that has been cancelled cannot be reused, so a new daemon timer is made for each
        // recording.
        recordTimer = new Timer(true);
        tvCurrentState.setText("录音中");
        tvRecorder.setVisibility(View.GONE);
        // Stops any clip still playing before recording starts, so the two do not overlap.
        if (mPlayer != null) {
            if (!isDestroyed()) {
                Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and above the check is done through the base activity, and the answer
            // comes back as a `PermissionEvent` tagged "LESSON_RECORDER" to `Event`, which starts
            // the recording.
            requestMyPermission(new String[]{}, "LESSON_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                // 可以进行录音
                startRecorderAnim();
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        // Double quotes are stripped from the text sent to the helper. For
                        // example, He said "hi" becomes He said hi.
                        skUtil.GradeStart(engLessonBeanList.get(pos).getText().replace("\"", ""));
                    }
                }
            } else {
                // 不能进行录音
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
     * Fills the progress ring over the expected reading time and stops grading when it is full.
     * Duration is twice the item's duration value in milliseconds, or 3000 when the value is 0.
     * For example, a duration of 3 gives 6000, reached after 600 ticks of 10.
     */
    private void startRecorderAnim() {
        recorderProgress.setVisibility(View.VISIBLE);
        int duration;
        if (engLessonBeanList.get(pos).getDuration() == 0) {
            duration = 3000;
        } else {
            duration = engLessonBeanList.get(pos).getDuration() * 2000;
        }
        recorderProgress.setMax(duration);
        recorderProgress.setProgress(0);
        // Ticks every 10 ms on the timer thread; the work is posted with `runOnUiThread` because
        // it touches views.
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorderProgress.setProgress(recorderProgress.getProgress() + 10);
                        // Progress grows in steps of 10 from 0 and the targets are whole
                        // thousands, so this test fires on the tick that reaches the target.
                        if (Math.abs(recorderProgress.getProgress() - duration) < 10) {
                            recordTimer.cancel();
                            ivRecorder.setVisibility(View.GONE);
                            recorderProgress.setVisibility(View.GONE);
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
     * eventbus获取权限
     *
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        // Event id 0 starts the progress animation and grading for the current text; any other id
        // shows the microphone and storage dialog and resets to the ready state. Only the
        // "LESSON_RECORDER" tag is handled.
        if (event.getEventId() == 0) {
            switch (event.getPermission()) {
                case "LESSON_RECORDER":
                    // 可以进行录音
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
                case "LESSON_RECORDER":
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
     * Reuses the existing player or creates one, and sets its listeners. `type` decides what
     * completion does: 2 is the replay of the learner's recording, which shows the grade dialog,
     * and any other value is reference playback, which restores the prompt or score. Each call
     * replaces the listeners, so the latest type governs.
     */
    private void initAudio(final int type) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // Returning true marks the error as handled; `endAfterFailure` releases the player and
        // runs the completion path.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                endAfterFailure();
                return true;
            }
        });
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // `mp` is null when called from `endAfterFailure`; the player has already been
                // released then, so this block is skipped.
                if (mPlayer != null) {
                    mPlayer.stop();
                    playState = 0;
                }
                if (type == 2) {
                    if (!isDestroyed()) {
                        Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivWordPlay);
                    }
                    // Uses the same bands as the result listener and maps them to dialog ranks,
                    // with A as 1 and D as 4.
                    if (mark < 60) {
                        resultString = "D";
                        showResult(LessonFollowActivityNew.this, 4);
                    } else if (mark < 70) {
                        showResult(LessonFollowActivityNew.this, 3);
                        resultString = "C";
                    } else if (mark < 80) {
                        showResult(LessonFollowActivityNew.this, 2);
                        resultString = "B";
                    } else {
                        showResult(LessonFollowActivityNew.this, 1);
                        resultString = "A";
                    }
                    // After two seconds the grade dialog is dismissed and `OK` moves the screen to
                    // the graded state.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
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
                    ivWordPlay.setEnabled(true);
                    getImageBack().setEnabled(true);
                    back = true;
                }
                if (!isDestroyed()) {
                    Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivWordPlay);
                }
            }
        };
        mPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * Treats a failed clip as finished: the player is released, `playState` goes back to idle, and
     * the current completion listener runs so the UI and locks come back the same way as after
     * normal playback.
     */
    private void endAfterFailure() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        playState = 0;
        completionListener.onCompletion(null);
    }

    /**
     * 播放音频
     *
     * @param path
     */
    private void playAudio(String path) {
        try {
            // reset lets a reused player take a new data source. prepare is asynchronous, and the
            // prepared listener then starts playback.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            endAfterFailure();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows the replay step again once the screen is visible.
        play = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, a grading result sends `OK` directly instead of replaying audio.
        play = false;
        ivWordPlay.setEnabled(true);
        getImageBack().setEnabled(true);
        back = true;
        // If a clip was playing, it is released and the view is rebuilt from `resultString`: with
        // no grade it shows the record prompt, and with a grade it shows the score with the
        // retry/next buttons.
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
                Glide.with(LessonFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
        }
    }


    /**
     * Submits graded items. `taskState` "2" is the final submit and covers every item; "1" saves
     * progress and leaves out the last item in the list. Only items with a non-empty video URL are
     * included, so items that were never graded, or were reset, are not sent.
     */
    private void commitResultData(final String taskState) {
        Map<String, String> map = new HashMap<>();
        List<EngTaskResultBean.CommitBean> listCommit = new ArrayList<>();
        int max = 0;
        if (taskState.equals("2")) {
            max = engLessonBeanList.size();
        } else {
            max = engLessonBeanList.size() - 1;
        }
        for (int i = 0; i < max; i++) {
            if (engLessonBeanList.get(i).getVideo() != null && !engLessonBeanList.get(i).getVideo().equals("")) {
                EngTaskResultBean.CommitBean commitBean = new EngTaskResultBean.CommitBean();
                commitBean.setPool_id(engLessonBeanList.get(i).getPool_id());
                commitBean.setQid(engLessonBeanList.get(i).getId());
                commitBean.setScore(engLessonBeanList.get(i).getScore() + "");
                commitBean.setType("1");
                commitBean.setVideo(engLessonBeanList.get(i).getVideo());
                listCommit.add(commitBean);
            }
        }
        Gson gson = new Gson();
        map.put("message_id", messageId);
        map.put("sid", sid);
        map.put("task_type", "1");
        map.put("test_type", "2");
        // Status "2" is sent only for a final submit when the intent flagged `allCommit`; every
        // other case sends "1".
        if (allCommit && taskState.equals("2")) {
            map.put("status", "2");
        } else {
            map.put("status", "1");
        }
        // The JSON array is wrapped in literal double quotes before it goes into the form field.
        map.put("data", "\"" + gson.toJson(listCommit) + "\"");
        map.put("agent", "0");
        OkHttpManager.getInstance().postRequest(this, task + "/english/make/submit", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String message) {
                // Acts only when the response field is "ok". It then posts the refresh string on
                // EventBus and either opens the result screen with the task ids (final submit) or
                // just closes. Any other response leaves the screen open with no message.
                if (gson.fromJson(message, ResultBean.class).getResponse().equals("ok")) {
                    EventBus.getDefault().post("tbkt_task_refresh");
                    if (taskState.equals("2")) {
                        Intent intent = new Intent(LessonFollowActivityNew.this, EnglishResultActivityDh.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("poolId", "" + poolId);
                        intent.putExtra("message_id", messageId);
                        intent.putExtra("sid", sid);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            protected void onEror(Call call, int state, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) LessonFollowActivityNew.this.getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While recording, the method returns false without calling super, so back takes no
            // action here.
            if (!back) {
                return false;
            } else {
                // Back follows the toolbar button: it closes on the first item and otherwise asks
                // whether to save progress.
                if (pos == 0) {
                    finish();
                } else {
                    showSaveDialog(LessonFollowActivityNew.this);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys adjust the media stream and show the system volume bar. Every key,
            // including these, ends up returning true.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    /**
     * 是否提交本次任务的弹框
     *
     * @param context
     */
    public void showSaveDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_save_progress, null);
        window.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        title.setText("提示");
        content.setText("是否保存当前做题进度？");
        cancel.setText("不保存");
        ok.setText("保存");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitResultData("1");
            }
        });
    }

    /**
     * 提交本次任务的弹框
     *
     * @param context
     */
    public void showCommitDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_save_progress, null);
        window.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        title.setText("提示");
        content.setText("确定提交吗？");
        cancel.setText("取消");
        ok.setText("确定");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitResultData("2");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the grading helper, using the same `gradeType` checks that decided whether it
        // was created.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.onDestory();
            }
        }
    }
}
