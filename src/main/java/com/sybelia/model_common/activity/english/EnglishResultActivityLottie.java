/*
 * Plays a star-award celebration after an English exercise, then sends the user on to a detailed
 * result page. Each resume plays a sound, spins a light, and after 500 ms starts a chain of star
 * animations. When the left star's animation ends, it shows the left burst and aperture and, if
 * star_num exceeds 1, starts the centre star. The centre star's end shows the centre burst and
 * aperture and, if star_num exceeds 2, starts the right star. The result button routes by type to
 * the word or lesson result page, passing along the ids received in the launching intent.
 */
package com.sybelia.model_common.activity.english;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EnglishResultActivityLottie extends BaseActivity {

    /**
     * Bound once in initView. The three *_qibao burst views and the centre and right stars are
     * hidden or shown by the animation chain, not only by the layout.
     */
    private ImageView iv_aperture_qibao, iv_left_aperture_qibao, iv_right_aperture_qibao, iv_aperture, iv_light, iv_star, iv_left_star, iv_right_star, iv_small_star_1, iv_small_star_2, iv_small_star_3, iv_small_star_4, iv_small_star_5, iv_small_star_6, iv_small_star_7, iv_small_star_8, iv_small_star_9, iv_back;
    private ImageView btnResult;
    private String sid;
    private String messageId;
    private int type;//0-单词结果，其他-课程结果
    private String poolId;
    /**
     * Never reassigned in this class, so with 3 every resume runs all three star stages; 1 would
     * stop after the left star and 2 after the centre star.
     */
    private int star_num = 3;

    @Override
    public int setLayoutId() {
        return R.layout.activity_english_result_dh;
    }

    @Override
    public void initView() {
        Util.setBarColor(EnglishResultActivityLottie.this, R.color.lanse);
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

        iv_back = (ImageView) findViewById(R.id.iv_back);
        btnResult = (ImageView) findViewById(R.id.scan_result_bt);
        // Missing string extras come back as null, and a missing type defaults to 0, which selects
        // the word result route.
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        type = getIntent().getIntExtra("type", 0);
        poolId = getIntent().getStringExtra("poolId");
    }

    @Override
    public void initData() {
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 forwards only message_id and sid; any other type also forwards poolId to
                // the lesson result route.
                if (type == 0) {
                    ARouter.getInstance().build("/common/english_word_result").withString("message_id", messageId)
                            .withString("sid", sid).navigation(EnglishResultActivityLottie.this);
                    // Finishing removes this screen from the back stack, so going back from the
                    // result page does not replay the celebration.
                    finish();
                } else {
                    ARouter.getInstance().build("/common/english_lesson_result").withString("message_id", messageId)
                            .withString("sid", sid).withString("poolId", poolId).navigation(EnglishResultActivityLottie.this);
                    finish();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created on the first resume and kept until onDestroy, so the sound plays only once per
     * activity instance even though onResume runs repeatedly.
     */
    private MediaPlayer mp;

    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.pass);
            mp.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop comes before release, and the field is cleared afterwards so no later call reaches
        // a released player.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 正确音效
        startDing();
        SetLight();//设置光芒动画
        // A no-argument Handler posts to the current thread's looper, here the main thread. Each
        // resume posts another run of the chain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets every star and burst so only the left star is visible. A chain replayed
                // after a later resume therefore starts from the same state.
                iv_star.setVisibility(View.GONE);
                iv_right_star.setVisibility(View.GONE);
                iv_left_star.setVisibility(View.VISIBLE);
                iv_aperture_qibao.setVisibility(View.GONE);
                iv_left_aperture_qibao.setVisibility(View.GONE);
                iv_right_aperture_qibao.setVisibility(View.GONE);
                SetLeftStart();
                SetSmall();
            }
        }, 500);//延迟启动左侧大星和周围小星动画

    }

    /**
     * Centre star stage, started only from the left star's end listener.
     */
    private void SetStart() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animationSet = (AnimationSet) loadAnimation0;
        // The listener sits on the first animation inside the loaded set rather than on the set.
        // The next stage therefore fires when that child ends, even if later children are still
        // running.
        Animation scaleAnimation = animationSet.getAnimations().get(0);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//动画播放结束监听
                iv_aperture_qibao.setVisibility(View.VISIBLE);

                setAperture_qibao();
                setAperture();
                // Third stage gate: with star_num 3 the right star and a second scatter of small
                // stars follow.
                if (star_num > 2) {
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
        // setAnimation on a freshly loaded animation starts it on the view's next draw, which
        // making the view visible just before triggers.
        iv_star.setAnimation(loadAnimation0);

    }

    private void SetRightStart() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animationSet = (AnimationSet) loadAnimation0;
        Animation scaleAnimation = animationSet.getAnimations().get(0);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//动画播放结束监听
                iv_right_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_right_qibao();
                setAperture_right();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_right_star.setAnimation(loadAnimation0);

    }

    private void SetLeftStart() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animationSet = (AnimationSet) loadAnimation0;
        Animation scaleAnimation = animationSet.getAnimations().get(0);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//动画播放结束监听
                iv_left_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_left_qibao();
                setAperture_left();
                // Second stage gate. The right star is hidden again here because only SetStart's
                // end listener may reveal it.
                if (star_num > 1) {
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
        iv_left_star.setAnimation(loadAnimation0);

    }

    /**
     * Throws the nine small stars outward from their layout positions along an arc. It is called
     * once per star stage, so up to three scatters run per resume.
     */
    private void SetSmall() {
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(iv_small_star_1);
        imageViewList.add(iv_small_star_2);
        imageViewList.add(iv_small_star_3);
        imageViewList.add(iv_small_star_4);
        imageViewList.add(iv_small_star_5);
        imageViewList.add(iv_small_star_6);
        imageViewList.add(iv_small_star_7);
        imageViewList.add(iv_small_star_8);
        imageViewList.add(iv_small_star_9);

        for (int i = 0; i < imageViewList.size(); i++) {
            // The angle is (i + 1) × 18 degrees, covering 18° to 162° in 18° steps, with a radius
            // of 300 pixels. For i = 0, x = 300·cos18° ≈ 285.3; for i = 4 the angle is 90°, giving
            // x ≈ 0.
            double x = 300 * Math.cos((i + 1) * 18 * Math.PI / 180);//目标坐标的X值
            // Negated because screen Y grows downward, so the arc fans above the start point. For
            // i = 0, y ≈ −92.7; for i = 4, y = −300.
            double y = -(300 * Math.sin((i + 1) * 18 * Math.PI / 180));//目标坐标的Y值
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) x, 0, (float) y);
            // nextInt(200) yields 0 to 199, so each star's flight lasts 300 to 499 ms and the
            // stars land at staggered times.
            translateAnimation.setDuration(new Random().nextInt(200) + 300);// 设置动画持续时间
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            // startAnimation runs immediately. With the default fillAfter of false, each star
            // snaps back to its layout position when its flight ends.
            imageViewList.get(i).startAnimation(translateAnimation);
        }

    }

    /**
     * Started on every resume, independently of the star chain.
     */
    private void SetLight() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_linght);
        iv_light.setAnimation(loadAnimation);
    }

    /**
     * A new Animator is inflated on each call because one instance holds a single target and may
     * still be running from an earlier stage.
     */
    private final void setAperture() {
        Animator objectAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        objectAnimator.setTarget(findViewById(R.id.iv_aperture));
        objectAnimator.start();
    }

    private final void setAperture_left() {
        Animator objectAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        // The left and right aperture views are looked up by id at call time and have no fields in
        // this class.
        objectAnimator.setTarget(findViewById(R.id.iv_left_aperture));
        objectAnimator.start();
    }

    private final void setAperture_right() {
        Animator objectAnimator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        objectAnimator.setTarget(findViewById(R.id.iv_right_aperture));
        objectAnimator.start();
    }

    /**
     * The caller makes the burst view visible just before this, so the animation starts on its
     * next draw.
     */
    private final void setAperture_qibao() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_aperture_qibao.setAnimation(loadAnimation0);
    }

    private final void setAperture_left_qibao() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_left_aperture_qibao.setAnimation(loadAnimation0);
    }

    private final void setAperture_right_qibao() {
        Animation loadAnimation0 = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_right_aperture_qibao.setAnimation(loadAnimation0);
    }


}
