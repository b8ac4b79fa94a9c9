/*
 * Lists courses in a RecyclerView, one row per CoursesBean, with a subject title, course details,
 * a free or VIP label and up to two teacher panels. Every link it opens is a WebDetailBackActivity
 * page whose address starts with the sx2_course_vue prefix given to the constructor. Teacher
 * panels open a teacher page. The row itself opens either the course or its introduction, and for
 * VIP courses that choice reads the OpenStatusBean passed to setOpenStatusBean. The constructor
 * does not set that bean, so it must be supplied before a VIP row with sid 2, 5 or 9 is tapped.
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
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.bean.MoreCourseBean;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.List;

public class MoreCourseAdapter extends RecyclerView.Adapter<MoreCourseAdapter.ViewHolder> {
    private List<MoreCourseBean.DataBean.CoursesBean> list;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Base address joined with a path and an id to form every page link, e.g. prefix +
     * "/stu/course/" + 42.
     */
    private String sx2_course_vue;
    /**
     * Per-subject open states; stays null until setOpenStatusBean is called.
     */
    private MoreCourseBean.DataBean.OpenStatusBean openStatusBean;

    public MoreCourseAdapter(Context context, List<MoreCourseBean.DataBean.CoursesBean> list, String sx2_course_vue) {
        this.list = list;
        this.context = context;
        this.sx2_course_vue = sx2_course_vue;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取要填充的布局
        View view = mLayoutInflater.inflate(R.layout.course_item, parent, false);
        // 创建ViewHolder
        return new ViewHolder(view);
    }

    /**
     * Only the VIP row click reads this bean, and it reads it at tap time, so setting it after the
     * list is shown still applies to later taps.
     */
    public void setOpenStatusBean(MoreCourseBean.DataBean.OpenStatusBean openStatusBean) {
        this.openStatusBean = openStatusBean;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // Sid 2, 5 and 9 map to the titles 数学, 语文 and 英语; any other sid sets no title in this
        // bind.
        if (list.get(i).getSid() == 2) {
            holder.course_title.setText("数学");
        } else if (list.get(i).getSid() == 5) {
            holder.course_title.setText("语文");
        } else if (list.get(i).getSid() == 9) {
            holder.course_title.setText("英语");
        }
        holder.course_item_name.setText("         " + list.get(i).getName());
        holder.course_item_unit.setText(list.get(i).getGrade_id());
        // The lesson count is followed by 课时, so 12 shows as "12课时".
        holder.course_item_period.setText(list.get(i).getCid_nums() + "课时");
        holder.course_item_material.setText(list.get(i).getBook_name());
        // Type 0 is labelled 免费 and type 1 VIP; the same type_id decides the click path below.
        if (list.get(i).getType_id() == 0) {
            holder.course_item_type.setText("免费");
        } else if (list.get(i).getType_id() == 1){
            holder.course_item_type.setText("VIP");
        }
        // A null or empty teacher list hides both panels. The first panel always shows teacher 0,
        // and the second shows teacher 1 only when there are at least two. Teachers past the
        // second are not shown.
        if (list.get(i).getTea() != null && list.get(i).getTea().size() > 0) {
            if (list.get(i).getTea().size() == 1) {
                holder.two_teacher.setVisibility(View.GONE);
                holder.one_teacher.setVisibility(View.VISIBLE);
            } else if (list.get(i).getTea().size() > 1) {
                holder.one_teacher.setVisibility(View.VISIBLE);
                holder.two_teacher.setVisibility(View.VISIBLE);
                holder.Lecturer_two.setText(list.get(i).getTea().get(1).getCard_info());
                holder.teacher_name_two.setText(list.get(i).getTea().get(1).getName());
                Glide.with(context).load(Util.buildGlideUrl(list.get(i).getTea().get(1).getAvatar_url())).dontAnimate().placeholder(R.drawable.tea_icon_default).into(holder.teacher_head_two);
            }
            holder.Lecturer.setText(list.get(i).getTea().get(0).getCard_info());
            holder.teacher_name.setText(list.get(i).getTea().get(0).getName());
            Glide.with(context).load(Util.buildGlideUrl(list.get(i).getTea().get(0).getAvatar_url())).dontAnimate().placeholder(R.drawable.tea_icon_default).into(holder.teacher_head);
            // Teacher links are prefix + "/course/teadeatil/" + tea_id + "?is_finish=1", so tea_id
            // 7 gives prefix + "/course/teadeatil/7?is_finish=1".
            holder.one_teacher.setOnClickListener(view -> {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/course/teadeatil/" + list.get(i).getTea().get(0).getTea_id() + "?is_finish=1");
                context.startActivity(intent);
            });
            // This listener is attached even when there is only one teacher, but then the panel is
            // GONE and cannot be tapped, so get(1) is only reached when a second teacher exists.
            holder.two_teacher.setOnClickListener(view -> {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/course/teadeatil/" + list.get(i).getTea().get(1).getTea_id() + "?is_finish=1");
                context.startActivity(intent);
            });

        }else {
            holder.two_teacher.setVisibility(View.GONE);
            holder.one_teacher.setVisibility(View.GONE);
        }
        holder.course_item.setOnClickListener(view -> {
            // VIP courses check the open status for their subject. Open state 1 opens the course
            // itself, and anything else opens its introduction page. Sids other than 2, 5 and 9
            // leave it at -1, so they always get the introduction. Non-VIP courses always open
            // the course directly.
            if (list.get(i).getType_id()== 1) {
                int openState = -1;
                if (list.get(i).getSid() == 2) {
                    // openStatusBean is dereferenced here, which is why it must be set before VIP
                    // rows of these three subjects are tapped.
                    openState = openStatusBean.get_$2();
                }else if (list.get(i).getSid() == 5) {
                    openState = openStatusBean.get_$5();
                }else if (list.get(i).getSid() == 9) {
                    openState = openStatusBean.get_$9();
                }
                // Id 42 with open state 1 goes to prefix + "/stu/course/42"; the return keeps the
                // introduction page below from also being started.
                if (openState == 1) {
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.putExtra("url", sx2_course_vue + "/stu/course/" + list.get(i).getId());
                    context.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                // Reached for VIP rows whose state is not 1, e.g. prefix +
                // "/course/introduction/42".
                intent.putExtra("url", sx2_course_vue + "/course/introduction/" + list.get(i).getId());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", sx2_course_vue + "/stu/course/" + list.get(i).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row, so each bind only sets text, images,
     * visibility and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView course_title;
        TextView course_item_name;
        TextView course_item_unit;
        TextView course_item_period;
        TextView course_item_type;
        TextView course_item_material;
        TextView teacher_name_two;
        TextView teacher_name;
        CircleImageView teacher_head;
        LinearLayout course_item;
        CircleImageView teacher_head_two;
        TextView Lecturer;
        TextView Lecturer_two;
        RelativeLayout one_teacher;
        RelativeLayout two_teacher;

        ViewHolder(View view) {
            super(view);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_item_name = (TextView) view.findViewById(R.id.course_item_name);
            course_item_unit = (TextView) view.findViewById(R.id.course_item_unit);
            course_item_period = (TextView) view.findViewById(R.id.course_item_period);
            course_item_type = (TextView) view.findViewById(R.id.course_item_type);
            course_item_material = (TextView) view.findViewById(R.id.course_item_material);
            teacher_name_two = (TextView) view.findViewById(R.id.teacher_name_two);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            teacher_head = (CircleImageView) view.findViewById(R.id.teacher_head);
            course_item = (LinearLayout) view.findViewById(R.id.course_item);
            teacher_head_two = (CircleImageView) view.findViewById(R.id.teacher_head_two);
            Lecturer = (TextView) view.findViewById(R.id.Lecturer);
            Lecturer_two = (TextView) view.findViewById(R.id.Lecturer_two);
            one_teacher = (RelativeLayout) view.findViewById(R.id.one_teacher);
            two_teacher = (RelativeLayout) view.findViewById(R.id.two_teacher);

        }
    }
}
