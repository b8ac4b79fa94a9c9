/*
 * Shows a grid of avatar frames from borderBeanList, whose final entry is drawn as a closing block
 * instead of a frame. The status value picks the overlay: 1 shows the selection mark, 0 shows
 * none, and any other value shows the shape overlay. Tapping an item with status 0 makes it the
 * single selected frame by resetting every 0 or 1 entry and then marking the tapped one; -1 and
 * other statuses show a toast. borderBeanList is public with no setter here, and getItemCount
 * reads its size, so it must be assigned before the list is shown.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.BorderResultBean;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.SquaredImageView;

import java.util.List;

public class HeadFrameAdapter extends RecyclerView.Adapter<HeadFrameAdapter.ViewHolder> {

    public List<BorderResultBean.BorderBean> borderBeanList;
    private Context context;


    public HeadFrameAdapter(Context context) {
        this.context = context;

    }


    public HeadFrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_head_frame_item, parent, false);
        return new ViewHolder(view);
    }


    public void onBindViewHolder(final HeadFrameAdapter.ViewHolder holder, final int position) {

        // The last position always renders as the end block; Glide.clear cancels any pending load
        // and the drawable is nulled so a recycled holder does not keep showing an earlier frame.
        if (position == borderBeanList.size() - 1) {
            holder.layoutEnd.setVisibility(View.VISIBLE);
            holder.imageShape.setVisibility(View.VISIBLE);
            holder.imageSelect.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        } else {
            holder.layoutEnd.setVisibility(View.GONE);
            if (context != null) {
                Glide.with(context)
                        .load(Util.buildGlideUrl(borderBeanList.get(position).getBorder_url()))
                        .into(holder.imageView);
            }
            // The validity text is built from day, and a day of 0 hides it.
            holder.tvTime.setText("有效期：" + borderBeanList.get(position).getDay() + "天");
            if (borderBeanList.get(position).getDay() == 0) {
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }

            if (borderBeanList.get(position).getStatus() == 1) {
                holder.imageShape.setVisibility(View.GONE);
                holder.imageSelect.setVisibility(View.VISIBLE);
            } else if (borderBeanList.get(position).getStatus() == 0) {
                holder.imageShape.setVisibility(View.GONE);
                holder.imageSelect.setVisibility(View.GONE);
            } else {
                holder.imageShape.setVisibility(View.VISIBLE);
                holder.imageSelect.setVisibility(View.GONE);

            }
        }


        // Status 1 is ignored because the item is already selected. Example with statuses 1, 0,
        // -1: tapping the second item sets the first to 0 and refreshes it, then sets the second
        // to 1 and refreshes it. Tapping the third shows the not-yet-obtained toast and changes
        // nothing.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (borderBeanList.get(position).getStatus() != 1) {
                    if (borderBeanList.get(position).getStatus() == 0) {
                        // Every 0 or 1 entry is reset to 0, but only the one previously at 1 needs
                        // a redraw; entries with other statuses keep them.
                        for (int i = 0; i < borderBeanList.size(); i++) {
                            if (borderBeanList.get(i).getStatus() == 0 || borderBeanList.get(i).getStatus() == 1) {
                                if (borderBeanList.get(i).getStatus() == 1) {
                                    notifyItemChanged(i);
                                }
                                borderBeanList.get(i).setStatus(0);
                            }
                        }

                        borderBeanList.get(position).setStatus(1);
                        notifyItemChanged(position);

                    } else if (borderBeanList.get(position).getStatus() == -1) {
                        Toast.makeText(context, "暂未获得该边框", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return borderBeanList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutItem;
        SquaredImageView imageView;
        ImageView imageShape;
        ImageView imageSelect;
        TextView tvTime;
        LinearLayout layoutEnd;

        ViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            imageView = itemView.findViewById(R.id.head_image);
            imageShape = itemView.findViewById(R.id.image_shape);
            imageSelect = itemView.findViewById(R.id.image_select);
            tvTime = itemView.findViewById(R.id.tv_time);
            layoutEnd = itemView.findViewById(R.id.layout_end);
        }
    }
}
