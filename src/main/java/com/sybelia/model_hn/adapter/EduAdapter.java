/*
 * Shows education articles in a RecyclerView, one row per Edubean.DataBean, each with an optional
 * image, brief and title. A part of a row is hidden when its text is empty, and the brief is cut
 * to 100 characters. Tapping a row opens WebDetailBackActivity with that item's url.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.bean.Edubean;
import com.sybelia.model_lib.tools.Util;

import java.util.List;

public class EduAdapter extends RecyclerView.Adapter<EduAdapter.ViewHolder> {
    private List<Edubean.DataBean> list;
    public EduAdapter(Context context, List<Edubean.DataBean> list) {
        this.list = list;
        this.context = context;
        // One inflater is made from the constructor's context and reused for every row.
        mLayoutInflater = LayoutInflater.from(context);
    }
    private Context context;
    private LayoutInflater mLayoutInflater;

    @Override
    public EduAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取要填充的布局
        View view = mLayoutInflater.inflate(R.layout.edu_item, parent, false);
        // 创建ViewHolder
        return new EduAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each part sets its visibility in both branches, so a row that was hidden for one item
        // shows again when it is recycled for the next.
        if (list.get(position).getImages().isEmpty()) {
            holder.edu_img.setVisibility(View.GONE);
        }else{
            holder.edu_img.setVisibility(View.VISIBLE);
            // The image string goes through Util.buildGlideUrl before loading, and the placeholder
            // shows until Glide finishes.
            Glide.with(context).load(Util.buildGlideUrl(list.get(position).getImages())).placeholder(R.drawable.insert).into(holder.edu_img);
        }
        if (list.get(position).getBrief().isEmpty()) {
            holder.edu_details.setVisibility(View.GONE);
        }else{
            holder.edu_details.setVisibility(View.VISIBLE);
            String s1 = list.get(position).getBrief();
            int len = s1.length();
            // Briefs of up to 100 characters are shown whole; longer ones keep the first 100 and
            // add "...", so a 150-character brief shows as 103 characters.
            if (len <= 100 ) {
                holder.edu_details.setText(s1);
            }else{
                s1 = s1.substring(0,100)+"...";
                holder.edu_details.setText(s1);

            }
        }
        if (list.get(position).getTitle().isEmpty()) {
            holder.edu_title.setVisibility(View.GONE);
        }else{
            holder.edu_title.setVisibility(View.VISIBLE);
            holder.edu_title.setText(list.get(position).getTitle());
        }
        holder.edu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                // The target activity reads the page address under the key "url". The position
                // captured at bind time picks the item.
                intent.putExtra("url",list.get(position).getUrl());
                context.startActivity(intent);
            }
        });

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView edu_title;
        TextView edu_details;
        ImageView edu_img;
        LinearLayout edu_item;
        ViewHolder(View view) {
            super(view);
            edu_title = (TextView) view.findViewById(R.id.edu_title);
            edu_details = (TextView) view.findViewById(R.id.edu_details);
            edu_img = (ImageView) view.findViewById(R.id.edu_img);
            edu_item = (LinearLayout) view.findViewById(R.id.edu_item);

        }
    }
}
