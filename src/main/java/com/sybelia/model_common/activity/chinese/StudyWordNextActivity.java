/*
 * Shows a sequence of word-study pages, each with an image, grouped words and pinyin, in a
 * ViewFlipper filled from a GET request keyed by message_id. The arrow buttons move between pages;
 * each move updates the page counter and arrow states, and calls initpage to load the shown page's
 * image and free images of pages two or more behind. A Handler counts seconds from onResume until
 * onStop, and the total is posted as use_time when progress is saved or submitted. On an "ok"
 * reply the post broadcasts a refresh event through EventBus, then opens the result screen or just
 * closes. redirect set to 2 marks the task as finished, which hides the submit button and lets
 * back close without the save dialog.
 */
package com.sybelia.model_common.activity.chinese;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.StudyWordBean;
import com.sybelia.model_common.bean.StudyWordPostBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class StudyWordNextActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    /**
     * Holds one inflated page per resource, in list order, so a child index equals its index in
     * resourceBeanList.
     */
    private ViewFlipper viewFlipper = null;
    /**
     * Set by initadapter to the views of the most recently inflated page; initpage looks up its
     * views through the flipper child instead.
     */
    private ImageView gif_word;
    private TextView study_pinyin;
    private TextView word_explain;
    private List<StudyWordBean.DataBean.ResourceBean> resourceBeanList;
    private View view;
    private ImageView left, right;
    /**
     * 2 means finished, set from done_status 2 or from a redirect reply; any other value keeps the
     * submit button and the quit dialog active.
     */
    private int redirect = 0;
    /**
     * page is the zero-based index of the shown child; Totalpage is the number of resources
     * returned by the server.
     */
    private int page = 0, Totalpage = 0;
    private Button bt_submit;
    /**
     * Sent both in the GET query and in the POST body.
     */
    private String message_id = "";
    private GestureDetector detector;
    private RelativeLayout iv_top_back;
    private TextView newword_num;
    /**
     * Only advanced by the handler's tick, so it measures time spent between resume and stop.
     */
    private long currentSecond = 0;
    // 0: count one more second and reschedule; 1: stop counting
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Dropping any queued tick before rescheduling keeps a single chain, so the
                    // count rises once per second.
                    handler.removeMessages(0);
                    currentSecond++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.activity_new_word_next;
    }

    @Override
    public void initView() {
        setTitle("学写字");
        if (getIntent() != null) {
            message_id = getIntent().getStringExtra("message_id");
        }
        viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        iv_top_back = findViewById(R.id.iv_top_back);
        newword_num = findViewById(R.id.newword_num);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        detector = new GestureDetector(this);
        // The request is asynchronous; the flipper stays empty until onSuccess inflates the pages.
        getData();
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a later page of an unfinished task the user is asked whether to save, e.g.
                // page 3 with redirect 0 shows the dialog; on the first page or a finished task it
                // just closes.
                if (page > 0 && redirect != 2) {
                    showQuitDialog(StudyWordNextActivity.this);
                } else {
                    finish();
                }
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting sends text 0 and status "2", while saving from the quit dialog sends
                // the current page with status "1".
                Postlisten_words(0, message_id, "2");
            }
        });
    }

    @Override
    public void initData() {
        createLeftButtonView(left);
        createRightButtonView(right);
    }

    private void createLeftButtonView(ImageView btnLeft) {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(StudyWordNextActivity.this, R.anim.push_right_in);
                viewFlipper.setOutAnimation(StudyWordNextActivity.this, R.anim.push_right_out);
                viewFlipper.showPrevious();
                // The index is read back from the flipper so page always matches the child
                // actually shown.
                page = viewFlipper.getDisplayedChild();
                initpage(page);
                newword_num.setText((page + 1) + "/" + Totalpage);
                // Stepping back always leaves a page after the current one, so the right arrow is
                // re-enabled.
                right.setEnabled(true);
                right.setClickable(true);
                right.setImageResource(R.drawable.yuwen_right_start);
                if (page == 0) {
                    btnLeft.setEnabled(false);
                    btnLeft.setClickable(false);
                    btnLeft.setImageResource(R.drawable.yuwen_left_nobt);
                } else {
                    btnLeft.setEnabled(true);
                    btnLeft.setClickable(true);
                    btnLeft.setImageResource(R.drawable.yuwen_left);
                }
            }
        });
    }

    private void createRightButtonView(ImageView btnRight) {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(StudyWordNextActivity.this, R.anim.push_left_in);
                viewFlipper.setOutAnimation(StudyWordNextActivity.this, R.anim.push_left_out);
                viewFlipper.showNext();
                page = viewFlipper.getDisplayedChild();
                initpage(page);
                newword_num.setText((page + 1) + "/" + Totalpage);
                // Stepping forward always leaves a page before the current one, so the left arrow
                // is re-enabled.
                left.setImageResource(R.drawable.yuwen_left);
                left.setEnabled(true);
                left.setClickable(true);
                // With 5 pages, arriving at index 4 disables the right arrow and shows its end
                // image.
                if (page == Totalpage - 1) {
                    btnRight.setEnabled(false);
                    btnRight.setClickable(false);
                    btnRight.setImageResource(R.drawable.yuwen_right_end);
                } else {
                    btnRight.setEnabled(true);
                    btnRight.setClickable(true);
                    btnRight.setImageResource(R.drawable.yuwen_right_start);
                }
            }
        });
    }

    /**
     * Needs getData to have filled resourceBeanList and the flipper first, and num must lie
     * between 0 and Totalpage - 1.
     */
    public void initpage(int num) {
        // Submit appears only on the last page of an unfinished task, e.g. Totalpage 4, num 3,
        // redirect 0 shows it.
        if (num == Totalpage - 1 && redirect != 2) {
            bt_submit.setVisibility(View.VISIBLE);
        } else {
            bt_submit.setVisibility(View.GONE);
        }
        // release images of pages well behind the current one
        for (int i = 0; i < resourceBeanList.size(); i++) {
            if (num != i) {
                // Only pages at least two behind are cleared: at num 3 pages 0 and 1 lose their
                // images, while page 2 and all later pages keep theirs.
                if (num > i + 1) {
                    View viewflipper = viewFlipper.getChildAt(i);
                    ImageView gif_word = viewflipper.findViewById(R.id.gif_word);
                    Glide.clear(gif_word);
                }
            }
        }
        String image = resourceBeanList.get(num).getImage();
        String groupwords = resourceBeanList.get(num).getGroupwords();
        String pinyin = resourceBeanList.get(num).getPinyin();
        View viewflipper = viewFlipper.getChildAt(num);
        ImageView gif_word = viewflipper.findViewById(R.id.gif_word);
        TextView word_explain = viewflipper.findViewById(R.id.word_explain);
        TextView study_pinyin = viewflipper.findViewById(R.id.study_pinyin);
        // The load is tied to this activity's lifecycle, so it is skipped once the activity is
        // destroyed.
        if (!isDestroyed()) {
            // dontAnimate removes the fade-in, and SOURCE caches the downloaded data, so
            // revisiting a page reloads from disk.
            Glide.with(this).load(Util.buildGlideUrl(image)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_word);
        }
        word_explain.setText(groupwords);
        study_pinyin.setText(pinyin);
    }

    public void initadapter(View convertView) {
        gif_word = convertView.findViewById(R.id.gif_word);
        study_pinyin = convertView.findViewById(R.id.study_pinyin);
        word_explain = convertView.findViewById(R.id.word_explain);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is handed to the gesture detector and reported as consumed.
        detector.onTouchEvent(event);
        event.getAction();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Message 1 removes any pending tick so the counter stops once the activity is gone.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only sets the push animations: a finger moving left more than 120 px, e.g. from x 400 to
        // x 200 (difference 200), picks the left-push pair, and moving right more than 120 px
        // picks the right-push pair.
        if (e1.getX() - e2.getX() > 120) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            return true;
        }
        return false;
    }

    public void showQuitDialog(Context context) {
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true).create();
        // Back can still cancel the dialog, but a tap outside it cannot.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_newword, null);
        // The content is set after show(), once the AlertDialog has built its own layout, so this
        // custom view replaces it.
        window.setContentView(inflate);
        TextView nosave = (TextView) inflate.findViewById(R.id.nosave);
        TextView save = (TextView) inflate.findViewById(R.id.save);
        nosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Discarding stops the timer and closes without posting anything.
                page = 0;
                handler.sendEmptyMessage(1);
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                handler.sendEmptyMessage(1);
                // The post is skipped when Util.isFastDoubleClick returns true.
                if (!Util.isFastDoubleClick()) {
                    // The activity stays open until the reply arrives; on an error only a toast is
                    // shown.
                    Postlisten_words(page, message_id, "1");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the top back button.
        if (page > 0 && redirect != 2) {
            showQuitDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    private void getData() {
        OkHttpManager.getInstance().getRequest(this, task + "/chinese/make/word?message_id=" + message_id, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String tokenMsg) {
                StudyWordBean bean = new Gson().fromJson(tokenMsg, StudyWordBean.class);
                // Any other response leaves the flipper empty and the arrows in their initial
                // state.
                if (bean.getResponse().equals("ok")) {
                    Totalpage = bean.getData().getResource().size();
                    resourceBeanList = bean.getData().getResource();
                    for (int i = 0; i < Totalpage; i++) {
                        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewflipper_study, null);
                        initadapter(view);
                        viewFlipper.addView(view);
                    }
                    // The server's user_answer is used as the starting page index.
                    page = bean.getData().getUser_answer();
                    viewFlipper.setDisplayedChild(page);
                    newword_num.setText((page + 1) + "/" + Totalpage);
                    // Sets the arrows for the starting page: disabled left on the first page,
                    // disabled right on the last.
                    if (page == 0) {
                        left.setClickable(false);
                        left.setEnabled(false);
                        left.setImageResource(R.drawable.yuwen_left_nobt);
                    } else if (page == Totalpage - 1) {
                        right.setEnabled(false);
                        right.setClickable(false);
                        right.setImageResource(R.drawable.yuwen_right_end);
                        left.setImageResource(R.drawable.yuwen_left);
                    } else {
                        left.setImageResource(R.drawable.yuwen_left);
                        right.setImageResource(R.drawable.yuwen_right_start);
                    }
                    // With a single page both rules apply, so the left arrow is hidden and the
                    // right one disabled.
                    if (Totalpage == 1) {
                        left.setVisibility(View.GONE);
                        right.setEnabled(false);
                        right.setClickable(false);
                        right.setImageResource(R.drawable.yuwen_right_end);
                    }
                    // Set before initpage so a finished task never shows the submit button.
                    if (bean.getData().getDone_status() == 2) {
                        redirect = 2;
                    }
                    initpage(page);
                }

            }

            @Override
            protected void onEror(Call call, int statuCode, Exception e) {
                LogUtils.showLog(statuCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    public void Postlisten_words(int num, String message_id, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", message_id);
        params.put("agent", "0");
        // text carries the page index, 0 when submitting.
        params.put("text", num + "");
        // Seconds counted so far.
        params.put("use_time", currentSecond + "");
        params.put("status", status);
        OkHttpManager.getInstance().postRequest(this, task + "/chinese/make/do/words", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String tokenMsg) {
                StudyWordPostBean bean = new Gson().fromJson(tokenMsg, StudyWordPostBean.class);
                if (bean.getResponse().equals("ok")) {
                    EventBus.getDefault().post("tbkt_task_refresh");// 返回或者跳转到作业列表刷新
                    // A redirect of 1 opens ChineseResultActivityDh with the same message_id and
                    // flag "studyword"; any other value just closes.
                    if (bean.getData().getRedirect() == 1) {
                        redirect = 2;
                        Intent intent = new Intent(StudyWordNextActivity.this, ChineseResultActivityDh.class);
                        intent.putExtra("message_id", message_id);
                        intent.putExtra("flag", "studyword");
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statuCode, Exception e) {
                LogUtils.showLog(statuCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first prevents a second tick chain, so the count restarts one second after each
        // resume.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops counting while the activity is not visible; onResume restarts it.
        handler.sendEmptyMessage(1);
    }
}
