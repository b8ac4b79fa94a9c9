/*
 * Shows the child roles tied to one account and switches the app's stored session to whichever
 * role is tapped. Each row shows the role's name, school plus unit text and portrait, and the row
 * whose user id matches the current one is locked as the active choice. Tapping another role
 * rewrites several preference keys, including the user id and token. It then opens a page to fill
 * in a missing name or class, or posts a refresh event, and finishes the hosting activity. Finally
 * it reports a login record to the server.
 */
package com.sybelia.model_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ChangeChildBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChangeChildAdapter extends RecyclerView.Adapter<ChangeChildAdapter.ViewHolder> {
    /**
     * Backing rows. The adapter reads them but never adds, removes or reorders them.
     */
    private List<ChangeChildBean.DataBean.RoleListBean> list;
    private Context context;
    /**
     * Id of the role now in use. It decides which row is shown checked and disabled.
     */
    private int user_id;
     /**
      * Needed to finish the screen after a switch.
      */
     private Activity activity;
    /**
     * Server host read by add_login. It is only valid after that method runs.
     */
    private String base;

    public ChangeChildAdapter(Context context,List<ChangeChildBean.DataBean.RoleListBean> list,int user_id){
        this.list=list;
        this.context=context;
        // The passed context must be an Activity, or this cast throws a ClassCastException when
        // the adapter is built.
        this.activity= (Activity) context;
        this.user_id= user_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.changechild_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.name.setText(list.get(position).getReal_name());
        // School and unit names are joined with no separator.
        holder.class_name.setText(list.get(position).getSchool_name()+list.get(position).getUnit_name());

        // Glide shows the student_icon placeholder until the portrait loads, and also when no
        // portrait is available.
        if(context!=null){
            Glide.with(context)
                    .load(Util.buildGlideUrl(list.get(position).getPortrait()))
                    .dontAnimate()
                    .placeholder(R.drawable.student_icon)
                    .into(holder.change_userImage);
        }
        // Both branches set every button property because holders are recycled. Without the else
        // branch, a reused row could stay checked and disabled after showing the active role.
        if(list.get(position).getUser_id() ==user_id){
            holder.btn_change.setChecked(true);
            holder.btn_change.setEnabled(false);
            holder.btn_change.setClickable(false);
            holder.btn_change.setText("使用中");
        }else{
            holder.btn_change.setChecked(false);
            holder.btn_change.setEnabled(true);
            holder.btn_change.setClickable(true);
            holder.btn_change.setText("使用");
        }
        // The listener captures the position given at bind time and reads the list at that index
        // when tapped.
        holder.btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new role's user id is stored first, then two time keys are reset to zero and
                // localtime is set to the current epoch millis. getInstance is called before every
                // static save here.
                SpUtils.getInstance(context);
                SpUtils.save("user_id", list.get(position).getUser_id());
                SpUtils.getInstance(activity);
                SpUtils.save("localqttime", Long.valueOf(0));
                SpUtils.getInstance(activity);
                SpUtils.save("localhttime", Long.valueOf(0));
                SpUtils.getInstance(activity);
                SpUtils.save("localtime", System.currentTimeMillis());
                SpUtils.getInstance(activity);
                SpUtils.save("flags_stu", true);
                // Routing order: an empty real name goes to the name page. Otherwise a
                // unit_class_id of 0 goes to the phone page. Otherwise the switch completes in
                // place. All three branches store the role's token and finish the activity.
                if(list.get(position).getReal_name().isEmpty()){
                    ARouter.getInstance()
                            .build("/app/supplename")
                            .navigation();
                    SpUtils.getInstance(context);
                    SpUtils.save("token", list.get(position).getTbkt_token());
                    activity.finish();
                }else{
                    if(list.get(position).getUnit_class_id()==0){
                        ARouter.getInstance()
                                .build("/app/supplephone")
                                .navigation();
                        SpUtils.getInstance(context);
                        SpUtils.save("token", list.get(position).getTbkt_token());
                        activity.finish();
                    }else{
                        Toast.makeText(context, "切换成功", Toast.LENGTH_SHORT).show();
                        // Other components subscribed on the default EventBus receive this plain
                        // string event.
                        EventBus.getDefault().post("shuaxin");
                        SpUtils.getInstance(context);
                        SpUtils.save("token", list.get(position).getTbkt_token());
                        activity.finish();
                    }
                }
                // These two flags are set on every path, after routing and after finish has been
                // requested.
                SpUtils.getInstance(activity);
                SpUtils.save("tbkt_task_refresh", true);
                SpUtils.getInstance(activity);
                SpUtils.save("communication_school", true);
                //切换成功后 调用添加登录日志
                add_login();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Caches the four child views of changechild_item so binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox btn_change;
        private TextView name;
        private TextView class_name;
        private CircleImageView change_userImage;
        ViewHolder(View view) {
            super(view);
            btn_change=view.findViewById(R.id.btn_change);
            name=view.findViewById(R.id.name);
            class_name=view.findViewById(R.id.class_name);
            change_userImage=view.findViewById(R.id.change_userImage);
        }
    }

    /**
     * 切换成功 添加登录日志
     */
    private void add_login() {
        //获取host
        base =  SpUtils.getInstance(context).getString("base","https://api.edu-app.example");
        // Falls back to a user_type of 1 when none is stored.
        int user_type =  SpUtils.getInstance(context).getInt("user_type",1);
        // The login details travel as request headers, not as a body. login_type and platform are
        // fixed at "1".
        Map<String, String> header = new HashMap<>();
        header.put("user_type",user_type+"");
        header.put("login_type","1");
        header.put("version", Util.getAndroidVersion());
        header.put("name", Util.getDeviceISN());
        header.put("platform","1");
        header.put("app_version", ""+Util.getVersionName());
        // The response only goes to the log. A failure logs its status code and changes no state.
        OkHttpManager.getInstance().postRequest(context, base+"/account/add_login/", new LoadCallBack<String>(context, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                LogUtils.showLog(data);
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode+"=statusCode");
            }
        }, header);
    }
}
