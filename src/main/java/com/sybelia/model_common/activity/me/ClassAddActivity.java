/*
 * Lets the user pick one class from a list grouped by school and join it. The list either arrives
 * in the intent from AddChildrenActivity, marked by flag "addchild", or is fetched from the server
 * by phone number. Clicking a class row stores its ids and enables the button. Pressing the button
 * first asks the server whether a matching student is already in that class, shows a confirm
 * dialog with their accounts if so, and then calls joinClass. A successful join saves grade and
 * refresh values to preferences and opens the main route, with the "me" extra only in the
 * add-child case.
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
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClassAddActivity extends BaseActivity {

    /**
     * Every class row's checkbox and name view across all schools, kept in matching order so one
     * click can clear the previous pick anywhere on the page.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private List<ClassListResultBean.SchoolBean> schoolBeanList;
    /**
     * 所选班级id
     */
    private String selectClassId = "";
    private String selectschoollid = "";
    private Button add_class_btn;
    private LinearLayout layoutSchoolContent;
    private String phone = "";
    /**
     * Taken from the intent in the add-child case, otherwise from the stored int user_id turned
     * into a string.
     */
    private String user_id = "";
    /**
     * Stays empty unless the page was opened with flag "addchild"; joinClass uses it to choose the
     * route.
     */
    private String flag = "";
    private LinearLayout layout_no_data;
    private LinearLayout classadd;
    /**
     * 所选班级的年级id
     */
    private int grade_id = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_class_add;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        setTitle("添加班级");
        add_class_btn = (Button) findViewById(R.id.add_class_btn);
        layoutSchoolContent = (LinearLayout) findViewById(R.id.layout_school_content);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        classadd = (LinearLayout) findViewById(R.id.activity_classadd);
        // The add-child entry needs the flag; if its list extra is missing, schoolBeanList stays
        // null and the phone request below still runs.
        if (getIntent() != null && getIntent().getStringExtra("flag") != null && "addchild".equals(getIntent().getStringExtra("flag"))) {
            schoolBeanList = (ArrayList<ClassListResultBean.SchoolBean>) getIntent().getSerializableExtra("schoolList");
            user_id = getIntent().getStringExtra("user_id");
            flag = getIntent().getStringExtra("flag");
        } else {
            // Only this path clears the inherited base_version_flag.
            base_version_flag = false;
            user_id = SpUtils.getInstance(this).getInt("user_id", 0) + "";
        }

        // A list from the intent is drawn right away; otherwise it is requested with the phone
        // extra and drawn when the response arrives.
        if (schoolBeanList != null) {
            initListData();
            add_class_btn.setVisibility(View.VISIBLE);
        } else {
            phone = getIntent().getStringExtra("phone");
            getData(phone);
        }

        add_class_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made until a class row has been clicked.
                if (selectClassId.equals("")) {
                    showShortToast("您还未选择班级！");
                    return;
                }
                isRepeatStudent();
            }
        });

    }


    /**
     * Inflates one section per school and one row per class inside it, appending to
     * layoutSchoolContent. For two schools with 2 and 1 classes, checkBoxList and textViews end up
     * with 3 entries each, and clicking the third row unchecks and recolors the first two.
     */
    private void initListData() {
        for (int i = 0, len = schoolBeanList.size(); i < len; i++) {
            LayoutInflater inflater = LayoutInflater.from(ClassAddActivity.this);
            final View view = inflater.inflate(R.layout.layout_class_add_list_item, null);
            TextView tv_school = (TextView) view.findViewById(R.id.tv_school);
            final LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
            tv_school.setText(schoolBeanList.get(i).getSchool_name());
            for (int j = 0; j < schoolBeanList.get(i).getUnits().size(); j++) {
                View view1 = inflater.inflate(R.layout.layout_class_add_class_item, null);
                final LinearLayout layout_item = (LinearLayout) view1.findViewById(R.id.layout_item);
                final TextView tv_class_name = (TextView) view1.findViewById(R.id.tv_class_name);
                final CheckBox checkBox = (CheckBox) view1.findViewById(R.id.check);
                checkBoxList.add(checkBox);
                textViews.add(tv_class_name);
                tv_class_name.setText(schoolBeanList.get(i).getUnits().get(j).getUnit_name());
                // Copies of the loop indexes, since the click listener can only capture
                // effectively final locals.
                int finalI = i;
                int finalJ = j;
                layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every checkbox and text color first keeps at most one class
                        // selected across all schools.
                        for (int j = 0; j < checkBoxList.size(); j++) {
                            CheckBox checkBox = checkBoxList.get(j);
                            checkBox.setChecked(false);
                        }
                        for (int j = 0; j < textViews.size(); j++) {
                            TextView textView = textViews.get(j);
                            textView.setTextColor(getResources().getColor(R.color.text_color));
                        }
                        checkBox.setChecked(true);
                        // The ids are read through the captured indexes into schoolBeanList at
                        // click time.
                        selectClassId = String.valueOf(schoolBeanList.get(finalI).getUnits().get(finalJ).getUnit_class_id());
                        selectschoollid = String.valueOf(schoolBeanList.get(finalI).getSchool_id());
                        grade_id = schoolBeanList.get(finalI).getUnits().get(finalJ).getGrade_id();
                        add_class_btn.setBackground(getResources().getDrawable(R.drawable.sele_classadd));
                        tv_class_name.setTextColor(getResources().getColor(R.color.shuxue));
                        add_class_btn.setEnabled(true);
                        add_class_btn.setClickable(true);
                    }
                });
                layout_content.addView(view1);
            }
            layoutSchoolContent.addView(view);
        }
    }


    @Override
    public void initData() {

    }

    /**
     * 获取 学校-->班级  数据
     */
    private void getData(String phone) {
        // user_type defaults to 1 when none is stored.
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("user_type", user_type + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_list/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String returnInfo) {
                Gson gson = new Gson();
                ClassListResultBean bean = gson.fromJson(returnInfo, ClassListResultBean.class);
                // On "ok" the list is drawn and the no-data view hidden; any other response hides
                // the list and shows the no-data view instead.
                if (bean.getResponse().equals("ok")) {
                    schoolBeanList = bean.getData().getSchool_list();
                    initListData();
                    add_class_btn.setVisibility(View.VISIBLE);
                    layoutSchoolContent.setVisibility(View.VISIBLE);
                    layout_no_data.setVisibility(View.GONE);
                } else {
                    layout_no_data.setVisibility(View.VISIBLE);
                    layoutSchoolContent.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    private void joinClass() {
        // Sends the selected class with type "1" and user_type; user_id is left out of the form
        // when it is null or empty.
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", selectClassId);
        map.put("type", "1");
        if (user_id != null && !user_id.equals("")) {
            map.put("user_id", user_id);
        }
        map.put("user_type", "" + user_type);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/join_class/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String returnInfo) {
                Gson gson = new Gson();
                ResultBean bean = gson.fromJson(returnInfo, ResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    showShortToast(bean.getMessage());
                    SpUtils.getInstance(ClassAddActivity.this).save("tbkt_task_refresh", true);
                    SpUtils.getInstance(ClassAddActivity.this).save("communication_school", true);
                    // GradeType is 2 for grade ids above 6 and 1 otherwise: grade 7 saves 2, grade
                    // 6 saves 1, and the default 0 also saves 1.
                    if (grade_id > 6) {
                        SpUtils.getInstance(ClassAddActivity.this).save("GradeType", 2);
                    } else {
                        SpUtils.getInstance(ClassAddActivity.this).save("GradeType", 1);
                    }
                    // An empty flag means the page was not opened from the add-child flow, so the
                    // main route opens without the "me" extra.
                    if (flag.isEmpty()) {
                        ARouter.getInstance().build("/henan/main").navigation(ClassAddActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // Closing MySupplyPhoneActivity, hiding the keyboard and finishing
                                // all wait until navigation arrives.
                                appManager.finishSpecailActivity(MySupplyPhoneActivity.class);
                                Util.hideKeyBoard(classadd,ClassAddActivity.this);
                                finish();
                            }
                        });
                    } else {
                        ARouter.getInstance().build("/henan/main").withString("me","me").navigation(ClassAddActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                appManager.finishSpecailActivity(MySupplyPhoneActivity.class);
                                Util.hideKeyBoard(classadd,ClassAddActivity.this);
                                finish();
                            }
                        });
                    }

                } else {
                    showShortToast(bean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 判断学生是否重复添加
     */
    private void isRepeatStudent() {
        // Only the selected class id is sent. An empty phone_list joins at once; otherwise the
        // list is flattened for the dialog, so a list printing as [111, 222] becomes "111,222". A
        // response other than "ok" does nothing.
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", selectClassId);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_not_repeat/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String returnInfo) {
                Gson gson = new Gson();
                RepeatStudentBean bean = gson.fromJson(returnInfo, RepeatStudentBean.class);
                if (bean.getResponse().equals("ok")) {
                    if (bean.getData().getPhone_list().size() == 0) {
                        joinClass();
                    } else {
                        showJoinClassDialog(bean.getData().getName(), bean.getData().getPhone_list().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    }
                }

            }

            @Override
            protected void onEror(Call call, int errorNum, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 提示当前选择的班级，是否重复添加
     */
    public void showJoinClassDialog(String name, String phone_list) {
        // Cancelable with back but not by touching outside. The content view is set after show()
        // because showing builds the dialog's default layout, which would replace a view set
        // earlier.
        AlertDialog dialog = new AlertDialog.Builder(ClassAddActivity.this, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(ClassAddActivity.this, R.layout.dialog_add_class_tip, null);
        window.setContentView(inflate);
        TextView joinClass = (TextView) inflate.findViewById(R.id.join_class);
        TextView cancle = (TextView) inflate.findViewById(R.id.cancle);
        TextView tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        // The name is wrapped in a font tag and rendered by Html.fromHtml so it appears in a
        // highlight color.
        String htmlContent = "学生<font color='#FF6666'> " + name + " </font>已存在班级中，账号为：";
        tv_name.setText(Html.fromHtml(htmlContent));
        // Commas from isRepeatStudent become line breaks, so "111,222" shows one account per line.
        tv_phone.setText(phone_list.toString().replace(",", "\n"));
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        joinClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming joins anyway, the same call made when no matching student is found.
                joinClass();
            }
        });
    }

}
