/*
 * Lists the entries in finishStudentList, one row each. A row shows the portrait, name, date,
 * optional text and a thumb flag, plus one media block picked by media type: an image grid, a
 * voice button or a video thumbnail. A single MediaPlayer in mPlayer is shared by all rows. Each
 * entry's play flag decides whether its voice icon shows the animated playing image, and index
 * remembers the row whose listeners were installed last. Tapping a voice button either tears the
 * player down, or rebuilds its listeners with initAudio, clears every flag and starts playAudio;
 * player callbacks clear the flag again when playback ends or fails.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.WorkInfoBean;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraActivityDetailTestAdapter extends RecyclerView.Adapter<ExtraActivityDetailTestAdapter.ViewHolder> {

    private List<WorkInfoBean.DataBean.FinishBean> finishStudentList;
    private Context context;
    private MediaPlayer mPlayer;
    /**
     * Row position passed to the latest initAudio call; it stays -1 until the first playback
     * starts, and playAudio and Finish_player skip clearing flags while it is -1.
     */
    private int index=-1;
    /**
     * The list is kept by reference, so the play flags written by the click handlers land in the
     * caller's list.
     */
    public ExtraActivityDetailTestAdapter(Context context, List<WorkInfoBean.DataBean.FinishBean> finishStudentList) {
        this.finishStudentList = finishStudentList;
        this.context = context;
    }


    public ExtraActivityDetailTestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_extra_activity_student_item, parent, false);
        return new ViewHolder(view);
    }


    public void onBindViewHolder(final ExtraActivityDetailTestAdapter.ViewHolder holder, final int position) {


        // Glide loads are skipped when context is null; the text and visibility of the row are
        // still set.
        if(context!=null) {
            Glide.with(context)
                    .load(Util.buildGlideUrl(finishStudentList.get(position).getPortrait()))
                    .into(holder.ivStudentImage);
        }

        // Only a thumb_up value of 1 shows the flag; any other value hides it, which also resets a
        // recycled row.
        if(finishStudentList.get(position).getThumb_up()==1){
            holder.flag.setVisibility(View.VISIBLE);
        }
        else{
            holder.flag.setVisibility(View.GONE);
        }
        holder.tvStudentName.setText(finishStudentList.get(position).getReal_name());
        holder.tvDate.setText(finishStudentList.get(position).getAdd_date());
        // Empty content hides the text view, and the other branch shows it again, so a recycled
        // row never keeps a stale hidden state.
        if (finishStudentList.get(position).getContent().isEmpty()) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(finishStudentList.get(position).getContent());
        }

        // The listener captures position as it was at bind time, and each tap reads and writes the
        // entry at that index.
        holder.layoutVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping a row that is playing stops and releases the player and nulls it, so the
                // next tap builds a fresh MediaPlayer in initAudio.
                if (finishStudentList.get(position).isPlay()) {
                    finishStudentList.get(position).setPlay(false);


                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                } else {
                    // initAudio runs first so mPlayer exists and index points at this row;
                    // Finish_player then resets the player, and the loop clears every flag and
                    // refreshes the row that was playing. After the loop this row's flag is false,
                    // so the toggle always sets it to true before the first media URL is played.
                    initAudio(position);

                    Finish_player();
                    for (int j = 0; j < finishStudentList.size(); j++) {
                        if (finishStudentList.get(j).isPlay()) {
                            finishStudentList.get(j).setPlay(false);
                            notifyItemChanged(j);
                        }
                        finishStudentList.get(j).setPlay(false);
                    }
                    finishStudentList.get(position).setPlay(!finishStudentList.get(position).isPlay());
                    playAudio(finishStudentList.get(position).getMedia_url().get(0));

                }

                // Rebinds the tapped row so its icon switches between the animated and the still
                // image.
                notifyItemChanged(position);

            }
        });


        // The voice icon follows the play flag: a GIF while playing, a still image otherwise.
        if (finishStudentList.get(position).isPlay()) {
            if(context!=null) {
                Glide.with(context)
                        .load(R.drawable.gif_activity_voice_playing)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgActivityVoicePlay);
            }
        } else {
            if(context!=null) {
                Glide.with(context)
                        .load(R.drawable.img_activity_voice_play)
                        .into(holder.imgActivityVoicePlay);
            }
        }
        if (finishStudentList.get(position).getMedia_type()==1) {
            holder.layoutPicture.setVisibility(View.VISIBLE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
            ExtraActivityDetailPictureAdapter adapter = null;
            adapter = new ExtraActivityDetailPictureAdapter(context, finishStudentList.get(position).getMedia_url());

            //处理图片展示样式
            GridLayoutManager manager = null;
            // Holders are reused, so the decoration added on an earlier bind is removed before a
            // new one is added; without this the spacing would stack up on each rebind.
            if (holder.decoration != null) {
                holder.imageRecyclerView.removeItemDecoration(holder.decoration);
            }
            // Four images use a two-column grid with layoutFour shown, one image also uses two
            // columns, and any other count uses three; for example five URLs give rows of three
            // and two. Vertical scrolling of the inner grid is turned off in each case.
            if (finishStudentList.get(position).getMedia_url().size() == 4) {
                manager = new GridLayoutManager(context, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.layoutFour.setVisibility(View.VISIBLE);
                holder.imageRecyclerView.setLayoutManager(manager);
                holder.imageRecyclerView.setHasFixedSize(true);
                holder.imageRecyclerView.addItemDecoration(holder.decoration = new GridSpacingItemDecoration(2, 10, true));
            } else if (finishStudentList.get(position).getMedia_url().size() ==1) {
                manager = new GridLayoutManager(context, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.layoutFour.setVisibility(View.GONE);
                holder.imageRecyclerView.setLayoutManager(manager);
                holder.imageRecyclerView.setHasFixedSize(true);
                holder.imageRecyclerView.addItemDecoration(holder.decoration = new GridSpacingItemDecoration(2, 10, true));
            } else {
                manager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.layoutFour.setVisibility(View.GONE);
                holder.imageRecyclerView.setLayoutManager(manager);
                holder.imageRecyclerView.setHasFixedSize(true);
                holder.imageRecyclerView.addItemDecoration(holder.decoration = new GridSpacingItemDecoration(3, 10, true));
            }

            holder.imageRecyclerView.setAdapter(adapter);
        } else if (finishStudentList.get(position).getMedia_type()==2) {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.VISIBLE);
            holder.layoutVideo.setVisibility(View.GONE);
        }
        else if (finishStudentList.get(position).getMedia_type()==3) {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.VISIBLE);
            // The first figure URL is the video thumbnail when it is non-null and non-empty, with
            // the insert drawable as placeholder and error image; otherwise the insert drawable is
            // shown directly.
            if(finishStudentList.get(position).getFigure_url().get(0)!=null&&!finishStudentList.get(position).getFigure_url().get(0).equals("")){
                if(context!=null) {
                    Glide.with(context)
                            .load(Util.buildGlideUrl(finishStudentList.get(position).getFigure_url().get(0)))
                            .placeholder(R.drawable.insert)
                            .error(R.drawable.insert)
                            .into(holder.videoimg);

                }
            } else if(context!=null) {
                Glide.with(context)
                        .load(R.drawable.insert)
                        .into(holder.videoimg);
            }
        }
        else if (finishStudentList.get(position).getMedia_type()==4) {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
        }

        // Opens the full-screen video screen, passing the first media URL under the "videourl"
        // extra.
        holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context,VideoAllScreenActivity.class);
                i.putExtra("videourl",finishStudentList.get(position).getMedia_url().get(0));
                context.startActivity(i);
            }
        });


    }

    /**
     * An empty list gives zero rows.
     */
    public int getItemCount() {
        return finishStudentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutPicture;
        LinearLayout layoutVoice;
        RelativeLayout layoutVideo;
        CircleImageView ivStudentImage;
        TextView tvStudentName;
        TextView tvDate;
        TextView tvContent;
        TextView tvVoiceLength;
        ImageView imgActivityVoicePlay;
        RecyclerView imageRecyclerView;
        LinearLayout layoutFour;
        ImageView videoimg;
        ImageView flag;
        /**
         * The grid spacing decoration most recently added to imageRecyclerView, kept so the next
         * bind can remove it.
         */
        RecyclerView.ItemDecoration decoration;


        ViewHolder(View itemView) {
            super(itemView);
            layoutPicture = itemView.findViewById(R.id.layout_picture);
            layoutVoice = itemView.findViewById(R.id.layout_voice);
            layoutVideo = itemView.findViewById(R.id.layout_video);
            ivStudentImage = itemView.findViewById(R.id.iv_stu_image);
            tvStudentName = itemView.findViewById(R.id.tv_student_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvVoiceLength = itemView.findViewById(R.id.tv_voice_length);
            imgActivityVoicePlay = itemView.findViewById(R.id.img_activity_voice_play);
            imageRecyclerView = itemView.findViewById(R.id.image_recycler_view);
            layoutFour = itemView.findViewById(R.id.layout_four);
            videoimg=itemView.findViewById(R.id.videoimg);
            flag=itemView.findViewById(R.id.flag);

        }
    }

    /**
     * Creates the shared player if needed and installs listeners bound to this position, replacing
     * those of an earlier row. The prepared listener starts playback once prepareAsync finishes.
     * The error listener clears this row's flag and returns true, which marks the error as handled
     * so the completion listener is not called for it. The completion listener stops the player
     * and clears the flag, refreshing the row so its icon returns to the still image.
     */
    private void initAudio(final int position) {

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                finishStudentList.get(position).setPlay(false);
                notifyItemChanged(position);
                return true;
            }
        });
        index=position;
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mPlayer != null) {
                    mPlayer.stop();
                    finishStudentList.get(position).setPlay(false);
                    notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * reset returns the player to idle so a new data source can be set. prepareAsync returns at
     * once, and the prepared listener from initAudio starts the audio when it is ready. If an
     * IOException is thrown, it is printed and the flag of the row recorded in index is cleared.
     */
    private void playAudio(String url) {
        try {
            mPlayer.reset();
            Uri uri = Uri.parse(url);
            Map<String, String> headers = new HashMap<>();
            // The header map is sent along with the request for the URL.
            headers.put("Referer", "https://task.app.example");
            mPlayer.setDataSource(context, uri, headers);

            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (index != -1) {
                finishStudentList.get(index).setPlay(false);
                notifyItemChanged(index);
            }
        }

    }
    /**
     * Stops playback and clears the row recorded in index. It does nothing while no player exists.
     * reset, unlike stop, also cancels a clip that is still preparing.
     */
    public void Finish_player(){
        if (mPlayer!= null) {
            mPlayer.reset();
            if(index!=-1) {
                finishStudentList.get(index).setPlay(false);
                notifyItemChanged(index);
            }
        }
    }
    /**
     * Frees the shared player when the screen is destroyed.
     */
    public void Release_player(){
        // With mPlayer nulled, a later tap creates a new player in initAudio.
        if (mPlayer!= null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


}
