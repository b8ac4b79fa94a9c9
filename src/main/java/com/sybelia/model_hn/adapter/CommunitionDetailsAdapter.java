/*
 * Binds a private copy of picture URLs to rows built in code, each an ImageView loaded through
 * Glide. A tap reads the row's current position and sends the whole list plus that index to the
 * preview screen.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.activity.ExtracurricularActivities.NoticeImagePreviewActivity;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a notice, one full-width picture a row (NotificationDetailsActivity lays them out
 * in a vertical, non-scrolling list). Tapping a picture opens NoticeImagePreviewActivity on the
 * whole list at that picture.
 */
public class CommunitionDetailsAdapter extends RecyclerView.Adapter<CommunitionDetailsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> images;

    public CommunitionDetailsAdapter(Context context, List<String> images) {
        this.context = context;
        // The copy keeps later changes by the caller from shifting rows, null becomes an empty
        // list with zero rows, and an ArrayList can go into the Intent as a Serializable extra.
        this.images = images == null ? new ArrayList<String>() : new ArrayList<>(images);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp gap below each picture, turned into pixels for the screen, for example 30 px at
        // density 3.0.
        params.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics()));
        imageView.setLayoutParams(params);
        // With wrap_content height, adjustViewBounds lets each row take the picture's own aspect
        // ratio at full width.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url = images.get(position);
        Glide.with(context).load(Util.buildGlideUrl(url)).into(holder.image);
        // A new listener on each bind replaces the old one on a recycled row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time because rows can move after binding; NO_POSITION
                // means the row is being removed, so the tap is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, NoticeImagePreviewActivity.class);
                intent.putExtra("imageList", images);
                intent.putExtra("position", index);
                // Starting an Activity from a non-Activity context needs a new task, or Android
                // throws.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
