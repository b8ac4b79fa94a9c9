/*
 * Lists the English words of a read-along result with their scores and lets each word's audio be
 * replayed. Each row keeps a play flag in the shared list, and the flag chooses between an
 * animated and a static play icon. One MediaPlayer is shared across rows. A tap either stops the
 * playing word, or clears every flag, re-attaches listeners with initAudio and starts asynchronous
 * loading with playAudio. The completion and error listeners reset the flags and refresh the
 * changed rows.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.CheckpointEngWordFollowResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 英语单词跟读结果界面单词Adapter
 */
public class CheckpointEnglishWordResultAdapter extends RecyclerView.Adapter<CheckpointEnglishWordResultAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Holds each word's play flag as well as its text. Rows read and write this list directly.
     */
    private List<CheckpointEngWordFollowResultBean.EngWordBean> engWordBeanList;
    private LayoutInflater inflater;
    //音频播放
    public MediaPlayer mPlayer;
    public CheckpointEnglishWordResultAdapter(Context context, List<CheckpointEngWordFollowResultBean.EngWordBean> engWordBeanList) {
        this.context = context;
        this.engWordBeanList = engWordBeanList;
        inflater = LayoutInflater.from(context);
        mPlayer=new MediaPlayer();
    }

    @Override
    public int getItemCount() {
        return engWordBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_eng_result_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.tvContent.setText(engWordBeanList.get(position).getWord());
        // The score is passed to setText exactly as the getter returns it.
        holder.tvScore.setText(engWordBeanList.get(position).getScore());
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If this word is playing, the tap stops it. Otherwise the tap starts this word
                // and silences all the others.
                if(engWordBeanList.get(position).isPlay()){
                    //正在播放 此时暂停播放 条目置反
                    engWordBeanList.get(position).setPlay(false);
                    //停止播放1
                    if(mPlayer!=null){
                        mPlayer.stop();
                        mPlayer.release();
                        // The stopped player is released and swapped for a fresh one. That one has
                        // no listeners until initAudio runs on the next play.
                        mPlayer=new MediaPlayer();
                    }
                }else{
                    //音频播放完毕回调
                    initAudio();
                    //停止图片播放1
                    for(int i=0;i<engWordBeanList.size();i++){
                        if(engWordBeanList.get(i).isPlay() ){
                            //正在播放 此时点击其他 改为暂停播放，执行动画
                            engWordBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engWordBeanList.get(i).setPlay(false);
                    }
                    //改变条目图片
                    engWordBeanList.get(position).setPlay(!engWordBeanList.get(position).isPlay());
                    //停止之前播放的音频
                    playAudio(engWordBeanList.get(position).getVideo());
                }
                //处理图片状态
                notifyItemChanged(position);
            }
        });

        // The animated icon is cached on disk in every form. The static one uses Glide's default
        // caching.
        if(engWordBeanList.get(position).isPlay()){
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

        // Long words stay on one line and are cut with an ellipsis at the end. This is set on
        // every bind.
        holder.tvContent.setSingleLine(true);
        holder.tvContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

    }

    /**
     * Holds the word, score and play-icon views of one row.
     */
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
     * Listeners are set on the player that exists at play time. A player created during stop only
     * gets them here.
     */
    private void initAudio() {
        if(mPlayer==null) mPlayer=new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // A load or prepare failure clears every play flag so the icons fall back to the static image.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for(int i=0;i<engWordBeanList.size();i++){
                    if(engWordBeanList.get(i).isPlay() ){
                        engWordBeanList.get(i).setPlay(false);
                        notifyItemChanged(i);
                    }
                }
                // Returning true means the completion listener is not also called for this error.
                return true;
            }
        });
        //播放完 重置条目状态
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //停止播放1
                if(mPlayer!=null){
                    // The player is stopped but not released, so playAudio can reset and reuse it.
                    mPlayer.stop();
                    for(int i=0;i<engWordBeanList.size();i++){
                        if(engWordBeanList.get(i).isPlay() ){
                            //正在播放 改为暂停播放，执行动画
                            engWordBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engWordBeanList.get(i).setPlay(false);
                    }
                }
            }
        });
    }

    //播放音频
    private void playAudio(String videoPath){
        // The player is reset first so a previously used one accepts a new source. Playback starts
        // in the prepared listener, not here.
        try {
            //重置音频
            mPlayer.reset();
            //设置音频路径
            Uri uri= Uri.parse(videoPath);
            Map<String, String> header = new HashMap<>();
            // The same fixed Referer header is sent with every word's audio request.
            header.put("Referer", "https://task.edu-app.example");
            mPlayer.setDataSource(context, uri, header);
            //准备音频
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Flags are cleared without a redraw. The notify at the end of onClick refreshes the
            // tapped row.
            for(int i=0;i<engWordBeanList.size();i++){
                engWordBeanList.get(i).setPlay(false);
            }
        }
    }

}
