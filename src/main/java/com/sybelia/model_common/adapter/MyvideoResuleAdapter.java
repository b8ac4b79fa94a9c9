/*
 * Shows reading-video results as fixed-width cards in a RecyclerView and opens the player screen
 * when a card is tapped. The host passes the list and an available width when it builds the
 * adapter. SetContent and SetId store the article text and the identifiers, which are read only
 * inside the click handler, so they must be set before a tap or the extras go out as null. Each
 * bind fills the number, name, cover image, a media-type badge and an owner marker from the item
 * at that position.
 */
package com.sybelia.model_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.media.MyVideoResultPlayActivityNew;
import com.sybelia.model_common.bean.TaskVideoBean;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.Serializable;
import java.util.List;

public class MyvideoResuleAdapter extends RecyclerView.Adapter<MyvideoResuleAdapter.ViewHolder>{

    private List<TaskVideoBean.DataBean.ReadingVideoListBean> list;
    private Context context;
    private int width;
    private String article_namer;
    private String content;
    private String school_name;
    private String article_id;

    private String question_id;
    private String type;
    private String class_id;
    private Activity activity;
    private String flag;
    private String ask_id;

    /**
     * The context is cast to Activity, so the adapter must be created with an Activity; a plain
     * application context throws ClassCastException here.
     */
    public MyvideoResuleAdapter(Context context, List<TaskVideoBean.DataBean.ReadingVideoListBean> list, int width) {
        this.list = list;
        this.context = context;
        activity= (Activity) context;
        this.width = width;
    }

    public void SetContent(String name,String content,String school_name) {
        this.article_namer = name;
        this.content = content;
        this.school_name = school_name;
    }

    public void SetId(String class_id, String article_id, String question_id, String type,String ask_id,String flag) {
        this.class_id = class_id;
        this.article_id = article_id;
        this.question_id = question_id;
        this.type = type;
        this.ask_id = ask_id;
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_result_video_item, parent, false);
        // Each card gets a third of the given width, so three fit in a row: a width of 1080 gives
        // 360-pixel cards, and the height follows the item layout.
        int w= width/3;
        view.setLayoutParams(new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position) {
        TaskVideoBean.DataBean.ReadingVideoListBean readingVideoListBean = list.get(position);
        // Appending an empty string hands setText a string whatever the getter returns; a null
        // user name shows as the text null.
        holder.tv_num.setText(readingVideoListBean.getNumber() + "");
        holder.name.setText(readingVideoListBean.getUser_name() + "");
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,MyVideoResultPlayActivityNew.class);
                intent.putExtra("article_namer",article_namer);
                intent.putExtra("school_name",school_name);
                intent.putExtra("content",content);
                // The whole list goes along with the tapped position so the player can move
                // between items; the cast needs the list passed to the constructor to be a
                // Serializable implementation such as ArrayList.
                intent.putExtra("bean", (Serializable) list);
                intent.putExtra("position",position);
                intent.putExtra("page",list.get(position).getPage_num());
                intent.putExtra("article_id",article_id);
                intent.putExtra("question_id",question_id);
                intent.putExtra("type",type);
                intent.putExtra("class_id",class_id);
                intent.putExtra("ask_id",ask_id);
                intent.putExtra("flag",flag);
                context.startActivity(intent);
            }
        });
        // The cover URL is wrapped by Util.buildGlideUrl before Glide loads it into the thumbnail.
        Glide.with(context).load(Util.buildGlideUrl(list.get(position).getImage_url())).into(holder.iv_video);
        // Type 1 shows the video badge, type 2 the audio badge and type 3 hides it; the badge is
        // set again on each bind because holders are reused for other rows.
        if(list.get(position).getType() == 1)
        {
            holder.bs_img.setVisibility(View.VISIBLE);
            holder.bs_img.setImageResource(R.drawable.play_video_img);
        }
        else  if (list.get(position).getType() == 2)
        {

            holder.bs_img.setVisibility(View.VISIBLE);
            holder.bs_img.setImageResource(R.drawable.list_audio_img);
        }
        else if(list.get(position).getType()==3) {
            holder.bs_img.setVisibility(View.GONE);
        }
        //判断是否是此条数据的拥有者
        int userId = SpUtils.get(context).getInt("user_id", 0);
        if (list.get(position).getUser_id() == userId) {
            holder.wode.setVisibility(View.VISIBLE);
        } else {
            holder.wode.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Holds the views of one card, looked up once when the holder is created so later binds don't
     * search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout layout_item;
        private TextView tv_num;
        private ImageView wode;
        private TextView name;
        private ImageView iv_video;
        private ImageView bs_img;
        ViewHolder(View itemView) {
            super(itemView);
            layout_item=itemView.findViewById(R.id.layout_item);
            tv_num=itemView.findViewById(R.id.tv_num);
            wode=itemView.findViewById(R.id.wode);
            name=itemView.findViewById(R.id.name);
            iv_video=itemView.findViewById(R.id.iv_video);
            bs_img=itemView.findViewById(R.id.bs_img);
        }
    }
}
