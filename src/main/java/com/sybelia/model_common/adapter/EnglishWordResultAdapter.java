/*
 * Lists practiced words with their score levels and a play button that streams each word's audio
 * through one shared MediaPlayer. Binding a row sets its texts, wires the button and picks its
 * icon from the item's isPlay flag. A tap either stops the current clip, or clears all flags,
 * marks the tapped item, registers the listeners through initAudio and loads the clip with
 * playAudio. Playback starts when asynchronous preparation finishes. Completion and errors clear
 * the flags and refresh the affected rows.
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
import com.sybelia.model_common.bean.EngWordResultResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnglishWordResultAdapter extends RecyclerView.Adapter<EnglishWordResultAdapter.ItemViewHolder> {

    private List<EngWordResultResultBean.EngWordBean> engWordBeanList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The single player shared by all rows. Stopping a playing item swaps it for a new instance
     * without listeners, which initAudio later fills in.
     */
    public MediaPlayer mPlayer;


    public EnglishWordResultAdapter(Context context, List<EngWordResultResultBean.EngWordBean> engWordBeanList) {
        this.context = context;
        this.engWordBeanList = engWordBeanList;
        inflater = LayoutInflater.from(context);
        mPlayer = new MediaPlayer();
    }


    @Override
    public int getItemCount() {
        return engWordBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_eng_result_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.tvContent.setText(engWordBeanList.get(position).getWord());

        holder.tvScore.setText(engWordBeanList.get(position).getScore_level());

        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the playing item ends playback. reset() returns the player to
                // idle before release() frees it, and a fresh instance is kept for the next tap.
                if (engWordBeanList.get(position).isPlay()) {
                    engWordBeanList.get(position).setPlay(false);
                    if (null != mPlayer) {
                        mPlayer.reset();
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                    }
                } else {
                    // Clears every flag so that only one item plays, redrawing each row that was
                    // playing. With item 0 playing and item 3 tapped, row 0 reverts to the still
                    // icon before row 3 is marked.
                    for (int i = 0; i < engWordBeanList.size(); i++) {
                        if (engWordBeanList.get(i).isPlay()) {
                            engWordBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engWordBeanList.get(i).setPlay(false);
                    }
                    // All flags are false at this point, so this always sets the tapped item to
                    // playing.
                    engWordBeanList.get(position).setPlay(!engWordBeanList.get(position).isPlay());

                    // The listeners must be attached before playAudio, because the player may be a
                    // fresh instance from an earlier stop.
                    initAudio();
                    playAudio(engWordBeanList.get(position).getVideo());
                }
                // Redraws the tapped row in both branches so its icon matches the flag.
                notifyItemChanged(position);
            }
        });


        // The playing item shows the animated icon and the others show the still one. The context
        // null check skips Glide when no context is available.
        if (engWordBeanList.get(position).isPlay()) {
            if (context != null)
                Glide.with(context).load(R.drawable.gif_word_playing)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivPlay);
        } else {
            if (context != null)
                Glide.with(context).load(R.drawable.img_word_play).into(holder.ivPlay);
        }

        // Keeps each word on one line and cuts long words at the end with an ellipsis.
        // valueOf("END") resolves to TruncateAt.END, and a name outside the enum would throw
        // IllegalArgumentException.
        holder.tvContent.setSingleLine(true);
        holder.tvContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

    }

    /**
     * Ensures a player exists, then sets the listeners that start playback on prepare and clear
     * the flags on error or completion.
     */
    private void initAudio() {
        if (null == mPlayer)
            mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled, so the completion listener is not
                // also called. Clearing the flags drops the playing icon.
                clearPlayFlags();
                return true;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of a clip the player stops, and each set flag is cleared with its row
                // refreshed.
                if (null != mPlayer) {
                    mPlayer.stop();
                    for (int i = 0; i < engWordBeanList.size(); i++) {
                        if (engWordBeanList.get(i).isPlay()) {
                            engWordBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engWordBeanList.get(i).setPlay(false);
                    }
                }
            }
        });
    }

    /**
     * reset() returns the player to idle so a new data source is accepted. The Referer header
     * travels with the clip request. IOException is logged and clears the play flags.
     */
    private void playAudio(String path) {
        try {
            Uri uri = Uri.parse(path);
            mPlayer.reset();
            Map<String, String> mHeaderMap = new HashMap<String, String>();
            mHeaderMap.put("Referer", "https://media.example");
            mPlayer.setDataSource(context, uri, mHeaderMap);
            // Preparation runs in the background, and onPrepared starts the clip once it is ready.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            clearPlayFlags();
        }
    }

    /**
     * Resets the flags that are set and redraws only those rows. It serves both the error listener
     * and a failed setDataSource.
     */
    private void clearPlayFlags() {
        for (int i = 0; i < engWordBeanList.size(); i++) {
            if (engWordBeanList.get(i).isPlay()) {
                engWordBeanList.get(i).setPlay(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Caches the word, score and play icon views of one row so that binding does no lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;
        private TextView tvScore;
        private ImageView ivPlay;

        ItemViewHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        }
    }


}
