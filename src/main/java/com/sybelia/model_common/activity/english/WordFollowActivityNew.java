/*
 * Runs a word read-aloud exercise: it shows each word from a list passed in the intent, plays a
 * reference recording on request, records the learner under a timed progress ring, and shows a
 * letter grade before moving to the next word. Recording and scoring go through SkUtil only when
 * gradeType matches the sheng_tong string; its result listener writes score, grade and returned
 * audio URL into the current word bean, then posts GO_PLAY to replay the learner's recording, or
 * OK while the activity is stopped. Replay completion shows a grade dialog and then posts OK. The
 * fields pos, playState, recorderState, resultString, mark and back are shared by the click
 * handler, the handler, the media callbacks and the lifecycle methods. At the end, or when leaving
 * mid-list and choosing to save, graded words are posted to the server with status "2" or "1".
 */
package com.sybelia.model_common.activity.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

//单词跟读
public class WordFollowActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler: OK puts the screen into its graded state, and GO_PLAY starts
     * replaying the learner's scored recording.
     */
    private static final int OK = 4000;
    private static final int GO_PLAY = 5000;
    private SkUtil skUtil;
    private List<EngTaskResultBean.EngWordBean> engWordBeanList;
    /**
     * Index of the current word in engWordBeanList. Only initNextView advances it, and the next
     * button checks pos + 1 against the list size first, so it stays inside the list.
     */
    private int pos = 0;
    /**
     * currentNum/totalNum show progress; the remaining views hold the current word, the state
     * label and the grade.
     */
    private TextView tvCurrentNum, tvTotalNum, tvEnglishWord, tvEnglishTranslate, tvCurrentState, tvScore, tvRecorder;
    private ImageView ivWordPlay, ivRecorder;
    private Button btnNext;
    private LinearLayout layoutButton;
    /**
     * playState is 0 when idle and 1 while audio plays. mark holds the last overall score, which
     * replay completion reads again to choose the grade dialog.
     */
    private int playState = 0, mark;
    private MediaPlayer mPlayer;
    /**
     * An empty resultString means the current word has no grade yet, and several branches test for
     * exactly that to choose between the record prompt and the grade display.
     */
    private String sid, wavPath = "", messageId, resultString = "";
    /**
     * Recreated in startRecorder for every recording, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer recordTimer;
    private DonutProgress recorderProgress;
    /**
     * totalNum is the task's full word count from the intent and can exceed the list size.
     * currentNum is the 1-based number shown for the current word.
     */
    private int totalNum, currentNum;
    private AlertDialog dialogResult;
    /**
     * Created on the main thread, so its messages run there and can update views even when they
     * are sent from listener callbacks.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Unlocks the play and back buttons, shows the grade, and reveals the again/next
                // buttons.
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
                    // On the last word the next button is relabelled as submit. For example, with
                    // 5 words and pos 4, 4 + 1 == 5.
                    if ((pos + 1) == engWordBeanList.size()) {
                        btnNext.setText("提交");
                    }
                    // Glide rejects loads for a destroyed activity, so the icon swap is skipped
                    // once the activity is gone.
                    if (!isDestroyed()) {
                        Glide.with(WordFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    break;
                // Plays play_path, the learner recording set by the scoring listener. initAudio(2)
                // makes its completion show the grade dialog.
                case GO_PLAY:
                    tvCurrentState.setVisibility(View.VISIBLE);
                    tvCurrentState.setText("音频播放中···");
                    ivRecorder.setVisibility(View.GONE);
                    recorderProgress.setVisibility(View.GONE);
                    if (!isDestroyed()) {
                        Glide.with(WordFollowActivityNew.this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    playState = 1;
                    initAudio(2);
                    playAudio(play_path);
                    break;
            }
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.activity_word_follow;
    }


    @Override
    public void initView() {
        // A missing totalNum extra gives 0.
        totalNum = getIntent().getIntExtra("totalNum", 0);
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the sheng_tong grade type creates the scoring engine. For chi_sheng or any other
        // type skUtil stays null, and every later skUtil call sits behind this same check.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }
        // Asks for the microphone up front. Each recording asks again with the "FOLLOW_RECORDER"
        // tag so that the result event can be matched in Event.
        requestMyPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        tvCurrentNum = findViewById(R.id.tv_current_num);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvEnglishWord = findViewById(R.id.tv_english_word);
        tvEnglishTranslate = findViewById(R.id.tv_english_translate);
        ivWordPlay = findViewById(R.id.iv_word_play);
        ivWordPlay.setOnClickListener(this);
        recorderProgress = findViewById(R.id.recorder_progress);
        recorderProgress.setVisibility(View.GONE);
        tvCurrentState = findViewById(R.id.tv_current_state);
        tvScore = findViewById(R.id.tv_score);
        tvRecorder = findViewById(R.id.tv_recorder);
        ivRecorder = findViewById(R.id.iv_recorder);
        ivRecorder.setOnClickListener(this);
        layoutButton = findViewById(R.id.layout_button);
        Button btnAgain = findViewById(R.id.btn_again);
        btnAgain.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        wavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
    }

    @Override
    public void initData() {
        // The list must be non-empty, because the word at pos 0 is read right away.
        engWordBeanList = (List<EngTaskResultBean.EngWordBean>) getIntent().getSerializableExtra("engWordList");
        tvTotalNum.setText(totalNum + "");
        // Numbers the first shown word by how many words were already done. For example, totalNum
        // 10 with 4 words remaining gives 10 - 4 + 1 = 7.
        currentNum = totalNum - engWordBeanList.size() + 1;
        tvCurrentNum.setText(currentNum + "");
        tvEnglishWord.setText(engWordBeanList.get(pos).getWord());
        tvEnglishTranslate.setText(engWordBeanList.get(pos).getTranslation());
        setTitle("单词跟读");
        // Clears the first word's audio URL so that commitResultData skips it until a new score
        // fills it in.
        engWordBeanList.get(pos).setAudioUrl("");
        // At the first word the back arrow leaves directly. Later words offer to save progress
        // first.
        getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == 0) {
                    finish();
                } else {
                    showSaveDialog(WordFollowActivityNew.this);
                }
            }
        });
    }

    /**
     * Sets up the scoring singleton. Its result listener is the only place where a recording turns
     * into a score, a grade and an audio URL.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // Reads the path stored under "ST_wavPath"; GO_PLAY replays this recording.
                play_path = SpUtils.getInstance(WordFollowActivityNew.this).getString("ST_wavPath", "");
                JSONObject json = new JSONObject(result);
                LogUtils.showLog("result：" + json.toString());
                // Any result whose text contains "errId" is treated as a failure. A result that
                // also contains "20014" shows a toast and closes the screen. Other failures stop
                // grading, unlock the buttons and reset the word for another try.
                if (result.contains("errId")) {
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        finish();
                    } else {
                        showShortToast("识别失败，请重试！");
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
                    Gson gson = new Gson();
                    STResultBean resultBean = gson.fromJson(json.toString(), STResultBean.class);
                    // Maps the overall score to a letter: below 60 is D, 60–69 is C, 70–79 is B,
                    // and 80 or more is A. For example, 72 gives B.
                    mark = resultBean.getResult().getOverall();
                    engWordBeanList.get(pos).setScore(mark);
                    // Wraps the value returned by the engine as an https URL ending in .mp3. A
                    // non-empty URL is what marks a word as answered when results are committed.
                    String audioUrl = "https://" + resultBean.getAudioUrl() + ".mp3";
                    engWordBeanList.get(pos).setAudioUrl(audioUrl);
                    if (mark < 60) {
                        resultString = "D";
                    } else if (mark < 70) {
                        resultString = "C";
                    } else if (mark < 80) {
                        resultString = "B";
                    } else {
                        resultString = "A";
                    }
                    engWordBeanList.get(pos).setResult(resultString);
                    // play is false after onStop, so a grade that arrives in the background skips
                    // the replay and goes straight to the graded state.
                    if (play) {
                        handler.sendEmptyMessage(GO_PLAY);
                    } else {
                        handler.sendEmptyMessage(OK);
                    }
                }
            }
        });
        skUtil.SetValue(this, "sent.eval");
    }

    /**
     * Resets the current word for another try and clears its URL, score and grade so that
     * commitResultData leaves it out. It assumes startRecorder has already created recordTimer.
     */
    private void initReadyView() {
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        ivRecorder.setVisibility(View.VISIBLE);
        engWordBeanList.get(pos).setAudioUrl("");
        engWordBeanList.get(pos).setScore(0);
        engWordBeanList.get(pos).setResult("");
        recordTimer.cancel();
        resultString = "";
        recorderState = 0;
    }

    /**
     * Moves to the next word and restores the record prompt. Callers make sure pos + 1 is still
     * inside the list.
     */
    private void initNextView() {
        pos++;
        currentNum++;
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        ivRecorder.setVisibility(View.VISIBLE);
        tvCurrentNum.setText(currentNum + "");
        recordTimer.cancel();
        tvEnglishWord.setText(engWordBeanList.get(pos).getWord());
        tvEnglishTranslate.setText(engWordBeanList.get(pos).getTranslation());
        resultString = "";
        recorderState = 0;
    }

    /**
     * The result code is 1 for A, 2 for B, 3 for C and anything else for D; 3 and 4 share the same
     * title. The dialog cannot be cancelled, so only the delayed runnable in initAudio dismisses
     * it.
     */
    public void showResult(final Context context, int result) {
        dialogResult = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(false);
        dialogResult.setCancelable(false);
        dialogResult.show();
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_english_result, null);
        window.setContentView(view);
        ImageView ivResult = view.findViewById(R.id.iv_english_result);
        TextView tvTitle = view.findViewById(R.id.tv_english_title);
        if (result == 1) {
            ivResult.setImageResource(R.drawable.img_result_a);
            tvTitle.setText("非常棒！");
        } else if (result == 2) {
            ivResult.setImageResource(R.drawable.img_result_b);
            tvTitle.setText("不错呦！");
        } else if (result == 3) {
            ivResult.setImageResource(R.drawable.img_result_c);
            tvTitle.setText("继续努力！");
        } else {
            ivResult.setImageResource(R.drawable.img_result_d);
            tvTitle.setText("继续努力！");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps that come too quickly after the previous one are ignored.
        if (isFastClick()) {
            return;
        }
        if (i == R.id.iv_recorder) {
            // recorderState 0 means the next tap starts a recording; 1 means the tap ends the
            // current recording early.
            if (recorderState == 0) {
                recorderState = 1;
                // Play and back stay locked while recording and grading. The OK message, the error
                // branch and the permission-failure paths unlock them.
                ivWordPlay.setEnabled(false);
                getImageBack().setEnabled(false);
                back = false;
                startRecorder();
            } else {
                recorderState = 0;
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }
                recordTimer.cancel();
                recorderProgress.setVisibility(View.GONE);
            }
        } else if (i == R.id.iv_word_play) {
            // The play button toggles: from idle it plays the word's female reference audio with
            // type 1, and while playing it stops and releases the player and restores the label.
            if (playState == 0) {
                playState = 1;
                initAudio(1);
                playAudio(engWordBeanList.get(pos).getFemale_audio());
                tvCurrentState.setText("音频播放中···");
                tvScore.setVisibility(View.GONE);
                if (!(isDestroyed())) {
                    Glide.with(WordFollowActivityNew.this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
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
                    Glide.with(WordFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
            }
        } else if (i == R.id.btn_again) {
            initReadyView();
        } else if (i == R.id.btn_next) { //提交后跳转到结果页
            // On the last word the next button asks for confirmation and submits instead of
            // advancing.
            if ((pos + 1) == engWordBeanList.size()) {
                showCommitDialog(WordFollowActivityNew.this);
            } else {
                initNextView();
            }
        }
    }

    /**
     * 0 when idle, 1 while a recording is in progress.
     */
    private int recorderState = 0;

    private void startRecorder() {
        // true runs the timer on a daemon thread.
        recordTimer = new Timer(true);
        // Stops any reference playback before recording so the two do not overlap.
        if (mPlayer != null) {
            if (!isDestroyed()) {
                Glide.with(WordFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        tvCurrentState.setText("录音中");
        tvRecorder.setVisibility(View.GONE);
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // On Android 6.0 and later the outcome arrives as a PermissionEvent tagged FOLLOW_RECORDER
        // and continues in Event. Older versions check the record state directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMyPermission(perms, "FOLLOW_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                startRecorderAnim();
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        // Double quotes are removed from the word before it is passed to
                        // GradeStart.
                        skUtil.GradeStart(engWordBeanList.get(pos).getWord().replace("\"", ""));
                    }
                }
            } else {
                // Without microphone access the attempt is undone: the prompt shows again and the
                // buttons unlock.
                PermissionPopUtil.showMICPermissionDialog(WordFollowActivityNew.this);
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
     * The ring length is 3000 ms when the word has no duration, and otherwise duration × 2000. For
     * example, a duration of 2 gives 4000.
     */
    private void startRecorderAnim() {
        recorderProgress.setVisibility(View.VISIBLE);
        int duration;
        if (engWordBeanList.get(pos).getDuration() == 0) {
            duration = 3000;
        } else {
            duration = engWordBeanList.get(pos).getDuration() * 2000;
        }
        recorderProgress.setMax(duration);
        recorderProgress.setProgress(0);
        final int recorderLength = duration;
        // Ticks every 10 ms and adds 10 to the progress on the UI thread, since TimerTask runs on
        // the timer's own thread.
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorderProgress.setProgress(recorderProgress.getProgress() + 10);
                        // The recording stops automatically once progress is within 10 of the
                        // length. For a 3000 length, 2990 gives a difference of 10, which does not
                        // stop it; the next tick reaches 3000 and does.
                        if (Math.abs(recorderProgress.getProgress() - recorderLength) < 10) {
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
     * An eventId of 0 means the FOLLOW_RECORDER permission was granted and recording starts. Any
     * other id shows the permission dialog and undoes the attempt, as the pre-6.0 failure path
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent permissionEvent) {
        switch (permissionEvent.getEventId()) {
            case 0:
                switch (permissionEvent.getPermission()) {
                    case "FOLLOW_RECORDER":
                        startRecorderAnim();
                        if (!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                skUtil.GradeStart(engWordBeanList.get(pos).getWord().replace("\"", ""));
                            }
                        }
                        break;

                }
                break;
            default:
                switch (permissionEvent.getPermission()) {
                    case "FOLLOW_RECORDER":
                        PermissionPopUtil.showMICAndStorePermissionDialog(WordFollowActivityNew.this);
                        recorderProgress.setVisibility(View.GONE);
                        initReadyView();
                        recorderState = 0;
                        ivWordPlay.setEnabled(true);
                        getImageBack().setEnabled(true);
                        back = true;
                        break;
                }
                break;
        }
    }

    /**
     * Reuses the player or creates one, then reinstalls both listeners so completion follows type:
     * 1 for reference playback, 2 for the replay after grading. onPrepared starts playback because
     * playAudio prepares asynchronously.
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
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player may already have been released by a stop tap or by onStop. No stop()
                // here: after a failed prepareAsync it would report a new error and call this again.
                if (mPlayer != null) {
                    playState = 0;
                }
                // After a replay the grade letter is derived from mark again, using the same
                // thresholds as the scoring listener. The dialog shows for 2000 ms, and then OK
                // restores the graded screen.
                if (type == 2) {
                    if (mark < 60) {
                        resultString = "D";
                        showResult(WordFollowActivityNew.this, 4);
                    } else if (mark < 70) {
                        showResult(WordFollowActivityNew.this, 3);
                        resultString = "C";
                    } else if (mark < 80) {
                        showResult(WordFollowActivityNew.this, 2);
                        resultString = "B";
                    } else {
                        showResult(WordFollowActivityNew.this, 1);
                        resultString = "A";
                    }
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            dialogResult.dismiss();
                            handler.sendEmptyMessage(OK);
                        }
                    };
                    handler.postDelayed(myRunnable, 2000);
                } else {
                    // After reference playback the label returns to the record prompt or to the
                    // current grade.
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
                if (!(isDestroyed())) {
                    Glide.with(WordFollowActivityNew.this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
            }
        });
    }

    /**
     * reset() returns the player to its idle state so it can take a new data source after an
     * earlier playback. Only IOException is caught here.
     */
    private void playAudio(final String audioPath) {
        LogUtils.showLog(audioPath);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(audioPath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * true while in the foreground, so a grade can trigger replay.
     */
    private boolean play = true;

    @Override
    protected void onResume() {
        super.onResume();
        play = true;
    }

    /**
     * Releases the player, unlocks navigation and redraws the screen for the word's state: the
     * record prompt if it has no grade yet, otherwise the grade and the again/next buttons.
     */
    @Override
    protected void onStop() {
        super.onStop();
        play = false;
        ivWordPlay.setEnabled(true);
        getImageBack().setEnabled(true);
        back = true;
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
            if (!(isDestroyed())) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
            }
        }
    }

    /**
     * false from the start of a recording until a grade or failure arrives. During that time
     * onKeyDown ignores the back key.
     */
    private boolean back = true;

    private void commitResultData(final String taskState) {
        Map<String, String> params = new HashMap<>();
        List<EngTaskResultBean.CommitBean> commitBeanList = new ArrayList<>();
        int num;
        // Status "2" submits every word. Status "1" saves progress without the last list entry;
        // for example, with 5 words it sends indices 0–3. Words with a null or empty audio URL are
        // always skipped.
        if (taskState.equals("2")) {
            num = engWordBeanList.size();
        } else {
            num = engWordBeanList.size() - 1;
        }
        for (int i = 0; i < num; i++) {
            if (engWordBeanList.get(i).getAudioUrl() != null && !engWordBeanList.get(i).getAudioUrl().equals("")) {
                EngTaskResultBean.CommitBean commitBean = new EngTaskResultBean.CommitBean();
                commitBean.setPool_id(0);
                commitBean.setQid(engWordBeanList.get(i).getId());
                commitBean.setScore(engWordBeanList.get(i).getScore() + "");
                commitBean.setType("4");
                commitBean.setVideo(engWordBeanList.get(i).getAudioUrl());
                commitBeanList.add(commitBean);
            }
        }
        Gson gson = new Gson();
        params.put("message_id", messageId);
        params.put("sid", sid);
        params.put("task_type", "1");
        params.put("test_type", "1");
        params.put("status", taskState);

        // The JSON array is sent wrapped in literal double quotes.
        params.put("data", "\"" + gson.toJson(commitBeanList) + "\"");
        params.put("agent", "0");
        OkHttpManager.getInstance().postRequest(this, task + "/english/make/submit", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String body) {

                ResultBean resultBean = gson.fromJson(body, ResultBean.class);
                String result = resultBean.getResponse();
                // Only an "ok" response acts: it posts a refresh event, then opens the result
                // screen for a submission or simply closes for a save. Any other response leaves
                // the screen open.
                if (result.equals("ok")) {
                    EventBus.getDefault().post("tbkt_task_refresh");
                    if (taskState.equals("2")) {
                        Intent intent = new Intent(WordFollowActivityNew.this, EnglishResultActivityDh.class);
                        intent.putExtra("type", 0);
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
            protected void onEror(Call call, int statusCode, Exception e) {
                // A network failure only shows a toast, so the learner can try again.
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys change the music stream, which is the stream the MediaPlayer uses by
        // default.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (!back) {
                    return false;
                } else {
                    if (pos == 0) {
                        finish();
                    } else {
                        showSaveDialog(WordFollowActivityNew.this);
                    }
                    return true;
                }
            default:
                break;
        }
        // Keys other than volume and back are consumed here as well.
        return true;
    }

    /**
     * "不保存" closes without uploading, and "保存" commits progress with status "1".
     */
    public void showSaveDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_save_progress, null);
        window.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.cancel);
        TextView tvOk = view.findViewById(R.id.ok);
        tvTitle.setText("提示");
        tvContent.setText("是否保存当前做题进度？");
        tvCancel.setText("不保存");
        tvOk.setText("保存");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitResultData("1");
            }
        });
    }

    /**
     * Confirming submits everything with status "2"; cancel only closes the dialog.
     */
    public void showCommitDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_save_progress, null);
        window.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.cancel);
        TextView tvOk = view.findViewById(R.id.ok);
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
                commitResultData("2");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scoring engine is released only when it was created for sheng_tong.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.onDestory();
            }
        }
    }
}
