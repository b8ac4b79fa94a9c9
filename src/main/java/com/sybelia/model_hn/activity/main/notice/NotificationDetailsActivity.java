/*
 * Shows one notice: the title from the intent, read and unread counts, text, images in a
 * non-scrolling list, and an optional audio clip with its length. getData requests the notice by
 * message id together with unit_class_id and user_type from shared preferences, then shows or
 * hides each section according to the response. Audio is driven by playState, and taps on the
 * audio row move it from 0 to 1, 1 to 2 and 2 back to 1. The MediaPlayer is created on first play
 * and reused. onStop stops it and onDestroy releases it.
 */
package com.sybelia.model_hn.activity.main.notice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.CommunitionDetailsAdapter;
import com.sybelia.model_hn.bean.NoticeBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息通知详情页
 * */
public class NotificationDetailsActivity extends BaseActivity{

    private RelativeLayout comm_code_rl;
    private TextView comm_code_tv;
    private RecyclerView comm_recylerview;
    private CommunitionDetailsAdapter communitionDetailsAdapter;
    private RelativeLayout details_back;
    private TextView teacher_details;
    private TextView notice_tv;
    private TextView notice_details_xiaoxi;

    /**
     * Set only when the response has a nonzero audio_size; otherwise the audio row stays hidden
     * and cannot be tapped.
     */
    private String playRadioUrl="";
    /**
     * Created on the first tap, reused for later plays, and set back to null in onDestroy so
     * initAudio builds a new one.
     */
    private MediaPlayer mPlayer;
    /**
     * initData overwrites this with the extra, defaulting to -1 rather than 0 when the extra is
     * missing.
     */
    private int message_id=0;
    /**
     * Length of the clip in seconds, as shown in comm_code_tv.
     */
    private long mNextTime;
    /**
     * 0 means nothing prepared or playback ended, 1 means preparing or playing, and 2 means
     * paused.
     */
    private int playState=0;
    long   getTime=0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notification_details;
    }

    @Override
    public void initView() {
        Util.setBarColor(this,R.color.lanse);
        comm_code_rl = (RelativeLayout) findViewById(R.id.comm_code_rl);
        comm_code_tv = (TextView) findViewById(R.id.comm_code_tv);
        comm_recylerview = (RecyclerView) findViewById(R.id.comm_recylerview);
        details_back = (RelativeLayout) findViewById(R.id.details_back);
        teacher_details = (TextView) findViewById(R.id.teacher_details);
        notice_details_xiaoxi = (TextView) findViewById(R.id.notice_details_xiaoxi);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        comm_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From state 0 the player is set up and prepared from the URL. The state becomes 1
                // before preparation finishes, so a second tap during loading takes the pause
                // branch.
                if (playState==0){
                    playState=1;
                    initAudio();
                    playAudio(playRadioUrl);
                }else {
                    // State 1 pauses; any other nonzero state, that is 2, resumes with start() and
                    // returns to 1.
                    if (playState==1){
                        playState=2;
                        if (mPlayer!=null){
                            mPlayer.pause();
                        }
                    }else {
                        playState=1;
                        if (mPlayer!=null){
                            mPlayer.start();
                        }
                    }
                }
            }
        });
        details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Vertical scrolling is turned off so the image list does not scroll inside the page.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        comm_recylerview.setLayoutManager(linearLayoutManager);
        //设置Item增加、移除动画
        comm_recylerview.setItemAnimator(new DefaultItemAnimator());
        comm_recylerview.setHasFixedSize(true);//提高性能
        comm_recylerview.setFocusable(false);
        if (getIntent()!=null){
            // The id is requested even when it is -1; the server's reply then decides what is
            // shown.
            message_id = getIntent().getIntExtra("message_id", -1);
            teacher_details.setText(getIntent().getStringExtra("title"));
            getData(message_id);
        }
    }

    public void initTime(long time) {
        mNextTime = time;
        updateTimeText();//显示音频时长
    }

    /**
     * 更新显示的音频时长
     */
    public void updateTimeText(){
        comm_code_tv.setText(FormatMiss(mNextTime));
    }

    /**
     * Treats the argument as seconds, drops whole hours, and pads minutes and seconds to two
     * digits; for example 3725 gives 3725 % 3600 = 125, that is 2 minutes and 5 seconds, so
     * "02:05".
     */
    public String FormatMiss(long second) {
        long sencond = second % 3600;
        long fen = sencond / 60;
        String fen_str = "";
        if (fen > 9) {
            fen_str = fen + "";
        } else {
            fen_str = "0" + fen;
        }
        long miao = sencond % 60;
        String miao_str = "";
        if (miao > 9) {
            miao_str = miao + "";
        } else {
            miao_str = "0" + miao;
        }
        return fen_str + ":" + miao_str;
    }

    /**
     * 获取通知详情数据
     * */
    public void getData(int message_id) {
        // Both values default to 0 when nothing is stored and are turned into strings by prefixing
        // "".
        String unit_class_id = "" + SpUtils.getInstance(this).getInt("unit_class_id", 0);
        String user_type = "" + SpUtils.getInstance(this).getInt("user_type", 0);
        // For example, message 12, unit 3 and user type 1 give jxgt +
        // "/message/detail?message_id=12&unit_id=3&user_type=1".
        OkHttpManager.getInstance().getRequest(this, jxgt+"/message/detail?"+"message_id="+message_id
                +"&unit_id="+unit_class_id+"&user_type="+user_type , new LoadCallBack<String>(this,true) {

            @Override
            protected void onSuccess(Call call, Response response, String s) {
                NoticeBean noticeBean = new Gson().fromJson(s, NoticeBean.class);
                if (noticeBean.getResponse().equals("ok")) {
                    int read_num = noticeBean.getData().getRead_num();
                    int stu_num = noticeBean.getData().getStu_num();
                    // Unread is derived, for example 30 students with 12 reads give "12人已读，18人未读".
                    int weidu = stu_num - read_num;
                    notice_details_xiaoxi.setText(read_num + "人已读，" + weidu + "人未读");
                    if (noticeBean.getData().getContent().isEmpty()) {
                        notice_tv.setVisibility(View.GONE);
                    } else {
                        notice_tv.setVisibility(View.VISIBLE);
                        notice_tv.setText(noticeBean.getData().getContent());
                    }
                    if (noticeBean.getData().getImages().size() == 0) {
                        comm_recylerview.setVisibility(View.GONE);
                    } else {
                        comm_recylerview.setVisibility(View.VISIBLE);
                        List<String> images = noticeBean.getData().getImages();
                        // A new adapter is created for each response, holding that response's
                        // image URLs.
                        communitionDetailsAdapter=new CommunitionDetailsAdapter(NotificationDetailsActivity.this,images);
                        comm_recylerview.setAdapter(communitionDetailsAdapter);
                    }
                    // audio_size decides whether the audio row appears and also serves as the
                    // duration in seconds fed to initTime.
                    if (noticeBean.getData().getAudio_size() == 0) {
                        comm_code_rl.setVisibility(View.GONE);
                    } else {
                        comm_code_rl.setVisibility(View.VISIBLE);
                        playRadioUrl = noticeBean.getData().getAudio();
                        getTime = noticeBean.getData().getAudio_size();
                        initTime(getTime);
                    }
                } else {
                    // On a response other than "ok", the content sections are hidden, while the
                    // title from the intent stays.
                    comm_code_rl.setVisibility(View.GONE);
                    comm_recylerview.setVisibility(View.GONE);
                    notice_tv.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onEror(Call call, int i, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    /**
     * 初始化音频
     */
    private void initAudio(){
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Listeners are set again on every play from state 0; this is harmless because setting a
        // listener replaces the previous one.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the clip ends the player is stopped and the state returns to 0, so the next
                // tap goes back through playAudio.
                if (mPlayer != null) {
                    mPlayer.stop();
                    playState=0;
                }
            }
        });
    }

    /**
     * 播放音频
     *
     * @param radioUrl url地址
     */
    private void playAudio(String radioUrl) {
        try {
            Uri radio = Uri.parse(radioUrl);
            // reset() returns the player to its idle state, which setDataSource requires when the
            // player has been used before.
            mPlayer.reset();
            HashMap<String, String> mHeader = new HashMap<>();
            // The audio is requested with this Referer header added.
            mHeader.put("Referer", "https://task.example");
            mPlayer.setDataSource(this, radio, mHeader);
            // prepareAsync() loads the source in the background, and onPrepared starts playback.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load puts the state back to 0, so tapping again retries from the start.
            playState=0;
            showShortToast("音频加载失败");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer != null) {
            mPlayer.stop();
            // Stopping here and resetting the state means that after returning to the page, a tap
            // prepares the clip again instead of resuming a stopped player.
            playState=0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Frees the player's native resources.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
