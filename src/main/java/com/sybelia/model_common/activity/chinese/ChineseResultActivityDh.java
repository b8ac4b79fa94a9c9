/*
 * Plays a pass sound and a staged star-rating celebration. A rotating glow starts at once, and
 * after a 500 ms delay the left star animates. Each star's end callback lights its bubble and
 * aperture and, depending on star_num, starts the next star, ending with the right one. Every star
 * launch also fires the nine small stars outward along an arc. The intent extras flag and
 * message_id decide whether the view-result button is shown and which detail screen it opens, and
 * the MediaPlayer lives from the first onResume until onDestroy.
 */
package com.sybelia.model_common.activity.chinese;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 动画的得分界面
 */

public class ChineseResultActivityDh extends BaseActivity {


    private ImageView iv_aperture_qibao;
    private ImageView iv_aperture;
    private ImageView iv_light;
    private ImageView iv_star;
    private ImageView iv_small_star_1;
    private ImageView iv_small_star_2;
    private ImageView iv_small_star_3;
    private ImageView iv_small_star_4;
    private ImageView iv_small_star_5;
    private ImageView iv_small_star_6;
    private ImageView iv_small_star_7;
    private ImageView iv_small_star_8;
    private ImageView iv_small_star_9;
    private ImageView ivBack;
    private RelativeLayout xing_num_ln;
    private TextView result_tv;
    private ImageView result_iv;
    private ImageView scan_result_bt;
    private ImageView cxtz;
    private ImageView zbkj;
    private ImageView iv_right_star;
    private ImageView iv_left_star;
    private ImageView iv_left_aperture_qibao;
    private ImageView iv_right_aperture_qibao;
    /**
     * Created on first use by startDing and released in onDestroy; because startDing checks for
     * null, coming back to this screen does not replay the sound while this instance lives.
     */
    private MediaPlayer mp;

    /**
     * Compared against "studyword", "VideoGuide", "textread" and "newword"; each comparison puts
     * the constant first, so a null value from a missing extra simply matches none of them.
     */
    private String flag = "";//是哪个界面跳转过来的
    private String message_id = ""; //id
    /**
     * Number of stars to award. The left star always plays, a value of 2 adds the center star, and
     * 3 adds the right one; it is never reassigned in this class, so all three play.
     */
    private int star_num = 3;

    @Override
    public int setLayoutId() {
        return R.layout.activity_chinese_result_dh;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        iv_aperture_qibao = (ImageView) findViewById(R.id.iv_aperture_qibao);
        iv_left_aperture_qibao = (ImageView) findViewById(R.id.iv_left_aperture_qibao);
        iv_right_aperture_qibao = (ImageView) findViewById(R.id.iv_right_aperture_qibao);
        iv_aperture = (ImageView) findViewById(R.id.iv_aperture);
        iv_light = (ImageView) findViewById(R.id.iv_light);
        iv_star = (ImageView) findViewById(R.id.iv_star);
        iv_left_star = (ImageView) findViewById(R.id.iv_left_star);
        iv_right_star = (ImageView) findViewById(R.id.iv_right_star);

        iv_small_star_1 = (ImageView) findViewById(R.id.iv_small_star_1);
        iv_small_star_2 = (ImageView) findViewById(R.id.iv_small_star_2);
        iv_small_star_3 = (ImageView) findViewById(R.id.iv_small_star_3);
        iv_small_star_4 = (ImageView) findViewById(R.id.iv_small_star_4);
        iv_small_star_5 = (ImageView) findViewById(R.id.iv_small_star_5);
        iv_small_star_6 = (ImageView) findViewById(R.id.iv_small_star_6);
        iv_small_star_7 = (ImageView) findViewById(R.id.iv_small_star_7);
        iv_small_star_8 = (ImageView) findViewById(R.id.iv_small_star_8);
        iv_small_star_9 = (ImageView) findViewById(R.id.iv_small_star_9);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        xing_num_ln = (RelativeLayout) findViewById(R.id.xing_num_ln);
        result_tv = (TextView) findViewById(R.id.result_tv);
        result_iv = (ImageView) findViewById(R.id.result_iv);
        scan_result_bt = (ImageView) findViewById(R.id.scan_result_bt);
        cxtz = (ImageView) findViewById(R.id.cxtz);
        zbkj = (ImageView) findViewById(R.id.zbkj);
        // getStringExtra returns null for a missing key, so either field can end up null instead
        // of the empty string it starts with.
        if (getIntent() != null) {
            flag = getIntent().getStringExtra("flag");// 是哪个界面跳转来的
            message_id = getIntent().getStringExtra("message_id");//id
        }
        //studyword 和 VideoGuide 跳转来的不显示查看成绩按钮
        if ("studyword".equals(flag) || "VideoGuide".equals(flag)) {
            scan_result_bt.setVisibility(View.GONE);
        } else {
            scan_result_bt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        scan_result_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到详情界面
                if ("textread".equals(flag)) {
                    // Only textread and newword have a target, so for any other flag the click
                    // does nothing. Each branch finishes this screen, so pressing back does not
                    // return to the score animation.
                    Intent intent = new Intent(ChineseResultActivityDh.this, TextReadActivityNew.class);
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                    finish();
                } else if ("newword".equals(flag)) {
                    Intent intent = new Intent(ChineseResultActivityDh.this, ResultPageActivity.class);
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called from onResume, so the star sequence below restarts each time the screen returns
        // to the foreground, while the sound plays only once per instance.
        startDing();
        SetLight();
        //先延时500毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the stage before the chain starts: only the left star is visible and all
                // three bubbles are hidden; the end callbacks reveal the rest in order.
                iv_star.setVisibility(View.GONE);
                iv_right_star.setVisibility(View.GONE);
                iv_left_star.setVisibility(View.VISIBLE);
                iv_aperture_qibao.setVisibility(View.GONE);
                iv_left_aperture_qibao.setVisibility(View.GONE);
                iv_right_aperture_qibao.setVisibility(View.GONE);

                // The left star and the first small-star burst start together; every later star is
                // chained from the end callback that SetLeftStart installs.
                SetLeftStart();
                SetSmall();
            }
        }, 500);
    }

    /**
     * 播放通过的提示音
     */
    private void startDing() {
        if (mp == null) {
            // MediaPlayer.create returns an already prepared player for the raw resource, so start
            // can follow immediately.
            mp = MediaPlayer.create(this, R.raw.pass);
            mp.start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            // Stop and release free the native player; setting mp to null keeps the null checks
            // from reaching a released instance.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * 设置星星旋转
     */

    private void SetStart() {
        Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.set_star);
        // The cast requires set_star to have a set as its root. The listener is attached to the
        // set's first child, so its end callback fires when that child finishes, not necessarily
        // when the whole set does.
        Animation animation = ((AnimationSet) starAnimation).getAnimations().get(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                iv_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_qibao();
                setAperture();

                // Third link of the chain: with star_num 3, the right star is shown and started
                // and a further small-star burst fires.
                if (star_num > 2) {
                    //执行右星星并且设置小星星的动画
                    iv_star.setVisibility(View.VISIBLE);
                    iv_right_star.setVisibility(View.VISIBLE);
                    SetRightStart();
                    SetSmall();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the animation; it starts when the view is next drawn, which
        // the visibility change made just before this call brings about.
        iv_star.setAnimation(starAnimation);
    }

    /**
     * 设置右边的星星旋转
     */
    private void SetRightStart() {
        Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.set_star);
        Animation animation = ((AnimationSet) starAnimation).getAnimations().get(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Last link of the chain: no star follows, so only the right bubble and aperture
                // animate.
                iv_right_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_right_qibao();
                setAperture_right();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_right_star.setAnimation(starAnimation);
    }

    /**
     * 设置左边的星星旋转
     */

    private void SetLeftStart() {
        Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.set_star);
        Animation animation = ((AnimationSet) starAnimation).getAnimations().get(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                iv_left_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_left_qibao();
                setAperture_left();
                // With star_num 1 the sequence stops here. With 2 or more it continues with the
                // center star and keeps the right star hidden until the center one ends.
                if (star_num > 1) {
                    //执行中间星星并且设置小星星的动画
                    iv_star.setVisibility(View.VISIBLE);
                    iv_right_star.setVisibility(View.GONE);
                    SetStart();
                    SetSmall();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_left_star.setAnimation(starAnimation);
    }


    /**
     * 设置小星星
     */
    private void SetSmall() {
        List<ImageView> arrayList = new ArrayList<>();
        arrayList.add(iv_small_star_1);
        arrayList.add(iv_small_star_2);
        arrayList.add(iv_small_star_3);
        arrayList.add(iv_small_star_4);
        arrayList.add(iv_small_star_5);
        arrayList.add(iv_small_star_6);
        arrayList.add(iv_small_star_7);
        arrayList.add(iv_small_star_8);
        arrayList.add(iv_small_star_9);
        // The nine stars fan over the upper half circle at 18° steps, radius 300 px, with negative
        // y meaning up. For example, i=0 gives 18°, so x≈285.3 and y≈-92.7; i=4 gives 90°, so x≈0
        // and y=-300; i=8 gives 162°, so x≈-285.3 and y≈-92.7.
        for (int i = 0; i < arrayList.size(); i++) {
            double x = 300 * Math.cos((i + 1) * 18 * Math.PI / 180);
            double y = 300 * -Math.sin((i + 1) * 18 * Math.PI / 180);
            LogUtils.showLog("x====", x + "," + "y======" + y);
            // Offsets are absolute pixels from each view's own position. No fillAfter is set, so
            // each star is drawn back at its layout position when its flight ends.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) x, 0, (float) y);
            // The duration is 300 to 499 ms and is drawn separately for each star, so the burst is
            // staggered; the accelerate interpolator makes each star speed up as it flies out.
            translateAnimation.setDuration((new Random().nextInt(200)) + 300);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            // Only the first star gets a listener, and that listener only logs the end.
            if (i == 0) {
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.e("dbj", "onAnimationEnd");

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // startAnimation begins at once, unlike the setAnimation calls used for the big stars;
            // a later burst that restarts a star cuts its previous flight short.
            arrayList.get(i).startAnimation(translateAnimation);
        }
    }

    /**
     * 光晕开始进行
     */
    private void SetLight() {
        // The glow animation is attached once per onResume and spins behind the stars for the
        // whole sequence.
        Animation glow_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_linght);
        iv_light.setAnimation(glow_anim);
    }

    /**
     * 光圈旋转
     */
    private final void setAperture() {
        LogUtils.showLog("center");
        // Inflates a fresh property animator from object_aperture and targets a view looked up by
        // id. The left and right apertures reuse the same resource, and each load yields a
        // separate animator instance.
        Animator mAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture); // 加载动画对象
        mAnimator.setTarget(findViewById(R.id.iv_aperture)); //需要执行动画的控件ImageVeiw
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimator.start();
    }

    /**
     * 设置左星星光圈的动画
     */
    private final void setAperture_left() {
        LogUtils.showLog("left");
        Animator mAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture); // 加载动画对象
        mAnimator.setTarget(findViewById(R.id.iv_left_aperture)); //需要执行动画的控件ImageVeiw
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimator.start();
    }


    /**
     * 设置右星星光圈的动画
     */
    private final void setAperture_right() {
        LogUtils.showLog("setAperture_right");
        Animator mAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture); // 加载动画对象
        mAnimator.setTarget(findViewById(R.id.iv_right_aperture)); //需要执行动画的控件ImageVeiw
        mAnimator.start();
    }


    /**
     * 气泡旋转
     */
    private final void setAperture_qibao() {
        // Each bubble method loads its own animation instance, so the three bubbles animate
        // independently of one another.
        Animation glow_anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_aperture_qibao.setAnimation(glow_anim);

    }

    /**
     * 气泡旋转
     */
    private final void setAperture_left_qibao() {
        Animation glow_anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_left_aperture_qibao.setAnimation(glow_anim);

    }

    /**
     * 气泡旋转
     */
    private final void setAperture_right_qibao() {
        Animation glow_anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_right_aperture_qibao.setAnimation(glow_anim);
    }
}
