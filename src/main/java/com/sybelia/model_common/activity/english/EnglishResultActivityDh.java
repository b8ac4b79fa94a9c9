/*
 * Plays a celebration screen after an English read-along, then lets the user open the detailed
 * result. Each resume spins a light and, after 500 ms, starts a chain of star animations. The left
 * star's end starts the centre star, and the centre star's end starts the right star; each end
 * also shows a halo and runs an aperture animator, and the steps that pass the chain on also fire
 * a burst of nine small stars. The pass sound plays once per instance. How far the chain goes
 * depends on star_num, which is fixed at 3 here, so all three stars play. The result button routes
 * by the type extra to the word or lesson result and closes this screen.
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

public class EnglishResultActivityDh extends BaseActivity {

    private ImageView iv_aperture_qibao;
    private ImageView iv_left_aperture_qibao;
    private ImageView iv_right_aperture_qibao;
    private ImageView iv_aperture;
    private ImageView iv_light;
    private ImageView iv_star;
    private ImageView iv_left_star;
    private ImageView iv_right_star;
    private ImageView iv_back;
    private ImageView btnResult;
    private MediaPlayer mp;
    /**
     * Stars to show: 1 plays only the left star, 2 adds the centre star, and 3 or more adds the
     * right. This class never changes it from 3.
     */
    private int star_num = 3;
    private String messageId;
    private String sid;
    /**
     * Chooses the result route in initData; a missing extra defaults to 0, the word route.
     */
    private int type;//0.单词跟读，1课文跟读
    private String poolId;


    @Override
    public int setLayoutId() {
        return R.layout.activity_english_result_dh;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        iv_aperture_qibao = findViewById(R.id.iv_aperture_qibao);
        iv_left_aperture_qibao = findViewById(R.id.iv_left_aperture_qibao);
        iv_right_aperture_qibao = findViewById(R.id.iv_right_aperture_qibao);
        iv_aperture = findViewById(R.id.iv_aperture);
        iv_light = findViewById(R.id.iv_light);
        iv_star = findViewById(R.id.iv_star);
        iv_left_star = findViewById(R.id.iv_left_star);
        iv_right_star = findViewById(R.id.iv_right_star);

        // The nine small stars are assigned here, though their fields are declared further down
        // next to SetSmall.
        iv_small_star_1 = findViewById(R.id.iv_small_star_1);
        iv_small_star_2 = findViewById(R.id.iv_small_star_2);
        iv_small_star_3 = findViewById(R.id.iv_small_star_3);
        iv_small_star_4 = findViewById(R.id.iv_small_star_4);
        iv_small_star_5 = findViewById(R.id.iv_small_star_5);
        iv_small_star_6 = findViewById(R.id.iv_small_star_6);
        iv_small_star_7 = findViewById(R.id.iv_small_star_7);
        iv_small_star_8 = findViewById(R.id.iv_small_star_8);
        iv_small_star_9 = findViewById(R.id.iv_small_star_9);
        iv_back = findViewById(R.id.iv_back);
        btnResult = findViewById(R.id.scan_result_bt);
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        type = getIntent().getIntExtra("type",0);
        poolId = getIntent().getStringExtra("poolId");
    }

    @Override
    public void initData() {
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type of 0 opens the word result with message_id and sid. Any other value opens
                // the lesson result, which also gets poolId under the same key the lesson score
                // screen reads.
                if (type==0){
                    ARouter.getInstance().build("/common/english_word_result").withString("message_id",messageId)
                            .withString("sid",sid)
                            .navigation(EnglishResultActivityDh.this);
                    // Finishing removes this animation screen, so Back from the result does not
                    // return to it.
                    finish();
                }else {
                    ARouter.getInstance().build("/common/english_lesson_result").withString("message_id",messageId)
                            .withString("sid",sid)
                            .withString("poolId",poolId)
                            .navigation(EnglishResultActivityDh.this);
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
     * Creates and starts the pass sound only while mp is null. mp is kept until onDestroy, so
     * later resumes of the same instance play no sound.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.pass);
            mp.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the player frees it along with the screen; startDing's null check
        // relies on this field.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        startDing();
        SetLight();
        // Each resume posts a fresh delayed run, so the star sequence restarts every time the
        // screen comes back.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Resets to the first step, with only the left star shown and every halo hidden,
                // so a replay starts from the same state.
                iv_star.setVisibility(View.GONE);
                iv_right_star.setVisibility(View.GONE);
                iv_left_star.setVisibility(View.VISIBLE);

                iv_aperture_qibao.setVisibility(View.GONE);
                iv_left_aperture_qibao.setVisibility(View.GONE);
                iv_right_aperture_qibao.setVisibility(View.GONE);
                SetLeftStart();
                SetSmall();

            }
        }, 500);
    }

    /**
     * Centre-star step. The listener goes on the first child of the set_star set, so the next step
     * begins when that child ends, not when the whole set ends. The cast requires the resource's
     * root to be a set.
     */
    private void SetStart() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animSet = (AnimationSet) anim;
        List<Animation> aniList = animSet.getAnimations();
        aniList.get(0).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_qibao();
                setAperture();
                // With star_num above 2 the right star follows; for star_num 2 the chain stops
                // here.
                if (star_num>2){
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
        // setAnimation attaches the animation without starting it at once; it begins when the view
        // is next drawn.
        iv_star.setAnimation(anim);

    }

    /**
     * Last step of the chain: its end shows the right halo and aperture and starts nothing
     * further.
     */
    private void SetRightStart() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animSet = (AnimationSet) anim;
        List<Animation> aniList = animSet.getAnimations();
        aniList.get(0).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_right_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_right_qibao();
                setAperture_right();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_right_star.setAnimation(anim);

    }

    /**
     * First step, started from onResume. Its end shows the left halo and, for star_num above 1,
     * shows the centre star and hides the right one before starting SetStart.
     */
    private void SetLeftStart() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet animSet = (AnimationSet) anim;
        List<Animation> aniList = animSet.getAnimations();
        aniList.get(0).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_left_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_left_qibao();
                setAperture_left();
                if (star_num>1){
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
        iv_left_star.setAnimation(anim);

    }

    private ImageView iv_small_star_1;
    private ImageView iv_small_star_2;
    private ImageView iv_small_star_3;
    private ImageView iv_small_star_4;
    private ImageView iv_small_star_5;
    private ImageView iv_small_star_6;
    private ImageView iv_small_star_7;
    private ImageView iv_small_star_8;
    private ImageView iv_small_star_9;

    /**
     * Builds the list fresh on each call and starts a new translation on every small star,
     * replacing any that is still running. Each of the up to three calls per sequence therefore
     * restarts the burst from the stars' layout positions.
     */
    private void SetSmall() {
        List<ImageView> smallList = new ArrayList<>();
        smallList.add(iv_small_star_1);
        smallList.add(iv_small_star_2);
        smallList.add(iv_small_star_3);
        smallList.add(iv_small_star_4);
        smallList.add(iv_small_star_5);
        smallList.add(iv_small_star_6);
        smallList.add(iv_small_star_7);
        smallList.add(iv_small_star_8);
        smallList.add(iv_small_star_9);

        // fan the small stars out along a 300px arc, 18 degrees apart
        for (int i = 0; i < smallList.size(); i++) {

            double width = 300.0;
            double height = 300.0;
            // Degrees run 18, 36, up to 162 as i goes from 0 to 8. For example, i 0 gives about x
            // 285.3 and y 92.7, and i 4 gives 90 degrees, so x is about 0 and y is 300, straight
            // up.
            double degree = (i + 1) * 18;
            double angle = degree * Math.PI / 180;
            double x = width * Math.cos(angle);
            double y = height * Math.sin(angle);
            // y is negated because screen y grows downward, so a positive sine moves the star
            // upward.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) x, 0, (float) -y);
            // Each star gets its own random duration from 300 to 499 ms, so the stars land at
            // staggered times.
            translateAnimation.setDuration(300 + new Random().nextInt(200));
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            translateAnimation.setInterpolator(interpolator);
            smallList.get(i).startAnimation(translateAnimation);
        }

    }


    /**
     * Starts the rotating light; since it runs on every resume, it replaces the light's previous
     * animation.
     */
    private void SetLight() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_linght);
        iv_light.setAnimation(anim);
    }

    /**
     * Runs object_aperture on the centre aperture view found by id. A new animator is inflated on
     * each call because one Animator has a single target.
     */
    private
    final void setAperture() {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);

        anim.setTarget(findViewById(R.id.iv_aperture));
        anim.start();

    }

    private
    final void setAperture_left() {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);

        anim.setTarget(findViewById(R.id.iv_left_aperture));
        anim.start();

    }

    private
    final void setAperture_right() {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);

        anim.setTarget(findViewById(R.id.iv_right_aperture));
        anim.start();

    }

    /**
     * Attaches the set_qibao animation to the centre halo, which SetStart's listener makes visible
     * just before this call.
     */
    private
    final void setAperture_qibao() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_aperture_qibao.setAnimation(anim);


    }

    private
    final void setAperture_left_qibao() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_left_aperture_qibao.setAnimation(anim);

    }

    private
    final void setAperture_right_qibao() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_right_aperture_qibao.setAnimation(anim);

    }


}
