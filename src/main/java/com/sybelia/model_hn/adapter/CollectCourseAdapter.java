/*
 * Binds collected courses to rows showing subject, name, grade, lesson count, textbook and up to
 * two teachers. Taps open web pages in WebDetailBackActivity under the sx2_course_vue base
 * address. Opening a course of type_id 1 consults the open-status bean, which the owning activity
 * must pass in through setOpenStatusBean before such a tap, to choose between the course page and
 * its introduction. The constructor casts its context to CollectedCoursesActivity, whose
 * cancleCollect receives the course id and row position when the cancel control is tapped.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.activities.CollectedCoursesActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.bean.CollectCourseBean;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.List;

/**
 * 已收藏课程界面课程列表的适配器
 */
public class CollectCourseAdapter extends RecyclerView.Adapter<CollectCourseAdapter.ViewHolder> {
    /**
     * The list passed in is kept as is, not copied; getItemCount and every bind read it directly.
     */
    private List<CollectCourseBean.DataBean.CoursesBean> list;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String sx2_course_vue;
    /**
     * Same object as context, cast in the constructor; a context of any other type throws
     * ClassCastException there.
     */
    private CollectedCoursesActivity activity;
    /**
     * Null until setOpenStatusBean is called; read only when a type_id 1 course with sid 2, 5 or 9
     * is tapped.
     */
    private CollectCourseBean.DataBean.OpenStatusBean openStatusBean;

    public CollectCourseAdapter(Context context, List<CollectCourseBean.DataBean.CoursesBean> list, String sx2_course_vue) {
        this.list = list;
        this.context = context;
        activity = (CollectedCoursesActivity) context;
        this.sx2_course_vue = sx2_course_vue;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CollectCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.collect_course_item, parent, false);
        return new ViewHolder(v);
    }

    public void setOpenStatusBean(CollectCourseBean.DataBean.OpenStatusBean openStatusBean) {
        this.openStatusBean = openStatusBean;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A subject title is set only for sid 2, 5 and 9. Other values clear the text.
        if (list.get(position).getSid() == 2) {
            holder.course_title.setText("数学");
        } else if (list.get(position).getSid() == 5) {
            holder.course_title.setText("语文");
        } else if (list.get(position).getSid() == 9) {
            holder.course_title.setText("英语");
        } else {
            // Clearing matters because holders are reused; without it a recycled row would keep
            // the previous subject.
            holder.course_title.setText("");
        }
        holder.course_item_name.setText("         " + list.get(position).getName());
        holder.course_item_unit.setText(list.get(position).getGrade_name());
        // For example, a cid_nums of 12 shows "12课时".
        holder.course_item_period.setText(list.get(position).getCid_nums() + "课时");
        holder.course_item_material.setText(list.get(position).getBook_name());
        //配置老师数据
        if (list.get(position).getTeas() != null && list.get(position).getTeas().size() > 0) {
            // One teacher shows only the first card. Two or more show both cards, using the first
            // two entries and ignoring the rest. With none, both cards are hidden below, which
            // also resets recycled rows.
            if (list.get(position).getTeas().size() == 1) {
                holder.two_teacher.setVisibility(View.GONE);
                holder.one_teacher.setVisibility(View.VISIBLE);
            } else if (list.get(position).getTeas().size() > 1) {
                holder.one_teacher.setVisibility(View.VISIBLE);
                holder.two_teacher.setVisibility(View.VISIBLE);
                holder.Lecturer_two.setText(list.get(position).getTeas().get(1).getCard_info());
                holder.teacher_name_two.setText(list.get(position).getTeas().get(1).getName());
                Glide.with(context)
                        .load(Util.buildGlideUrl(list.get(position).getTeas().get(1).getAvatar_url()))
                        .dontAnimate()
                        .placeholder(R.drawable.tea_icon_default)
                        .into(holder.teacher_head_two);
            }
            // The first teacher is filled in for every non-empty list.
            holder.Lecturer.setText(list.get(position).getTeas().get(0).getCard_info());
            holder.teacher_name.setText(list.get(position).getTeas().get(0).getName());
            Glide.with(context)
                    .load(Util.buildGlideUrl(list.get(position).getTeas().get(0).getAvatar_url()))
                    .dontAnimate()
                    .placeholder(R.drawable.tea_icon_default)
                    .into(holder.teacher_head);

            //跳转到老师详情界面
            holder.one_teacher.setOnClickListener(view -> {
                // Teacher pages use base + "/course/teadeatil/" + tea_id + "?is_finish=1", e.g.
                // tea_id 12 gives base/course/teadeatil/12?is_finish=1.
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/course/teadeatil/" + list.get(position).getTeas().get(0).getTea_id() + "?is_finish=1");
                context.startActivity(intent);
            });
            //跳转到老师详情界面
            holder.two_teacher.setOnClickListener(view -> {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/course/teadeatil/" + list.get(position).getTeas().get(1).getTea_id()+ "?is_finish=1");
                context.startActivity(intent);
            });
        } else {
            holder.two_teacher.setVisibility(View.GONE);
            holder.one_teacher.setVisibility(View.GONE);
        }
        holder.collected_courses_item.setOnClickListener(v -> {
            // type_id 1 courses depend on whether the subject is opened; any other type goes
            // straight to the course page.
            if (list.get(position).getType_id() == 1) {
                // -1 stays for sids other than 2, 5 and 9, so those courses lead to the
                // introduction page.
                int openState = -1;
                if (list.get(position).getSid() == 2) {
                    // openStatusBean must have been set by now; the sid selects which of its three
                    // fields is read.
                    openState = openStatusBean.get_$2();
                } else if (list.get(position).getSid() == 5) {
                    openState = openStatusBean.get_$5();
                } else if (list.get(position).getSid() == 9) {
                    openState = openStatusBean.get_$9();
                }
                LogUtils.showLog("开通状态=="+openState);
                //已开通，跳转到课程详情界面
                if (openState == 1) {
                    // Only an open state of exactly 1 counts as opened and leads to the course
                    // page.
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.putExtra("url", sx2_course_vue + "/stu/course/" + list.get(position).getId());
                    context.startActivity(intent);
                } else {//未开通，跳转到课程简介界面
                    // Any value but 1 lands here and opens the introduction page for the course
                    // id; for example, sid 5 with get_$5 returning 0.
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.putExtra("url", sx2_course_vue + "/course/introduction/" + list.get(position).getId());
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/stu/course/" + list.get(position).getId());
                context.startActivity(intent);
            }
        });
        //取消收藏
        holder.course_item_type.setOnClickListener(view -> {
            // The position captured at bind time is passed along with the course id.
            activity.cancleCollect(list.get(position).getId(),position);
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up each row view once when the holder is created, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView course_title;
        TextView course_item_name;
        TextView course_item_unit;
        TextView course_item_period;
        TextView course_item_material;
        TextView course_item_type;
        LinearLayout collected_courses_item;
        CircleImageView teacher_head_two;
        TextView teacher_name_two;
        CircleImageView teacher_head;
        TextView teacher_name;
        TextView Lecturer_two;
        TextView Lecturer;
        RelativeLayout one_teacher;
        RelativeLayout two_teacher;

        public ViewHolder(View itemView) {
            super(itemView);
            course_title = itemView.findViewById(R.id.course_title);
            course_item_name = itemView.findViewById(R.id.course_item_name);
            course_item_unit = itemView.findViewById(R.id.course_item_unit);
            course_item_period = itemView.findViewById(R.id.course_item_period);
            collected_courses_item = itemView.findViewById(R.id.collected_courses_item);
            course_item_type = itemView.findViewById(R.id.course_item_type);
            course_item_material = itemView.findViewById(R.id.course_item_material);
            teacher_name_two = itemView.findViewById(R.id.teacher_name_two);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            teacher_head = itemView.findViewById(R.id.teacher_head);
            teacher_head_two = itemView.findViewById(R.id.teacher_head_two);
            Lecturer = itemView.findViewById(R.id.Lecturer);
            Lecturer_two = itemView.findViewById(R.id.Lecturer_two);
            one_teacher = itemView.findViewById(R.id.one_teacher);
            two_teacher = itemView.findViewById(R.id.two_teacher);
        }
    }
}
