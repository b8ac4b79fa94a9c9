/*
 * Runs a word-study screen: it receives a lesson's word list through the intent, shows one word at
 * a time with its phonetic, translation, lesson example and picture, and lets the student move
 * between words by tapping the top strip or swiping. Each word can play its reference audio. The
 * student can record themselves for the reference duration plus five seconds, and the recording is
 * streamed to the chivox engine for scoring. The score is turned into a letter grade, shown, and
 * submitted to the server. The fields pos, engWordDataBean and wordDataBeans carry the current
 * word between the click handlers, the media player listeners and the engine callbacks, while the
 * three Timers drive the donut progress rings in steps of 10 ms.
 */
package com.sybelia.student.english.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.bean.EngSentMarkData;
import com.sybelia.student.english.bean.EngSentMarkResult;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.utils.AIEngineUtils;
import com.sybelia.student.english.utils.BeanUtils;
import com.sybelia.student.english.utils.GestureListener;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.english.widget.DonutProgress;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 单词学习界面
 */
public class EngWordStudyActivity extends BaseActivity{
    private Bundle bundle=null;
    private LayoutInflater mInflater=null;
    /**
     * Replaced by the "bean" extra in receiveBundle; initView and initData index element 0 of its
     * word list, so the passed result must hold at least one word.
     */
    private EngWordDataResult engWordDataResult=new EngWordDataResult();
    /**
     * Starts empty and is replaced in initData by the result's own list, which the adapter, the
     * player listeners and the engine callback then all index by pos.
     */
    public List<EngWordDataBean> wordDataBeans=new ArrayList<>();
    /**
     * The word on screen; initData and uploadResult reassign it from wordDataBeans.get(pos) so
     * both stay in step.
     */
    private EngWordDataBean engWordDataBean=null;
    private TextView top_infotxt,word_text,phonetic_tv,word_trans_tv,lesson_tv,lesson_trans_tv,example_tv,example_trans_tv;
    private ImageView top_btnback,image_lesson,word_play_btn;
    private Button word_record_btn;
    RoundAndCircleImageView word_playback_btn;
    private DonutProgress word_study_score_dp;
    private DonutProgress word_study_play_dp;
    private DonutProgress word_study_recoder_dp;
    /**
     * Index of the current word in wordDataBeans; changed by the strip taps and the swipe
     * handlers, then passed to initData.
     */
    int pos=0;
    int itemWidth;
    /**
     * Drives the score ring while the student's own recording plays back.
     */
    private Timer photoTimer;
    /**
     * Drives the play ring while the word's reference audio plays.
     */
    private Timer playTimer;
    /**
     * Drives the recording ring for the length of one recording.
     */
    private Timer recordTimer;
    private RecyclerView id_recyclerview_horizontal=null;
    private LinearLayout word_layout;
    private Runnable run;
    private Handler handler;
    /**
     * Every Timer created is added here so initProgress and onDestroy can cancel them all; entries
     * are never removed, so already-cancelled timers get cancelled again, which a Timer accepts.
     */
    private ArrayList<Timer> timers=new ArrayList<>();
    private Player player;
    /**
     * True only while the reference audio was started from the play button; onPrepared shows the
     * play ring only in that case.
     */
    private boolean isplay=false;
    private FinalBitmap fb;
    private KJBitmap kjBitmap;
    /**
     * True while the recording at sound_path is playing, so onPrepared does not overwrite playTime
     * with the recording's length.
     */
    private boolean play_my_audio=false;
    private String wavPath="";
    private TextView no_content;
    private RelativeLayout score_layout,recoder_layout;
    private TextView score_tv;
    private AIEngineUtils aiEngineUtils=null;
    private String userId="";
    private LinearLayout word_bg;
    private LinearLayout phone_layout,example_lay;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps the screen awake so recording and playback are not cut off by the display
        // sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_study_layout);
        //接收传递过来的参数
        receiveBundle();
        initView();
        // Runs after initView because it writes into the views found there, and it fills
        // wordDataBeans, which the adapter counts.
        initData(0);
    }
    /**
     * 接收传递过来的参数
     */

    private void receiveBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("bean")){
                engWordDataResult=(EngWordDataResult)bundle.getSerializable("bean");
            }
        }
    }

    /**
     * 初始化界面
     */
    public void initView(){
        fb=FinalBitmap.create(this);
        kjBitmap=new KJBitmap();
        top_infotxt=(TextView)findViewById(R.id.top_infotxt);
        top_btnback=(ImageView)findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        // The title is the lesson title followed by the suffix meaning "word study".
        top_infotxt.setText(engWordDataResult.getTitle()+"单词学习");
        engWordDataBean=engWordDataResult.getWordDataBeans().get(0);
        word_text=(TextView)findViewById(R.id.word_text);
        phonetic_tv=(TextView)findViewById(R.id.phonetic_tv);
        word_trans_tv=(TextView)findViewById(R.id.word_trans_tv);
        lesson_tv=(TextView)findViewById(R.id.lesson_tv);
        lesson_trans_tv=(TextView)findViewById(R.id.lesson_trans_tv);
        example_tv=(TextView)findViewById(R.id.example_tv);
        example_trans_tv=(TextView)findViewById(R.id.example_trans_tv);
        image_lesson=(ImageView)findViewById(R.id.image_lesson);
        word_play_btn=(ImageView)findViewById(R.id.word_play_btn);
        word_record_btn=(Button)findViewById(R.id.word_record_btn);
        word_playback_btn=(RoundAndCircleImageView)findViewById(R.id.word_playback_btn);
        score_tv=(TextView)findViewById(R.id.score_tv);
        score_layout=(RelativeLayout)findViewById(R.id.score_layout);
        recoder_layout=(RelativeLayout)findViewById(R.id.recoder_layout);
        word_study_play_dp=(DonutProgress)findViewById(R.id.word_study_play_dp);
        word_study_play_dp.setVisibility(View.GONE);
        word_study_recoder_dp=(DonutProgress)findViewById(R.id.word_study_recoder_dp);
        word_study_recoder_dp.setVisibility(View.GONE);
        word_study_score_dp=(DonutProgress)findViewById(R.id.word_study_score_dp);
        word_study_score_dp.setVisibility(View.GONE);
        phone_layout=(LinearLayout)findViewById(R.id.phone_layout);
        example_lay=(LinearLayout)findViewById(R.id.example_lay);
        no_content=(TextView)findViewById(R.id.no_content);
        // Shows the stored user portrait on the button that plays back the student's recording.
        kjBitmap.display(word_playback_btn,preferencesManager.getString("portrait", ""));
        //水平布局管理器
        id_recyclerview_horizontal=(RecyclerView)findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        // The adapter reads the activity's wordDataBeans directly, so initData's list replacement
        // is what it shows.
        GalleryAdapter mAdapter=new GalleryAdapter();
        id_recyclerview_horizontal.setAdapter(mAdapter);
        AssetManager mgr=getAssets();//得到AssetManager
        // Loads the typefaces from assets, one for the word and one for the phonetic text.
        Typeface tf=Typeface.createFromAsset(mgr, "fonts/fi.ttf");//根据路径得到Typeface
        word_text.setTypeface(tf);
        word_text.setText(engWordDataBean.getWord());
        Typeface ptf=Typeface.createFromAsset(mgr, "fonts/segoeui.ttf");//根据路径得到Typeface
        phonetic_tv.setTypeface(ptf);
        word_trans_tv.setText(engWordDataBean.getTranslation());
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        word_bg=(LinearLayout)findViewById(R.id.word_bg);
        word_layout=(LinearLayout)findViewById(R.id.word_layout);
        word_layout.setLongClickable(true);
        // The gesture listener on word_layout turns swipes into left() and right(), which step pos
        // through the list.
        word_layout.setOnTouchListener(new MyGestureListener(this));
        handler=new Handler();
        mInflater=LayoutInflater.from(this);
        initPlayer();
        // Supplies the recorder and engine handle used by recorderCallback and callback; destroyed
        // in onDestroy.
        aiEngineUtils=new AIEngineUtils(this);
        // Sent as the engine's userId in the request built in onStarted.
        userId=PreferencesManager.getInstance().getString("user_id", "");
    }

    /**
     * 初始化音频播放控件事件
     */

    public void initPlayer(){
        player=new Player();
        // When any playback ends, marks the current word played, resets the play flags and
        // restores the play icon.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                wordDataBeans.get(pos).setIsPlayed("true");
                player.stop();
                isplay=false;
                if(play_my_audio){
                    play_my_audio=false;
                }
                word_study_play_dp.setVisibility(View.INVISIBLE);
                word_play_btn.setImageResource(R.drawable.eng_chapter_play);
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts as soon as the source is prepared.
                player.mediaPlayer.start ();
                if(!play_my_audio){
                    // Only the reference audio sets playTime, the base for the recording length
                    // (playTime + 5000) and for the ring maxima.
                    wordDataBeans.get(pos).setPlayTime(player.mediaPlayer.getDuration());
                }
                if(isplay){
                    word_study_play_dp.setVisibility(View.VISIBLE);
                    // A daemon timer, so it cannot keep the process alive by itself.
                    playTimer=new Timer(true);
                    timers.add(playTimer);
                    word_study_play_dp.setMax(wordDataBeans.get(pos).getPlayTime());
                    LogUtil.showError(EngWordStudyActivity.class,wordDataBeans.get(pos).getPlayTime()+"播放时间");
                    word_study_play_dp.setProgress(0);
                    // Adds 10 every 10 ms, so progress tracks elapsed milliseconds. For example, a
                    // 1500 ms clip reaches 1500 after about 150 ticks, and the timer is cancelled
                    // once progress is within 10 of playTime.
                    playTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the view update is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    word_study_play_dp.setProgress(word_study_play_dp.getProgress() + 10);
                                    if(Math.abs(word_study_play_dp.getProgress()-engWordDataBean.getPlayTime())<10){
                                        playTimer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 10);
                }else{
                    word_study_play_dp.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化数据
     * @param pos
     */

    public void initData(int pos){
        // Clears the highlight flag on the beans currently held. On the first call the list is
        // still empty; afterwards it is the same list as the result's, so the previous word loses
        // its flag.
        for(int i=0;i<wordDataBeans.size();i++){
            wordDataBeans.get(i).setIs_now("false");
        }
        wordDataBeans=engWordDataResult.getWordDataBeans();
        engWordDataBean=wordDataBeans.get(pos);
        LogUtil.showError(EngWordStudyActivity.class,engWordDataBean.getWord()+"单词");
        LogUtil.showError(EngWordStudyActivity.class,pos+"点击位置");
        engWordDataBean.setIs_now("true");
        // A word already tested shows its score area. The sound_path check below then decides the
        // recording area alone, so a tested word with an empty sound_path shows the score but
        // hides the recording area.
        if(engWordDataBean.getIs_test().equals("true")){
            recoder_layout.setVisibility(View.VISIBLE);
            score_layout.setVisibility(View.VISIBLE);
        }else{
            score_layout.setVisibility(View.GONE);
        }
        if(!engWordDataBean.getSound_path().equals("")){
            recoder_layout.setVisibility(View.VISIBLE);
        }else{
            recoder_layout.setVisibility(View.GONE);
        }
        if(engWordDataBean.getPhonetic().equals("")){
            phone_layout.setVisibility(View.GONE);
        }else{
            phone_layout.setVisibility(View.VISIBLE);
        }
        word_text.setText(engWordDataBean.getWord());
        phonetic_tv.setText(engWordDataBean.getPhonetic());
        word_trans_tv.setText(engWordDataBean.getTranslation());
        // An empty lesson text hides the example block and shows the no-content text instead.
        if(engWordDataBean.getLesson().equals("")){
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        }else{
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        // Without an image URL the old bitmap is cleared and a placeholder background is set, so
        // the previous word's picture does not linger.
        if(!TextUtils.isEmpty(engWordDataBean.getImage())){
            fb.display(image_lesson, engWordDataBean.getImage());
        }else{
            image_lesson.setImageDrawable(null);
            image_lesson.setBackgroundResource(R.drawable.eng_no_bg);
        }
    }

    /**
     * Handles clicks by view id for back, play, record and playback.
     */
    public void onClick(View v){
        switch(v.getId()){
            case R.id.top_btnback:
                finish();
                break;
            case R.id.word_play_btn:
                // Playing the reference audio stops any running playback of the recording's score
                // ring.
                if(photoTimer!=null){
                    photoTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }
                // The play button toggles: it starts the word's audio when nothing is playing,
                // otherwise it stops playback and its ring.
                if(!player.mediaPlayer.isPlaying()){
                    // The word's own audio: onPrepared stores its playTime, whatever stopped a
                    // recording's playback before.
                    play_my_audio=false;
                    player.setUrl(engWordDataBean.getAudio());
                    player.play();
                    isplay=true;
                    engWordDataBean.setIsPlayed("true");
                    word_play_btn.setImageResource(R.drawable.eng_chapter_stop);
                }else{
                    player.stop();
                    if(playTimer!=null){
                        playTimer.cancel();
                    }
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);
                    isplay=false;
                    word_play_btn.setImageResource(R.drawable.eng_chapter_play);
                }
                // After either branch the recording area is shown and any leftover recording ring
                // is hidden.
                recoder_layout.setVisibility(View.VISIBLE);
                word_study_recoder_dp.setVisibility(View.GONE);
                break;
            case R.id.word_record_btn:
                //录音时长为原音播放时长加5秒
                if(recordTimer!=null){
                    recordTimer.cancel();
                }
                if(player.mediaPlayer.isPlaying()){
                    player.stop();
                }
                if(photoTimer!=null){
                    photoTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }
                if(playTimer!=null){
                    playTimer.cancel();
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);
                }
                // Disables the four controls until the engine callback re-enables them, which also
                // blocks word switching from the top strip.
                setEnable(false);
                score_tv.setVisibility(View.VISIBLE);
                // Each recording gets a new timestamped file, stored as the word's sound_path so
                // playback and initData's recording-area check use it.
                wavPath= FileUtils.getSDCardPath()+"/downTemp/"+System.currentTimeMillis()+".wav";
                engWordDataBean.setSound_path(wavPath);
                // The recorder reports through recorderCallback, which opens the engine session
                // and feeds it audio.
                aiEngineUtils.recorder.start(wavPath,recorderCallback);
                run=new Runnable() {
                    @Override
                    public void run() {
                        aiEngineUtils.recorder.stop();
                        score_layout.setVisibility(View.VISIBLE);
                        score_tv.setVisibility(View.VISIBLE);
                    }
                };
                // Stops the recorder after playTime + 5000 ms. For example, with a 1200 ms
                // reference clip the recording ends at 6200 ms, and the ring's maximum is also
                // 6200.
                handler.postDelayed(run,engWordDataBean.getPlayTime()+5000);
                recordTimer=new Timer(true);
                timers.add(recordTimer);
                word_study_recoder_dp.setVisibility(View.VISIBLE);
                word_study_recoder_dp.setMax(engWordDataBean.getPlayTime()+5000);
                word_study_recoder_dp.setProgress(0);
                recordTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                word_study_recoder_dp.setProgress(word_study_recoder_dp.getProgress() + 10);
                                // Cancels the ring when it is within 10 of the recording length.
                                // In the 6200 ms example that is after 620 ticks of 10.
                                if(Math.abs(word_study_recoder_dp.getProgress()-(engWordDataBean.getPlayTime()+5000))<10){
                                    recordTimer.cancel();
                                    word_study_recoder_dp.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 0, 10);
                break;
            // The playback button toggles playback of the student's recording.
            case R.id.word_playback_btn:
                if(photoTimer!=null){
                    photoTimer.cancel();
                }
                if(playTimer!=null){
                    playTimer.cancel();
                }
                // If something is already playing, this stops it, resets all three rings and
                // leaves the case before a new timer is created.
                if(player.mediaPlayer.isPlaying()){
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);
                    isplay=false;
                    play_my_audio=false;
                    break;
                }else{
                    word_study_score_dp.setVisibility(View.VISIBLE);
                    play_my_audio=true;
                    // Plays the file recorded for the current word; play_my_audio keeps onPrepared
                    // from overwriting playTime.
                    player.setUrl(wordDataBeans.get(pos).getSound_path());
                    LogUtil.showPrint(EngWordStudyActivity.class,wordDataBeans.get(pos).getSound_path()+"播放录音文件路径");
                    player.play();
                }
                photoTimer=new Timer();
                timers.add(photoTimer);
                word_study_score_dp.setVisibility(View.VISIBLE);
                word_study_score_dp.setProgress(0);
                // The score ring spans the same playTime + 5000 ms as the recording, not the
                // recording file's own length.
                word_study_score_dp.setMax(engWordDataBean.getPlayTime()+5000);
                photoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                word_study_score_dp.setProgress(word_study_score_dp.getProgress() + 10);
                                if(Math.abs(word_study_score_dp.getProgress()-(engWordDataBean.getPlayTime()+5000))<10){
                                    photoTimer.cancel();
                                    word_study_score_dp.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 0, 10);
                break;
        }
    }
    /**
     * 顶部单词横向列表适配器
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{

        /**
         * Fills the horizontal strip of words at the top; each item is a single TextView.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
            View view=mInflater.inflate(R.layout.eng_word_study_topview, viewGroup, false);
            ViewHolder viewHolder=new ViewHolder(view);
            viewHolder.mTxt=(TextView)view.findViewById(R.id.top_word_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i){
            // The current word, flagged by initData's is_now, gets the selected background.
            if(wordDataBeans.get(i).getIs_now().equals("true")){
                viewHolder.mTxt.setBackgroundResource(R.drawable.eng_word_select);
            }else{
                viewHolder.mTxt.setBackgroundResource(R.drawable.eng_word_bg);
            }
            viewHolder.mTxt.setText(wordDataBeans.get(i).getWord());
            //点击切换到该单词
            viewHolder.mTxt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Taps are ignored while a recording is in progress, because setEnable(false)
                    // has disabled the record button.
                    if(!word_record_btn.isEnabled()){
                        return;
                    }
                    pos=i;
                    // Switching words reloads the content, scrolls to the tapped word and rebinds
                    // so the highlight moves, then stops playback and clears the rings.
                    initData(pos);
                    id_recyclerview_horizontal.scrollToPosition(i);
                    notifyDataSetChanged();
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount(){
            return wordDataBeans.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView mTxt;
            public ViewHolder(View itemView){
                super(itemView);
            }
        }
    }

    /**
     * 手势滑动界面
     */
    private class MyGestureListener extends GestureListener{
        public MyGestureListener(Context context){
            super(context);
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public boolean left(){
            // Stops recording, timers and playback before changing words, even when already at the
            // end.
            initProgress();
            LogUtil.showPrint(EngWordStudyActivity.class,"向左滑");
            // On the last word it only shows the toast for "already the last word"; otherwise it
            // advances pos by one.
            if(pos==wordDataBeans.size()-1){
                showToastMsg("已经是最后一个单词");
            }else{
                pos=pos+1;
                initData(pos);
                // A fresh adapter is set so every item rebinds with the new is_now highlight.
                GalleryAdapter mAdapter=new GalleryAdapter();
                id_recyclerview_horizontal.setAdapter(mAdapter);
                id_recyclerview_horizontal.scrollToPosition(pos);
            }
            return super.left();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean right(){
            initProgress();
            LogUtil.showPrint(EngWordStudyActivity.class,itemWidth+"向右滑");
            // On the first word it only shows the toast for "already the first word"; otherwise it
            // moves pos back by one.
            if(pos==0){
                showToastMsg("已经是第一个单词");
            }else{
                pos=pos-1;
                initData(pos);
                GalleryAdapter mAdapter=new GalleryAdapter();
                id_recyclerview_horizontal.setAdapter(mAdapter);
                id_recyclerview_horizontal.scrollToPosition(pos);
            }
            return super.right();
        }
    }

    /**
     * 停止录音、计时和播放，并隐藏进度条
     */
    public void initProgress(){
        // Stopping a running recorder triggers onStopped, which ends the engine session so scoring
        // can still finish.
        if(aiEngineUtils.recorder.isRunning()){
            aiEngineUtils.recorder.stop();
        }
        for(int i=0;i<timers.size();i++){
            timers.get(i).cancel();
        }
        if(player.mediaPlayer.isPlaying()){
            player.stop();
        }
        // INVISIBLE rather than GONE keeps the rings' space in the layout.
        word_study_score_dp.setVisibility(View.INVISIBLE);
        word_study_play_dp.setVisibility(View.INVISIBLE);
        word_study_recoder_dp.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置按钮全局可点击
     * @param enable
     */
    public void setEnable(Boolean enable){
        // Toggles playback, play, the swipe area and record together; false while a recording is
        // being scored, true again in the engine callback.
        word_playback_btn.setEnabled(enable);
        word_play_btn.setEnabled(enable);
        word_layout.setEnabled(enable);
        word_record_btn.setEnabled(enable);
    }

    @Override
    protected void onDestroy(){
        // Cancels all timers and the pending recorder-stop runnable before the engine and player
        // go away.
        for(int i=0;i<timers.size();i++){
            timers.get(i).cancel();
        }
        aiEngineUtils.destroy();
        handler.removeCallbacks(run);
        player.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        player.stop();
        super.onBackPressed();
    }
    private long waitEndTime;
    private long waitStartTime;
    /**
     * chivox录音响应事件
     */

    AIRecorder.Callback recorderCallback=new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] id = new byte[64];
            // Requests a cloud en.word.score evaluation of mono, 16-bit, 16 kHz wav audio against
            // the current word as reference text, with a 100-point rank and an attached audio URL.
            String param="{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \""+userId+"\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": \"en.word.score\", \"attachAudioUrl\": 1,"+
                    "\"refText\":\""+wordDataBeans.get(pos).getWord()+"\", \"rank\": 100}}";
            AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback);
        }

        @Override
        public void onStopped() {
            // Closing the session is what makes the engine send its result to callback.
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int size) {

            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };
    /**
     * chivox评测后响应事件
     */
    private AIEngine.aiengine_callback callback=new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size){
            // Only JSON messages are parsed; the upload and the UI re-enable below run for every
            // message type.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON)
            {
                String result = new String(data, 0, size).trim();

                // Stops the recorder if the result arrives before the timed stop.
                if (aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                    waitEndTime = System.currentTimeMillis();
                }
                EngSentMarkData engSentMarkData= BeanUtils.getEngSentMarkData(result);
                EngSentMarkResult engSentMarkResult=engSentMarkData.getResult();
                // When the parsed data carries a result, the engine's audio URL, overall score and
                // letter grade are stored on the current word and it is marked tested.
                if(engSentMarkResult!=null){
                wordDataBeans.get(pos).setChivoxUrl(engSentMarkData.getAudioUrl());
                wordDataBeans.get(pos).setWordMark(engSentMarkResult.getOverall());
                //音频分数转换成星级
                int result_mark=Integer.parseInt(engSentMarkResult.getOverall());
                if(result_mark<60){
                    wordDataBeans.get(pos).setStar("D");
                }else if(result_mark>=60&&result_mark<70){
                    wordDataBeans.get(pos).setStar("C");
                }else if(result_mark>=70&&result_mark<80){
                    wordDataBeans.get(pos).setStar("B");
                }else if(result_mark>=80){
                    wordDataBeans.get(pos).setStar("A");
                }
                wordDataBeans.get(pos).setIs_test("true");
                }
            }
            // Submits the current word's score on the engine callback's thread.
            uploadResult(Constant.submitData);
            // View changes must run on the UI thread; this shows the label meaning "this score:"
            // with the stored grade and unlocks the controls.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    score_tv.setText("本次得分："+wordDataBeans.get(pos).getStar());
                    setEnable(true);

                }
            });
            return 0;
        }
    };

    /**
     * 提交成绩
     * @param url
     */
    public void uploadResult(String url){
        try{
            JSONObject params=new JSONObject();
            params.put("cid", engWordDataResult.getCid());
            params.put("score","");
            params.put("type","0");
            params.put("status","1");
            JSONArray array=new JSONArray();
            // Re-reads the current word from pos, so engWordDataBean points at the same bean the
            // callback just updated.
            engWordDataBean=wordDataBeans.get(pos);
            JSONObject item=new JSONObject();
            item.put("id",engWordDataBean.getId());
            item.put("result","1");
            item.put("score",engWordDataBean.getWordMark());
            item.put("role","");
            item.put("recording",engWordDataBean.getChivoxUrl());
            array.put(item);
            params.put("lists",array);
            ServerRequest.SubmitEngData(EngWordStudyActivity.this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // Success is logged only when the response equals "ok"; a failed submission is
                    // not retried here.
                    if("ok".equals(((ResultBean) object).getResponse())){
                        LogUtil.showError(EngWordStudyActivity.class,"单词学习提交成功");
                    }
                }

                @Override
                public void onFail(String result) {

                }
            },false,true);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
