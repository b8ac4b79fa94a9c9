/*
 * Shows a Chinese text-reading task in a WebView, plays its reference audio, records the pupil
 * reading it paragraph by paragraph, and submits the scores. initData fetches the per-paragraph
 * time limit and the text, and ShowPop opens a recording sheet that drives record(). In the
 * sheng_tong grading mode, record()'s one-second TimerTask moves through paragraphs, and each stop
 * and restart of SkUtil yields one RecordBean through the listener set in shengTong. PostChinese
 * averages those scores into a letter grade and posts them. mPlayer and mPlayer_complete share the
 * position index and the audio_type flag, and onStop and reset return every counter to its start
 * state.
 */
package com.sybelia.model_common.activity.chinese;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ChineseMakeBeanNew;
import com.sybelia.model_common.bean.ChinesemakedoBean;
import com.sybelia.model_common.bean.RecordBean;
import com.sybelia.model_common.bean.STResultBean;
import com.sybelia.model_common.bean.TextDurationBean;
import com.sybelia.model_common.grade.SkUtil;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//语文课文朗读

public class TextReadActivityNew extends BaseActivity {
    private WebView webView;
    private TextView tv_title;
    /**
     * mPlayer plays the reference audio and, inside the sheet, the new recordings.
     * mPlayer_complete plays the recordings of a task that has already been submitted.
     */
    private MediaPlayer mPlayer,mPlayer_complete,mPlayer_complete1;
    /**
     * playState tracks mPlayer for the reference audio: 0 idle, 1 playing, 2 paused. The reason
     * button steps through these states, and ShowPop, reset and onStop put it back to 0.
     */
    private int playState = 0;
    /**
     * Uses the same 0/1/2 codes for playback of submitted recordings on the complete page, driven
     * by complete_shiting and its one-second timer_complete task.
     */
    private int playState_complete = 0;
    /**
     * Same 0/1/2 codes for the audition button inside the recording sheet, which plays
     * record_url_list through mPlayer.
     */
    private int playState_audition = 0;
    /**
     * Set to 1 once recording has started. Together with audioSize of at least 3, it makes back,
     * the top back arrow and the sheet's close button ask before leaving.
     */
    private int recorderState = 0;
    private ImageView gifImageView;
    private LoadingNew_view loading_view;
    private PopupWindow popupWindow;
    /**
     * Drives record()'s per-second task. ShowPop creates it, and every end of recording cancels
     * and nulls it, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Timer and task that tick the elapsed label while submitted recordings play. They are
     * cancelled and nulled on pause and end, and recreated on start and resume.
     */
    private Timer timer_complete;
    private TimerTask timerTask_complete;
//    外层
    private ImageView record_textread;
    private RelativeLayout iv_top_back;
    private ImageView pingjia;
//    弹窗拿到的控件
    private ImageView record;
    private ImageView record_ing;
    //    录音使用
    private ImageView record_finish;
    /**
     * The text's HTML split on closing paragraph tags, so each entry is one paragraph without its
     * closing tag. sentenceIndex points into it while recording.
     */
    private String[] content;
    /**
     * Plain text of the current paragraph, or new_content when is_pinyin is 1, which is handed to
     * SkUtil.GradeStart. The grading listener restarts only while this is non-empty, and exits
     * clear it.
     */
    private String mHtmlText;
    /**
     * Reference audio URL from getData. While it is empty, the reason button only shows a toast.
     */
    private String audio_url="";
    private String new_content="";
    private int is_pinyin=0;
    /**
     * Total seconds recorded across all paragraphs, one tick behind time. It is submitted as
     * audio_lengths, compared with 3 before leaving, and becomes finish_time after a successful
     * submit.
     */
    private int audioSize=0;
    /**
     * Counts record() ticks. It is reset to 0 when a new record task is created and by reset.
     */
    private int time=0;
    /**
     * The last second shown during submitted-recording playback, kept so that resume can restore
     * time_complete.
     */
    private int timeing=0;
    /**
     * Current second of submitted-recording playback. Each tick increments it, and it stops at
     * finish_time.
     */
    private int time_complete=0;
    /**
     * Total length in seconds at which submitted-recording playback is stopped. It comes from
     * getData for a finished task, or from audioSize after a submit.
     */
    private int finish_time=0;
    private String message_id="";
    /**
     * Seconds the page has spent in the foreground, counted by handler and sent as use_time.
     * Nothing resets it, so separate visits to this screen add up.
     */
    private long currentSecond=0;
    private boolean isShow=true;//用来解决快速点击多次最上面跳转的BUG
    /**
     * Index into content of the paragraph being recorded. Finishing moves it one past the last
     * index, and the grading listener's bound check relies on that to stop restarting.
     */
    private int sentenceIndex=0;
    private String kewen="";
    /**
     * One RecordBean and one audio URL per grading result, kept in arrival order. ShowPop clears
     * both. getData also fills record_url_list with the stored clips of a finished task.
     */
    private List<RecordBean> recordBeanList = new ArrayList<>();
    private List<String> record_url_list=new ArrayList<>();
    /**
     * Index into record_url_list that both players' completion listeners advance. Each playback
     * path rewinds it to 0 when it ends.
     */
    private int position=0;
    private int average = 0;//平均成绩
    private SkUtil skUtil;
    /**
     * Set to 1 by initAudio and 2 by initAudio_complete. Only the player initialised most recently
     * advances position when a clip completes.
     */
    private int audio_type=0;
    private LinearLayout start_page,complete_page,reason;
    private TextView start_time;
    private TextView all_time;
    private ImageView complete_shiting;
    private LinearLayout rl_complete;
    //页面停留计时，0：每秒累加一次，1：停止计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    removeMessages(0);
                    currentSecond++;
                    sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    removeMessages(0);
                    break;
            }
        }
    };
    @Override
    public int setLayoutId() {
        return R.layout.activity_text_read;
    }
    @Override
    public void initView() {
        // SkUtil is created only when gradeType matches the sheng_tong string. skUtil stays null
        // otherwise, which is why the other SkUtil calls in this class sit behind the same test.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }

        // Asks for the microphone when the screen opens. Recording itself is separately gated by
        // PermissionUtil in ShowPop and by the PermissionEvent subscriber.
        checkAndRequestMicrophonePermission();

        // The PermissionEvent subscriber needs this registration. The isRegistered check matters
        // because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // message_id keys both the text request in getData and the submission in PostChinese.
            message_id = getIntent().getStringExtra("message_id");
        }
        start_time=findViewById(R.id.start_time);
        gifImageView=findViewById(R.id.gif_img);
        webView = findViewById(R.id.newword_tv_content);                                             //内容webView
        tv_title = findViewById(R.id.newword_tv_title);                                              //标题
        record_textread = findViewById(R.id.record_textread);                                        //录音按钮
        complete_page = findViewById(R.id.complete_page);
        start_page = findViewById(R.id.start_page);
        all_time = findViewById(R.id.all_time);
        complete_shiting = findViewById(R.id.complete_shiting);
        reason = findViewById(R.id.ln_reason);
        iv_top_back = findViewById(R.id.iv_top_back);
        pingjia=findViewById(R.id.pingjia);
    }
    @Override
    public void initData() {
        // The two requests run side by side and may answer in either order. That is why the
        // blocked-word check sits in both callbacks.
        getDdration();
        getData();
        // Mirrors onBackPressed. With at least 3 s recorded it asks through the two-button dialog;
        // otherwise it closes the sheet and finishes the activity.
        iv_top_back.setOnClickListener(v -> {
            isShow=true;
            if (recorderState==1&&audioSize>=3){
                showQuitDialog(TextReadActivityNew.this,popupWindow);
            }else{
                mHtmlText="";
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                finish();
            }
        });
        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // netMobile comes from BaseActivity. A value of -1 blocks playback with a network
                // toast.
                if (netMobile==-1){
                    showCenterToastCenter("请检查网络是否正常");
                }else{
                    // Starting the reference audio pauses any submitted-recording playback first,
                    // freezing its label and cancelling its timer, so the two do not sound at
                    // once.
                    if (mPlayer_complete!=null&&mPlayer_complete.isPlaying()){
                        mPlayer_complete.pause();
                        start_time.setText(getStringTime(time_complete));
                        playState_complete=2;
                        if (timerTask_complete!=null){
                            timerTask_complete.cancel();
                            timerTask_complete=null;
                        }
                        if (timer_complete!=null){
                            timer_complete.cancel();
                            timer_complete=null;
                        }
                    }
                    complete_shiting.setImageResource(R.drawable.shiting);
                    // playState 0 loads and starts the URL, 1 pauses and shows a still frame, and
                    // 2 resumes the same prepared player.
                    if (playState == 0) {
                        //开始
                        if (audio_url==null||audio_url.isEmpty()){
                            showShortToast("暂无语音资源");
                        }else{
                            if (!isDestroyed()){
                                // The isDestroyed check matters because Glide rejects loads for a
                                // destroyed activity, and a network callback can land after the
                                // screen is gone.
                                Glide.with(TextReadActivityNew.this).load(R.drawable.gif).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(gifImageView);
                            }
                            // initAudio must run first. It creates mPlayer when null and attaches
                            // the prepared listener that actually starts playback after
                            // playAudio's prepareAsync.
                            initAudio();
                            playAudio(audio_url);
                            playState = 1;//进行中状态
                        }
                    } else if(playState == 1){
                        //正在播放时 点击暂停
                        gifImageView.setImageResource(R.drawable.gif_15);
                        if (mPlayer != null) {
                            mPlayer.pause();
                        }
                        playState = 2;//停止状态
                    } else {
                        //停止时点击再次播放
                        playState = 1;//进行中状态
                        if (mPlayer != null) {
                            mPlayer.start();
                        }
                        if (!isDestroyed()){
                            Glide.with(TextReadActivityNew.this).load(R.drawable.gif).diskCacheStrategy(DiskCacheStrategy.ALL).into(gifImageView);
                        }
                    }

                }
            }
        });
        record_textread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard and isShow together let only one sheet open per tap.
                // isShow returns to true when the sheet moves on or closes.
                if (!Util.isFastDoubleClick()&&isShow){
                    isShow=false;
                    ShowPop();
                }
            }
        });
        complete_shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//试听已提交的录音
                // Pauses the reference audio, so it and the submitted recordings never overlap
                // from this button.
                if (mPlayer != null && mPlayer.isPlaying()){
                    mPlayer.pause();
                    playState=2;
                    gifImageView.setImageResource(R.drawable.gif_15);
                }
                // playState_complete 0 starts from the first clip with a fresh one-second timer, 1
                // pauses and drops the timer, and 2 resumes with a new timer from timeing.
                if (playState_complete==0){
                    time_complete=0;
                    timeing=0;
                    position=0;
                    // A cancelled Timer cannot take new tasks. The pause and end paths null it, so
                    // this path creates a new one.
                    if (timer_complete==null)  timer_complete=new Timer();
                    if (timerTask_complete==null) {
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        complete_shiting.setImageResource(R.drawable.stop);
                                        // Saves the second about to be shown, so that a later
                                        // resume continues the label from there.
                                        timeing=time_complete;
                                        start_time.setText(getStringTime(time_complete));
                                        // Playback ends by elapsed time, not by the player's
                                        // completion. With finish_time 65, the label runs from
                                        // 00′00″ on the first tick to 01′05″ on the 66th tick. On
                                        // that tick the equality holds, the player is released,
                                        // position rewinds and the play icon returns.
                                        if (time_complete==finish_time){
                                            if (mPlayer_complete!=null){
                                                mPlayer_complete.stop();
                                                mPlayer_complete.release();
                                                mPlayer_complete=null;
                                                complete_shiting.setImageResource(R.drawable.shiting);
                                            }
                                            if (timer_complete!=null){
                                                timer_complete.cancel();
                                                timer_complete=null;
                                            }
                                            if (timerTask_complete!=null){
                                                timerTask_complete.cancel();
                                                timerTask_complete=null;
                                            }
                                            position = 0;//重点
                                            playState_complete=0;
                                        }
                                        LogUtils.showLog("dbj","time_complete:"+time_complete);
                                        // The counter stops at finish_time, so a tick that runs
                                        // after the end cannot push the label past the total.
                                        if (time_complete<finish_time){
                                            time_complete++;
                                        }
                                    }
                                });
                            }
                        };
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                    }
                    // Also sets audio_type to 2, which stops mPlayer's completion listener from
                    // advancing position while these clips play.
                    initAudio_complete();
                    // With no URLs nothing plays, but the timer scheduled above still counts up to
                    // finish_time.
                    if (record_url_list.size()>0&&position<record_url_list.size()){
                        playAudio_complete(record_url_list.get(position));
                    }
                    playState_complete=1;
                }else if (playState_complete==1){
                    if (mPlayer_complete!=null){
                        mPlayer_complete.pause();
                        start_time.setText(getStringTime(time_complete));
                    }
                    if (timer_complete!=null){
                        timer_complete.cancel();
                        timer_complete=null;
                    }
                    if (timerTask_complete!=null){
                        timerTask_complete.cancel();
                        timerTask_complete=null;
                    }
                    complete_shiting.setImageResource(R.drawable.shiting);
                    playState_complete=2;
                }else{
                    // Resume path. A new timer and task are needed because pausing cancelled and
                    // nulled both.
                    if (timer_complete==null) {
                        timer_complete=new Timer();
                    }
                    if (timerTask_complete==null) {
                        timerTask_complete = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeing=time_complete;
                                        // Same end-of-playback check as the start path, but here
                                        // the label is updated after the increment, at the bottom
                                        // of the tick.
                                        if (time_complete==finish_time){
                                            playState_complete=0;
                                            time_complete=finish_time;
                                            if (mPlayer_complete!=null){
                                                mPlayer_complete.stop();
                                                mPlayer_complete.release();
                                                mPlayer_complete=null;
                                                complete_shiting.setImageResource(R.drawable.shiting);
                                            }
                                            if (timer_complete!=null){
                                                timer_complete.cancel();
                                                timer_complete=null;
                                            }
                                            if (timerTask_complete!=null){
                                                timerTask_complete.cancel();
                                                timerTask_complete=null;
                                            }
                                            position = 0;//重点
                                        }
                                        if (time_complete<finish_time){
                                            time_complete++;
                                        }
                                        LogUtils.showLog("time_complete:"+time_complete);
                                        start_time.setText(getStringTime(time_complete));
                                    }
                                });
                            }
                        };
                        timer_complete.schedule(timerTask_complete, 0, 1000);
                        playState_complete=1;
                        complete_shiting.setImageResource(R.drawable.stop);
                        if (mPlayer_complete!=null) {
                            mPlayer_complete.start();
                            // time_complete is restored from timeing after the task is scheduled.
                            // The first tick's UI runnable is only posted, so it runs after this
                            // click handler returns and already sees the restored value.
                            time_complete=timeing;
                        }
                    }
                }
            }
        });



    }

    /**
     * Creates the SkUtil grader and its result listener. Each result is one graded paragraph. An
     * error shows a toast and stops grading. A success stops the engine, turns the JSON into a
     * RecordBean, appends its audio URL and score, and restarts grading on mHtmlText while
     * paragraphs remain. The paragraph-advance code in record() and in the next button stops
     * grading, which is what makes each result arrive.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(TextReadActivityNew.this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // Reads play_path from SpUtils under the key ST_wavPath on every result, before
                // the null check on skUtil.
                play_path = SpUtils.getInstance(TextReadActivityNew.this).getString("ST_wavPath", "");
                if (skUtil == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.showLog("result：" + jsonObject.toString());
                // Any result containing errId is treated as a failure. One specific code in it
                // shows a different toast and ends the activity, while other failures stop grading
                // if it is running.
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
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The loading dialog, shown when recording ends, is dismissed on failure as
                    // well as on success.
                    if (loading_view != null) {
                        loading_view.dismiss();
                    }
                } else {
                    if (skUtil.IsRunning()) {
                        skUtil.GradeStop();
                    }
                    Gson gson = new Gson();
                    RecordBean recordBean = new RecordBean();
                    STResultBean stResultBean = gson.fromJson(jsonObject.toString(), STResultBean.class);
                    // The reported address has neither scheme nor extension, so an https scheme is
                    // put in front and .mp3 after it.
                    String audioUrl = "https://" + stResultBean.getAudioUrl() + ".mp3";
                    recordBean.setRecord_url(audioUrl);
                    record_url_list.add(audioUrl);
                    // The overall score is stored as text; PostChinese later turns it back into an
                    // int with Integer.parseInt.
                    recordBean.setResult(stResultBean.getResult().getOverall() + "");
                    LogUtils.showLog("getOverall=" + stResultBean.getResult().getOverall());
                    recordBean.setRecord_length(stResultBean.getResult().getDuration());
                    recordBeanList.add(recordBean);
                    LogUtils.showLog("f=========" + sentenceIndex + "-----------content.length==========" + content.length);
                        // Restarts only while sentenceIndex is inside content. Finishing moves
                        // sentenceIndex past the last index, so the final result does not start
                        // another round. Double quotes are removed from the reference text before
                        // it is passed on.
                        if (!mHtmlText.isEmpty()&&sentenceIndex<content.length){
                            skUtil.GradeStart(mHtmlText.replace("\"",""));
                        }
                    if (loading_view != null) {
                        loading_view.dismiss();
                    }
                }
            }
        });
        // 参数: 当前类、评测服务地址
        skUtil.SetValue(TextReadActivityNew.this, "sent.eval.cn");
    }

    /**
     * Fetches, with type 3, the recording limit per paragraph and the list of words that block the
     * task.
     */
    private void getDdration() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        OkHttpManager.getInstance().postRequest(TextReadActivityNew.this, config + "/api/get_duration/", new LoadCallBack<String>(TextReadActivityNew.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonStr) throws IOException {
                Gson gson = new Gson();
                TextDurationBean bean = gson.fromJson(jsonStr, TextDurationBean.class);
                if (bean.getResponse().equals("ok")) {
                    // The limit in seconds that record()'s auto-advance compares with
                    // secondsInSentence, also shown at the top of the sheet.
                    duration = bean.getData().getDuration();//每段可录制时间
                    // The list's text form loses its brackets. Two words become a string with the
                    // words joined by a comma and a space, which is why each part is trimmed after
                    // the split.
                    fillter = bean.getData().getError_word().toString().replace("[", "").replace("]", "");
                    // The text may have arrived first, so it is checked against the list here too.
                    if (!fillter.isEmpty()&&!kewen.isEmpty()){
                        String[] s=fillter.split(",");
                        // Each blocked word found in the text opens the non-cancelable dialog,
                        // whose only button finishes the activity.
                        for (int k=0; k < s.length; k++) {
                            if (kewen.contains(s[k].trim())){
                                showQuitDialog(TextReadActivityNew.this);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                // A failed request leaves duration at 0 and fillter empty.
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * audioSize at the moment the current paragraph began. audioSize minus timesize is the time
     * spent on this paragraph, used to enable the next and finish buttons.
     */
    private int timesize=0;
    /**
     * 0 until getDdration answers.
     */
    private int duration=0;
    /**
     * Comma-separated blocked words from getDdration; empty means no check.
     */
    private String fillter="";
    private String wavPath="";

    private void download(String url) {
        DownloadManager.getInstance().download(url, new DownLoadObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onComplete() {
                if (downloadInfo != null) {
                    downloadFile = downloadInfo.getFile();
                    showCenterToastCenter("完了啊");
                }
            }
        });

    }


    /**
     * //获取内容数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", message_id);
        OkHttpManager.getInstance().postRequest(TextReadActivityNew.this, task + "/chinese/make/text", new LoadCallBack<String>(TextReadActivityNew.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonStr) throws IOException {
                Gson gson = new Gson();
                // Parses the task. When the response is ok it reads the reference audio, the
                // pinyin text and flag, then fills either the start page or the complete page.
                ChineseMakeBeanNew cmbn = gson.fromJson(jsonStr, ChineseMakeBeanNew.class);
                if (cmbn.getResponse().equals("ok")) {
                    audio_url=cmbn.getData().getAudio_url();
                    new_content=cmbn.getData().getNew_content();
                    is_pinyin=cmbn.getData().getIs_pinyin();
                    // done_status 1 means the task was already submitted. The complete page then
                    // shows the stored recordings, total length and grade instead of the start
                    // page.
                    if (cmbn.getData().getDone_status()==1){
                        start_page.setVisibility(View.GONE);
                        complete_page.setVisibility(View.VISIBLE);
                        for (int i=0;i<cmbn.getData().getText_new().size();i++){
                            record_url_list.add(cmbn.getData().getText_new().get(i).getRecord_url());
                        }
                        // A stored task without per-paragraph entries has a single record_url,
                        // which becomes the one-clip playlist.
                        if ( cmbn.getData().getText_new().size()==0){
                            record_url_list.add(cmbn.getData().getRecord_url());
                        }
                        all_time.setText("/"+getStringTime(cmbn.getData().getRecord_length()));
                        // Submitted-recording playback stops when its counter reaches this value.
                        finish_time=cmbn.getData().getRecord_length();
                        // Letters A to D map to four rating images. Any other value leaves the
                        // image unchanged.
                        if (cmbn.getData().getResult().equals("A")){
                            pingjia.setImageResource(R.mipmap.perfect);
                        }else if (cmbn.getData().getResult().equals("B")){
                            pingjia.setImageResource(R.mipmap.preferably);
                        }else if (cmbn.getData().getResult().equals("C")){
                            pingjia.setImageResource(R.mipmap.good);
                        }else if (cmbn.getData().getResult().equals("D")){
                            pingjia.setImageResource(R.mipmap.commonly);
                        }
                    }else{
                        start_page.setVisibility(View.VISIBLE);
                        complete_page.setVisibility(View.GONE);
                    }
                    // String.split drops trailing empty parts, so "<p>A</p><p>B</p>" yields "<p>A"
                    // and "<p>B", one entry per paragraph.
                    content = cmbn.getData().getContent().split("</p>");
                    // The full HTML is kept so that every exit from the sheet can reload the whole
                    // text.
                    kewen=cmbn.getData().getContent();
                    String[] s=fillter.split(",");
                    // Second place for the blocked-word check, for when the duration response came
                    // first.
                    if (!fillter.isEmpty()&&fillter!=null){
                        for (int k=0; k < s.length; k++) {
                            if (kewen.toString().contains(s[k].trim())){
                                showQuitDialog(TextReadActivityNew.this);
                            }
                        }
                    }
                    webView.setBackgroundColor(getResources().getColor(R.color.webview_bg));
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Loads the HTML as data with no base URL, so relative links in it do not
                    // resolve against any host.
                    webView.loadDataWithBaseURL(null,cmbn.getData().getContent(),"text/html", "utf-8",null);
                    tv_title.setText(cmbn.getData().getTitle());
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * 点击空白处不消失/点击导航栏返回键不消失退出框
     *
     * @param context
     */
    public void showQuitDialog(final Context context) {
        // Shows a dialog that neither a back press nor an outside tap can dismiss. Its single
        // button closes the dialog and finishes the activity.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        // Overrides the builder's setCancelable(true), so back does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View viewXinjianmulu = View.inflate(context, R.layout.dialog_textexit, null);
        window.setContentView(viewXinjianmulu);
        TextView ok = viewXinjianmulu.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }
    /**
     * Strips script and style blocks with their contents, then every remaining tag, then collapses
     * runs of spaces and removes tabs and newlines. For "<p>床前  明月</p>" followed by a newline, the
     * result is "床前 明月". If an exception is caught, textStr stays empty and an empty string is
     * returned.
     */
    public static String Html2Text(String inputString){
        String htmlStr = inputString; //含html标签的字符串
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;
        try {
            // Matches from an opening script tag, allowing spaces inside the brackets, up to the
            // nearest closing script tag. [\s\S] lets the lazy match cross line breaks.
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style>
            // Any run from < to the next > counts as a tag.
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

            p_script = java.util.regex.Pattern.compile(regEx_script, java.util.regex.Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); //过滤script标签

            p_style = java.util.regex.Pattern.compile(regEx_style, java.util.regex.Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签

            p_html = java.util.regex.Pattern.compile(regEx_html, java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            // Script and style blocks go first. Otherwise only their tags would be removed here,
            // and their code would stay in the text.
            htmlStr = m_html.replaceAll(""); //过滤html标签

            textStr = htmlStr;

        }catch(Exception e){
            System.err.println("Html2Text: " + e.getMessage());
        }
//    过滤空格
        return textStr.replaceAll("[ ]+", " ").replaceAll("\\t","")
                .replaceAll("\\n","")
                .replaceAll("(?m)^\\s*$(\\n|\\r\\n)","");//返回文本字符串
    }
    /**
     * Receives permission outcomes on the main thread, where it can touch views. Only
     * FOLLOW_RECORDER is acted on. Id 0 starts recording; any other id shows the microphone and
     * storage dialog and clears recorderState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        if (event.getEventId() == 0) {
            if (event.getPermission().equals("FOLLOW_RECORDER")) {
                record();
            }
        } else {
            if (event.getPermission().equals("FOLLOW_RECORDER")) {
                PermissionPopUtil.showMICAndStorePermissionDialog(this);
                recorderState=0;
            }
        }
    }
    /**
     * Starts recording the current paragraph. It resets the sheet's buttons, starts SkUtil grading
     * on the paragraph text, and schedules a one-second task on timer. That task updates the
     * elapsed label, enables next or finish after the per-paragraph threshold, and moves on by
     * itself when secondsInSentence passes duration.
     */
    private void record() {
        try {

            record_ing.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            record_ing_tv.setText("下一段");
            // The plain paragraph text is what the grader compares the speech against.
            mHtmlText = Html2Text(content[sentenceIndex]);
            if (!gradeType.equals(getString(R.string.chi_sheng))) {
                if (gradeType.equals(getString(R.string.sheng_tong))) {
                    // With is_pinyin 1, the whole new_content replaces the paragraph as the
                    // reference and SkUtil gets the flag "1"; otherwise it gets "2".
                    if (is_pinyin==1){
                        skUtil.setIs_pinyin("1");
                        mHtmlText=new_content;
                    }else{
                            skUtil.setIs_pinyin("2");
                    }
                    skUtil.GradeStart(mHtmlText.replace("\"", ""));
                }
            }
            // A task that is still set means recording is already running, so a second call does
            // not schedule another.
            if (timerTask == null) {
                time = 0;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Order matters here. audioSize takes time before the increment,
                                // so on the Nth tick audioSize is N-1 and the label shows N-1
                                // seconds.
                                secondsInSentence++;
                                audioSize = time;
                                time_pop.setText("录制中：" + getStringTime(time));
                                time++;
                                // Single-paragraph text offers only the finish button, enabled
                                // once audioSize minus timesize exceeds 3. Starting from timesize
                                // 0, that happens on the fifth tick, when audioSize is 4.
                                if (content.length == 1) {
                                    record_ing.setVisibility(View.GONE);
                                    record.setVisibility(View.GONE);
                                    record_finish.setVisibility(View.VISIBLE);
                                    record_ing_tv.setText("完成");
                                    if (audioSize - timesize > 3) {
                                        record_finish.setEnabled(true);
                                        record_finish.setClickable(true);
                                        record_finish.setImageResource(R.mipmap.finish_iv);
                                    } else {
                                        record_finish.setEnabled(false);
                                        record_finish.setClickable(false);
                                        record_finish.setImageResource(R.mipmap.finish_nobt_iv);
                                    }
                                } else {
                                    // Before the last paragraph, the next button replaces the
                                    // record icon after the same threshold. On the last one, the
                                    // finish button is enabled instead.
                                    if (sentenceIndex != content.length - 1) {
                                        if (audioSize - timesize > 3) {
                                            record_ing.setVisibility(View.VISIBLE);
                                            record.setVisibility(View.GONE);
                                        } else {
                                            record_ing.setVisibility(View.GONE);
                                            record.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (audioSize - timesize > 3) {
                                            record_finish.setEnabled(true);
                                            record_finish.setClickable(true);
                                            record_finish.setImageResource(R.mipmap.finish_iv);
                                        } else {
                                            record_finish.setEnabled(false);
                                            record_finish.setClickable(false);
                                            record_finish.setImageResource(R.mipmap.finish_nobt_iv);
                                        }
                                    }
                                }
                                // secondsInSentence counts ticks in this paragraph. With duration
                                // 30, the 31st tick ends the paragraph just as pressing next or
                                // finish would.
                                if (secondsInSentence>duration) {
                                    // On the last paragraph this repeats record_finish's work:
                                    // show loading while grading runs, swap to retake and
                                    // complete, step sentenceIndex past the end, stop grading and
                                    // cancel timer and task. The return then skips the rest of
                                    // this tick.
                                    if (sentenceIndex == content.length - 1) {
                                        // && binds tighter than ||, so loading shows for
                                        // chi_sheng, and for sheng_tong only while the grader is
                                        // running.
                                        if (gradeType.equals(getString(R.string.chi_sheng))||gradeType.equals(getString(R.string.sheng_tong))&&skUtil.IsRunning()) {
                                            loading_view.show();
                                        }
                                        ln_luyin_ing.setVisibility(View.GONE);
                                        pop_retake.setVisibility(View.VISIBLE);
                                        rl_complete.setVisibility(View.VISIBLE);
                                        recorderState = 1;
                                        sentenceIndex++;
                                        if (!gradeType.equals(getString(R.string.chi_sheng))) {
                                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                                skUtil.GradeStop();
                                            }
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        if (timerTask != null) {
                                            timerTask.cancel();
                                            timerTask = null;
                                        }
                                        return;
                                    } else if (content.length==1){
                                    //单段录入
                                    if (gradeType.equals(getString(R.string.chi_sheng))||gradeType.equals(getString(R.string.sheng_tong))&&skUtil.IsRunning()) {
                                        loading_view.show();
                                    }
                                    ln_luyin_ing.setVisibility(View.GONE);
                                    pop_retake.setVisibility(View.VISIBLE);
                                    rl_complete.setVisibility(View.VISIBLE);
                                    recorderState = 1;
                                    sentenceIndex++;
                                    if (!gradeType.equals(getString(R.string.chi_sheng))) {
                                        if (gradeType.equals(getString(R.string.sheng_tong))) {
                                            skUtil.GradeStop();
                                        }
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    if (timerTask != null) {
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                    return;
                                    }else{
                                       //多段录入
                                       if (!gradeType.equals(getString(R.string.chi_sheng))) {
                                           if (gradeType.equals(getString(R.string.sheng_tong)))
                                               if (skUtil.IsRunning())
                                                   skUtil.GradeStop();
                                       }
                                            secondsInSentence=0;
                                            // Moving timesize to audioSize makes the next and
                                            // finish threshold count from the new paragraph.
                                            timesize=audioSize;
                                            isShow = true;
                                            recorderState = 1;
                                            sentenceIndex++;
                                            mHtmlText = Html2Text(content[sentenceIndex]);
                                            // A paragraph whose plain text is empty leaves the
                                            // previous page in the WebView.
                                            if (!mHtmlText.isEmpty()) {
                                                webView.clearFormData();
                                                webView.loadDataWithBaseURL(null, content[sentenceIndex], "text/html", "utf-8", null);
                                            }
                                        // Reaching the last paragraph swaps the next button for
                                        // the finish button and changes the label to the finish
                                        // text.
                                        if (sentenceIndex == content.length - 1) {
                                        record_ing_tv.setText("完成");
                                        record_finish.setVisibility(View.VISIBLE);
                                        record_ing.setVisibility(View.GONE);
                                        record.setVisibility(View.GONE);
                                    }
                                }
                                }

                            }
                        });
                    }
                };
                // Period 1000 ms with no initial delay, so the first tick runs at once. ShowPop
                // creates timer before either path can call record().
                timer.schedule(timerTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the try block failed partway.
        recorderState = 1;
    }

    /**
     * Views inside the recording sheet. ShowPop looks them up again each time it inflates the
     * sheet.
     */
    private TextView time_pop;
    private TextView pop_retake;
    private ImageView audition; //试听
    private TextView record_ing_tv;                                                                 //录音按键上TV
    private LinearLayout ln_luyin_ing; //点击录音按钮布局
    /**
     * Opens the recording sheet. It clears earlier results, shows only the first paragraph, shows
     * the popup at the bottom, stops the reference audio and disables its button, and creates
     * timer. It starts recording when the record permission is already granted, and asks for it
     * otherwise. It then wires the next, finish, audition, submit, close and retake buttons.
     */
    private void ShowPop() {
        // A new attempt drops earlier scores and clips, including stored clips that getData loaded
        // for a finished task.
        if (recordBeanList!=null) recordBeanList.clear();
        if (record_url_list!=null) record_url_list.clear();
            loading_view = new LoadingNew_view(TextReadActivityNew.this, R.style.CustomDialog);
            webView.clearFormData();
            // Only the first paragraph is shown while recording. kewen is reloaded on every exit.
            webView.loadDataWithBaseURL(null, content[0], "text/html", "utf-8", null);
            View rootView = LayoutInflater.from(this).inflate(R.layout.textread_pop, null);
            record_ing_tv = rootView.findViewById(R.id.record_ing_tv);
            time_pop = rootView.findViewById(R.id.time_pop);
            pop_retake = rootView.findViewById(R.id.pop_retake);
            String time2="每段最长可录"+duration+"秒";
            TextView time= rootView.findViewById(R.id.time);
            time.setText(time2);
            ImageView close_ic = rootView.findViewById(R.id.pop_close);
            ln_luyin_ing = rootView.findViewById(R.id.rl_luyin_ing);
            record_ing = rootView.findViewById(R.id.record_ing);
            record = rootView.findViewById(R.id.record);
            rl_complete = rootView.findViewById(R.id.rl_complete);
            audition = rootView.findViewById(R.id.audition);
            ImageView finish = rootView.findViewById(R.id.finish);
            record_finish = rootView.findViewById(R.id.record_finish);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet at its
            // natural height.
            popupWindow = new PopupWindow(rootView, -1, -2);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            //点击空白区域，不消失
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);//添加动画
            // With outside touches off, taps around the sheet do not close it. Leaving goes
            // through its own buttons or back.
            popupWindow.setOutsideTouchable(false);
            View parentView = LayoutInflater.from(this).inflate(R.layout.activity_text_read, null);
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        gifImageView.setImageResource(R.drawable.gif_15);
        playState=0;
            if (mPlayer!=null) mPlayer.stop();
            // The reference play button stays disabled until the sheet is closed, the attempt is
            // reset, or a submit succeeds.
            reason.setEnabled(false);
            reason.setClickable(false);
            // A fresh Timer is needed each time, because every exit path cancels and nulls the
            // previous one.
            timer = new Timer();
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                record();
            } else {
                recorderState=0;
                PermissionPopUtil.showMICPermissionDialog(this);
            }
            record_ing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next paragraph. Unless it is a double click, it moves timesize to audioSize and
                // steps sentenceIndex. When the new paragraph has text, it stops the grader so the
                // listener scores the finished paragraph and restarts on the new one, then shows
                // that paragraph.
                secondsInSentence=0;
                if (!Util.isFastDoubleClick()) {
                    timesize=audioSize;
                    isShow = true;
                    recorderState = 1;
                    sentenceIndex++;
                    // Indexing is bounded because record() makes this button visible only while
                    // sentenceIndex is not the last index.
                    mHtmlText = Html2Text(content[sentenceIndex]);
                    if (!mHtmlText.isEmpty()) {
                        if (!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                    skUtil.GradeStop();
                            }
                        }
                        webView.clearFormData();
                        webView.loadDataWithBaseURL(null, content[sentenceIndex], "text/html", "utf-8", null);
                    }
                    if (sentenceIndex == content.length - 1) {
                        record_ing_tv.setText("完成");
                        record_finish.setVisibility(View.VISIBLE);
                        record_ing.setVisibility(View.GONE);
                        record.setVisibility(View.GONE);
                    }
                }
            }
        });
        record_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends recording. It shows loading while grading runs, which the listener
                // dismisses, and swaps to retake and complete. sentenceIndex steps past the end so
                // the listener does not restart grading, and the grader and timer stop.
                secondsInSentence=0;
                if (gradeType.equals(getString(R.string.chi_sheng))||gradeType.equals(getString(R.string.sheng_tong))&&skUtil.IsRunning()) {
                    loading_view.show();
                }
                ln_luyin_ing.setVisibility(View.GONE);
                pop_retake.setVisibility(View.VISIBLE);
                rl_complete.setVisibility(View.VISIBLE);
                recorderState = 1;
                sentenceIndex++;
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong))) {
                        skUtil.GradeStop();
                    }
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
            }
        });

        audition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //试听
                isShow = true;
                // Clears the per-paragraph count, so a record tick that is still running does not
                // auto-advance during listening.
                secondsInSentence=0;
                LogUtils.showLog("result:=",record_url_list.toString());
                // Plays the sheet's recordings in order. initAudio's completion listener moves
                // position on while the sheet is showing and stops after the last clip.
                if (playState_audition == 0) {
                    //开始
                    audition.setImageResource(R.drawable.stop);
                    initAudio();
                    if (record_url_list.size()>0&&position<record_url_list.size()){
                        playAudio(record_url_list.get(position));
                    }
                    playState_audition = 1;//进行中状态
                } else if(playState_audition == 1){
                    audition.setImageResource(R.drawable.shiting);
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    playState_audition = 2;//停止状态
                } else {
                    //停止时点击再次播放
                    playState_audition = 1;//进行中状态
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    audition.setImageResource(R.drawable.stop);
                }
            }
        });


        // Submits the attempt. It resets sheet state and counters, dismisses the sheet, stops the
        // timer and reference audio, and then calls PostChinese with the collected RecordBeans.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondsInSentence=0;
                recorderState = 0;
                playState = 0;
                playState_audition = 0;
                popupWindow.dismiss();
                isShow = true;
                sentenceIndex = 0;
                timesize = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                PostChinese();
            }
        });
        // With recorderState 1 and at least 3 s recorded, it asks through the two-button dialog.
        // Otherwise it drops the attempt, stops grading, timers and players, and restores the
        // start page and the full text.
        close_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShow = true;
                secondsInSentence=0;
                if (recorderState ==1&&audioSize>=3){
                    showQuitDialog(TextReadActivityNew.this, popupWindow);
                }else {
                    popupWindow.dismiss();
                    mHtmlText = "";
                    if (!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong)))
                            skUtil.GradeStop();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                    if (mPlayer_complete != null) {
                        mPlayer_complete.stop();
                    }
                    start_page.setVisibility(View.VISIBLE);
                    complete_page.setVisibility(View.GONE);
                    reason.setEnabled(true);
                    reason.setClickable(true);
                    recorderState = 0;
                    playState_audition = 0;
                    sentenceIndex = 0;
                    timesize = 0;
                    webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                }
            }
        });
        // Retake abandons the attempt through reset(); recording begins again only when the sheet
        // is reopened.
        pop_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });
    }
    /**
     * Formats seconds as two-digit minutes and seconds with prime marks. % 3600 drops whole hours,
     * so 125 and 3725 both give 02′05″.
     */
    private String getStringTime(int cnt) {

        int minute = cnt % 3600 / 60;

        int second = cnt % 60;

        return String.format(Locale.CHINA, "%02d′%02d″", minute, second);
    }
    /**
     * Asks before leaving an attempt. nosave only closes the dialog, and recording carries on.
     * save leaves the sheet without submitting: it stops grading, timers and players and restores
     * the start page and the full text.
     */
    public void showQuitDialog(Context context, final PopupWindow popupWindow) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View viewXinjianmulu = View.inflate(context, R.layout.dialog_textread, null);
        window.setContentView(viewXinjianmulu);
        TextView noSave = viewXinjianmulu.findViewById(R.id.nosave);
        TextView save = viewXinjianmulu.findViewById(R.id.save);
        noSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                sentenceIndex = 0;
                timesize = 0;
                dialog.dismiss();
                popupWindow.dismiss();
                mHtmlText = "";
                if (!gradeType.equals(getString(R.string.chi_sheng))) {
                    if (gradeType.equals(getString(R.string.sheng_tong)))
                        skUtil.GradeStop();
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (mPlayer!=null){
                    mPlayer.stop();
                }
                if (mPlayer_complete!=null){
                    mPlayer_complete.stop();
                }
                start_page.setVisibility(View.VISIBLE);
                complete_page.setVisibility(View.GONE);

                reason.setEnabled(true);
                reason.setClickable(true);
                recorderState = 0;
            }
        });
    }
    private void playAudio(String url) {
            // Loads url into mPlayer asynchronously. initAudio must already have run, so that the
            // player exists and its prepared listener starts playback.
            LogUtils.showLog(url);
        Uri uri;
        try {
                uri = Uri.parse(url);
            // The player may be reused, so it is reset before the new source. prepareAsync
            // returns at once, and the prepared listener then starts playback.
            mPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            // A Referer header is sent with the audio request; playAudio_complete sends the same
            // header.
            headers.put("Referer", "https://task.example");
            mPlayer.setDataSource(TextReadActivityNew.this, uri, headers);
            mPlayer.prepareAsync();
            // Set before the prepared callback actually starts playback. An IOException from
            // setDataSource skips this line.
            playState = 1; //准备好后
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates mPlayer if it is null and attaches its listeners again on every call. audio_type 1
     * marks mPlayer as the player whose completion advances position.
     */
    private void initAudio() {
        audio_type=1;

            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备好之后自动播放
                mediaPlayer.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // While the recording sheet is open it moves through record_url_list. After the
                // last clip or the original audio the player is released, position goes back to 0
                // and the play buttons are reset.
                if (mPlayer!=null&&audio_type==1){
                    position++;
                    // With three clips, completions move position to 1 and 2 and play those clips.
                    // Then position 3 fails the bound, and the player is released.
                    if (position<record_url_list.size()&&popupWindow!=null&&popupWindow.isShowing()){
                        playAudio(record_url_list.get(position));
                    }else{
                        mPlayer.stop();
                        mPlayer.release();
                        // Nulling the player makes the next initAudio create a new one, since a
                        // released MediaPlayer cannot be used again.
                        mPlayer = null;
                        position = 0;
                        // The record timer and its task are also cancelled here.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        playState = 0; //停止状态
                        playState_audition = 0;
                        if (audition!=null){
                            audition.setImageResource(R.drawable.shiting);
                        }
                        // The animated drawable comes back once playback ends.
                        gifImageView.setImageResource(R.drawable.gif);
                    }
                }
            }
        });
    }
    /**
     * Counterpart of playAudio for mPlayer_complete. initAudio_complete must run first, and
     * playState_complete becomes 1 once prepareAsync returns.
     */
    private void playAudio_complete(String url) {
        LogUtils.showLog(url);
        Uri uri;
        try {
            uri = Uri.parse(url);
            mPlayer_complete.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://task.example");
            mPlayer_complete.setDataSource(TextReadActivityNew.this, uri, headers);
            mPlayer_complete.prepareAsync();
            playState_complete = 1; //准备好后
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void initAudio_complete() {
        // audio_type 2 lets only this player's completion move position through record_url_list.
        // After the last clip nothing more happens here; the timer in the complete_shiting handler
        // ends playback at finish_time.
        audio_type=2;
        if (mPlayer_complete == null) {
            mPlayer_complete = new MediaPlayer();
        }
        mPlayer_complete.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备好之后自动播放
                mediaPlayer.start();
            }
        });
        mPlayer_complete.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mPlayer_complete!=null&&audio_type==2){
                    position++;

                    LogUtils.showLog("dbj", "position==" + position);
                    if (position < record_url_list.size()) {
                        playAudio_complete(record_url_list.get(position));
                    }
                }
            }
        });
    }
    public void PostChinese() {

        // Averages the integer scores, maps the average to a letter, and posts it with page time,
        // recorded length and the RecordBeans as JSON. For scores 85 and 72, the total is 157,
        // integer division gives 78, and the letter is B.
        int total = 0;
        for (int j = 0; j < recordBeanList.size(); j++) {
            total = total + Integer.parseInt(recordBeanList.get(j).getResult());
        }

        try {
            // With no scores, dividing by zero throws ArithmeticException. The catch turns that
            // into average 0, which gives D.
            average = total / recordBeanList.size();
        } catch (Exception e) {
            average = 0;
            e.printStackTrace();
        }
        // Below 60 is D, 60 to 69 is C, 70 to 79 is B, and 80 or more is A.
        if (average < 60) {
            resultString = "D";
        } else if (average < 70) {
            resultString = "C";
        } else if (average < 80) {
            resultString = "B";
        } else {
            resultString = "A";
        }

        Map<String, String> params = new HashMap<>();
        params.put("message_id", message_id);
        params.put("use_time", "" + currentSecond);
        params.put("agent", "0");
        params.put("audio_lengths", "" + audioSize);
        params.put("result", resultString);
        params.put("text_new", gson2list.toJson(recordBeanList));
        OkHttpManager.getInstance().postRequest(this, task + "/chinese/make/do/text", new LoadCallBack<String>(TextReadActivityNew.this,true) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonStr) throws IOException {
                Gson gson = new Gson();
                ChinesemakedoBean chinesemakedoBean = gson.fromJson(jsonStr, ChinesemakedoBean.class);
                if (chinesemakedoBean.getResponse().equals("ok")) {
                    // Posts the string tbkt_task_refresh on the default EventBus for any
                    // subscriber.
                    EventBus.getDefault().post("tbkt_task_refresh");
                    if (!gradeType.equals(getString(R.string.chi_sheng))) {
                        if (gradeType.equals(getString(R.string.sheng_tong)))
                            skUtil.GradeStop();
                    }
                    reason.setEnabled(true);
                    reason.setClickable(true);
                    // With redirect 1, the result screen opens and this activity finishes. The
                    // lines below still run on this activity while it is finishing.
                    if (chinesemakedoBean.getData().getRedirect()==1){
                        Intent intent=new Intent(TextReadActivityNew.this, ChineseResultActivityDh.class);
                        intent.putExtra("flag","textread");
                        intent.putExtra("message_id",message_id);
                        startActivity(intent);
                        finish();
                    }
                    start_page.setVisibility(View.GONE);
                    complete_page.setVisibility(View.VISIBLE);
                    // The total is taken from the sheet label: "录制中：01′05″" split on the
                    // full-width colon leaves 01′05″.
                    String s =time_pop.getText().toString().split("：")[1];

                    // Lets the complete page play the new recordings up to their recorded length.
                    finish_time=audioSize;
                    all_time.setText("/"+s);
                    start_time.setText("00′00″");
                    webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
                    if (resultString.equals("A")){
                        pingjia.setImageResource(R.mipmap.perfect);
                    }else if (resultString.equals("B")){
                        pingjia.setImageResource(R.mipmap.preferably);
                    }else if (resultString.equals("C")){
                        pingjia.setImageResource(R.mipmap.good);
                    }else if (resultString.equals("D")){
                        pingjia.setImageResource(R.mipmap.commonly);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the per-second page counter. onStop and onDestroy send message 1 to stop it.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * //类似于退出
     * 朗读 重录时
     */
    private void reset(){
        // Drops the current attempt. It reloads the full text, closes the sheet, stops grading,
        // zeroes counters and timers, stops both players and re-enables the reference button.
        // Unlike the close path, it also zeroes audioSize and time.
        secondsInSentence=0;
        webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
        if (popupWindow!=null&&popupWindow.isShowing()) popupWindow.dismiss();
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.GradeStop();
            }
        }
        isShow = true;
        recorderState = 0;
        audioSize = 0;
        time = 0;
        playState = 0;
        sentenceIndex = 0;
        timesize = 0;
        playState_audition = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
            // Stop, not release: both players stay allocated, and the reset at the start of each
            // play method makes them usable again.
            if (mPlayer!=null) mPlayer.stop();
        if (mPlayer_complete!=null) mPlayer_complete.stop();
        start_page.setVisibility(View.VISIBLE);
        complete_page.setVisibility(View.GONE);
        reason.setEnabled(true);
        reason.setClickable(true);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground abandons any attempt. The page counter stops, timers are
        // cancelled, players reset, the sheet closes, counters go to zero and the full text is
        // reloaded.
        handler.sendEmptyMessage(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mPlayer != null) {
            // reset rather than stop: it is valid while prepareAsync still runs and cancels it,
            // so nothing starts playing after the screen has gone.
            mPlayer.reset();
            playState = 0; //停止状态
            gifImageView.setImageResource(R.drawable.gif);
            if (audition!=null)
            audition.setImageResource(R.drawable.shiting);
        }
        if (timerTask_complete!=null){
            timerTask_complete.cancel();
            timerTask_complete=null;
        }
        if (timer_complete != null) {
            timer_complete.cancel();
            timer_complete = null;
        }
        if (mPlayer_complete!=null){
            mPlayer_complete.reset();
            playState_complete=0;
            // The label returns to 00′00″ because playback begins again from the first clip.
            start_time.setText(getStringTime(0));
            complete_shiting.setImageResource(R.drawable.shiting);
        }
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if (record_ing_tv!=null)
            record_ing_tv.setText("录音");
        recorderState = 0;
        audioSize = 0;
        time = 0;
        playState_audition = 0;
        isShow=true;
        sentenceIndex = 0;
        // Stops grading only when it is running, unlike the other exit paths.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                if (skUtil.IsRunning()) {
                    skUtil.GradeStop();
                }
            }
        }
        timesize = 0;
        secondsInSentence=0;
        reason.setEnabled(true);
        reason.setClickable(true);
        webView.loadDataWithBaseURL(null, kewen, "text/html", "utf-8", null);
    }
    @Override
    protected void onDestroy() {
        // Final cleanup. Timers are cancelled, both players are released, skUtil is dropped, the
        // page counter stops, and the EventBus registration made in initView is undone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil=null;
            }
        }
        record_url_list.clear();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (timerTask_complete!=null){
            timerTask_complete.cancel();
            timerTask_complete=null;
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
        isShow=true;
        if (recorderState==1&&audioSize>=3){
            showQuitDialog(TextReadActivityNew.this,popupWindow);
        }else{
            mHtmlText="";
            if (popupWindow!=null){
                popupWindow.dismiss();
            }
            finish();
        }
    }
    private void checkAndRequestMicrophonePermission() {
        // Below Android M the permission is granted at install time, so only newer versions are
        // asked at runtime. REQUEST_MIC_PERMISSION tags the request.
        if (ContextCompat.checkSelfPermission(this, MICROPHONE_PERMISSION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{MICROPHONE_PERMISSION}, REQUEST_MIC_PERMISSION);
            }
        } else {
            //用户已经有的权限
            accessMicrophone();
        }
    }

    private static final int REQUEST_MIC_PERMISSION = 2002;
    private static final String MICROPHONE_PERMISSION = "android.permission.RECORD_AUDIO";

    private void accessMicrophone() {

    }
    /**
     * Letter grade from the last PostChinese, read again in its success callback to pick the
     * rating image.
     */
    String resultString="";
    /**
     * Turns recordBeanList into the JSON sent as text_new.
     */
    Gson gson2list=new Gson();
    /**
     * Ticks spent on the current paragraph, compared with duration for auto-advance. Next, finish,
     * audition, submit, close, reset and onStop set it back to 0.
     */
    private int secondsInSentence=0;

}
