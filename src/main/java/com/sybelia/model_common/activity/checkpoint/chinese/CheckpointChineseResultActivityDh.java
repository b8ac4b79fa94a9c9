/*
 * Shows a level-result screen with a staged star celebration. It reads the diamond count, level id
 * and difficulty from the launching Intent, then shows either a reward row or a plain completion
 * image. After a 500 ms delay the left star animates. The end of its first child animation reveals
 * the middle star, and the middle star's end reveals the right star; each step adds a bubble,
 * confetti and a small-star burst, and i_star decides how far the chain runs. Buttons replay the
 * level in CheckpointTextReadActivity, open a web page through ARouter, or close the screen and
 * post a "Refresh" event.
 */
package com.sybelia.model_common.activity.checkpoint.chinese;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_common.R;
import com.sybelia.model_common.view.MyTextView;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * des  chinese
 */

public class CheckpointChineseResultActivityDh extends BaseActivity{

    private MyTextView tv_num;
    /**
     * Diamond count as a string from the Intent extra "diamond"; only the exact string "0"
     * switches the screen to its no-reward layout.
     */
    private String diamond = "";
    private ImageView img_diamonds;
    private TextView textNum;
    private ImageView img_finish;
    private ImageView iv_aperture_qibao;//气泡
    private ImageView iv_left_aperture_qibao;
    private ImageView iv_right_aperture_qibao;
    private ImageView iv_aperture;//彩纸
    private ImageView iv_star;//星级
    private ImageView iv_left_star;
    private ImageView iv_right_star;
    private ImageView iv_light;//彩光
    private ImageView iv_small_star_1;//小星星
    private ImageView iv_small_star_2;
    private ImageView iv_small_star_3;
    private ImageView iv_small_star_4;
    private ImageView iv_small_star_5;
    private ImageView iv_small_star_6;
    private ImageView iv_small_star_7;
    private ImageView iv_small_star_8;
    private ImageView iv_small_star_9;
    private ImageView btn_back;
    private String level_id;
    private String hard_mode;
    /**
     * Number of stars the chain reveals: above 1 the middle star follows the left, and above 2 the
     * right follows the middle. Nothing in this class changes it, so all three stars play.
     */
    private int i_star = 3;//星星
    /**
     * Pass-sound player, created lazily in startDing and stopped, released and nulled in
     * onDestroy.
     */
    private MediaPlayer mp;
    private ImageView scan_result_bt;
    /**
     * Separator that is shown or hidden together with the diamond reward row.
     */
    private View line;
    private ImageView cxtz;
    private ImageView zbkj;

    @Override
    public int setLayoutId() {
        return R.layout.activity_checkpoint_chinese_result_dh;
    }

    @Override
    public void initView() {
        Util.setBarColor(CheckpointChineseResultActivityDh.this, R.color.lanse );
        iv_aperture_qibao= findViewById(R.id.iv_aperture_qibao);
        iv_left_aperture_qibao= findViewById(R.id.iv_left_aperture_qibao);
        iv_right_aperture_qibao= findViewById(R.id.iv_right_aperture_qibao);
        iv_aperture= findViewById(R.id.iv_aperture);
        iv_light= findViewById(R.id.iv_light);
        iv_star= findViewById(R.id.iv_star);
        iv_left_star= findViewById(R.id.iv_left_star);
        iv_right_star= findViewById(R.id.iv_right_star);
        iv_small_star_1= findViewById(R.id.iv_small_star_1);
        iv_small_star_2= findViewById(R.id.iv_small_star_2);
        iv_small_star_3= findViewById(R.id.iv_small_star_3);
        iv_small_star_4= findViewById(R.id.iv_small_star_4);
        iv_small_star_5= findViewById(R.id.iv_small_star_5);
        iv_small_star_6= findViewById(R.id.iv_small_star_6);
        iv_small_star_7= findViewById(R.id.iv_small_star_7);
        iv_small_star_8= findViewById(R.id.iv_small_star_8);
        iv_small_star_9= findViewById(R.id.iv_small_star_9);
        line= findViewById(R.id.line);
        scan_result_bt= findViewById(R.id.scan_result_bt);
        cxtz=findViewById(R.id.cxtz);
        btn_back=findViewById(R.id.iv_back);
        tv_num=findViewById(R.id.tv_num);
        img_diamonds=findViewById(R.id.img_diamonds);
        textNum=findViewById(R.id.result_tv);
        img_finish=findViewById(R.id.result_iv);
        zbkj=findViewById(R.id.zbkj);

        // Gives a shown percentage from 75 to 94 inclusive: nextInt(20) returns 0 to 19, so the
        // bounds are 0+75 and 19+75.
        Random random=new Random();
        int ranNum=random.nextInt(20)+75;

        if (getIntent()!=null){
            diamond = getIntent().getStringExtra("diamond");
            level_id = getIntent().getStringExtra("level_id");
            hard_mode = getIntent().getStringExtra("hard_mode");
            textNum.setText("本次闯关共击败了全国"+ranNum+"%的学生，\n请继续加油哦！");
            // Written as "0".equals(diamond) so a missing extra does not throw; any value other
            // than "0" takes the reward branch, for example "5" shows "+5" with the gxgg image.
            if ("0".equals(diamond)){
                img_diamonds.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                img_finish.setImageResource(R.mipmap.gxwc);
            } else {
                img_diamonds.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+" + diamond);
                line.setVisibility(View.VISIBLE);
                img_finish.setImageResource(R.mipmap.gxgg);
            }
        }
        // Opens the web detail route with a URL made of vue_dress plus "/people/loading" and the
        // flag "zbkj".
        zbkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/henan/webdetail")
                        .withString("url", vue_dress + "/people/loading")
                        .withString("flag", "zbkj")
                        .navigation();
            }
        });
    }

    @Override
    public void initData() {
        // Replays the same level by passing level_id and hard_mode on to
        // CheckpointTextReadActivity, then finishes this screen so going back from the new screen
        // does not land here.
        cxtz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CheckpointChineseResultActivityDh.this,CheckpointTextReadActivity.class);
                intent.putExtra("level_id",level_id);
                intent.putExtra("hard_mode",hard_mode);
                startActivity(intent);
                finish();
            }
        });
        // Closes the screen and posts the plain string "Refresh" on the default EventBus, where
        // any subscriber for String events receives it.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                EventBus.getDefault().post("Refresh");

            }
        });

        startDing();

        //星星
        SetLight();
        // Runs 500 ms after the light starts rotating; it hides the middle and right stars and
        // every bubble so the chain can reveal them one by one, starting from the left star.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_star.setVisibility(View.GONE);
                iv_right_star.setVisibility(View.GONE);
                iv_left_star.setVisibility(View.VISIBLE);
                iv_aperture_qibao.setVisibility(View.GONE);
                iv_left_aperture_qibao.setVisibility(View.GONE);
                iv_right_aperture_qibao.setVisibility(View.GONE);
                SetLeftStart();
                SetSmall();//调用小星星动画
            }
        },500);
    }

    /**
     * Creates the player only on the first call so later calls reuse it, and starts the pass sound
     * only when it is not already playing.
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
        // Stops and releases the player and drops the reference, so nothing later reaches a
        // released MediaPlayer.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
    //=================================星星===========================================================
    //中间星星动画
    private void SetStart() {
        // 加载xml文件（平移）设置星星
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_star);
        // The cast needs R.anim.set_star to have a set as its root; the listener sits on the first
        // child, so the next step starts when that child ends rather than when the whole set ends.
        AnimationSet as = (AnimationSet) ani;
        List<Animation> list = as.getAnimations();
        list.get(0).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_qibao();
                setAperture();
                // With i_star above 2 the right star is shown and animated, with one more
                // small-star burst.
                if (i_star > 2) {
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
        iv_star.setAnimation(ani);
    }
    //右边星星动画
    private void SetRightStart() {
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet as = (AnimationSet) ani;
        List<Animation> list = as.getAnimations();
        // The right star is the last link: its end adds the right bubble and confetti and starts
        // no further star.
        list.get(0).setAnimationListener(new Animation.AnimationListener() {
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
        iv_right_star.setAnimation(ani);
    }
    //左边星星动画
    private void SetLeftStart() {
        // 加载xml文件（平移）设置星星
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_star);
        AnimationSet as = (AnimationSet) ani;
        List<Animation> list = as.getAnimations();
        list.get(0).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_left_aperture_qibao.setVisibility(View.VISIBLE);
                setAperture_left_qibao();
                setAperture_left();
                // With i_star above 1 the middle star takes over; the right star stays hidden here
                // because the middle star's end is what reveals it.
                if (i_star > 1) {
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
        iv_left_star.setAnimation(ani);
    }
    //小星星动画
    private void SetSmall() {
        //9个位置星星的放射
        List<ImageView> image_list = new ArrayList<>();
        image_list.add(iv_small_star_1);
        image_list.add(iv_small_star_2);
        image_list.add(iv_small_star_3);
        image_list.add(iv_small_star_4);
        image_list.add(iv_small_star_5);
        image_list.add(iv_small_star_6);
        image_list.add(iv_small_star_7);
        image_list.add(iv_small_star_8);
        image_list.add(iv_small_star_9);
        // Spreads the nine small stars over a half circle of radius 300 px: star a moves toward
        // angle (a+1)*18 degrees, so angles run from 18 to 162. For a=0, x = 300·cos 18° ≈ 285.3
        // and y = -300·sin 18° ≈ -92.7; for a=4 the angle is 90, giving x ≈ 0 and y = -300. The
        // minus sign sends stars upward because screen y grows downward.
        for (int a = 0; a < image_list.size(); a++) {
            int w = (a + 1) * 18;
            double cos = 300 * Math.cos((w * Math.PI) / 180);
            double sin = -300 * Math.sin((w * Math.PI) / 180);
            TranslateAnimation animation = new TranslateAnimation(0, (float) cos, 0, (float) sin);
            // Each star gets its own duration of 300 to 499 ms so the burst does not move in
            // lockstep, and the accelerate interpolator makes each star speed up as it goes out.
            animation.setDuration(new Random().nextInt(200) + 300);
            animation.setInterpolator(new AccelerateInterpolator());
            image_list.get(a).startAnimation(animation);
        }
    }

    //灯光动画
    private void SetLight() {
        // Rotating light loaded from R.anim.rotate_linght and attached once at the start of
        // initData.
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.rotate_linght);
        iv_light.setAnimation(ani);
    }

    //中间彩纸动画
    private final void setAperture() {
        // Loads a fresh Animator from R.animator.object_aperture on each call, so the three
        // confetti methods each drive their own instance; the target is looked up by id rather
        // than through the iv_aperture field.
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        animator.setTarget(findViewById(R.id.iv_aperture));
        animator.start();
    }
    //中间气泡动画
    private final void setAperture_qibao() {
        // The same R.anim.set_qibao resource serves all three bubbles, loaded separately for each
        // view.
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_aperture_qibao.setAnimation(ani);
    }
    //左边气泡动画
    private final void setAperture_left_qibao() {
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_left_aperture_qibao.setAnimation(ani);
    }
    //右边气泡动画
    private final void setAperture_right_qibao() {
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.set_qibao);
        iv_right_aperture_qibao.setAnimation(ani);
    }
    //左边彩纸动画
    private final void setAperture_left() {
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        // The left and right confetti targets are found by id only; no field holds those views.
        animator.setTarget(findViewById(R.id.iv_left_aperture));
        animator.start();
    }
  //右边彩纸动画
    private final void setAperture_right() {
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.object_aperture);
        animator.setTarget(findViewById(R.id.iv_right_aperture));
        animator.start();
    }
}
