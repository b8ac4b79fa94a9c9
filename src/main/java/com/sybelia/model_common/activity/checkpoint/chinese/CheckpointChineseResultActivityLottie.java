/*
 * Shows a pass screen built on three Lottie animations. It plays the pass sound, reads diamond,
 * level_id and hard_mode from the Intent, and fills the percentage and reward text. After 600 ms
 * it rewinds guangquan, caidai and threestar and plays them together. Opening the screen posts
 * "Refresh" on EventBus, and buttons replay the level, open a web page through ARouter, or just
 * close. onDestroy removes the pending start and cancels the player and animations.
 */
package com.sybelia.model_common.activity.checkpoint.chinese;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * des  语文通关界面
 */

public class CheckpointChineseResultActivityLottie extends BaseActivity{

    private TextView tv_num;
    private String diamond = "";
    private ImageView img_diamonds;
    private TextView textNum;
    private TextView english_result_tv;
    private MediaPlayer mp;
    private ImageView btn_back;
    private LottieAnimationView guangquan;
    private LottieAnimationView caidai;
    private LottieAnimationView threestar;
    private String level_id;
    private String hard_mode;
    private ImageView zbkj;
    private ImageView cxtz;
    /**
     * Handler bound to the thread that builds the activity; keeping it in a field lets onDestroy
     * remove the pending 600 ms start.
     */
    private final Handler animHandler = new Handler();

    @Override
    public int setLayoutId() {
         return R.layout.activity_checkpoint_chinese_result_lottie;
    }

    @Override
    public void initView() {
        Util.setBarColor(CheckpointChineseResultActivityLottie.this, R.color.bt_code_clickable_bg );
        guangquan=findViewById(R.id.guangquan);
        caidai=findViewById(R.id.caidai);
        threestar=findViewById(R.id.threestar);
        img_diamonds=findViewById(R.id.img_diamonds);
        cxtz=findViewById(R.id.cxtz);
        btn_back=findViewById(R.id.iv_back);
        tv_num=findViewById(R.id.tv_num);
        textNum=findViewById(R.id.result_tv);
        english_result_tv=findViewById(R.id.english_result_tv);
        zbkj=findViewById(R.id.zbkj);

        startDing();
        Random random=new Random();
        // Same 75 to 94 range: nextInt(20) gives 0 to 19, plus 75.
        int ranNum=random.nextInt(20)+75;

        if (getIntent()!=null){
            diamond = getIntent().getStringExtra("diamond");
            level_id = getIntent().getStringExtra("level_id");
            hard_mode = getIntent().getStringExtra("hard_mode");
            textNum.setText("共击败了全国"+ranNum+"%的学生，");
            // Only the exact string "0" hides the reward row and sets the title "恭喜完成"; any other
            // value, including a missing extra, shows for example "+5" and "恭喜过关".
            if ("0".equals(diamond)){
                img_diamonds.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                english_result_tv.setText("恭喜完成");
            } else {
                img_diamonds.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+" + diamond);
                english_result_tv.setText("恭喜过关");
            }
        }
        // After 600 ms all three animations are rewound to progress 0 and played together;
        // threestar is made visible only at this point.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guangquan.useHardwareAcceleration(true);//硬件加速
                caidai.useHardwareAcceleration(true);//硬件加速
                threestar.useHardwareAcceleration(true);//硬件加速
                guangquan.setProgress(0.0f);
                guangquan.playAnimation();
                caidai.setProgress(0.0f);
                caidai.playAnimation();
                threestar.setVisibility(View.VISIBLE);
                threestar.setProgress(0.0f);
                threestar.playAnimation();
            }
        },600);
    }

    @Override
    public void initData() {
        // Posts "Refresh" as soon as the screen opens, before any button is pressed.
        EventBus.getDefault().post("Refresh");
        zbkj.setOnClickListener(view -> {
            ARouter.getInstance().build("/henan/webdetail")
                    .withString("url", vue_dress + "/people/loading")
                    .withString("flag", "zbkj")
                    .navigation();
        });
        // Replays the level with the same level_id and hard_mode, then finishes this screen so
        // back does not return here.
        cxtz.setOnClickListener(view -> {
            Intent intent=new Intent(CheckpointChineseResultActivityLottie.this,CheckpointTextReadActivity.class);
            intent.putExtra("level_id",level_id);
            intent.putExtra("hard_mode",hard_mode);
            startActivity(intent);
            finish();
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Creates the player once and starts the pass sound only if it is not already playing.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.pass);
        }
        mp.setVolume(1f, 1f);
        if (mp != null && !mp.isPlaying()) {
            mp.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending start runnable so it cannot run on the animation views after destroy;
        // the player is then released and each Lottie animation cancelled.
        animHandler.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (threestar!=null){
            threestar.cancelAnimation();
        }
        if (caidai!=null){
            caidai.cancelAnimation();
        }
        if (guangquan!=null){
            guangquan.cancelAnimation();
        }
    }

}
