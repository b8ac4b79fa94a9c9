/*
 * Runs the timed recitation. It records the student's voice to a new wav file while a circular
 * progress bar fills over sumTime. It then hands the chapter result, now carrying that file path,
 * to EngChapterReciteResultActivity. reSet starts a round, both from onResume and from the restart
 * button. A Timer tick every 10 ms then advances the bar on the UI thread until it reaches
 * sumTime. onPause stops both the recorder and the timer, so returning to the screen begins a
 * fresh round with a new file.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.widget.MyCircleProgressBar;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.FileUtils;

public class EngChapterReciteActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private MyCircleProgressBar myCircleProgressBar;
    private ImageView iv_reStart;
    private ImageView iv_end;
    private EngChapterDetailResult engChapterDetailResult;
    /**
     * Path of the current round's recording, replaced on every reSet.
     */
    private String wavPath = "";
    Timer timer;
    /**
     * Length of a round, taken from the intent extra and 0 if absent. Each 10 ms tick adds 10, so
     * the bar runs in milliseconds.
     */
    private int sumTime = 0;
    private AIRecorder aiRecorder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while the student recites.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_recite_layout);
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_reStart = (ImageView) findViewById(R.id.iv_reStart);
        iv_end = (ImageView) findViewById(R.id.iv_end);
        myCircleProgressBar = (MyCircleProgressBar) findViewById(R.id.myCircleProgressBar);

        iv_reStart.setOnClickListener(this);
        iv_end.setOnClickListener(this);
    }

    public void initVariable() {
        aiRecorder = new AIRecorder();
        // Requires the chapter result under engChapterDetailResult, because its title is read
        // immediately below.
        sumTime = getIntent().getIntExtra("sumTime", 0);
        engChapterDetailResult = getIntent().getParcelableExtra("engChapterDetailResult");
        top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文背诵");
        String temp = engChapterDetailResult.getData().getTitle();
        // Titles over 32 characters are cut to 32 plus an ellipsis.
        if (temp.length() > 32) {
            temp = temp.substring(0, 32) + "...";
        }
        tv_title.setText(temp);
    }

    @Override
    protected void onResume() {
        reSet();
        super.onResume();
    }

    public void reSet() {
        // Cancels any running timer first, so two tick loops never advance the bar together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myCircleProgressBar.setMaxProgress(sumTime);
        myCircleProgressBar.setProgress(0);
        if (aiRecorder.isRunning()) {
            aiRecorder.stop();
        }
        // A timestamped name gives each round its own file. The path is stored on the result bean
        // before recording starts.
        wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
        engChapterDetailResult.setMyReciteSound(wavPath);
        aiRecorder.start(wavPath, recorderCallback);
        // 每10毫秒推进一次进度，到达总时长后自动跳转结果页
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The round ends once the bar is within 10 of sumTime. With 5000, the bar
                        // goes 4990, then 5000, then ends. With 5005 it ends at 5000, and with 0
                        // the first tick ends it.
                        if (Math.abs(sumTime - myCircleProgressBar.getProgress()) < 10) {
                            timer.cancel();
                            myCircleProgressBar.setProgress(sumTime);
                            skipToResult();
                        } else {
                            myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
                        }
                    }
                });
            }
        },
                0, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Also closes EngChapterReciteReadyActivity, the screen that launched this one.
                AppManager.getAppManager().finishSpecailActivity(EngChapterReciteReadyActivity.class);
                finish();
                break;
            case R.id.iv_reStart:
                // Starts a new round from zero with a new recording path.
                reSet();
                break;
            case R.id.iv_end:
                skipToResult();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_BACK:
                AppManager.getAppManager().finishSpecailActivity(EngChapterReciteReadyActivity.class);
                onBackPressed();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Recording and ticking stop whenever the screen is hidden, and onResume restarts them
        // from zero.
        aiRecorder.stop();
        timer.cancel();
        super.onPause();
    }

    public void skipToResult() {
        // Ticks posted before the cancel still run and call this again; once finishing, they do nothing.
        if (isFinishing()) {
            return;
        }
        timer.cancel();
        if (aiRecorder.isRunning()) {
            aiRecorder.stop();
        }
        Intent intent = new Intent(EngChapterReciteActivity.this, EngChapterReciteResultActivity.class);
        // The bean now carries the recording path set in reSet.
        intent.putExtra("engChapterDetailResult", engChapterDetailResult);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        if (aiRecorder != null) {
            // Shuts down the recorder's worker thread, stops the recorder, then drops the
            // reference.
            aiRecorder.workerThread.shutdown();
            aiRecorder.stop();
            aiRecorder = null;
        }
        super.onDestroy();
    }

    /**
     * Passed to each aiRecorder.start call in reSet. None of its callbacks do anything here.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onData(byte[] bytes, int size) {

        }
    };

}
