/*
 * Runs a read-aloud exercise for one lesson text. It loads the lesson's HTML, audio and any
 * earlier result from the server, then lets the learner read paragraph by paragraph in a bottom
 * popup while a one-second timer counts. Paragraphs come from splitting the HTML at closing p
 * tags. The shared index f, together with content, mHtmlText and timesize, links the popup
 * buttons, the permission event and the skUtil result listener. Each scored result adds a
 * RecordBean and a URL to two parallel lists, and a multi-paragraph recording is also cut into MP3
 * pieces and uploaded one by one. Finishing averages the scores into a letter, posts it with the
 * time counted by a Handler, and switches to a completed page whose playback walks record_url_list
 * against its own timer.
 */
package com.sybelia.model_common.activity.chinese;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ChineseMakeBeanNew;
import com.sybelia.model_common.bean.ChinesemakedoBean;
import com.sybelia.model_common.bean.RecordBean;
import com.sybelia.model_common.bean.STResultBean;
import com.sybelia.model_common.grade.SkUtil;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Timer tasks post back through runOnUiThread before they touch views or the shared counters.
 * The upload callbacks do the same for their view and file work, so most state changes below
 * happen on the main thread.
 */
public class TextReadSjActivity extends BaseActivity {
    private RelativeLayout iv_top_back;
    private ImageView gifImageView;
    private WebView webView;
    /**
     * mPlayer serves both the lesson audio behind the reason button and the audition of recorded
     * pieces inside the popup. mPlayer_complete plays the recorded pieces on the completed page.
     * Each is created lazily by its init method and set back to null when its completion listener
     * runs past the end of the list.
     */
    private MediaPlayer mPlayer, mPlayer_complete;
    /**
     * Each play state uses 0 for stopped, 1 for playing and 2 for paused. playState drives the
     * reason button, playState_complete drives the completed-page button, and playState_audition
     * drives the audition button in the popup.
     */
    private int playState = 0, playState_complete = 0, playState_audition = 0;
    private ImageView audition, complete_shiting;
    private TextView record_ing_tv;
    /**
     * recorderState 1 together with audioSize of at least 3 makes the back button, the back key
     * and the popup close ask for confirmation instead of closing at once.
     */
    private int recorderState = 0;//录音状态 0 停止  1 开始
    private PopupWindow popupWindow;
    /**
     * audio_url comes from the lesson data and may be relative. noticeRadioUrl holds the path
     * returned by the last uploaded MP3 piece, and PostChinese uses it to tell the whole-recording
     * entry apart from the scored ones.
     */
    private String audio_url = "";
    private String noticeRadioUrl = "";
    /**
     * Each tick of the popup timer copies the elapsed count into audioSize, and it is also sent as
     * audio_lengths when the result is submitted.
     */
    private int audioSize = 0;
    ;//语音录制时长（以秒为单位）
    /**
     * The path is fixed once per activity instance from the current time in milliseconds, and
     * mRecorder is built on that file once. Every retake therefore uses the same recorder and
     * file, which splitMp3 reads back when the last paragraph is reached.
     */
    private String mp3path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_recorder.mp3";
    private MP3Recorder mRecorder = new MP3Recorder(new File(mp3path));
    private TextView time_pop, all_time, start_time;
    /**
     * time counts recording seconds in the popup. time_complete and timeing track completed-page
     * playback, with timeing holding the value at the start of the latest tick. finish_time is the
     * second at which the completed-page timer stops.
     */
    private int time = 0, timeing = 0, time_complete = 0,finish_time=0;
    private String message_id = "";
    /**
     * currentSecond grows by one each second while the activity is resumed, driven by the Handler
     * at the end of the class, and is submitted as use_time.
     */
    private long currentSecond = 0;
    /**
     * isShow keeps the recording popup from opening twice. Clicking record_textread clears it, and
     * the popup buttons, the back paths and onStop set it again.
     */
    private boolean isShow = true;
    /**
     * f indexes content for the paragraph being read. It advances on the next-paragraph and finish
     * buttons and returns to 0 when the popup is closed, retaken, discarded, submitted or stopped.
     */
    private int f = 0;
    /**
     * kewen keeps the full lesson HTML, so the web view can show the whole text again after the
     * popup has shown one paragraph at a time.
     */
    private String kewen = "";
    private LinearLayout complete_page, start_page, reason, ln_luyin_ing;
    private ImageView pingjia, record, record_ing, record_textread, record_finish;
    private TextView pop_retake, tv_title;
    /**
     * content stays null until getData succeeds, and that null check is what keeps record_textread
     * from opening the popup before the lesson has arrived.
     */
    private String[] content;
    /**
     * mHtmlText is the tag-free text of the current paragraph. It is passed to skUtil.GradeStart
     * with double quotes removed, and emptying it stops the result listener from restarting
     * grading.
     */
    private String mHtmlText;
    /**
     * timer and timerTask run the popup recording clock, while timer_complete and
     * timerTask_complete run the completed-page clock. Cancelled ones are set to null, and the
     * null is how the code knows to build new ones, because a cancelled Timer cannot schedule
     * again.
     */
    private TimerTask timerTask, timerTask_complete;
    private Timer timer, timer_complete;
    private LinearLayout rl_complete;
    /**
     * skUtil is the shared instance from SkUtil.getInstance() and is set only when gradeType
     * selects sheng_tong.
     */
    private SkUtil skUtil;
    private OkHttpClient mOkHttpClient;
    /**
     * loading_view is created when the last paragraph is reached and is dismissed by the final
     * upload response or by a grading result.
     */
    private LoadingNew_view loading_view;
    /**
     * Both lists grow together for each scored result. record_url_list also receives the saved
     * URLs from getData and the uploaded whole recording. The close, retake and quit-dialog
     * discard paths clear both lists.
     */
    private List<RecordBean> recordBeanList = new ArrayList<>();
    private List<String> record_url_list = new ArrayList<>();
    /**
     * position indexes record_url_list for the piece now playing. Both completion listeners
     * advance it and set it back to 0 after the last piece.
     */
    private int position = 0, average = 0;
    /**
     * Each init method sets this value, and each completion listener acts only when it matches.
     * After one player is set up, the other player's completion listener does nothing.
     */
    private int audio_type=0;//1.审题a语音  2.点评语音

    @Override
    public int setLayoutId() {
        return R.layout.activity_text_read;
    }

    @Override
    public void initView() {

        // skUtil is set up only when gradeType equals the sheng_tong string. Every later skUtil
        // call repeats the same check, because skUtil stays null for other grade types.
        if(!gradeType.equals(getString(R.string.chi_sheng))){
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }
        //6.0 动态请求权限
        requestMyPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        // EventBus throws when a subscriber registers twice, so registration is guarded. onDestroy
        // unregisters, and Event below receives the permission results.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // message_id identifies the lesson in both the load and the submit request, and stays null
        // if the intent lacks the extra.
        if (getIntent() != null)
            message_id = getIntent().getStringExtra("message_id");
        start_time = findViewById(R.id.start_time);
        gifImageView = findViewById(R.id.gif_img);
        webView = findViewById(R.id.newword_tv_content);
        tv_title = findViewById(R.id.newword_tv_title);
        record_textread = findViewById(R.id.record_textread);
        complete_page = findViewById(R.id.complete_page);
        start_page = findViewById(R.id.start_page);
        all_time = findViewById(R.id.all_time);
        complete_shiting = findViewById(R.id.complete_shiting);
        reason = findViewById(R.id.ln_reason);
        iv_top_back = findViewById(R.id.iv_top_back);
        pingjia = findViewById(R.id.pingjia);

    }

    @Override
    public void initData() {
        // The lesson request answers asynchronously. Until it succeeds, content is null and the
        // record button has no effect.
        getData();
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShow = true;
                // Confirmation is asked only while recording and after at least 3 seconds. Shorter
                // or idle sessions close any popup and the screen at once.
                if (recorderState == 1 && audioSize >= 3) {
                    showQuitDialog(TextReadSjActivity.this, popupWindow);
                } else {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    finish();
                }

            }
        });
        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A netMobile value of -1 blocks the lesson audio with a toast before any player
                // is touched.
                if (netMobile == -1) {
                    showCenterToastCenter("请检查网络是否正常");
                    return;
                }
                // Completed-page playback is paused and its timer cancelled before the lesson
                // audio starts, so the two players do not sound together from this button.
                // playState_complete 2 lets it resume later from the same second.
                if (mPlayer_complete != null && mPlayer_complete.isPlaying()) {
                    mPlayer_complete.pause();
                    start_time.setText(getStringTime(time_complete));
                    playState_complete = 2;
                    if (timerTask_complete != null) {
                        timerTask_complete.cancel();
                        timerTask_complete = null;
                    }

                    if (timer_complete != null) {
                        timer_complete.cancel();
                        timer_complete = null;
                    }
                }

                complete_shiting.setImageResource(R.drawable.shiting);
                // State 0 loads audio_url afresh and shows the animated image, state 1 pauses and
                // shows a still frame, and state 2 resumes the prepared player. An empty or null
                // audio_url only shows a toast.
                if (playState == 0) {
                    if (audio_url != null && !audio_url.isEmpty()) {
                        // Glide refuses to start a load for a destroyed activity, so the animation
                        // is skipped once the activity is gone.
                        if(!isDestroyed()){
                            Glide.with(TextReadSjActivity.this).load(R.drawable.gif).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(gifImageView);
                        }
                        //获取音频开始
                        initAudio();
                        // initAudio must run first: it creates mPlayer when it is null and sets
                        // audio_type to 1, which its completion listener checks.
                        playAudio(audio_url);
                        playState = 1;
                    } else {
                        showShortToast("暂无语音资源");
                    }
                } else if (playState == 1) {
                    gifImageView.setImageResource(R.drawable.gif_15);
                    if (mPlayer != null)
                        mPlayer.pause();
                    playState = 2;
                } else {
                    playState = 1;
                    if (mPlayer != null)
                        mPlayer.start();
                    if(!isDestroyed()){
                        Glide.with(TextReadSjActivity.this).load(R.drawable.gif).diskCacheStrategy(DiskCacheStrategy.ALL).into(gifImageView);
                    }
                }
            }
        });

        record_textread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast double click is ignored, and the popup opens only once per isShow cycle
                // and only after content has arrived.
                if (!Util.isFastDoubleClick()) {
                    if (isShow && content != null) {
                        isShow = false;

                        ShowPop();
                    }
                }
            }
        });

        complete_shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lesson or audition audio on mPlayer is paused first, so only the completed-page
                // playback is heard.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    playState = 2;
                    gifImageView.setImageResource(R.drawable.gif_15);
                }
                // State 0 restarts from the first piece and second 0. The timer ticks every second
                // from now; each tick shows time_complete and then adds one until it equals
                // finish_time, where playback and the timer stop. With finish_time 3, the display
                // reads 00′00″, 00′01″, 00′02″, 00′03″ and then stops.
                if (playState_complete == 0) {
                    time_complete = 0;
                    timeing=0;
                    position=0;
                    if (timer_complete == null) {
                        timer_complete = new Timer();
                    }
                    if (timerTask_complete == null) {
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        complete_shiting.setImageResource(R.drawable.stop);
                                        timeing=time_complete;
                                        start_time.setText(getStringTime(time_complete));
                                        // The add below is guarded by less-than, so time_complete
                                        // stops at finish_time and the stop check here fires
                                        // exactly once.
                                        if (time_complete == finish_time) {
                                            playState_complete = 0;
                                            if (mPlayer_complete != null) {
                                                mPlayer_complete.stop();
                                                complete_shiting.setImageResource(R.drawable.shiting);
                                            }
                                            if (timer_complete != null) {
                                                timer_complete.cancel();
                                                timer_complete = null;
                                            }
                                            if (timerTask_complete != null) {
                                                timerTask_complete.cancel();
                                                timerTask_complete = null;
                                            }
                                        }
                                        LogUtils.showLog("dbj","time_complete:"+time_complete);
                                        if (time_complete < finish_time) {
                                            time_complete = time_complete + 1;
                                        }
                                    }
                                });
                            }
                        };
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                    }
                    // The timer starts before the player, and playback begins only when
                    // preparation completes. With an empty record_url_list, only the timer runs.
                    initAudio_complete();
                    //获取音频开始
                    if (record_url_list.size() > 0)
                        playAudio_complete(record_url_list.get(position));
                    playState_complete = 1;
                } else if (playState_complete == 1) {
                    if (mPlayer_complete != null) {
                        mPlayer_complete.pause();
                        start_time.setText(getStringTime(time_complete));
                    }
                    if (timer_complete != null) {
                        timer_complete.cancel();
                        timer_complete = null;
                    }
                    if (timerTask_complete != null) {
                        timerTask_complete.cancel();
                        timerTask_complete = null;
                    }
                    complete_shiting.setImageResource(R.drawable.shiting);
                    playState_complete = 2;
                } else {
                    if (timer_complete == null) {
                        timer_complete = new Timer();
                    }
                    if (timerTask_complete == null) {
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeing=time_complete;
                                        // This tick adds one before it shows the time, whereas the
                                        // fresh-start tick shows it first.
                                        if (time_complete == finish_time) {
                                            playState_complete = 0;
                                            time_complete = finish_time;
                                            if (mPlayer_complete != null) {
                                                mPlayer_complete.stop();
                                                complete_shiting.setImageResource(R.drawable.shiting);
                                            }
                                            if (timer_complete != null) {
                                                timer_complete.cancel();
                                                timer_complete = null;
                                            }
                                            if (timerTask_complete != null) {
                                                timerTask_complete.cancel();
                                                timerTask_complete = null;
                                            }
                                        }
                                        if (time_complete < finish_time) {
                                            time_complete = time_complete + 1;
                                        }
                                        LogUtils.showLog("time_complete:"+time_complete);
                                        start_time.setText(getStringTime(time_complete));
                                    }
                                });
                            }
                        };
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                        playState_complete = 1;
                        complete_shiting.setImageResource(R.drawable.stop);
                        if (mPlayer_complete != null) {
                            mPlayer_complete.start();
                            time_complete=timeing;
                        }
                    }
                }
            }
        });
    }

    /**
     * 声通工具类
     */
    private void shengTong() {
        // The listener handles every grading result. A success adds one RecordBean and one URL to
        // the two lists, and may restart grading on the same text.
        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // play_path is refreshed from stored preferences on every result before the JSON
                // is parsed.
                play_path = SpUtils.getInstance(TextReadSjActivity.this).getString("ST_wavPath", "");
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.showLog("result：" + jsonObject.toString());
                // The raw result text is searched, so any text containing errId counts as an
                // error. Text that also contains 20014 ends the activity. Other errors stop a
                // running session, and any exception from that stop is printed. Both branches
                // dismiss the loading dialog.
                if (result.contains("errId")) {
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        finish();
                    } else {
                        showShortToast("识别失败，请重试！");
                        try {
                            if (skUtil.IsRunning()) {
                                skUtil.GradeStop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    if (loading_view != null)
                        loading_view.dismiss();
                } else {
                    // A success stops the running session before the data is parsed into
                    // STResultBean.
                    if (skUtil.IsRunning()) {
                        skUtil.GradeStop();
                    }
                    Gson gson = new Gson();
                    RecordBean recordBean = new RecordBean();
                    STResultBean data=gson.fromJson(jsonObject.toString(), STResultBean.class);
                    // The URL is built by putting the https scheme before getAudioUrl() and .mp3
                    // after it. The same string goes into both the bean and record_url_list.
                    String record_url="https://"+data.getAudioUrl()+ ".mp3";
                    recordBean.setRecord_url(record_url);
                    record_url_list.add(record_url);
                    // The overall score is kept as text, and PostChinese parses it back with
                    // Integer.parseInt when averaging.
                    recordBean.setResult(data.getResult().getOverall() + "");
                    LogUtils.showLog("getOverall="+data.getResult().getOverall());
                    recordBean.setRecord_length(data.getResult().getDuration());
                    recordBeanList.add(recordBean);
                    LogUtils.showLog("f========="+f+"-----------content.length=========="+content.length);
                    // Grading restarts on the same mHtmlText while it is not empty and f is still
                    // inside content. record_finish moves f to content.length, and the close paths
                    // empty mHtmlText; either one skips this restart.
                    if (!mHtmlText.isEmpty()&&f<content.length) {
                        if(!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                skUtil.GradeStart(mHtmlText.replace("\"", ""));
                            }
                        }
                    }

                    if (loading_view != null)
                        loading_view.dismiss();
                }
            }
        });
        skUtil.SetValue(this, "sent.eval.cn");

    }

    private void getData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("message_id", message_id);
        OkHttpManager manager = OkHttpManager.getInstance();
        // The response decides which page shows. done_status 1 fills the completed page from the
        // saved result, and any other value shows the start page; both cases then load the text
        // into the web view.
        manager.postRequest(this, task + "/chinese/make/text", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                ChineseMakeBeanNew cmbn = new Gson().fromJson(s, ChineseMakeBeanNew.class);
                if (cmbn.getResponse().equals("ok")) {
                    audio_url = cmbn.getData().getAudio_url();
                    if (cmbn.getData().getDone_status() == 1) {
                        start_page.setVisibility(View.GONE);
                        complete_page.setVisibility(View.VISIBLE);
                        // Saved per-paragraph URLs are queued for completed-page playback. When
                        // text_new is empty, the single saved record_url is used instead, so the
                        // list gets at least one entry.
                        for (int i = 0; i < cmbn.getData().getText_new().size(); i++) {
                            record_url_list.add(cmbn.getData().getText_new().get(i).getRecord_url());
                        }
                        if (cmbn.getData().getText_new().size() == 0) {
                            record_url_list.add(cmbn.getData().getRecord_url());
                        }
                        all_time.setText("/" + getStringTime(cmbn.getData().getRecord_length()));
                        // finish_time is the saved record length and bounds the completed-page
                        // timer. all_time shows it formatted, so 75 appears as /01′15″.
                        finish_time=cmbn.getData().getRecord_length();
                        // The letters A to D map to the four rating images, and any other value
                        // leaves the image unchanged.
                        if (cmbn.getData().getResult().equals("A")) {
                            pingjia.setImageResource(R.mipmap.perfect);
                        } else if (cmbn.getData().getResult().equals("B")) {
                            pingjia.setImageResource(R.mipmap.preferably);
                        } else if (cmbn.getData().getResult().equals("C")) {
                            pingjia.setImageResource(R.mipmap.good);
                        } else if (cmbn.getData().getResult().equals("D")) {
                            pingjia.setImageResource(R.mipmap.commonly);
                        }
                    } else {
                        start_page.setVisibility(View.VISIBLE);
                        complete_page.setVisibility(View.GONE);
                    }
                    // String.split drops trailing empty strings, so "<p>A</p><p>B</p>" gives two
                    // paragraphs, "<p>A" and "<p>B". Each piece keeps its opening tag, which
                    // Html2Text strips later.
                    content = cmbn.getData().getContent().split("</p>");
                    kewen = cmbn.getData().getContent();
                    webView.setBackgroundColor(getResources().getColor(R.color.webview_bg));
                    // JavaScript is enabled before the HTML is loaded with no base URL.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadDataWithBaseURL(null, cmbn.getData().getContent(), "text/html", "utf-8", null);
                    tv_title.setText(cmbn.getData().getTitle());

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A failed load only logs and shows a toast, so content stays null and
                // record_textread does nothing.
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, maps);

    }

    /**
     * 利用正则表达式获取html文本
     */
    public static String Html2Text(String htmlStr) {
        // res starts empty, so if a pattern step throws, the whitespace filtering below runs on an
        // empty string and the method returns it.
        String res = "";
        try {
            Pattern regex_script;
            Matcher regex_matcher_script;
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";//定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";//定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style> }
            // Script and style blocks go first, contents included, so the generic tag pattern
            // later cannot leave their code behind as text. All three patterns ignore case.
            regex_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            regex_matcher_script = regex_script.matcher(htmlStr);
            htmlStr = regex_matcher_script.replaceAll("");
            Pattern regex_style;
            Matcher regex_matcher_style;
            regex_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            regex_matcher_style = regex_style.matcher(htmlStr);
            htmlStr = regex_matcher_style.replaceAll("");
            Pattern pattern;
            Matcher matcher;
            // Each remaining tag is removed with no replacement, so "<p>Hello <b>you</b></p>"
            // becomes "Hello you".
            String patternStr = "<[^>]+>";
            pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(htmlStr);
            htmlStr = matcher.replaceAll("");
            res = htmlStr;
        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }
        // 过滤空格，水平制表符，换行
        res = res.replaceAll("[ ]+", " ").replaceAll("\\t", "").replaceAll("\\n", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "");
        // Runs of spaces collapse to one, and tabs and newlines are removed, so "<p>Hello
        // <b>world</b>\n</p>" returns "Hello world".
        return res;
    }

    /**
     * 动态申请权限 回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        // Event id 0 for the FOLLOW_RECORDER request starts grading on the current paragraph. This
        // is how ChangReaoder's permission request reaches GradeStart on API level 23 and later.
        // Any other id with that tag shows the microphone and storage permission dialog and marks
        // recording as stopped.
        switch (event.getEventId()) {
            case 0: {
                switch (event.getPermission()) {
                    case "FOLLOW_RECORDER":
                        // Failures here, such as f lying past the end of content, are caught and
                        // printed, so the subscriber itself does not throw.
                        try {
                            mHtmlText = Html2Text(content[f]);
                            if(!gradeType.equals(getString(R.string.chi_sheng))) {
                                if (gradeType.equals(getString(R.string.sheng_tong))) {
                                    skUtil.GradeStart(mHtmlText.replace("\"", ""));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            default: {
                switch (event.getPermission()) {
                    case "FOLLOW_RECORDER":
                        PermissionPopUtil.showMICAndStorePermissionDialog(this);
                        recorderState = 0;
                        break;
                }
            }
            break;
        }
    }


    private void ShowPop() {
        // The popup starts on the first paragraph, and only content[0] is shown in the web view
        // while the learner reads it.
        webView.clearFormData();
        webView.loadDataWithBaseURL(null, content[0], "text/html", "utf-8", null);
        View view = LayoutInflater.from(this).inflate(R.layout.textread_pop, null);
        record_ing_tv = view.findViewById(R.id.record_ing_tv);
        time_pop = view.findViewById(R.id.time_pop);
        pop_retake = view.findViewById(R.id.pop_retake);
        ImageView pop_close = view.findViewById(R.id.pop_close);
        ln_luyin_ing = view.findViewById(R.id.rl_luyin_ing);
        record_ing = view.findViewById(R.id.record_ing);
        record = view.findViewById(R.id.record);
        rl_complete = view.findViewById(R.id.rl_complete);
        audition = view.findViewById(R.id.audition);
        ImageView finish = view.findViewById(R.id.finish);
        record_finish = view.findViewById(R.id.record_finish);
        // The popup spans the width at the bottom and ignores outside touches, so it closes only
        // through its own buttons, the back paths or onStop.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(false);
        View view1 = LayoutInflater.from(this).inflate(R.layout.activity_text_read, null);
        //设置view在popupWindow中的位置
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);

        //避免 pop在 非弹出的状态下 点击事件 和内部事件混乱 所以分一下情况
        //默认暂停页面 点击录音的
        gifImageView.setImageResource(R.drawable.gif_15);
        // Any lesson audio is stopped, and reason stays disabled until the popup is closed,
        // retaken, discarded or submitted successfully.
        playState = 0;
        if (mPlayer != null)//先暂停喇叭播放
            mPlayer.stop();

        reason.setEnabled(false);
        reason.setClickable(false);
        // Each open builds a new Timer, because the close paths cancel and null the previous one.
        timer = new Timer();
        //开始录音
        if (mRecorder != null) {
            // A single-paragraph text is handed straight to skUtil for grading. Longer texts
            // record the whole reading to mp3path, and grading starts only 500 ms after the last
            // paragraph is reached, through ChangReaoder.
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                try {
                    record_ing.setVisibility(View.GONE);
                    record.setVisibility(View.VISIBLE);
                    record_ing_tv.setText("下一段");
                    mHtmlText = Html2Text(content[f]);
                    if (content.length == 1) {
                        if(!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                skUtil.GradeStart(mHtmlText.replace("\"", ""));
                            }
                        }
                    } else {
                        mRecorder.start();
                    }

                    //计时器
                    if (timerTask == null) {
                        time = 0;
                        // The task is created only when none exists, and time restarts at 0. Each
                        // tick copies time into audioSize, shows it and then adds one, so the
                        // first tick shows 00′00″.
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioSize = time;
                                        time_pop.setText("录制中：" + getStringTime(time));
                                        time++;

                                            // Buttons unlock per paragraph. audioSize - timesize
                                            // is the number of seconds spent on the current
                                            // paragraph, because timesize is set to audioSize on
                                            // each next click, and that difference must exceed 3.
                                            // With timesize 10, the button unlocks at the tick
                                            // where audioSize reaches 14.
                                            if (content.length==1) {
                                                record_ing.setVisibility(View.GONE);
                                                record.setVisibility(View.GONE);
                                                record_finish.setVisibility(View.VISIBLE);
                                                record_ing_tv.setText("完成");
                                                if (audioSize-timesize>3) {
                                                    record_finish.setEnabled(true);
                                                    record_finish.setClickable(true);
                                                    record_finish.setImageResource(R.mipmap.finish_iv);
                                                }else {
                                                    record_finish.setEnabled(false);
                                                    record_finish.setClickable(false);
                                                    record_finish.setImageResource(R.mipmap.finish_nobt_iv);
                                                }
                                            }else {
                                                // Before the last paragraph, the next button
                                                // replaces the record image once it unlocks. On the
                                                // last paragraph, the finish button is enabled or
                                                // shown disabled instead.
                                                if (f != content.length-1) {
                                                    if (audioSize-timesize>3) {
                                                        record_ing.setVisibility(View.VISIBLE);
                                                        record.setVisibility(View.GONE);
                                                    }else {
                                                        record_ing.setVisibility(View.GONE);
                                                        record.setVisibility(View.VISIBLE);
                                                    }

                                                }else {
                                                    if (audioSize-timesize>3) {
                                                        record_finish.setEnabled(true);
                                                        record_finish.setClickable(true);
                                                        record_finish.setImageResource(R.mipmap.finish_iv);
                                                    }else {
                                                        record_finish.setEnabled(false);
                                                        record_finish.setClickable(false);
                                                        record_finish.setImageResource(R.mipmap.finish_nobt_iv);
                                                    }
                                                }

                                            }


                                        // time passes 300 in the same tick that showed 300
                                        // seconds, so the limit is five minutes. Recording and
                                        // grading then stop, the timer is cancelled and the
                                        // finished controls appear.
                                        if (time > 300) {//当录制时间超过5分钟  回调
                                            //最后展示的时间应该是 最终的时间
                                            audioSize = 300;
                                            ln_luyin_ing.setVisibility(View.GONE);
                                            pop_retake.setVisibility(View.VISIBLE);

                                            rl_complete.setVisibility(View.VISIBLE);
                                            recorderState = 0;
                                            mRecorder.stop();
                                            if(!gradeType.equals(getString(R.string.chi_sheng))) {
                                                if (gradeType.equals(getString(R.string.sheng_tong))) {
                                                    if (skUtil.IsRunning())
                                                        skUtil.GradeStop();
                                                }
                                            }
                                            if (timer != null)
                                                timer.cancel();
                                            if (timerTask != null) {
                                                timerTask.cancel();
                                                timerTask = null;
                                            }
                                        }
                                    }
                                });
                            }
                        };

                        timer.schedule(timerTask, 0, 1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // recorderState becomes 1 here even when the start above threw and the exception
                // was printed.
                recorderState = 1;
            } else {
                //申请权限
                recorderState = 0;
                PermissionPopUtil.showMICPermissionDialog(this);
            }
            //下一个句子
            record_ing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Util.isFastDoubleClick()) {
                        // timesize is taken first so the 3-second rule restarts for the new
                        // paragraph. The button is made visible only while f is before the last
                        // index, so f + 1 stays inside content.
                        timesize = audioSize;
                        isShow = true;
                        recorderState = 1;
                        f = f + 1;
                        mHtmlText = Html2Text(content[f]);
                        // The web view switches only when the new paragraph has text after tag
                        // stripping; an empty piece leaves the previous paragraph displayed.
                        if (!mHtmlText.isEmpty()) {
                            webView.clearFormData();
                            webView.loadDataWithBaseURL(null, content[f], "text/html", "utf-8", null);
                        }
                        // Reaching the last paragraph swaps the controls to finish. The recorder
                        // is stopped if it is still recording, and in both cases ChangReaoder runs
                        // 500 ms later to start grading that paragraph.
                        if (f == content.length - 1) {
                            record_ing_tv.setText("完成");
                            record_finish.setVisibility(View.VISIBLE);
                            record_ing.setVisibility(View.GONE);
                            record.setVisibility(View.GONE);
                            if (!mRecorder.isRecording()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChangReaoder();
                                    }
                                }, 500);
                            } else {
                                if (mRecorder != null)
                                    mRecorder.stop();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChangReaoder();
                                    }
                                }, 500);
                            }

                            // mp3path is set at construction and not emptied anywhere in this
                            // class, so this branch runs. The loading dialog shows, the file is
                            // cut into pieces on the main thread, and then the pieces upload in
                            // order.
                            if (!mp3path.equals("")) {
                                loading_view = new LoadingNew_view(TextReadSjActivity.this, R.style.CustomDialog);
                                loading_view.show();
                                splitMp3();
                                uploadRecorder();
                            }

                        }
                    }
                }
            });
            //完成录音
            record_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // f moves to content.length here, which keeps the result listener from
                    // restarting grading. The recorder, the grading session and the popup timer
                    // stop, and the retake and submit controls appear.
                    ln_luyin_ing.setVisibility(View.GONE);
                    pop_retake.setVisibility(View.VISIBLE);
                    rl_complete.setVisibility(View.VISIBLE);
                    recorderState = 1;
                    f = f + 1;
                    if (mRecorder != null)
                        mRecorder.stop();
                    if(!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStop();
                        }
                    }
                    if (timer != null)
                        timer.cancel();
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                }
            });

            audition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        isShow = true;

                    // Audition walks record_url_list from position. initAudio installs mPlayer's
                    // completion listener, which plays the next URL while playState_audition is
                    // not 0 and resets everything after the last one.
                    if (playState_audition == 0) {
                        audition.setImageResource(R.drawable.stop);
                        //获取音频开始
                        initAudio();
                        if (record_url_list.size() > 0)
                            playAudio(record_url_list.get(position));
                        playState_audition = 1;

                    } else if (playState_audition == 1) {
                            audition.setImageResource(R.drawable.shiting);
                        if (mPlayer != null)
                            mPlayer.pause();
                        playState_audition = 2;

                    } else {
                        playState_audition = 1;
                        if (mPlayer != null)
                            mPlayer.start();
                            audition.setImageResource(R.drawable.stop);
                    }
                }
            });

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting resets the popup flags and timers first. PostChinese then reads
                    // recordBeanList, audioSize and the text of time_pop, which this handler
                    // leaves unchanged.
                    recorderState = 0;
                    playState = 0;
                    playState_audition = 0;
                    popupWindow.dismiss();
                    isShow = true;
                    f = 0;
                    timesize = 0;

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (mPlayer != null)
                        mPlayer.stop();
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    PostChinese();
                }
            });
            pop_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShow = true;


                    // Closing while recording for 3 seconds or more goes through showQuitDialog.
                    // Otherwise every recorded result is discarded and the start page returns with
                    // the full text.
                    if (recorderState == 1 && audioSize >= 3) {
                        showQuitDialog(TextReadSjActivity.this, popupWindow);
                    } else {
                        popupWindow.dismiss();
                        mHtmlText = "";
                        if(!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                skUtil.GradeStop();
                            }
                        }
                        if (mRecorder != null)
                            mRecorder.stop();
                        if (recordBeanList != null)
                            recordBeanList.clear();
                        if (record_url_list != null)
                            record_url_list.clear();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }

                        if (mPlayer != null)
                            mPlayer.stop();
                        if (mPlayer_complete != null)
                            mPlayer_complete.stop();
                        start_page.setVisibility(View.VISIBLE);
                        complete_page.setVisibility(View.GONE);
                        reason.setEnabled(true);
                        reason.setClickable(true);
                        recorderState = 0;
                        playState_audition = 0;
                        f = 0;
                        timesize = 0;
                        webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                    }
                }
            });
            pop_retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Retake discards the same state as closing, and also zeroes audioSize and
                    // time so the quit check sees no recording until the next popup runs.
                    webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                    popupWindow.dismiss();
                    if(!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStop();
                        }
                    }

                    if (mRecorder != null)
                        mRecorder.stop();
                    isShow = true;
                    recorderState = 0;
                    audioSize = 0;
                    time = 0;
                    playState = 0;
                    f = 0;
                    timesize = 0;
                    playState_audition = 0;
                    if (recordBeanList != null)
                        recordBeanList.clear();
                    if (record_url_list != null)
                        record_url_list.clear();

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (mPlayer != null)
                        mPlayer.stop();
                    if (mPlayer_complete != null)
                        mPlayer_complete.stop();
                    start_page.setVisibility(View.VISIBLE);
                    complete_page.setVisibility(View.GONE);
                    reason.setEnabled(true);
                    reason.setClickable(true);
                }
            });
        } else {
            showShortToast("网络异常，请稍后");
        }
    }

    private void ChangReaoder() {
        // On API level 23 and later, the request goes through requestMyPermission with the
        // FOLLOW_RECORDER tag, and grading starts in Event when the answer arrives. Older versions
        // check the recorder state directly and start grading here.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        final int version = android.os.Build.VERSION.SDK_INT;  // 23  6.0
        if (version >= android.os.Build.VERSION_CODES.M) {
            requestMyPermission(permissions, "FOLLOW_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                try {
                    mHtmlText = Html2Text(content[f]);
                    if(!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStart(mHtmlText.replace("\"", ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (PermissionUtil.getRecordState() == PermissionUtil.STATE_RECORDING || PermissionUtil.getRecordState() == PermissionUtil.STATE_NO_PERMISSION) {
                //申请权限
                recorderState = 0;
                PermissionPopUtil.showMICPermissionDialog(this);

            }
        }

    }

    /**
     * Seconds are shown as minutes and seconds with prime marks. Hours are dropped by the % 3600,
     * so 125 gives 02′05″ and 3725 also gives 02′05″.
     */
    private String getStringTime(int cnt) {
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d′%02d″", min, second);
    }

    /**
     * The nosave button only closes the dialog, and recording carries on. The save button discards
     * all recorded results, stops recording and grading, and returns to the start page with the
     * full text; only the popup passed in is dismissed.
     */
    public void showQuitDialog(Context context, PopupWindow popupWindow) {

        // The dialog can be cancelled with back but not by a touch outside, and its window
        // receives the custom layout after it is shown.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置弹出居中显示

        View view = View.inflate(context, R.layout.dialog_textread, null);
        window.setContentView(view);//设置弹出内的视图内容

        TextView nosave = (TextView) view.findViewById(R.id.nosave);
        TextView save = view.findViewById(R.id.save);
        nosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                f = 0;
                timesize = 0;
                dialog.dismiss();
                popupWindow.dismiss();
                mHtmlText = "";
                if(!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }

                if (mRecorder != null)
                    mRecorder.stop();
                if (recordBeanList != null)
                    recordBeanList.clear();

                if (record_url_list != null)
                    record_url_list.clear();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (mPlayer != null)
                    mPlayer.stop();
                if (mPlayer_complete != null)
                    mPlayer_complete.stop();
                start_page.setVisibility(View.VISIBLE);
                complete_page.setVisibility(View.GONE);
                reason.setEnabled(true);
                reason.setClickable(true);
                recorderState = 0;

            }
        });
    }

    /**
     * 获取音频开始
     */
    private void playAudio(String audio_url) {
        // mPlayer must already exist here, so each caller runs initAudio first; the chained call
        // from the completion listener runs while mPlayer is still set.
        LogUtils.showLog(audio_url);
        try {
            String audio_url1;
            // A relative path gets view_url and /upload_media in front, so "/a.mp3" becomes
            // view_url + "/upload_media/a.mp3". A URL starting with http is used unchanged.
            if(!audio_url.startsWith("http")){
                audio_url1=view_url+"/upload_media"+audio_url;
            }else {
                audio_url1=audio_url;
            }
            Uri uri = Uri.parse(audio_url1);
            // setDataSource is accepted only in the idle state, and reset returns the player there
            // whether it was playing, paused or finished.
            mPlayer.reset();//重置为初始状态
            // Every stream request carries the same fixed Referer header.
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://lesson.host.example");
            mPlayer.setDataSource(TextReadSjActivity.this,uri,header);
            // prepareAsync() opens the stream without blocking the UI thread, and onPrepared
            // starts playback.
            mPlayer.prepareAsync();
            // playState is set to 1 whichever button called, the audition button included.
            playState =1;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initAudio() {
        audio_type=1;
        if (mPlayer == null)
            mPlayer = new MediaPlayer();

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        //播放结束时的回调
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // position advances for the lesson audio too. While an audition is active and more
                // URLs remain, the next one plays. Otherwise the player is released and nulled,
                // the popup timer is cancelled, and the play states and images reset, so the next
                // play goes through initAudio again.
                if (mPlayer != null&&audio_type==1) {
                    position = position + 1;
                    if (playState_audition != 0 && position < record_url_list.size()) {
                        playAudio(record_url_list.get(position));
                    } else {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        position = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        playState = 0;
                        playState_audition = 0;
                        if (audition != null)
                            audition.setImageResource(R.drawable.shiting);
                        gifImageView.setImageResource(R.drawable.gif);
                    }
                }
            }
        });
    }

    /**
     * 获取音频开始
     */
    private void playAudio_complete(String audio_url) {
        // Unlike playAudio, no prefix is added to the URL. mPlayer_complete must exist, so
        // initAudio_complete runs before the first call.
        LogUtils.showLog(audio_url);
        try {
            Uri uri = Uri.parse(audio_url);
            mPlayer_complete.reset();//重置为初始状态
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://lesson.host.example");
            mPlayer_complete.setDataSource(TextReadSjActivity.this,uri,header);
            // Preparation is asynchronous, and the onPrepared listener from initAudio_complete
            // starts the sound.
            mPlayer_complete.prepareAsync();
            playState_complete = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAudio_complete() {
        audio_type=2;
        if (mPlayer_complete == null)
            mPlayer_complete = new MediaPlayer();
        mPlayer_complete.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        //播放结束时的回调
        mPlayer_complete.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Pieces chain in order through record_url_list. After the last piece, the player
                // is released and nulled, its timer stops, and the display jumps to finish_time
                // whether or not the tick count had reached it.
                if (mPlayer_complete != null&&audio_type==2) {
                    position = position + 1;
                    LogUtils.showLog("dbj","position=="+position);
                    if (position < record_url_list.size()) {
                        playAudio_complete(record_url_list.get(position));
                    } else {
                        position = 0;
                        mPlayer_complete.release();
                        mPlayer_complete = null;

                        if (timer_complete != null) {
                            timer_complete.cancel();
                            timer_complete = null;
                        }
                        if (timerTask_complete != null) {
                            timerTask_complete.cancel();
                            timerTask_complete = null;
                        }
                        playState_complete = 0;
                        complete_shiting.setImageResource(R.drawable.shiting);
                        start_time.setText(getStringTime(finish_time));
                    }
                }
            }
        });
    }

    /**
     * 对mp3 切分
     */
    public void splitMp3() {
        // Piece files are numbered from 1 and written to the external storage directory, where
        // diGui reads them, followed by the piece number and ".mp3".
        File file = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");//要生成的每个mp3文件地址
        int file_size = PreferencesManager.getInstance().getInt("file_size", 1024 * 1024);
        // Piece i is read from byte offset (i-1)*file_size. With the default 1048576-byte size,
        // piece 1 starts at offset 0 and piece 2 at offset 1048576.
        int position_start = (i - 1) * file_size;
        int fileLength;//长度
        byte[] bytes = new byte[file_size];//用来存储每次读取到的字节数组
        RandomAccessFile raf = null;
        FileOutputStream fos = null;
        try {
            // Each call handles one piece and recurses for the next, so i ends one past the piece
            // count. A 2.5 MiB recording cut into 1 MiB pieces writes pieces 1 to 3, and the
            // recursion stops when i is 4.
            raf = new RandomAccessFile(mp3path, "rw");
            raf.seek(position_start);
            // The final piece may read fewer bytes than the buffer holds, and only that many are
            // written. A read of -1 at the end stops the recursion without creating a file.
            fileLength = raf.read(bytes);
            if (fileLength == -1) {
                LogUtils.showLog("切片结束");
                return;
            }
            fos = new FileOutputStream(file);
            fos.write(bytes, 0, fileLength);
            // Both streams close before the recursive call, so no level holds a file open while
            // the next piece is written. The finally block closes them again, which has no further
            // effect.
            raf.close();
            fos.close();
            i = i + 1;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * i is the next piece number splitMp3 will write, so it ends one past the last piece. j is the
     * next piece diGui will upload, and both return to 1 once an upload run finishes or fails.
     */
    private int i = 1;//代表从第一片开始
    private int j = 1;//代表从第一片开始

    private void uploadRecorder() {
        //文件上传
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        // The client is kept in mOkHttpClient so that each recursive diGui call reuses it.
        diGui();
    }

    private void diGui() {
        // Uploading stops once j passes the last piece, i - 1. Each piece's response increments j
        // and calls diGui again on the UI thread, so the pieces go strictly one after another.
        if (j > i - 1)
            return;
        // user_id falls back to 0 when it was never stored.
        int user_id = SpUtils.get(TextReadSjActivity.this).getInt("user_id", 0);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + j + ".mp3");
        LogUtils.showLog("上传文件" + j);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String fileName = file.getName();
        builder.addFormDataPart("upType", "message");
        // lastModified joins the piece file's timestamp and user_id as text, so 5000 and 42 give
        // 500042. total is the piece count i - 1, and index is the 1-based piece number j.
        builder.addFormDataPart("lastModified", String.valueOf(file.lastModified())+user_id);
        builder.addFormDataPart("total", String.valueOf(i - 1));
        builder.addFormDataPart("index", String.valueOf(j));
        builder.addFormDataPart("fileName", fileName);
        builder.addFormDataPart("data", fileName, fileBody);
        LogUtils.showLog("lastModified="+String.valueOf(file.lastModified()));
        Request request = new Request.Builder()
                .url(upload + "/block_upload/")
                .post(builder.build())
                .tag(this)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TextReadSjActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("上传失败");
                        // On failure, files named 0 to i - 1 under /sdcard are deleted and both
                        // counters return to 1.
                        for (int n = 0; n < i; n++) {
                            File file = new File("/sdcard/" + n + ".mp3");//要生成的每个mp3文件地址
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j is advanced on the OkHttp callback thread before the body is read. A missing
                // or empty url field deletes this piece and sends the next one.
                j = j + 1;
                String result = response.body().string();
                LogUtils.showLog("result" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("url").isEmpty()) {
                        TextReadSjActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This file is the piece just sent, captured from diGui, not a new
                                // path.
                                file.delete();
                                LogUtils.showLog("文件上传完成，删除");
                                diGui();
                            }
                        });

                    } else {
                        // A non-empty url marks the last response. The leftover pieces are
                        // deleted, the counters reset, the loading dialog closes, and the returned
                        // path is kept in noticeRadioUrl.
                        final String finalMes = object.optString("url");
                        TextReadSjActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                LogUtils.showLog("全部文件上传完成,删除最后一片");
                                for (int n = 0; n < i; n++) {
                                    File file = new File("/sdcard/" + n + ".mp3");//要生成的每个mp3文件地址
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                i = 1;
                                j = 1;
                                loading_view.dismiss();
                                noticeRadioUrl = finalMes;
                                RecordBean recordBean = new RecordBean();
                                recordBean.setRecord_url(noticeRadioUrl);
                                // The list entry gets view_url and a slash in front for playback,
                                // while the bean keeps the bare path, which is what PostChinese
                                // compares against noticeRadioUrl.
                                record_url_list.add(view_url+"/"+noticeRadioUrl);
                                // The whole-recording entry carries a fixed score of "0" and a
                                // length of "0". It is sent in text_new but left out of the
                                // average computed by PostChinese.
                                recordBean.setResult("0");//直接赋值为0分
                                recordBean.setRecord_length("0");
                                recordBeanList.add(recordBean);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * gson2list turns recordBeanList into the JSON sent as text_new. resultString keeps the last
     * computed letter for the success callback.
     */
    Gson gson2list = new Gson();
    String resultString = "";

    /**
     * 提交成绩
     */
    public void PostChinese() {
        int sum = 0, graded = 0;
        for (int i = 0; i < recordBeanList.size(); i++) {
            // Every result must parse as an integer string. Graded paragraphs store
            // getOverall()+"", and the uploaded whole recording stores "0", which adds nothing
            // and is not counted.
            sum = sum + Integer.parseInt(recordBeanList.get(i).getResult());
            if (!recordBeanList.get(i).getRecord_url().equals(noticeRadioUrl))
                graded++;
        }
        try {
            // Integer division truncates. For example, scores 85 and 72 give 157/2 = 78, which is
            // grade B. With no graded paragraph this throws ArithmeticException, which sets the
            // average to 0 and the grade to D.
            average = sum / graded;
        } catch (Exception e) {
            average = 0;
            e.printStackTrace();
        }

        // The bands start at 60, 70 and 80, so 59 gives D, 60 gives C, 79 gives B and 80 gives A.
        if (average < 60) {
            resultString = "D";
        } else if (average < 70) {
            resultString = "C";
        } else if (average < 80) {
            resultString = "B";
        } else {
            resultString = "A";
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("message_id", message_id);
        // use_time is the resumed-time counter in seconds. audio_lengths is audioSize from the
        // popup timer. text_new holds every bean, including the whole-recording entry when one was
        // uploaded.
        maps.put("use_time", currentSecond + "");
        maps.put("agent", 0 + "");
        maps.put("audio_lengths", audioSize + "");
        maps.put("result", resultString);
        maps.put("text_new", gson2list.toJson(recordBeanList));
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.postRequest(this, task + "/chinese/make/do/text", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                ChinesemakedoBean cmb = new Gson().fromJson(s, ChinesemakedoBean.class);
                if (cmb.getResponse().equals("ok")) {
                    if(!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                            skUtil.GradeStop(); //关闭 录音服务
                        }
                    }
                    reason.setEnabled(true);
                    reason.setClickable(true);
                    // With redirect 1, the result screen opens and this activity finishes. The
                    // lines after it still run and update this screen before it closes.
                    if (cmb.getData().getRedirect() == 1) {

                        Intent intent = new Intent(TextReadSjActivity.this, ChineseResultActivityDh.class);
                        intent.putExtra("flag", "textread");
                        intent.putExtra("message_id", message_id);
                        startActivity(intent);
                        TextReadSjActivity.this.finish();
                    }
                    start_page.setVisibility(View.GONE);

                    complete_page.setVisibility(View.VISIBLE);
                    // time_pop holds a label, a full-width colon and the time last set by the
                    // popup timer, so index 1 after the split is that formatted time. finish_time
                    // takes audioSize to bound completed-page playback.
                    String[] s1 = time_pop.getText().toString().split("：");
                    finish_time=audioSize;
                    all_time.setText("/" + s1[1]);
                    start_time.setText("00′00″");
                    webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                    if (resultString.equals("A")) {
                        pingjia.setImageResource(R.mipmap.perfect);
                    } else if (resultString.equals("B")) {
                        pingjia.setImageResource(R.mipmap.preferably);
                    } else if (resultString.equals("C")) {
                        pingjia.setImageResource(R.mipmap.good);
                    } else if (resultString.equals("D")) {
                        pingjia.setImageResource(R.mipmap.commonly);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, maps);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pending ticks are removed before one is posted, so resuming twice does not run two
        // counters.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Message 1 pauses the use-time counter. The popup session then stops: timers are
        // cancelled, recording and grading stop, players reset, counters are zeroed and the popup
        // is dismissed. recordBeanList and record_url_list keep their entries.
        handler.sendEmptyMessage(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mPlayer != null) {
            // reset rather than stop: it is valid while prepareAsync still runs and cancels it,
            // so nothing starts playing after the screen has gone.
            mPlayer.reset();
            playState = 0;
            gifImageView.setImageResource(R.drawable.gif);
            if (audition != null)
                audition.setImageResource(R.drawable.shiting);
        }
        if (timerTask_complete != null) {
            timerTask_complete.cancel();
            timerTask_complete = null;
        }
        if (timer_complete != null) {
            timer_complete.cancel();
            timer_complete = null;
        }
        if (mPlayer_complete != null) {
            // reset leaves mPlayer_complete unreleased, so initAudio_complete reuses it on the
            // next play.
            mPlayer_complete.reset();
            playState_complete = 0;
            start_time.setText(getStringTime(0));
            complete_shiting.setImageResource(R.drawable.shiting);
        }

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        isShow = true;
        f = 0;
        timesize = 0;
        if (record_ing_tv != null)
            record_ing_tv.setText("录音");
        recorderState = 0;
        audioSize = 0;
        time = 0;
        playState_audition = 0;
        if(!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.GradeStop();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here the players are released and nulled rather than reset, the use-time counter stops,
        // and the EventBus registration from initView is removed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mRecorder != null)
            mRecorder.stop();
        if(!gradeType.equals(getString(R.string.chi_sheng))){
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil = null;
            }
        }

        record_url_list.clear();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (timerTask_complete != null) {
            timerTask_complete.cancel();
            timerTask_complete = null;
        }
        if (timer_complete != null) {
            timer_complete.cancel();
            timer_complete = null;
        }
        if (mPlayer_complete != null) {
            mPlayer_complete.stop();
            mPlayer_complete.release();
            mPlayer_complete = null;
        }
        handler.sendEmptyMessage(1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        isShow = true;
        // This follows the same rule as the top back button, and also empties mHtmlText before
        // finishing so a late grading result does not restart.
        if (recorderState == 1 && audioSize >= 3) {
            showQuitDialog(TextReadSjActivity.this, popupWindow);
        } else {
            mHtmlText = "";
            if (popupWindow != null)
                popupWindow.dismiss();
            finish();
        }
    }

    /**
     * timesize is the audioSize value when the current paragraph began, and it returns to 0
     * together with f.
     */
    private int timesize = 0;
    /**
     * what 0 is a self-rescheduling one-second tick that counts currentSecond, and what 1 removes
     * the pending tick. Each tick removes earlier ones before it posts the next, so at most one is
     * queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    handler.removeMessages(0);
                    currentSecond++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };


}
