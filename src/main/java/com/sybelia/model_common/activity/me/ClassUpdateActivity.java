/*
 * Lets the user pick one class from a server-supplied list of schools and classes, then join it.
 * getData posts the phone number passed in the intent. On success, initListData inflates one block
 * per school with a tappable row per class, and a tap stores that class's id in selectClassId.
 * Pressing the button runs isRepeatStudent, which either calls joinClass directly or first asks
 * for confirmation in showJoinClassDialog. joinClass posts the join, saves three flags through
 * SpUtils and navigates to the main screen.
 */
package com.sybelia.model_common.activity.me;

import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ClassListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.RepeatStudentBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClassUpdateActivity extends BaseActivity {
    /**
     * Hidden until the class list loads, and styled and enabled once a class row is tapped.
     */
    private Button add_class_btn;
    private LinearLayout layoutSchoolContent;
    private List<ClassListResultBean.SchoolBean> schoolBeanList;
    /**
     * Holds every class checkbox and name label across all schools, in inflation order, so one tap
     * can reset them all and keep a single selection over the whole screen.
     */
    private ArrayList<CheckBox> checkBoxList = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * The empty string means nothing is selected; otherwise it holds the unit_class_id of the last
     * tapped row, as text.
     */
    private String selectClassId = "";

    @Override
    public int setLayoutId() {
        return R.layout.activity_class_update;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        setTitle("修改班级");
        add_class_btn = (Button) findViewById(R.id.add_class_btn);
        layoutSchoolContent = (LinearLayout) findViewById(R.id.recyclerView);
        add_class_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops submission before any row has been tapped.
                if (selectClassId.equals("")) {
                    showShortToast("您还未选择班级！");
                } else {
                    isRepeatStudent();
                }
            }
        });
    }

    /**
     * Needs schoolBeanList to be set already. It appends to the view lists and the layout without
     * clearing them, so calling it again would add a second copy of every row.
     */
    private void initListData() {
        int schoolCount = schoolBeanList.size();
        for (int i = 0; i < schoolCount; i++) {
            View view1 = null;
            LayoutInflater inflater = LayoutInflater.from(this);
            view1 = inflater.inflate(R.layout.layout_class_update_list_item, null);
            TextView tv_school = (TextView) view1.findViewById(R.id.tv_school);
            LinearLayout layout_content = (LinearLayout) view1.findViewById(R.id.layout_content);
            tv_school.setText(schoolBeanList.get(i).getSchool_name());

            int classCount = schoolBeanList.get(i).getUnits().size();
            for (int j = 0; j < classCount; j++) {
                View view2 = null;
                view2 = inflater.inflate(R.layout.layout_class_update_class_item, null);
                LinearLayout layout_item = (LinearLayout) view2.findViewById(R.id.layout_item);
                final TextView tv_class_name = (TextView) view2.findViewById(R.id.tv_class_name);
                final CheckBox check = (CheckBox) view2.findViewById(R.id.check);
                checkBoxList.add(check);
                textViews.add(tv_class_name);
                tv_class_name.setText(schoolBeanList.get(i).getUnits().get(j).getUnit_name());
                // Copies of the loop indices let the click handler look up the same class bean
                // later.
                final int finalI = i;
                final int finalJ = j;
                layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every check and colour first, so exactly one row ends up checked
                        // and highlighted.
                        for (int i = 0; i < checkBoxList.size(); i++) {
                            checkBoxList.get(i).setChecked(false);
                        }
                        for (int i = 0; i < textViews.size(); i++) {
                            textViews.get(i).setTextColor(getResources().getColor(R.color.text_color));
                        }
                        check.setChecked(true);
                        selectClassId = String.valueOf(schoolBeanList.get(finalI).getUnits().get(finalJ).getUnit_class_id());
                        add_class_btn.setBackgroundResource(R.drawable.bg_update_bt_shape);
                        tv_class_name.setTextColor(getResources().getColor(R.color.shuxue));
                        add_class_btn.setEnabled(true);
                        add_class_btn.setClickable(true);
                    }
                });
                layout_content.addView(view2);
            }
            layoutSchoolContent.addView(view1);
        }

    }


    @Override
    public void initData() {
        // Loading starts only when the intent carries a non-empty phone extra.
        if (getIntent() != null && !getIntent().getStringExtra("phone").isEmpty()) {
            getData(getIntent().getStringExtra("phone"));
        }
    }

    private void getData(String phone) {
        // user_type falls back to 1 when nothing is stored.
        int type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("user_type", type + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_list/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ClassListResultBean resultBean = gson.fromJson(s, ClassListResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    schoolBeanList = resultBean.getData().getSchool_list();
                    // Rows are built only for an ok response; any other response leaves the list
                    // empty and the button hidden.
                    initListData();
                    add_class_btn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Sends the selected class together with the stored user id (0 if none is stored) and the user
     * type.
     */
    private void joinClass() {
        String userId = SpUtils.getInstance(this).getInt("user_id", 0) + "";
        int type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", selectClassId);
        map.put("type", "2");
        map.put("user_id", userId);
        map.put("user_type", type + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/join_class/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showShortToast(resultBean.getMessage());
                    // Before navigating, three flags are saved as true, each after a getInstance
                    // call with this activity.
                    SpUtils.getInstance(ClassUpdateActivity.this);
                    SpUtils.save("flags_stu", true);
                    SpUtils.getInstance(ClassUpdateActivity.this);
                    SpUtils.save("tbkt_task_refresh", true);
                    SpUtils.getInstance(ClassUpdateActivity.this);
                    SpUtils.save("communication_school", true);
                    // Goes to the main route with the extra me. Only after arrival are
                    // MySupplyPhoneActivity and this screen closed.
                    ARouter.getInstance().build("/henan/main").withString("me", "me").navigation(ClassUpdateActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            appManager.finishSpecailActivity(MySupplyPhoneActivity.class);
                            finish();
                        }
                    });
                } else {
                    showShortToast(resultBean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Asks the server whether the selected class already holds matching students. An empty phone
     * list joins at once, a non-empty one needs confirmation in a dialog, and a non-ok response
     * does nothing.
     */
    private void isRepeatStudent() {
        final Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", selectClassId);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_not_repeat/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                RepeatStudentBean resultBean = gson.fromJson(s, RepeatStudentBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    if (resultBean.getData().getPhone_list().size() == 0) {
                        joinClass();
                    } else {
                        // The list's toString output is stripped of brackets and spaces, so ["p1",
                        // "p2"] becomes "[p1, p2]" and then "p1,p2".
                        showJoinClassDialog(resultBean.getData().getName(), resultBean.getData().getPhone_list().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 加班弹框
     */
    public void showJoinClassDialog(String name, String phone) {
        // The dialog can be cancelled with back but not by touching outside it, as the next line
        // sets.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.dialog_add_class_tip, null);
        window.setContentView(view);
        TextView join_class = (TextView) view.findViewById(R.id.join_class);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LogUtils.showLog(phone);
        tv_name.setText(Html.fromHtml("学生<font color='#FF6666'> " + name + " </font>已存在班级中，账号为："));
        // Turns the comma-joined phones back into one per line, so "p1,p2" shows p1 and p2 on
        // separate lines.
        tv_phone.setText(phone.replace(",", "\n"));
        cancle.setOnClickListener(v -> dialog.dismiss());
        // Confirming uses the same joinClass call as the path with no duplicates.
        join_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                joinClass();
            }
        });
    }
}
