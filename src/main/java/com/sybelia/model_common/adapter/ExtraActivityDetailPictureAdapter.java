/*
 * Shows a list of pictures given as image address strings and opens a full preview when one is
 * tapped. Each row loads its image with Glide through Util.buildGlideUrl. A click starts
 * NoticeImagePreviewActivity, passing the whole list and the tapped index.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.ExtracurricularActivities.NoticeImagePreviewActivity;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.SquaredImageView;

import java.io.Serializable;
import java.util.List;

public class ExtraActivityDetailPictureAdapter extends RecyclerView.Adapter<ExtraActivityDetailPictureAdapter.ViewHolder> {

    private List<String> bean;
    private Context context;

    public ExtraActivityDetailPictureAdapter(Context context, List<String> bean) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_extra_activity_detail_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The request goes through Util.buildGlideUrl instead of the raw string. Loading is
        // skipped when the context is null.
        if (context != null)
            Glide.with(context).load(Util.buildGlideUrl(bean.get(position))).into(holder.imageView);

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticeImagePreviewActivity.class);
                // The list travels as a Serializable extra, so the List given to the constructor
                // must be serializable at runtime, as an ArrayList is. Any other List fails this
                // cast when the item is clicked.
                intent.putExtra("imageList", (Serializable) bean);
                // The index bound when this listener was set, which the preview receives along
                // with the full list.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bean.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        SquaredImageView imageView;
        RelativeLayout layoutItem;

        ViewHolder(View view) {
            super(view);
            imageView = (SquaredImageView) view.findViewById(R.id.image);
            layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
        }
    }
}
