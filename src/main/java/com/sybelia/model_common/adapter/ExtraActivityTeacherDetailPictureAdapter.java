/*
 * Shows each URL string in bean as a square image loaded through Glide, one cell per string. bind
 * stores the position in the holder and installs the holder as the row's click listener. A tap
 * then reports that stored position to the listener given to setOnItemClickListener, if there is
 * one.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.SquaredImageView;

import java.util.List;

public class ExtraActivityTeacherDetailPictureAdapter extends
        RecyclerView.Adapter<ExtraActivityTeacherDetailPictureAdapter.ViewHolder> {

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener listener;
    // 上下文
    private Context context;
    private List<String> bean;

    public interface OnRecyclerViewItemClickListener {
        void onTeacherItemClick(View view, int position);
    }

    public ExtraActivityTeacherDetailPictureAdapter(Context context, List<String> bean) {
        this.bean = bean;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_extra_activity_detail_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives no cells.
        return bean.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SquaredImageView imageView;
        private int index;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        /**
         * Runs on every bind, so a recycled holder's index always matches the URL it now shows;
         * the Glide load is skipped when context is null.
         */
        public void bind(int position) {
            itemView.setOnClickListener(this);
            String imageUrl = bean.get(position);
            if(context!=null) {
                Glide.with(context)
                        .load(Util.buildGlideUrl(imageUrl))
                        .into(imageView);
            }
            this.index = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onTeacherItemClick(view, index);
            }
        }
    }

}
