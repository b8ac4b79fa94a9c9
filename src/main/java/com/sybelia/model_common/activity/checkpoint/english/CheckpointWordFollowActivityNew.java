/*
 * Runs a follow-reading round over a word list. It fetches the words for the level from the
 * server, shows one at a time, plays its reference audio, records the learner and grades the
 * recording through SkUtil when the grade type is sheng_tong, then submits the collected scores.
 * Control moves from the record icon through startRecorder, directly or via the PermissionEvent
 * callback, to startRecorderAnim and GradeStart. The grading listener writes score, letter and
 * audio URL into the current EngWordBean and posts OK or GO_PLAY to the handler, which either
 * shows the score or first replays the recording with a result dialog. The shared fields pos,
 * resultString, recorderState, playState, back and mark tie these steps together, and
 * engWordBeanList must be loaded before any button that reads it is used.
 */
package com.sybelia.model_common.activity.checkpoint.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.CheckpointEngCommitResultBean;
import com.sybelia.model_common.bean.CheckpointEngWordFollowResultBean;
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
import org.json.JSONObject;

public class CheckpointWordFollowActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * What codes for the handler: OK shows the current word's score with the again and next
     * buttons, while GO_PLAY first plays the graded recording back and only reaches OK after its
     * result dialog.
     */
    private static final int OK = 4000;
    private static final int GO_PLAY = 5000;
    /**
     * Level identifiers read from the launching Intent in initView; they go into both server
     * requests and are forwarded to the result screen after submitting.
     */
    private String sid;
    private String level_id;
    private String book_id;
    private String cid;
    private String hard_mode;
    /**
     * Zero-based index of the word being practised in engWordBeanList; every score, audio URL and
     * letter is written to the bean at this index.
     */
    private int pos = 0;
    /**
     * One-based counter shown in tvCurrentNum, set to 1 when the list loads and advanced together
     * with pos, so it stays equal to pos + 1.
     */
    private int currentNum;
    private TextView tvCurrentNum;
    private TextView tvTotalNum;
    private TextView tvEnglishWord;
    private TextView tvEnglishTranslate;
    private ImageView ivWordPlay;
    private DonutProgress recorderProgress;
    private TextView tvCurrentState;
    private TextView tvScore;
    private TextView tvRecorder;
    private ImageView ivRecorder;
    private LinearLayout layoutButton;
    private Button btnNext;

    /**
     * Created anew by each startRecorder call, because a cancelled java.util.Timer cannot schedule
     * again; initReadyView, initNextView, the stop branch of onClick and the tick that reaches the
     * limit cancel it.
     */
    private Timer recordTimer;
    /**
     * One player shared by the reference audio and the graded recording; null when no playback is
     * set up, and released and nulled on a manual stop, when a recording starts and in onStop.
     */
    private MediaPlayer mPlayer;
    /**
     * 0 when idle and 1 while audio plays; the play icon toggles on it, and completion or a failed
     * prepare sets it back to 0.
     */
    private int playState = 0;
    private AlertDialog dialogResult;

    /**
     * Words from the detail request; each bean also carries the learner's score, letter and
     * recording URL, which commitResultData reads at submit time.
     */
    private List<CheckpointEngWordFollowResultBean.EngWordBean> engWordBeanList;
    private String wavPath = "";
    /**
     * Only created in shengTong, so it stays null unless the grade type matches sheng_tong; every
     * call to it outside shengTong sits behind that same check.
     */
    private SkUtil skUtil;

    @Override
    public int setLayoutId() {
        return R.layout.activity_word_follow;
    }

    @Override
    public void initView() {
        sid = getIntent().getStringExtra("sid");
        level_id = getIntent().getStringExtra("level_id");
        book_id = getIntent().getStringExtra("book_id");
        cid = getIntent().getStringExtra("cid");
        hard_mode = getIntent().getStringExtra("hard_mode");
        // Guarded so the activity is registered only once; registration is what lets Event receive
        // the PermissionEvent answers to requestMyPermission.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the sheng_tong grade type sets up the SkUtil engine; chi_sheng, or any other value,
        // leaves skUtil null and no grading runs in this class.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }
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

        wavPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
    }

    /**
     * Builds the SkUtil grading engine and installs the listener that turns each result into a
     * score for the current word, so it has to run before any GradeStart call.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(result -> {
            // Path of the recording, read from SpUtils under ST_wavPath into play_path, which is
            // declared outside this class; GO_PLAY plays this file back.
            play_path = SpUtils.getInstance(this).getString("ST_wavPath", "");
            JSONObject jb = new JSONObject(result);
            LogUtils.showLog("result：" + jb.toString());
            // The checks look at the raw result text, so errId or 20014 anywhere in it counts.
            // 20014 closes the activity with its own toast; any other error shows a retry toast,
            // stops grading, frees the play and back controls and resets the word through
            // initReadyView.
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
                // The whole JSON is mapped onto STResultBean, and only the overall value of its
                // result is used as the mark from here on.
                STResultBean stResultBean = new Gson().fromJson(jb.toString(), STResultBean.class);
                int mark = stResultBean.getResult().getOverall();
                this.mark = mark;
                engWordBeanList.get(pos).setIntScore(mark);
                String video = "https://" + stResultBean.getAudioUrl() + ".mp3";
                engWordBeanList.get(pos).setVideo(video);
                // Letter bands: below 60 is D, 60 to 69 is C, 70 to 79 is B, 80 and above is A, so
                // a mark of 75 gives B and exactly 60 gives C. The type 2 completion listener in
                // initAudio repeats the same bands.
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
                // play is false between onStop and the next onResume, so a result arriving while
                // the activity is not visible skips the automatic playback and goes straight to
                // the score view.
                if (play) {
                    handler.sendEmptyMessage(GO_PLAY);
                } else {
                    handler.sendEmptyMessage(OK);
                }
            }
        });
        skUtil.SetValue(this, "sent.eval");
    }

    @Override
    public void initBack() {
        super.initBack();
        // The top back area opens the same quit dialog as the system back key, but unlike
        // onBackPressed this listener does not consult back.
        RelativeLayout back = findViewById(R.id.iv_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuit(CheckpointWordFollowActivityNew.this);
            }
        });
    }

    @Override
    public void initData() {
        setTitle("单词跟读");
        // The word list only arrives in getData's callback; until then engWordBeanList is null.
        getData();
    }

    /**
     * Resets the current word for another attempt: the record prompt comes back, and the word's
     * score, letter and URL are cleared, so an unfinished retry adds 0 to the total and no entry
     * to the submitted data. recordTimer must already exist, as it does once a recording has
     * started.
     */
    private void initReadyView() {
        tvCurrentState.setText("请录音");
        tvScore.setVisibility(View.GONE);
        layoutButton.setVisibility(View.GONE);
        tvRecorder.setVisibility(View.VISIBLE);
        ivRecorder.setVisibility(View.VISIBLE);
        engWordBeanList.get(pos).setVideo("");
        engWordBeanList.get(pos).setIntScore(0);
        engWordBeanList.get(pos).setResult("");
        recordTimer.cancel();
        resultString = "";
        // Back to 0 so the next tap on the record icon starts a recording instead of stopping one.
        recorderState = 0;
    }

    /**
     * Moves to the next word; it is only reached from btn_next when pos + 1 is below the list
     * size, so the get(pos) calls after the increment stay in range.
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
     * Shows a non-cancellable dialog whose picture and title follow grade: 1 for A, 2 for B, 3 for
     * C, and 4 or any other value for D. The dialog is kept in dialogResult so the delayed
     * runnable in initAudio can dismiss it.
     */
    public void showResult(Context mContext, int grade) {
        dialogResult = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(false);
        dialogResult.setCancelable(false);
        dialogResult.setOwnerActivity(this);
        dialogResult.show();
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(mContext, R.layout.dialog_english_result, null);
        window.setContentView(view);
        ImageView imageView = view.findViewById(R.id.iv_english_result);
        TextView title = view.findViewById(R.id.tv_english_title);
        if (grade == 1) {
            imageView.setImageResource(R.drawable.img_result_a);
            title.setText("非常棒！");
        } else if (grade == 2) {
            imageView.setImageResource(R.drawable.img_result_b);
            title.setText("不错呦！");
        } else if (grade == 3) {
            imageView.setImageResource(R.drawable.img_result_c);
            title.setText("继续努力！");
        } else {
            imageView.setImageResource(R.drawable.img_result_d);
            title.setText("继续努力！");
        }
    }

    /**
     * The record icon is a start/stop toggle on recorderState, the play icon a play/stop toggle on
     * playState for the reference audio, and the again and next buttons appear only after grading.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_recorder) {
            if (recorderState == 0) {
                // While recording, the play icon and back control are disabled and back is false,
                // so onBackPressed ignores the system back key until a result, an error or onStop
                // enables them again.
                recorderState = 1;
                ivWordPlay.setEnabled(false);
                getImageBack().setEnabled(false);
                back = false;
                startRecorder();
            } else {
                // Manual stop ends grading early, and the timer is cancelled and the ring hidden
                // so the limit is not reached later.
                recorderState = 0;
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }
                recordTimer.cancel();
                recorderProgress.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_word_play) {
            if (playState == 0) {
                playState = 1;
                // initAudio(1) sets the completion path that only restores the state text and
                // controls, without the result dialog.
                initAudio(1);
                tvCurrentState.setText("音频播放中···");
                tvScore.setVisibility(View.GONE);
                if (!this.isDestroyed()) {
                    Glide.with(this).load(R.drawable.gif_word_playing).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivWordPlay);
                }
                // Called after the playing state is shown so that a failed prepare can put the view
                // back.
                playAudio(engWordBeanList.get(pos).getFemale_audio());
            } else if (playState == 1) {
                playState = 0;
                // Stopping restores the view the word had before playback: the record prompt if it
                // has no letter yet, otherwise the score.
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
                if (!this.isDestroyed()) {
                    Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivWordPlay);
                }
            }
        } else if (id == R.id.btn_again) {
            initReadyView();
        } else if (id == R.id.btn_next) {
            // On the last word Next submits instead of advancing; the OK handler has already
            // relabelled the button for this case.
            if (pos + 1 == engWordBeanList.size()) {
                showCommitDialog(this);
            } else {
                initNextView();
            }
        }
    }

    /**
     * Stops any playback, then checks the microphone permission. On API 23 and above the answer
     * comes back later as a PermissionEvent handled in Event; below that PermissionUtil checks the
     * recorder directly and the same start or reset steps run here.
     */
    private void startRecorder() {
        // A fresh daemon Timer each time, since the one cancelled after a previous attempt cannot
        // be reused.
        recordTimer = new Timer(true);
        if (mPlayer != null) {
            if (!this.isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        tvCurrentState.setText("录音中");
        tvRecorder.setVisibility(View.GONE);
        String[] premissions = {Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMyPermission(premissions, "CHECKPOINT_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                startRecorderAnim();
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        // Double quotes are removed from the word before it is given to GradeStart
                        // as the text to read.
                        skUtil.GradeStart(engWordBeanList.get(pos).getWord().replace("\"", ""));
                    }
                }
            } else {
                // Permission missing: the popup is shown and the word returns to its ready state,
                // re-enabling the controls that were disabled when recording began.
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
     * Drives the progress ring as a recording time limit: every 10 ms the timer posts a step of 10
     * to the UI thread, so the ring's maximum is also a length in milliseconds, and reaching it
     * stops grading just as a manual stop would.
     */
    private void startRecorderAnim() {
        recorderProgress.setVisibility(View.VISIBLE);
        int recorderLength;
        // The limit is twice the word's duration in seconds, in ms, with 1500 ms taken for a
        // duration of 0: duration 2 gives 2 * 1000 * 2 = 4000, reached after 400 ticks of about 10
        // ms, and duration 0 gives 3000.
        if (engWordBeanList.get(pos).getDuration() == 0) {
            recorderLength = 1500 * 2;
        } else {
            recorderLength = engWordBeanList.get(pos).getDuration() * 1000 * 2;
        }
        recorderProgress.setMax(recorderLength);
        recorderProgress.setProgress(0);
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorderProgress.setProgress(recorderProgress.getProgress() + 10);
                        // The limit is a multiple of 10 and progress grows by 10 from 0, so the
                        // difference first drops below 10 when progress equals the limit exactly;
                        // one step before, it is exactly 10 and the timer keeps going. The record
                        // icon is then hidden while grading finishes.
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
     * Receives the answer to requestMyPermission on the main thread. Only the CHECKPOINT_RECORDER
     * tag is handled: event id 0 starts the ring and grading like the pre-23 path in
     * startRecorder, and any other id shows the microphone and storage popup and resets the word.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        if (event.getEventId() == 0) {
            switch (event.getPermission()) {
                case "CHECKPOINT_RECORDER":
                    startRecorderAnim();
                    if (!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStart(engWordBeanList.get(pos).getWord().replace("\"", ""));
                        }
                    }
                    break;
            }
        } else {
            switch (event.getPermission()) {
                case "CHECKPOINT_RECORDER":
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
     * Creates the player if needed and installs both listeners; type is captured by the completion
     * listener, so the latest call decides what finishing playback does. Type 1 restores the
     * word's view and controls, and type 2 shows the result dialog and then reaches OK.
     */
    private void initAudio(int type) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback begins only once prepareAsync in playAudio has finished preparing.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is kept, not released, after completion; playAudio resets it before
                // the next source.
                if (mPlayer != null) {
                    playState = 0;
                }
                // Type 2 recomputes the letter from mark with the grading listener's bands and
                // shows the matching dialog; after 2000 ms the runnable dismisses it and sends OK,
                // so the score and buttons appear only after the dialog.
                if (type == 2) {
                    if (mark < 60) {
                        resultString = "D";
                        showResult(CheckpointWordFollowActivityNew.this, 4);
                    } else if (mark < 70) {
                        showResult(CheckpointWordFollowActivityNew.this, 3);
                        resultString = "C";
                    } else if (mark < 80) {
                        showResult(CheckpointWordFollowActivityNew.this, 2);
                        resultString = "B";
                    } else {
                        showResult(CheckpointWordFollowActivityNew.this, 1);
                        resultString = "A";
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialogResult.dismiss();
                            handler.sendEmptyMessage(OK);
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                } else {
                    // Type 1 ends reference playback: the view returns to the prompt or the score,
                    // and the play and back controls are enabled again.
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
                if (!CheckpointWordFollowActivityNew.this.isDestroyed()) {
                    Glide.with(CheckpointWordFollowActivityNew.this).load(R.drawable.img_word_play)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                }
            }
        });
    }

    /**
     * reset returns a reused player to the idle state, which setDataSource requires. prepareAsync
     * returns at once, and the prepared listener set in initAudio starts playback.
     */
    private void playAudio(String path) {
        LogUtils.showLog(path);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playState = 0;
            showShortToast("网络不可用，请检查网络");
            // A graded word goes back to its score view (OK also frees the controls);
            // otherwise the record prompt returns.
            if (!resultString.equals("")) {
                handler.sendEmptyMessage(OK);
            } else {
                tvCurrentState.setText("请录音");
            }
            if (!this.isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
        }
    }

    /**
     * True while the activity is resumed; the grading listener reads it to choose between GO_PLAY
     * and OK.
     */
    private boolean play = true;

    @Override
    protected void onResume() {
        super.onResume();
        play = true;
    }

    /**
     * Leaving the screen stops and releases any playback and re-enables the controls. If audio was
     * playing, the view is rebuilt for the word: the record prompt when no letter exists yet,
     * otherwise the score with the again and next buttons, much as OK shows it.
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
            if (!this.isDestroyed()) {
                Glide.with(this).load(R.drawable.img_word_play).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivWordPlay);
            }
        }
    }

    /**
     * Builds the submit request from all words. Only words with a recording URL go into data, but
     * every word's score is added to the total and the average divides by the full list size:
     * scores 85, 70 and 0 give 155 / 3 = 51 with integer division, which is D.
     */
    private void commitResultData() {
        Map<String, String> params = new HashMap<>();
        List<CheckpointEngWordFollowResultBean.CommitBean> dataList = new ArrayList<>();
        int totalScore = 0;
        for (int i = 0; i < engWordBeanList.size(); i++) {
            // A word counts as answered when its video is non-null and non-empty; initReadyView
            // and getData set it to an empty string.
            if (engWordBeanList.get(i).getVideo() != null && !engWordBeanList.get(i).getVideo().equals("")) {
                CheckpointEngWordFollowResultBean.CommitBean commitBean = new CheckpointEngWordFollowResultBean.CommitBean();
                commitBean.setQid(engWordBeanList.get(i).getId());
                commitBean.setScore(engWordBeanList.get(i).getIntScore() + "");
                commitBean.setVideo(engWordBeanList.get(i).getVideo());
                dataList.add(commitBean);
            }
            totalScore += engWordBeanList.get(i).getIntScore();
        }
        int averageScore = totalScore / engWordBeanList.size();
        String averageScoreString;
        if (averageScore < 60) {
            averageScoreString = "D";
        } else if (averageScore < 70) {
            averageScoreString = "C";
        } else if (averageScore < 80) {
            averageScoreString = "B";
        } else {
            averageScoreString = "A";
        }
        // Read from SpUtils, with 0 when nothing is stored under unit_class_id.
        int unit_class_id = SpUtils.getInstance(this).getInt("unit_class_id", 0);
        Gson gson = new Gson();
        params.put("book_id", book_id);
        params.put("sid", sid);
        params.put("cid", cid);
        params.put("level_id", level_id);
        params.put("type", "1");
        params.put("hard_mode", hard_mode);
        // The serialized list is wrapped in an extra pair of double quotes before it is sent as
        // the data field.
        params.put("data", "\"" + gson.toJson(dataList) + "\"");
        params.put("unit_class_id", unit_class_id + "");
        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/submit",
                new LoadCallBack<String>(this, true) {
                    @Override
                    protected void onSuccess(Call call, Response response, String text) {
                        CheckpointEngCommitResultBean commitResultBean = gson.fromJson(text, CheckpointEngCommitResultBean.class);
                        // On ok the result screen receives the level identifiers, the returned
                        // diamonds and the average letter, and this activity finishes; otherwise
                        // the server message is shown and the learner stays on the last word.
                        if (commitResultBean.getResponse().equals("ok")) {
                            Intent intent = new Intent(CheckpointWordFollowActivityNew.this, CheckpointEnglishResultActivityLottie.class);
                            intent.putExtra("level_id", level_id);
                            intent.putExtra("sid", sid);
                            intent.putExtra("book_id", book_id);
                            intent.putExtra("cid", cid);
                            intent.putExtra("hard_mode", hard_mode);
                            intent.putExtra("type", 1);
                            intent.putExtra("diamonds", commitResultBean.getData().getDiamonds());
                            intent.putExtra("averageScoreString", averageScoreString);
                            startActivity(intent);
                            finish();
                        } else {
                            showShortToast(commitResultBean.getMessage());
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, Exception e) {
                        showShortToast("网络不可用，请检查网络");
                    }
                }, params);
    }

    @Override
    public void onBackPressed() {
        // System back only opens the quit dialog while back is true; from the start of a recording
        // until OK, including the automatic playback of the recording, the press is ignored.
        if (back) {
            showQuit(this);
        }
    }

    /**
     * 提交提示
     */
    public void showCommitDialog(Context mContext) {
        // Confirmation before submitting; only the ok choice calls commitResultData, and cancel
        // just closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(mContext, R.layout.dialog_save_progress, null);
        window.setContentView(view);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        title.setText("提示");
        content.setText("确定提交吗？");
        cancel.setText("取消");
        ok.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                commitResultData();
            }
        });
    }

    /**
     * Requests the word list for the level; on ok it stores the list and shows the word at pos 0
     * with the counter reading 1 of the list size. A response other than ok changes nothing here.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("level_id", level_id);
        params.put("sid", sid);
        params.put("type", "1");
        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/detail",
                new LoadCallBack<String>(this, true) {

                    @Override
                    protected void onSuccess(Call call, Response response, String text) {
                        CheckpointEngWordFollowResultBean resultBean = new Gson()
                                .fromJson(text, CheckpointEngWordFollowResultBean.class);
                        if (resultBean.getResponse().equals("ok")) {
                            engWordBeanList = resultBean.getData().getWord_list();
                            tvTotalNum.setText("" + engWordBeanList.size());
                            currentNum = 1;
                            tvCurrentNum.setText("" + currentNum);
                            tvEnglishWord.setText(engWordBeanList.get(pos).getWord());
                            tvEnglishTranslate.setText(engWordBeanList.get(pos).getTranslation());
                            engWordBeanList.get(pos).setVideo("");
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, Exception e) {
                        showShortToast("网络不可用，请检查网络");
                    }
                }, params);
    }

    /**
     * 退出和保存的处理
     */
    public void showQuit(Context mContext) {
        // Quit dialog: the save choice posts the string Refresh on EventBus for other subscribers
        // and finishes, while the nosave choice only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(mContext, R.layout.dialog_cg_exit, null);
        window.setContentView(view);
        TextView cancel = view.findViewById(R.id.nosave);
        TextView ok = view.findViewById(R.id.save);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EventBus.getDefault().post("Refresh");
                finish();
            }
        });
    }

    /**
     * A Handler made with the no-argument constructor handles messages on the looper of the thread
     * that creates it, here the main thread building the activity, so OK and GO_PLAY update views
     * whichever thread sent them.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                    // On the last word the next button reads 提交, and its click goes to
                    // showCommitDialog.
                    if (pos + 1 == engWordBeanList.size()) {
                        btnNext.setText("提交");
                    }
                    if (!isDestroyed()) {
                        Glide.with(CheckpointWordFollowActivityNew.this).load(R.drawable.img_word_play)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    break;
                // Automatic playback of the graded recording: playState becomes 1 and initAudio(2)
                // makes its completion show the result dialog and then send OK.
                case GO_PLAY:
                    tvCurrentState.setVisibility(View.VISIBLE);
                    tvCurrentState.setText("音频播放中···");
                    ivRecorder.setVisibility(View.GONE);
                    recorderProgress.setVisibility(View.GONE);
                    if (!isDestroyed()) {
                        Glide.with(CheckpointWordFollowActivityNew.this).load(R.drawable.gif_word_playing)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWordPlay);
                    }
                    playState = 1;
                    initAudio(2);
                    playAudio(play_path);
                    break;
            }
        }
    };

    /**
     * Letter for the current word, empty until graded; empty selects the record prompt and
     * non-empty the score view in onClick, onStop, playAudio and the completion listener.
     */
    private String resultString = "";
    /**
     * 0 means the next tap on the record icon starts a recording, 1 that it stops one.
     */
    private int recorderState = 0;
    /**
     * False from the start of a recording until OK, an error path or onStop sets it again;
     * onBackPressed honours it.
     */
    private boolean back = true;
    /**
     * Overall mark of the latest grading result, read by the type 2 completion listener to pick
     * the dialog.
     */
    private int mark;

    /**
     * Releases the grading engine only when it was created, using the same grade type check as
     * initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.onDestory();
            }
        }
    }
}
