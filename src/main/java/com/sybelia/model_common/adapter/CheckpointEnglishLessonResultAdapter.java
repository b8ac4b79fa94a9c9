/*
 * Lists the per-sentence results of an English lesson read-along and lets the user replay each
 * sentence's audio. Every row shows text and score plus a play icon. Its play flag is kept in the
 * shared item list and decides whether an animated or a static icon is drawn. One shared
 * MediaPlayer plays the audio. The click handler resets other rows' flags, rewires the player's
 * listeners through initAudio, and starts asynchronous playback through playAudio. The error and
 * completion listeners clear the flags and refresh the affected rows.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.CheckpointEngLessonFollowResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 英语课文跟读结果界面单词Adapter
 */
public class CheckpointEnglishLessonResultAdapter extends RecyclerView.Adapter<CheckpointEnglishLessonResultAdapter.ItemViewHolder> {
    private Context context;
    private List<CheckpointEngLessonFollowResultBean.EngLessonBean> engLessonBeanList;
    private LayoutInflater inflater;
    //音频播放
    public MediaPlayer mPlayer;
    public CheckpointEnglishLessonResultAdapter(Context context, List<CheckpointEngLessonFollowResultBean.EngLessonBean> engLessonBeanList) {
        this.context = context;
        this.engLessonBeanList = engLessonBeanList;
        inflater = LayoutInflater.from(context);
        mPlayer=new MediaPlayer();
    }

    @Override
    public int getItemCount() {
        return engLessonBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_eng_lesson_result_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.tvContent.setText(engLessonBeanList.get(position).getText());
        // The score getter's value goes straight to setText.
        holder.tvScore.setText(engLessonBeanList.get(position).getScore());
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a playing row stops it. Tapping any other row stops all rows and plays
                // the tapped one.
                if(engLessonBeanList.get(position).isPlay()){
                    //正在播放 此时暂停播放 条目置反
                    engLessonBeanList.get(position).setPlay(false);
                    //停止播放1
                    if(mPlayer!=null){
                        mPlayer.stop();
                        mPlayer.release();
                        // A released player cannot be reused, so a fresh one replaces it. It gets
                        // its listeners on the next play, because initAudio runs before every
                        // playAudio.
                        mPlayer=new MediaPlayer();
                    }
                }else{
                    //音频播放完毕回调
                    initAudio();
                    //停止图片播放1
                    for(int i=0;i<engLessonBeanList.size();i++){
                        if(engLessonBeanList.get(i).isPlay() ){
                            //正在播放 此时点击其他 改为暂停播放，执行动画
                            engLessonBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engLessonBeanList.get(i).setPlay(false);
                    }
                    //改变条目图片
                    engLessonBeanList.get(position).setPlay(!engLessonBeanList.get(position).isPlay());
                    //停止之前播放的音频
                    playAudio(engLessonBeanList.get(position).getVideo());
                }
                //处理图片状态
                notifyItemChanged(position);
            }
        });

        // Icon choice comes only from the stored flag, which keeps recycled rows consistent with
        // the model.
        if(engLessonBeanList.get(position).isPlay()){
            // 显示跟读中图片
            if(context!=null){
                Glide.with(context)
                        .load(R.drawable.gif_word_playing)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivPlay);
            }
        }else{
            // 显示播放图片
            if(context!=null){
                Glide.with(context)
                        .load(R.drawable.img_word_play)
                        .into(holder.ivPlay);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent,tvScore;
        private ImageView ivPlay;
        ItemViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
            tvScore = view.findViewById(R.id.tv_score);
            ivPlay = view.findViewById(R.id.iv_play);
        }
    }

    /**
     * Re-registers all three listeners on the current player on each play, so a player created
     * after release also gets them.
     */
    private void initAudio() {
        if(mPlayer==null) mPlayer=new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for(int i=0;i<engLessonBeanList.size();i++){
                    if(engLessonBeanList.get(i).isPlay()){
                        engLessonBeanList.get(i).setPlay(false);
                        notifyItemChanged(i);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        //播放完 重置条目状态
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //停止播放1
                if(mPlayer!=null){
                    // After stopping, the player stays unreleased. playAudio resets it before the
                    // next source is set.
                    mPlayer.stop();
                    for(int i=0;i<engLessonBeanList.size();i++){
                        if(engLessonBeanList.get(i).isPlay() ){
                            //正在播放 改为暂停播放，执行动画
                            engLessonBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engLessonBeanList.get(i).setPlay(false);
                    }
                }
            }
        });
    }

    //播放音频
    private void playAudio(String videoPath){
        // Reset is required before setDataSource when the player was used before. The prepared
        // listener starts playback once prepareAsync finishes.
        try {
            //重置音频
            mPlayer.reset();
            //设置音频路径
            Uri uri= Uri.parse(videoPath);
            Map<String, String> header = new HashMap<>();
            // Every audio request carries a fixed Referer header.
            header.put("Referer", "https://task.edu-app.example");
            mPlayer.setDataSource(context, uri, header);
            //准备音频
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On a data-source failure the flags are cleared without notifying. The tapped row is
            // redrawn by the onClick notify that follows this call.
            for(int i=0;i<engLessonBeanList.size();i++){
                engLessonBeanList.get(i).setPlay(false);
            }
        }
    }

}
