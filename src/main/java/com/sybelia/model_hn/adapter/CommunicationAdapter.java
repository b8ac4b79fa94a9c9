/*
 * Shows a list of message entries in a RecyclerView, one row per MessageBean.DataBean. Each row
 * shows the subject name in a color chosen by subject, and a background chosen by read status. On
 * each bind the row is filled from the list element at that position, and its inner panel is set
 * to open NotificationDetailsActivity with the message id and a title. Separately, every row's
 * root view uses the adapter itself as click listener, which forwards to an optional
 * OnRecyclerViewItemClickListener registered through setOnItemClickListener. The list is kept by
 * reference, so the caller owns it and its size drives getItemCount.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.notice.NotificationDetailsActivity;
import com.sybelia.model_hn.bean.MessageBean;

import java.util.List;

public class CommunicationAdapter extends RecyclerView.Adapter<CommunicationAdapter.ViewHolder> implements View.OnClickListener {
    private List<MessageBean.DataBean> list;
    public CommunicationAdapter(Context context, List<MessageBean.DataBean> list) {
        this.list = list;
        this.context = context;
    }
    /**
     * Null until setOnItemClickListener is called; while it is null, taps on a row's root view do
     * nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //define interface
    public static interface OnRecyclerViewItemClickListener {
        /**
         * The int given here is whatever onBindViewHolder stored as the row's tag, which is the
         * message id, not the adapter position.
         */
        void onItemClick(View view , int posi);
    }
   
    private Context context;
    @Override
    public CommunicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication, parent, false);
        // Root taps reach the adapter's onClick, which reads and casts the view's tag, so every
        // bind must set that tag before the row can be tapped.
        view.setOnClickListener(this);
        return new CommunicationAdapter.ViewHolder(view);
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The subject is wrapped in parentheses, so "数学" shows as "(数学)" and an empty name shows
        // as "()".
        holder.tv_xueke.setText("("+list.get(position).getSubject_name()+")");
        // 绑定数据
        holder.itemView.setTag(list.get(position).getId());
        holder.mText.setText(list.get(position).getTitle());
        holder.tv_time.setText(list.get(position).getAdd_time());
        holder.tv_tongzhi.setText(list.get(position).getContent());

        // Only these six subject names get a color. Any other name uses the layout's default
        // text color.
        if(list.get(position).getSubject_name().equals("数学")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.shuxue));
        }
        else if(list.get(position).getSubject_name().equals("语文")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.yunwen));
        }
        else if(list.get(position).getSubject_name().equals("英语")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.english));
        }
        else if(list.get(position).getSubject_name().equals("书法")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.shufa));
        }
        else if(list.get(position).getSubject_name().equals("编程")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.biancheng));
        }
        else if(list.get(position).getSubject_name().equals("模型")){
            holder.tv_xueke.setTextColor(context.getResources().getColor(R.color.moxing));
        }
        else {
            holder.tv_xueke.setTextColor(holder.xuekeDefaultColors);
        }
        // Status 1 and status 0 each get their own background; the click handler below reuses the
        // status-1 shape once the message is opened.
        if (list.get(position).getRead_status() == 1) {
            holder.layout_item.setBackgroundResource(R.drawable.communication_et_shape);
        }else if (list.get(position).getRead_status() == 0){
            holder.layout_item.setBackgroundResource(R.drawable.communication_selecter_et_shape);
        }

        // The listener is set anew on each bind and captures this position, so a tap opens the
        // message bound at that position.
        holder.ln_schmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NotificationDetailsActivity.class);
                intent.putExtra("message_id", list.get(position).getId());
                // The title carries the subject in parentheses only when a subject name is
                // present, e.g. title "Exam" with subject "英语" becomes "Exam(英语)".
                if(list.get(position).getSubject_name().isEmpty()){
                    intent.putExtra("title", list.get(position).getTitle());
                }else{
                    intent.putExtra("title", list.get(position).getTitle()+"("+list.get(position).getSubject_name() +")");
                }

                context.startActivity(intent);
                // Switches the row to the status-1 background right away, without waiting for the
                // list to be reloaded.
                holder.layout_item.setBackgroundResource(R.drawable.communication_et_shape);
            }
        });

    }
    /**
     * Can be called at any time; later root taps use the latest listener, and passing null turns
     * forwarding off.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        TextView tv_xueke;
        TextView tv_time;
        TextView tv_tongzhi;
        LinearLayout ln_schmsg;
        RelativeLayout layout_item;
        ColorStateList xuekeDefaultColors;
        ViewHolder(View view) {
            super(view);
            mText = (TextView) view.findViewById(R.id.tv_classteacher_name);
            tv_tongzhi = (TextView) view.findViewById(R.id.tv_tongzhi);
            tv_xueke = (TextView) view.findViewById(R.id.tv_xueke);
            // Read before any bind changes the color, so it holds the layout's own text colors;
            // the fallback branch restores them so a recycled row does not keep the previous
            // subject's color.
            xuekeDefaultColors = tv_xueke.getTextColors();
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            layout_item = (RelativeLayout) view.findViewById(R.id.layout_item_rl);
            ln_schmsg = (LinearLayout) view.findViewById(R.id.ln_schmsg);

        }
    }
}
