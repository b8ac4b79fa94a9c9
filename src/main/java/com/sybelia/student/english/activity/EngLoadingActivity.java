/*
 * Shows a waiting screen for about three seconds before an English word quiz, then opens either
 * the reading or the dictation screen. The word data and mode string arrive as intent extras, and
 * the same result object is passed on under the "bean" key. A single Timer drives the automatic
 * jump. The skip button does the same jump at once and cancels the timer first. The back button,
 * the back key and onDestroy are the paths that leave without starting the quiz.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.english.widget.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class EngLoadingActivity extends BaseActivity {

    private Player player;
    private TextView word_text;
    private TextView top_infotxt;
    private ImageView top_btnback;

    private NumberProgressBar word_load_pb;
    private NumberProgressBar word_load_pb_back;

    private GifImageView gif;

    private Bundle bundle = null;
    /**
     * Starts as an empty result, so initView can still call getTitle when no "bean" extra is sent.
     */
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    /**
     * Only the exact value "read" picks the reading flow; any other value, including this empty
     * default, picks the dictation flow.
     */
    private String classStr = "";
    private Intent intent = null;
    private TextView text1 = null;
    private int playTime = 0;

    private int playPos = -1;

    /**
     * Shared by the delayed task, the skip button and onDestroy; cancelling it is the only thing
     * that stops the automatic jump.
     */
    Timer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_load_layout);
        // Must run before initView, which reads classStr and engWordDataResult to choose the texts
        // and the target screen.
        receiveBundle();
        initView();
    }

    /**
     * 接收bundle
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each key is optional; a missing key keeps the field's default value.
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("classStr")) {
                classStr = bundle.getString("classStr");
            }
        }
    }

    public void initView() {
        intent = new Intent();
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);


        text1 = (TextView) findViewById(R.id.text1);
        // The hint line and the title suffix both depend on the mode, and the title is prefixed
        // with the word set's title.
        if (classStr.equals("read")) {
            text1.setText("边看边听，学习效果更好哦");
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测认读");

        } else {
            text1.setText("认真听写，学习效果更好哦");
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");

        }


        word_load_pb = (NumberProgressBar) findViewById(R.id.word_load_pb);
        word_load_pb_back = (NumberProgressBar) findViewById(R.id.word_load_pb_back);

        gif = (GifImageView) findViewById(R.id.gif);

        timer = new Timer();
        // Fires once after 3000 ms on the Timer's background thread, so the navigation is posted
        // to the main thread with runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EngLoadingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (classStr.equals("read")) {
                            intent.setClass(EngLoadingActivity.this, EngWordReadActivity.class);
                        } else {
                            intent.setClass(EngLoadingActivity.this, EngWordWriteActivity.class);
                        }
                        intent.putExtra("bean", engWordDataResult);
                        startActivity(intent);
                        // Same exit pair as the back paths: this screen finishes, and AppManager
                        // is asked to finish EngWordSelectActivity as well.
                        EngLoadingActivity.this.finish();
                        AppManager.getAppManager().finishSpecailActivity(EngWordSelectActivity.class);
                    }
                });
            }
        },3000);


    }



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                AppManager.getAppManager().finishSpecailActivity(EngWordSelectActivity.class);
                break;

            // Skip button: the timer is cancelled before navigating, so the pending task cannot
            // open a second quiz screen later.
            case R.id.top_btn:
                timer.cancel();
                if (classStr.equals("read")) {
                    intent.setClass(this, EngWordReadActivity.class);
                } else {
                    intent.setClass(this, EngWordWriteActivity.class);
                }
                intent.putExtra("bean", engWordDataResult);
                startActivity(intent);
                finish();
                AppManager.getAppManager().finishSpecailActivity(EngWordSelectActivity.class);

                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending task, so leaving before three seconds have passed does not still
        // launch the quiz.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecailActivity(EngWordSelectActivity.class);
            finish();
        }
        return false;
    }
}
