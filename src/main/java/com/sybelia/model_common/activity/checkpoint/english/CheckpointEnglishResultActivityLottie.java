/*
 * Shows the celebration screen after a word or lesson follow-reading checkpoint. initView collects
 * the views and the intent extras, and initData then wires four click handlers, plays a pass sound
 * once, and picks a star animation and a random "beaten" percentage from the grade letter. A
 * reward line appears only when the diamonds extra is non-zero. The type extra decides whether the
 * word or the lesson screens open for results and retries. onDestroy posts "Refresh", releases the
 * sound player and cancels all five Lottie animations.
 */
package com.sybelia.model_common.activity.checkpoint.english;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.LogUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CheckpointEnglishResultActivityLottie extends BaseActivity {
    private TextView english_result_tv, scan_result_bt, cxtz, tvNum, textNum;
    private LottieAnimationView guangquan, onestar, caidai, twostar, threestar;
    /**
     * These String extras are null when absent; averageScoreString is switched on in initData, and
     * a switch on a null String throws, so the launching intent must supply it.
     */
    private String cid, hard_mode, level_id, sid, book_id, averageScoreString;
    private ImageView iv_back, imgDiamonds;
    private TextView tvDressingSpace;
    /**
     * Defaults to 0 when the extra is missing, which selects the completion text without a reward
     * line.
     */
    private int diamonds;
    /**
     * Created at most once by startDing and released only in onDestroy.
     */
    private MediaPlayer mp;

    @Override
    public int setLayoutId() {
        return R.layout.activity_checkpoint_english_result_lottie;
    }

    /**
     * A value of 1 (the default when the extra is missing) routes to the word activities; any
     * other value routes to the lesson activities.
     */
    private int type;

    @Override
    public void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system decoration areas; the width and height are only logged
        // here.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int widthPixel = metrics.widthPixels;
        int heightPixel = metrics.heightPixels;
        LogUtils.showLog("widthPixel = "+widthPixel+",heightPixel = "+heightPixel);
        guangquan = findViewById(R.id.guangquan);
        onestar = findViewById(R.id.onestar);
        caidai = findViewById(R.id.caidai);
        twostar = findViewById(R.id.twostar);
        threestar = findViewById(R.id.threestar);
        english_result_tv = findViewById(R.id.english_result_tv);
        scan_result_bt = findViewById(R.id.scan_result_bt);
        cxtz = findViewById(R.id.cxtz);
        iv_back = findViewById(R.id.iv_back);
        tvNum = findViewById(R.id.tv_num);
        imgDiamonds = findViewById(R.id.img_diamonds);
        textNum = findViewById(R.id.result_tv);
        tvDressingSpace = findViewById(R.id.zbkj);
        book_id = getIntent().getStringExtra("book_id");
        cid = getIntent().getStringExtra("cid");
        hard_mode = getIntent().getStringExtra("hard_mode");
        level_id = getIntent().getStringExtra("level_id");
        sid = getIntent().getStringExtra("sid");
        type = getIntent().getIntExtra("type", 1);
        diamonds = getIntent().getIntExtra("diamonds", 0);
        averageScoreString = getIntent().getStringExtra("averageScoreString");
    }

    @Override
    public void initData() {
        scan_result_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches pass level_id and sid and then finish, so the back button does not
                // return to this celebration screen.
                if (type == 1) {
                    Intent intent = new Intent(CheckpointEnglishResultActivityLottie.this, CheckpointEnglishWordScoreResultActivity.class);
                    intent.putExtra("level_id", level_id);
                    intent.putExtra("sid", sid);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(CheckpointEnglishResultActivityLottie.this, CheckpointEnglishLessonScoreResultActivity.class);
                    intent.putExtra("level_id", level_id);
                    intent.putExtra("sid", sid);
                    startActivity(intent);
                    finish();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cxtz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Retry opens a new follow-reading activity with all five ids the flow needs, and
                // finishes this screen in its place.
                if (type == 1) {
                    intent = new Intent(CheckpointEnglishResultActivityLottie.this, CheckpointWordFollowActivityNew.class);
                } else {
                    intent = new Intent(CheckpointEnglishResultActivityLottie.this, CheckpointLessonFollowActivityNew.class);
                }
                intent.putExtra("sid", sid);
                intent.putExtra("level_id", level_id);
                intent.putExtra("book_id", book_id);
                intent.putExtra("cid", cid);
                intent.putExtra("hard_mode", hard_mode);
                startActivity(intent);
                finish();
            }
        });
        tvDressingSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the routed "/henan/webdetail" page with a url built from vue_dress plus
                // "/people/loading" and the flag "zbkj".
                ARouter.getInstance().
                        build("/henan/webdetail").
                        withString("url", vue_dress + "/people/loading").
                        withString("flag", "zbkj").
                        navigation();
            }
        });

        //随机数
        int percent;
        // The sound starts before the animations are scheduled.
        startDing();
        Random random = new Random();
        // "A" gives nextInt(20)+75, that is 75 to 94, and the three-star view; "B" gives 55 to 74
        // and two stars; every other string, including "C" and "D", gives nextInt(25)+30, that is
        // 30 to 54, and one star.
        switch (averageScoreString) {
            case "A": {
                percent = random.nextInt(20) + 75;
                // The star animation is posted 600 ms later on a Handler for the current thread's
                // Looper, so it follows the ring and ribbon that start at once; hiding the other
                // two star views leaves exactly one visible.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onestar.setVisibility(View.GONE);
                        twostar.setVisibility(View.GONE);
                        threestar.setVisibility(View.VISIBLE);
                        threestar.useHardwareAcceleration(true);
                        // Rewinding to 0 makes the animation start from its first frame.
                        threestar.setProgress(0);
                        threestar.playAnimation();
                    }
                }, 600);
                break;
            }
            case "B": {
                percent = random.nextInt(20) + 55;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onestar.setVisibility(View.GONE);
                        twostar.setVisibility(View.VISIBLE);
                        threestar.setVisibility(View.GONE);
                        twostar.useHardwareAcceleration(true);
                        twostar.setProgress(0);
                        twostar.playAnimation();
                    }
                }, 600);
                break;
            }
            default:
                percent = random.nextInt(25) + 30;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onestar.setVisibility(View.VISIBLE);
                        twostar.setVisibility(View.GONE);
                        threestar.setVisibility(View.GONE);
                        onestar.useHardwareAcceleration(true);
                        onestar.setProgress(0);
                        onestar.playAnimation();
                    }
                }, 600);
                break;
        }
        // The ring and ribbon play straight away, ahead of the delayed star.
        guangquan.useHardwareAcceleration(true);
        caidai.useHardwareAcceleration(true);
        guangquan.setProgress(0);
        guangquan.playAnimation();
        caidai.setProgress(0);
        caidai.playAnimation();

        // Every switch branch, the default included, assigns percent, which Java requires before
        // it can be read here; for example, grade "B" with a draw of 7 shows 62.
        textNum.setText("共击败了全国" + percent + "%的学生，");
        // A value of 0 hides the count and the diamond icon and shows completion text; any other
        // value, for example 5, shows "+5", the icon and the pass text.
        if (diamonds == 0) {
            tvNum.setVisibility(View.GONE);
            imgDiamonds.setVisibility(View.GONE);
            english_result_tv.setText("恭喜完成");
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("+" + diamonds);
            imgDiamonds.setVisibility(View.VISIBLE);
            english_result_tv.setText("恭喜过关");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh event is posted first; the null checks cover fields that initView never
        // assigned.
        EventBus.getDefault().post("Refresh");
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (onestar != null) {
            onestar.cancelAnimation();
        }
        if (twostar != null) {
            twostar.cancelAnimation();
        }
        if (threestar != null) {
            threestar.cancelAnimation();
        }
        if (caidai != null) {
            caidai.cancelAnimation();
        }
        if (guangquan != null) {
            guangquan.cancelAnimation();
        }
    }

    private void startDing() {
        // The null guard keeps repeated calls from creating a second player for this activity.
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.pass);
            mp.start();
        }
    }
}
