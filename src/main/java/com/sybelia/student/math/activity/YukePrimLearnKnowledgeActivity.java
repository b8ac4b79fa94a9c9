/*
 * Shows one knowledge point: its name as the title, an optional preview video, and its summary
 * text rendered as HTML in a WebView. `init` reads the `KnowledgeData` passed in the launch extras
 * and wires every listener. The playback position lives in `cur_length`; it is saved on pause and
 * before handing off to the full-screen player, and restored in `onResume`. When the video plays
 * to the end, `Submitintegraldata` reports completion to the server and toasts any message it
 * returns.
 */
package com.sybelia.student.math.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.yuke.YukeResuleBean;
import com.sybelia.student.math.bean.yuke.YukeResultBean;
import com.sybelia.student.math.webtools.GetHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.VideoUtils;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;

public class YukePrimLearnKnowledgeActivity extends BaseActivity {

    private FinalBitmap fb;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private VideoView video_middle_learn;
    private WebView web_middle_learn;//知识点
    private RelativeLayout video_lay;
    private String TAG = "PrimLearnKnowledgeActivity";
    private String browserJSUrl = "file:///android_asset/";
    String Html = null;
    String problem = "";
    private Bundle bundle = null;
    KnowledgeData knowledgeData = null;
    private ImageView play_img;
    String is_open = "";
    private LinearLayout quit_view;
    /**
     * Playback position in milliseconds from `getCurrentPosition`. `onPause` and both full-screen
     * click handlers write it, and `onResume` seeks back to it.
     */
    private int cur_length = 0;
    private MediaController mediaController = null;
    private TextView all_show_text;
    /**
     * The first tap on the play overlay starts playback and removes the overlay; later taps only
     * pause.
     */
    private boolean is_first_click_play = true;
    private ProgressDialog progressDialog;
    /**
     * Lets `onResume` skip the resume-and-seek on the very first resume, which follows straight
     * after `onCreate`.
     */
    private boolean is_first_in = true;
    private String knowledgeid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_learn_knowledge);

        init();
    }

    private void init() {

        //判断当前网络
        int type = VideoUtils.getAPNType(YukePrimLearnKnowledgeActivity.this);
        // The toast text treats `getAPNType` result 1 as wifi. Any other value gets the
        // mobile-data warning.
        if (type != 1) {
            Toast.makeText(YukePrimLearnKnowledgeActivity.this, "您当前的网络环境不是wifi,请注意流量", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(YukePrimLearnKnowledgeActivity.this, "您当前的网络环境是wifi", Toast.LENGTH_SHORT).show();
        }

        fb = FinalBitmap.create(this);

        bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry extras with a `KnowledgeData` under
        // "knowledgeData". Without them `bundle` or `knowledgeData` is null and `init` throws
        // here.
        knowledgeData = (KnowledgeData) bundle.getSerializable("knowledgeData");
        knowledgeid = knowledgeData.getId();
        is_open = bundle.getString("is_open");

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String knowledge_name = knowledgeData.getName();
        play_img = (ImageView) findViewById(R.id.play_img);
        quit_view = (LinearLayout) findViewById(R.id.quit_view);
        top_infotxt.setText(knowledge_name);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);

        video_lay = (RelativeLayout) findViewById(R.id.video_lay);

        all_show_text = (TextView) findViewById(R.id.all_show_text);
        video_middle_learn = (VideoView) findViewById(R.id.video_middle_learn);

        // Keeps an 854:480 aspect ratio at full screen width, using integer division. For example,
        // a 1080 px wide screen gives 1080*480/854 = 607 px high.
        int y = DensityUtils.getScreenW(this) * 480 / 854;
        LinearLayout.LayoutParams video_para = new LinearLayout.LayoutParams(DensityUtils.getScreenW(this), y);
        video_lay.setLayoutParams(video_para);
        if (!TextUtils.isEmpty(knowledgeData.getImage_url())) {
            // The preview image goes onto the `VideoView` itself, and the first play tap clears it
            // with `setBackground(null)`.
            fb.display(video_middle_learn, knowledgeData.getImage_url());
        }
        //视频播放完毕监听事件
        video_middle_learn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                try {
                    // Completion is reported on every natural end of playback, not just the first.
                    Submitintegraldata();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // With no video URL the whole video area is hidden and no buffering dialog is created, so
        // `progressDialog` stays null.
        if (TextUtils.isEmpty(knowledgeData.getVideo_url())) {
            video_lay.setVisibility(View.GONE);
        } else {
            video_lay.setVisibility(View.VISIBLE);
            progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the buffering dialog (for example with the back key) closes the whole
            // screen rather than leaving a video that never loaded.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }

        // An empty summary is replaced by a placeholder message, so the WebView never renders a
        // blank page.
        if (TextUtils.isEmpty(knowledgeData.getContent())) {
            problem = "亲，暂时没有知识归纳哦";
        } else {
            problem = knowledgeData.getContent();
        }

        //播放
        Uri uri = knowledgeData.getVideo_url() == null ? null : Uri.parse(knowledgeData.getVideo_url());
        //使用MediaController控制视频的播放
        mediaController = new MediaController(YukePrimLearnKnowledgeActivity.this);
        //设置videoView的控制器
        video_middle_learn.setMediaController(mediaController);
        //设置播放资源
        video_middle_learn.setVideoURI(uri);
        //用来接收视频焦点改变与系统分配的消息
        video_middle_learn.requestFocus();
        video_middle_learn.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Preparation ends the buffering phase, so the dialog created above is dismissed
                // here.
                progressDialog.dismiss();
            }
        });

        // Pauses first, so the position handed to the full-screen player matches where the inline
        // player stopped. The same bundle keys ("length", "url", "name") are sent by
        // `all_show_text` below.
        quit_view.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                video_middle_learn.pause();
                cur_length = video_middle_learn.getCurrentPosition();
                Bundle bundle = new Bundle();
                bundle.putInt("length", cur_length);
                bundle.putString("url", knowledgeData.getVideo_url());
                bundle.putString("name", knowledgeData.getName());
                jumpToPage(AllScreenPlayVideoActivity.class, bundle, false);
            }
        });

        play_img.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {

                if (is_first_click_play) {
                    is_first_click_play = false;
                    video_middle_learn.setBackground(null);
                    play_img.setVisibility(View.GONE);
                    video_middle_learn.start();
                } else {
                    video_middle_learn.pause();
                }
            }
        });

        video_middle_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        web_middle_learn = (WebView) findViewById(R.id.web_middle_learn);

        // The summary text becomes the question-title block, wrapped in the shared HTML head and
        // footer.
        String question_title_html = GetHtmlTools.getQuestionTitleHtml(problem, "", "");
        Html = GetHtmlTools.getHtmlHead() + question_title_html + GetHtmlTools.getHtmlBottom();
        Log.i(TAG, Html);

        WebSettings webSettings = web_middle_learn.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The asset base URL lets relative script and style references in the generated HTML load
        // from the app's assets folder.
        web_middle_learn.loadDataWithBaseURL(browserJSUrl, Html, "text/html", "UTF-8", null);
        all_show_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_middle_learn.pause();
                cur_length = video_middle_learn.getCurrentPosition();
                Bundle bundle = new Bundle();
                bundle.putInt("length", cur_length);
                bundle.putString("url", knowledgeData.getVideo_url());
                bundle.putString("name", knowledgeData.getName());
                jumpToPage(AllScreenPlayVideoActivity.class, bundle, false);
            }
        });
    }

    /**
     * @函数功能: 递交预科完成视频的成绩
     */
    private void Submitintegraldata() throws JSONException {
        // The query uses type 2 with this knowledge point's id as `object_id`.
        String view_httpurl = "/active/yuke/post/score/?type=" + 2 + "&object_id=" + knowledgeid;
        ServerRequest.submitIntegralToServer(YukePrimLearnKnowledgeActivity.this, view_httpurl, "", new ServerRequest.Callback() {

            @Override
            public void onSuccess(Object object) {

                YukeResultBean yukeResultBean = (YukeResultBean) object;

                YukeResuleBean yukeResuleBean = yukeResultBean.getData();

                String message = yukeResuleBean.getMessage();

                // Only a non-empty server message is shown; failures are silently ignored by the
                // empty `onFail`.
                if (!message.equals("")) {

                    Toast.makeText(YukePrimLearnKnowledgeActivity.this, message, Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFail(String result) throws JSONException {

            }
        }, true, true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    protected void onResume() {
        // On later resumes, for example returning from the full-screen player, playback is
        // re-attached and moved to the saved position.
        if (is_first_in) {
            is_first_in = false;
        } else {
            video_middle_learn.resume();
            video_middle_learn.seekTo(cur_length);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The position is captured after pausing, so the value `onResume` seeks to is where
        // playback actually stopped.
        video_middle_learn.pause();
        cur_length = video_middle_learn.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible buffering dialog before destruction prevents a leaked-window
        // error. The null check covers the no-video case.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:

                finish();
                break;

            default:
                break;
        }
    }
}
