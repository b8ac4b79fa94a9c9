/*
 * Lists tasks with a diamond reward, a title and a status button, and turns button taps into
 * navigation or reward claims on the hosting TaskListActivity. Status 0 means not done, status 1
 * means ready to claim, and any other value means already claimed. For status 0, redirect_type
 * chooses the action: finish the host, open ActivitiesActivity, open a subject game page, or
 * finish with result code 102 or 101. A status-1 tap hands the task id and diamond count to the
 * host's clickTaskButton.
 */
package com.sybelia.model_hn.adapter.task;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.activities.ActivitiesActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.activity.main.task.TaskListActivity;
import com.sybelia.model_hn.bean.TaskResultBean;
import com.sybelia.model_lib.tools.SpUtils;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

    private Context context;
    private TaskListActivity activity;
    public List<TaskResultBean.AssignBean> assignBeanList;
    private LayoutInflater layoutInflater;
    /**
     * Read once in the constructor. A stored value that changes later is not picked up by this
     * adapter, and the three game links are built from it.
     */
    public String cg_vue_url;

    public TaskAdapter(TaskListActivity activity, Context context, List<TaskResultBean.AssignBean> assignBeanList) {
        this.context = context;
        this.activity = activity;
        this.assignBeanList = assignBeanList;
        layoutInflater = LayoutInflater.from(context);
        cg_vue_url = SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.example");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activities_task_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The count and a fixed suffix are joined, so a diamond value of 5 shows as "5钻石".
        String diamond = assignBeanList.get(position).getDiamond() + "钻石";
        holder.tvDiamondNum.setText(diamond);
        holder.tvTask.setText(assignBeanList.get(position).getTitle());
        // Text and background are set in every branch, so a recycled holder never keeps the look
        // of an earlier row. The final else also catches any status other than 0 or 1.
        if (assignBeanList.get(position).getStatus() == 0) {//未完成
            holder.tvButton.setText("去完成");
            holder.tvButton.setBackground(context.getResources().getDrawable(R.drawable.bg_task_bt));
        } else if (assignBeanList.get(position).getStatus() == 1) {//未领取
            holder.tvButton.setText("领取");
            holder.tvButton.setBackground(context.getResources().getDrawable(R.drawable.bg_task_bt_get));
        } else {//已领取
            holder.tvButton.setText("已领取");
            holder.tvButton.setBackground(context.getResources().getDrawable(R.drawable.bg_task_bt_alread_get));
        }

        // Hides the separator under the last row only. Both branches are needed because recycled
        // holders keep their earlier visibility.
        if (position == assignBeanList.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and redirect_type are read again from the list at tap time, using the
                // position captured at bind. Taps on status values other than 0 or 1 do nothing.
                if (assignBeanList.get(position).getStatus() == 0) {//去完成
                    if (assignBeanList.get(position).getRedirect_type() == 1) {
                        activity.finish();
                    } else if (assignBeanList.get(position).getRedirect_type() == 2) {//活动
                        Intent intent = new Intent(activity, ActivitiesActivity.class);
                        activity.startActivity(intent);
                    } else if (assignBeanList.get(position).getRedirect_type() == 3) {
                        // Titles containing "闯关" pick a subject from further keywords, checked in
                        // the order "数学", "语文", "英语", and the first match wins. For example,
                        // "数学闯关" opens cg_vue_url + "/sx/game/index". A "闯关" title with none of
                        // these keywords does nothing. A title without "闯关" just finishes the
                        // host.
                        if (assignBeanList.get(position).getTitle().contains("闯关")) {
                            if (assignBeanList.get(position).getTitle().contains("数学")) {
                                Intent intent = new Intent(context, WebDetailBackActivity.class);
                                intent.putExtra("url", cg_vue_url + "/sx/game/index");
                                context.startActivity(intent);
                            } else if (assignBeanList.get(position).getTitle().contains("语文")) {
                                Intent intent = new Intent(context, WebDetailBackActivity.class);
                                intent.putExtra("url", cg_vue_url + "/chinese/game/index");
                                context.startActivity(intent);
                            } else if (assignBeanList.get(position).getTitle().contains("英语")) {
                                Intent intent = new Intent(context, WebDetailBackActivity.class);
                                intent.putExtra("url", cg_vue_url + "/english/customs/choiceUtil");
                                context.startActivity(intent);
                            }
                        } else {
                            activity.finish();
                        }
                    } else if (assignBeanList.get(position).getRedirect_type() == 4) {
                        // The result code reaches the activity that started the host only if the
                        // host was started for a result. Types 4 and 5 differ only in the code:
                        // 102 here and 101 below.
                        activity.setResult(102);
                        activity.finish();
                    } else if (assignBeanList.get(position).getRedirect_type() == 5) {
                        activity.setResult(101);
                        activity.finish();
                    }
                } else if (assignBeanList.get(position).getStatus() == 1) {//领取
                    // The claim itself is left to the host. This adapter does not change the
                    // entry's status, so the button keeps showing "领取" until the list is updated
                    // and rebound.
                    activity.clickTaskButton(assignBeanList.get(position).getId(), false, assignBeanList.get(position).getDiamond());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return assignBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTask;
        private TextView tvDiamondNum;
        private ImageView ivDiamond;
        private TextView tvButton;
        private View line;

        ViewHolder(View view) {
            super(view);
            tvTask = (TextView) view.findViewById(R.id.tv_task);
            tvDiamondNum = (TextView) view.findViewById(R.id.tv_diamond_num);
            ivDiamond = (ImageView) view.findViewById(R.id.iv_small_diamond);
            tvButton = (TextView) view.findViewById(R.id.tv_btn);
            line = view.findViewById(R.id.line);
        }
    }
}
