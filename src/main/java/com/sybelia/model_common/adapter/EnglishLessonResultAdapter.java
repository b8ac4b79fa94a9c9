/*
 * Shows a list of lesson words, each with its score level and a play button that streams the
 * word's audio clip through one shared MediaPlayer. onBindViewHolder fills the row and wires the
 * button. A tap either stops the clip that is playing, or clears every play flag, marks the tapped
 * item and passes its clip path to playAudio. initAudio attaches the prepare, error and completion
 * listeners, and playAudio loads the clip asynchronously so that playback starts in onPrepared.
 * Each item's isPlay flag picks the row's icon, so each flag change is followed by
 * notifyItemChanged.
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
import com.sybelia.model_common.bean.EngLessonResultResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnglishLessonResultAdapter extends RecyclerView.Adapter<EnglishLessonResultAdapter.ItemViewHolder> {

    private List<EngLessonResultResultBean.EngLessonBean> engLessonBeanList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The one player shared by every row. After a playing item is tapped again it is replaced by a
     * fresh instance that carries no listeners until initAudio runs.
     */
    public MediaPlayer mPlayer;


    public EnglishLessonResultAdapter(Context context, List<EngLessonResultResultBean.EngLessonBean> engLessonBeanList) {
        this.context = context;
        this.engLessonBeanList = engLessonBeanList;
        inflater = LayoutInflater.from(context);
        mPlayer = new MediaPlayer();
    }


    @Override
    public int getItemCount() {
        return engLessonBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_eng_lesson_result_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {


        holder.tvContent.setText(engLessonBeanList.get(position).getWord());

        holder.tvScore.setText(engLessonBeanList.get(position).getScore_level());


        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already playing stops and releases the player. A
                // released player cannot be reused, so a new instance takes its place for the next
                // play.
                if (engLessonBeanList.get(position).isPlay()) {
                    engLessonBeanList.get(position).setPlay(false);
                    if (null != mPlayer) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                    }
                } else {
                    // Listeners go on before the source is set, so onPrepared can start playback
                    // as soon as prepareAsync finishes.
                    initAudio();

                    // Only one item plays at a time, so every flag is cleared and rows that were
                    // playing are redrawn with the still icon. For example, if item 2 is playing
                    // and item 5 is tapped, item 2 is cleared and refreshed, then item 5 is
                    // marked.
                    for (int i = 0; i < engLessonBeanList.size(); i++) {
                        if (engLessonBeanList.get(i).isPlay()) {
                            engLessonBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engLessonBeanList.get(i).setPlay(false);
                    }
                    // Every flag is false after the loop, so this negation always sets the tapped
                    // item to true.
                    engLessonBeanList.get(position).setPlay(!engLessonBeanList.get(position).isPlay());
                    playAudio(engLessonBeanList.get(position).getVideo());
                }
                // The tapped row is redrawn in both branches so its icon follows the new flag.
                notifyItemChanged(position);
            }
        });


        // The animated icon marks the playing item and the still icon marks every other row. Image
        // loading is skipped when the context is null.
        if (engLessonBeanList.get(position).isPlay()) {
            if (context != null)
                Glide.with(context).load(R.drawable.gif_word_playing)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivPlay);
        } else {
            if (context != null)
                Glide.with(context).load(R.drawable.img_word_play).into(holder.ivPlay);
        }

    }

    /**
     * Creates a player if none exists, then registers its listeners. It runs before each new play
     * because an instance built after a stop has none.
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
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener for it. The flags are cleared so that no row keeps the
                // playing icon.
                clearPlaying();
                return true;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the clip ends, the player is stopped and each play flag is cleared,
                // refreshing only the rows that were playing.
                if (null != mPlayer) {
                    mPlayer.stop();
                    for (int i = 0; i < engLessonBeanList.size(); i++) {
                        if (engLessonBeanList.get(i).isPlay()) {
                            engLessonBeanList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        engLessonBeanList.get(i).setPlay(false);
                    }
                }
            }
        });
    }

    /**
     * reset() puts the player back to idle, so a new source can be set even when a clip is already
     * loaded. The Referer header is sent with the clip request. Load errors are logged and clear
     * the playing flags.
     */
    private void playAudio(String path) {
        try {
            mPlayer.reset();
            Uri uri = Uri.parse(path);
            Map<String, String> mHeaderMap = new HashMap<String, String>();
            mHeaderMap.put("Referer", "https://media.example");
            mPlayer.setDataSource(context, uri, mHeaderMap);
            // prepareAsync returns at once. Playback begins in onPrepared, and failures from here
            // on arrive through the error listener.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            clearPlaying();
        }
    }

    /**
     * Clears each set flag and redraws just those rows. It is used by the error listener and by a
     * failed setDataSource.
     */
    private void clearPlaying() {
        for (int i = 0; i < engLessonBeanList.size(); i++) {
            if (engLessonBeanList.get(i).isPlay()) {
                engLessonBeanList.get(i).setPlay(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds the word text, score text and play icon views, looked up once for each inflated row.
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
