/*
 * Shows a RecyclerView of role entries, each with its name, school plus unit, and portrait, and a
 * checkbox that is checked for the entry whose user_id matches the one given to the constructor.
 * Tapping a checkbox stores that entry's user_id and token in SpUtils. It then takes one of three
 * paths. A blank name or a zero class id opens a supplement screen and finishes the host.
 * Otherwise it fetches the profile, stores its settings and routes to one of two main screens.
 * add_login posts a login record built from the user_type already in SpUtils, so what it sends
 * depends on what ran before it.
 */
package com.sybelia.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.bean.ChangeChildBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;
import com.sybelia.student.R;
import com.sybelia.student.activity.suppleInfo.SuppleNameActivity;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class IdentyChildAdapter extends RecyclerView.Adapter<IdentyChildAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; binding and getItemCount read it directly, so a caller that
     * changes this list must notify the adapter.
     */
    private List<ChangeChildBean.DataBean.RoleListBean> list;
    private Context context;
    private String base;
    private Activity activity;
    private int user_id;

    public IdentyChildAdapter(Context context, List<ChangeChildBean.DataBean.RoleListBean> list, int user_id) {
        this.list = list;
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // kept so every path can finish the host screen.
        activity = (Activity) context;
        this.user_id = user_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.idenchild_item,
                parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getReal_name());
        // School and unit names are joined with no separator, e.g. "North School" + "Class 3"
        // shows "North SchoolClass 3".
        holder.class_name.setText(list.get(position).getSchool_name()+list.get(position).getUnit_name());
        Glide.with(context)
                .load(Util.buildGlideUrl(list.get(position).getPortrait()))
                .dontAnimate()
                .placeholder(R.drawable.student_icon)
                .into(holder.change_userImage);
        // Both branches set the checked state and label because row views are recycled; setting
        // only one would leave a reused row showing the previous entry's state.
        if (list.get(position).getUser_id() == user_id) {
            holder.btn_change.setChecked(true);
            holder.btn_change.setText("使用中");
        } else {
            holder.btn_change.setChecked(false);
            holder.btn_change.setText("使用");
        }
        holder.btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before branching so every path, including the supplement screens, sees the
                // chosen user_id.
                SpUtils.getInstance(context).save("user_id",list.get(position).getUser_id());
                // A null real name would throw here; only an empty one goes to the name screen.
                if (list.get(position).getReal_name().isEmpty()) {
                    Intent intent = new Intent(context, SuppleNameActivity.class);
                    intent.putExtra("class_id",list.get(position).getUnit_class_id());
                    context.startActivity(intent);
                    // On both supplement paths the profile is never fetched, so add_login posts
                    // with whichever user_type was stored earlier, or 1 if none.
                    SpUtils.getInstance(context).save("token", list.get(position).getTbkt_token());
                    add_login();
                    activity.finish();
                }else {
                    // A class id of 0 is treated as having no class and sends the user to the
                    // phone screen.
                    if (list.get(position).getUnit_class_id()==0){
                        Intent intent = new Intent(context, SupplePhoneActivity.class);
                        context.startActivity(intent);
                        SpUtils.getInstance(context).save("token", list.get(position).getTbkt_token());
                        add_login();
                        activity.finish();
                    }else{
                        SpUtils.getInstance(context).save("token", list.get(position).getTbkt_token());
                        // This path does not finish the host here; that happens only once
                        // navigation reaches the main screen.
                        getProfileData();
                    }
                }
                // On the profile path the login record is sent once the profile response has
                // stored the new user_type.
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox btn_change;
        private TextView name;
        private TextView class_name;
        private RelativeLayout change_rool;
        private CircleImageView change_userImage;

        ViewHolder(View view) {
            super(view);
            btn_change = (CheckBox) view.findViewById(R.id.btn_change);
            name = (TextView) view.findViewById(R.id.name);
            class_name = (TextView) view.findViewById(R.id.class_name);
            change_rool = (RelativeLayout) view.findViewById(R.id.change_rool);
            change_userImage = (CircleImageView) view.findViewById(R.id.change_userImage);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * 创建登录数据接口
     */
    private void add_login() {
        // Reads the user_type already stored, defaulting to 1. On the profile path this is called
        // after the profile response has stored the new user_type.
        int userType = SpUtils.getInstance(context).getInt("user_type", 1);
        // Each call rereads the base URL, so a changed "base" value takes effect on the next
        // request.
        base = SpUtils.getInstance(context).getString("base", "https://api-base.example");
        Map<String, String> map = new HashMap<>();
        // Every map value is a String, so numbers are turned into text by concatenation, e.g. 2
        // becomes "2".
        map.put("user_type", userType + "");
        map.put("login_type", "1");
        map.put("version", Util.getAndroidVersion());
        map.put("name", Util.getDeviceISN());
        map.put("platform", "1");
        map.put("app_version", Util.getVersionName() + "");

        // The reply is only logged; nothing is stored from it.
        OkHttpManager.getInstance().postRequest(context, base + "/account/add_login/", new LoadCallBack<String>(context, false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) throws IOException {
                LogUtils.showLog(json);
            }


            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                // A failed login post only shows a toast; the user's navigation is not undone.
                Toast.makeText(context,"网络不可用，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    public void getProfileData() {
        base = SpUtils.getInstance(context).getString("base", "https://api-base.example");
        OkHttpManager.getInstance().getRequest(context, base + "/account/profile/", new LoadCallBack<String>(context, true) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                Gson gson = new Gson();
                // A body that does not parse, or one with missing data, units or platform_config,
                // would throw in the lines below.
                UserResultBean bean = gson.fromJson(json, UserResultBean.class);
                // Only an "ok" response stores settings and navigates; any other response stores
                // nothing but still reaches add_login below.
                if (bean.getResponse().equals("ok")) {
                    // A platform_id equal to this code takes the henan route, which also stores
                    // platform_id and GradeType; any other value takes the sichuan route without
                    // them.
                    if (bean.getData().getPlatform_id().equals("410000")) {
                        SpUtils.getInstance(context).save("platform_id", bean.getData().getPlatform_config().getPlatform());
                        SpUtils.getInstance(context).save("upcheck", bean.getData().getUpload_key());
                        SpUtils.getInstance(context).save("user_type", bean.getData().getUser_type());
                        SpUtils.getInstance(context).save("show_jxgt", bean.getData().getPlatform_config().getShow_jxgt());
                        // GradeType comes from the first unit only: grade_id 7 gives 2 and
                        // grade_id 6 gives 1. An empty units list would throw
                        // IndexOutOfBoundsException.
                        if (bean.getData().getUnits().get(0).getGrade_id() > 6) {
                            SpUtils.getInstance(context).save("GradeType", 2);
                        } else {
                            SpUtils.getInstance(context).save("GradeType", 1);
                        }
                        // The host is finished in onArrival, so it stays open if the route never
                        // arrives.
                        ARouter.getInstance().build("/henan/main").navigation(context, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                LogUtils.showLog("目标activity打开完成");
                                activity.finish();
                            }
                        });
                    } else {
                        SpUtils.getInstance(context).save("upcheck", bean.getData().getUpload_key());
                        SpUtils.getInstance(context).save("user_type", bean.getData().getUser_type());
                        SpUtils.getInstance(context).save("show_jxgt", bean.getData().getPlatform_config().getShow_jxgt());
                        ARouter.getInstance().build("/sichuan/main").navigation(context, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                LogUtils.showLog("目标activity打开完成");
                                activity.finish();
                            }
                        });
                    }
                }
                // Runs after any parsed response, not just "ok". When the response is not "ok", it
                // posts the user_type stored before this request.
                add_login();
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // On a failed profile request no login record is posted and the host stays open.
                Toast.makeText(context, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
