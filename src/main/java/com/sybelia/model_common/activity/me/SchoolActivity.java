/*
 * Lets a user pick a city and county, then a school, then a class, and join that class through the
 * server. The county from the area picker opens the school screen by route, which returns the
 * school id and type in onActivityResult. That triggers deptlist, whose reply sets type so
 * initClassData can build the three class wheels. Text watchers on the three labels reset each
 * lower choice in turn and toggle the submit background. Submit runs isRepeatStudent first, and
 * submitData follows either at once or after the user confirms in showJoinClassDialog.
 */
package com.sybelia.model_common.activity.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.AreaBean;
import com.sybelia.model_common.bean.MeDeptBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.RepeatStudentBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.picker.builder.OptionsPickerBuilder;
import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolActivity extends BaseActivity implements View.OnClickListener {
    Button bt_submit;
    LinearLayout ll_city, ll_school, ll_class;
    TextView tv_city, tv_school, tv_class;

    /**
     * Last chosen city and county rows, given back to the area picker so it reopens on the same
     * choice.
     */
    int areaOptions1 = 0, areaOptions2 = 0;
    private AreaBean.CityListBean areaListBean;
    /**
     * City rows for wheel one; options2Items holds that city's county list at the same index, so
     * both lists must stay the same length.
     */
    private ArrayList<AreaBean.CityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<AreaBean.CountyBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Class wheel data kept in step: classOptions1Items holds department names, classOptions2Items
     * one grade-name list per department, classOptions3Items one class-name list per grade per
     * department.
     */
    private ArrayList<ArrayList<ArrayList<String>>> classOptions3Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> classOptions2Items = new ArrayList<>();
    private ArrayList<String> classOptions1Items = new ArrayList<>();
    /**
     * Class wheel rows restored when the class picker reopens; reset to 0 whenever a new school
     * arrives.
     */
    private int selectClassPosition1 = 0, selectClassPosition2 = 0, selectClassPosition3 = 0;

    /**
     * Text written back to the school label on every resume.
     */
    String schoolName;
    int buMenId;
    int nianJiId;
    /**
     * Set by deptlist: 0 means no wheels, 1 a primary-only school, 2 a junior-middle-only school,
     * 3 both; it drives both initClassData and the id mapping in showClassData.
     */
    private int type;
    int banJiId;
    /**
     * County id from the area picker, passed to the school screen as CountyId.
     */
    private String selectCountyId;
    private String selectSchoolId;
    /**
     * School type returned by the school screen, sent as dept_id by deptlist.
     */
    private String selectSchooltype;
    /**
     * classId, gradeId and deptId are set in showClassData and sent by both isRepeatStudent and
     * submitData.
     */
    private int classId;
    private int gradeId;
    private int deptId;
    private MeDeptBean deptBean;

    @Override
    public int setLayoutId() {
        return R.layout.activity_me_school;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        bt_submit = findViewById(R.id.supple_school_bt_submit);
        tv_city = findViewById(R.id.supple_school_tv_city);
        tv_school = findViewById(R.id.supple_school_tv_school);
        tv_class = findViewById(R.id.supple_school_tv_class);
        ll_city = findViewById(R.id.supple_school_ll_city);
        ll_school = findViewById(R.id.supple_school_ll_school);
        ll_class = findViewById(R.id.supple_school_ll_class);
        ll_class.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        schoolName = "选择学校";
        // Area data loads up front; initClassData here runs with type still 0, so it builds
        // nothing and does not touch deptBean, which is still null.
        getAreaData();
        initClassData();
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any city change sends school and class back to their placeholders; setting
                // tv_school here also fires the school watcher below. schoolName is reset too so
                // onResume does not restore the old school.
                tv_school.setText("选择学校");
                schoolName = "选择学校";
                tv_class.setText("选择班级");
                // Only the city placeholder greys the lower labels and shows submit as disabled; a
                // real city leaves their colors as they were.
                if (tv_city.getText().toString().equals("选择地市")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                    tv_school.setTextColor(getResources().getColor(R.color.text_hint_color));
                    bt_submit.setBackgroundResource(R.drawable.bg_school_nobt);
                }
                buMenId = 0;
                nianJiId = 0;
                banJiId = 0;

            }
        });
        tv_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The school placeholder is shown in the hint color.
                if (charSequence.toString().equals("选择学校")) {
                    tv_school.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every school text change, including the one onResume makes, puts the class back
                // to its placeholder.
                tv_class.setText("选择班级");

                if (tv_school.getText().toString().equals("选择学校")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                    bt_submit.setBackgroundResource(R.drawable.bg_school_nobt);
                }

                buMenId = 0;
                nianJiId = 0;
                banJiId = 0;
            }
        });
        tv_class.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The class label is grey while it shows its placeholder and black once a class is
                // chosen.
                if (charSequence.toString().equals("选择班级")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                } else {
                    tv_class.setTextColor(getResources().getColor(R.color.black));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit looks enabled only when none of the three labels shows its placeholder;
                // the click handler checks the same texts again before acting.
                if (tv_city.getText().toString().equals("选择地市") || tv_class.getText().toString().equals("选择班级") || tv_school.getText().toString().equals("选择学校")) {
                    bt_submit.setBackgroundResource(R.drawable.bg_school_nobt);
                } else {
                    bt_submit.setBackgroundResource(R.drawable.bg_school_bt);
                }
            }
        });
        setTitle("修改班级");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writing the school text on each resume runs the school watcher, so the class label
        // returns to its placeholder and must be picked again.
        tv_school.setText(schoolName);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.supple_school_ll_city) {
            // Opens the area picker, or only starts loading when the city list is still empty.
            getAreaDate();
        } else if (id == R.id.supple_school_ll_school) {
            //选择学校
            if ("选择地市".equals(tv_city.getText().toString())) {
                showShortToast("请先选择地市");
                return;
            }
            // Request code 3 is matched in onActivityResult, which also requires result code 2.
            ARouter.getInstance().build("/app/choicschool").withString("CountyId", selectCountyId).navigation(this, 3);

        } else if (id == R.id.supple_school_ll_class) {
            // A class needs both a city and a school; empty label text counts as not chosen.
            if ("".equals(tv_city.getText().toString()) || "选择地市".equals(tv_city.getText().toString())) {
                showShortToast("请先选择地市");
                return;
            }
            if ("".equals(tv_school.getText().toString()) || "选择学校".equals(tv_school.getText().toString())) {
                showShortToast("请先选择学校");
                return;
            }
            showClassData();

        } else if (id == R.id.supple_school_bt_submit) {
            if (tv_city.getText().toString().equals("选择地市")) {
                showShortToast("请选择地市");
            } else if (tv_school.getText().toString().equals("选择学校")) {
                showShortToast("请选择学校");
            } else if (tv_class.getText().toString().equals("选择班级")) {
                showShortToast("请选择班级");
            } else {
                // All three are chosen, so the server is asked about existing students before
                // joining.
                isRepeatStudent();
            }
        } else if (id == R.id.top_btnback) {
            this.finish();
        }
    }

    /**
     * Sends the chosen school, department, class and grade ids; an ok reply with an empty phone
     * list joins at once, a non-empty list asks the user first, and any other reply does nothing.
     */
    private void isRepeatStudent() {
        Map<String, String> params = new HashMap<>();
        params.put("school_id", selectSchoolId);
        params.put("dept_id", deptId + "");
        params.put("class_id", classId + "");
        params.put("grade_id", gradeId + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_not_repeat/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson g = new Gson();
                RepeatStudentBean bean = g.fromJson(s, RepeatStudentBean.class);
                if (bean.getResponse().equals("ok")) {
                    if (bean.getData().getPhone_list().size() == 0) {
                        submitData();
                    } else {
                        // The phone list's string form, such as [a, b], becomes a,b once brackets
                        // and spaces are removed; the dialog then puts each number on its own
                        // line.
                        showJoinClassDialog(bean.getData().getName(), bean.getData().getPhone_list().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }

        }, params);
    }

    /**
     * 是否加入班级弹框
     */
    public void showJoinClassDialog(String name, String phones) {
        // Outside touches do not close the dialog, but back still cancels it; cancel leaves the
        // class unchanged while join dismisses and calls submitData.
        final AlertDialog dialog = new AlertDialog.Builder(SchoolActivity.this, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(SchoolActivity.this, R.layout.dialog_add_class_tip, null);
        window.setContentView(view);
        TextView joinClassView = view.findViewById(R.id.join_class);
        TextView cancelView = view.findViewById(R.id.cancle);
        TextView phoneView = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);
        // The student name is shown in red inside the HTML text.
        tvName.setText(Html.fromHtml("学生<font color='#FF6666'> " + name + " </font>已存在班级中，账号为："));
        phoneView.setText(phones.toString().replace(",", "\n"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //加入该班级
        joinClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitData();
            }
        });
    }

    private void getAreaDate() {
        // With no cities yet this only reloads the list and returns, so the user must tap again to
        // see the picker.
        if (options1Items.isEmpty()) {
            getAreaData();
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(SchoolActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getCity_name()
                        + " - " + options2Items.get(options1).get(options2).getCounty_name();
                // The saved county id is what the school screen receives; the label reads as city,
                // dash, county.
                selectCountyId = options2Items.get(options1).get(options2).getCounty_id();
                areaOptions1 = options1;
                areaOptions2 = options2;

                tv_city.setText(tx);
            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();
        // Earlier rows are restored before the two-level data is set; no third wheel is used.
        pvOptions.setSelectOptions(areaOptions1, areaOptions2);
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Fills the city list and the per-city county lists. Both lists are cleared before refilling,
     * so this can run again when the picker is opened with no items.
     */
    private void getAreaData() {
        // Each county list put into options2Items is the reply's own list cast to ArrayList, so it
        // is the same object; a reply other than ok keeps the old lists.
        OkHttpManager.getInstance().getRequest(this, base + "/unit/area/area_list/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson g = new Gson();
                AreaBean bean = g.fromJson(s, AreaBean.class);
                if (bean.getResponse().equals("ok")) {
                    areaListBean = bean.getData();
                    options1Items.clear();
                    options2Items.clear();
                    // One city and its county list are added per pass, keeping both lists at the
                    // same index.
                    for (int i = 0; i < areaListBean.getArea_list().size(); i++) {
                        options1Items.add(new AreaBean.CityBean(areaListBean.getArea_list().get(i).getCity_id(), areaListBean.getArea_list().get(i).getCity_name()));

                        ArrayList<AreaBean.CountyBean> options2Items01 = new ArrayList<>();
                        for (int j = 0; j < areaListBean.getArea_list().get(i).getCounty_list().size(); j++) {
                            options2Items01.add(new AreaBean.CountyBean(areaListBean.getArea_list().get(i).getCounty_list().get(j).getCounty_id(), areaListBean.getArea_list().get(i).getCounty_list().get(j).getCounty_name()));
                        }
                        options2Items.add((ArrayList<AreaBean.CountyBean>) areaListBean.getArea_list().get(i).getCounty_list());
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    /**
     * Shows the three class wheels from the lists initClassData built and turns the chosen rows
     * into ids and label text.
     */
    private void showClassData() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(SchoolActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectClassPosition1 = options1;
                selectClassPosition2 = options2;
                selectClassPosition3 = options3;
                String str = "";
                // Type 1 fixes department 1 with grades from 1, type 2 fixes department 2 with
                // grades from 7, and type 3 takes the department from wheel one. Example: type 3,
                // rows 1, 0, 2 give deptId 2, gradeId 7, classId 3.
                deptId = options1 + 1;
                if (type == 1) {
                    deptId = 1;
                    gradeId = options2 + 1;
                    str = "小学";
                } else if (type == 2) {
                    deptId = 2;
                    gradeId = options2 + 7;
                    str = "初中";
                } else {
                    deptId = options1 + 1;
                    if (deptId == 1) {
                        gradeId = options2 + 1;
                        str = "小学";
                    } else {
                        gradeId = options2 + 7;
                        str = "初中";
                    }
                }

                // The class id is the class number shown in the wheel (rows are classes 1, 2, ...).
                classId = options3 + 1;
                // Class numbers below 10 get a leading zero: grade 7 class 3 shows 初中703班, while
                // class 12 shows 初中712班.
                if (classId < 10) {
                    tv_class.setText(str + "" + gradeId + "0" + classId + "班");
                } else {
                    tv_class.setText(str + "" + gradeId + "" + classId + "班");
                }

            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();
        // The last rows are restored; after a new school they are 0.
        pvOptions.setSelectOptions(selectClassPosition1, selectClassPosition2, selectClassPosition3);
        pvOptions.setPicker(classOptions1Items, classOptions2Items, classOptions3Items);
        pvOptions.show();
    }


    private void submitData() {
        // This local is the stored user type, 1 if none was saved, and hides the type field.
        int type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> params = new HashMap<>();
        params.put("school_id", selectSchoolId);
        params.put("dept_id", deptId + "");
        params.put("class_id", classId + "");
        params.put("grade_id", gradeId + "");
        // The type parameter is always 2 in this request.
        params.put("type", "2");
        params.put("user_type", type + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/join_class/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson g = new Gson();
                ResultBean bean = g.fromJson(s, ResultBean.class);
                // On ok the message is shown, the flag saved and the main route opened with me; on
                // arrival MySupplyPhoneActivity and this screen are finished. Other replies show
                // nothing.
                if (bean.getResponse().equals("ok")) {
                    showShortToast(bean.getMessage());
                    SpUtils.getInstance(SchoolActivity.this).save("flags_stu", true);
                    ARouter.getInstance().build("/henan/main").withString("me", "me").navigation(SchoolActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            appManager.finishSpecailActivity(MySupplyPhoneActivity.class);
                            finish();
                        }
                    });

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Appends wheel data from deptBean for the current type without clearing, so callers clear the
     * lists first, as onActivityResult does. Types 1 and 2 read only the first department entry;
     * type 3 reads all of them; any other type adds nothing.
     */
    private void initClassData() {

        if (type == 1) {
            //小学
            classOptions1Items.add(deptBean.getData().get(0).getUnit_name());

            ArrayList<String> str01 = new ArrayList<>();
            ArrayList<ArrayList<String>> str02 = new ArrayList<>();
            for (int i = 0; i < deptBean.getData().get(0).getGrade_list().size(); i++) {
                MeDeptBean.DataDTO.GradeListDTO bean = deptBean.getData().get(0).getGrade_list().get(i);

                str01.add(bean.getUnit_name());

                ArrayList<String> str03 = new ArrayList<>();
                for (int j = 0; j < bean.getClass_list().size(); j++) {
                    str03.add(bean.getClass_list().get(j).getValue());
                }

                str02.add(str03);
            }
            classOptions2Items.add(str01);
            classOptions3Items.add(str02);


        } else if (type == 2) {
            //初中
            classOptions1Items.add(deptBean.getData().get(0).getUnit_name());

            ArrayList<String> str01 = new ArrayList<>();
            ArrayList<ArrayList<String>> str02 = new ArrayList<>();
            for (int i = 0; i < deptBean.getData().get(0).getGrade_list().size(); i++) {
                MeDeptBean.DataDTO.GradeListDTO bean = deptBean.getData().get(0).getGrade_list().get(i);

                str01.add(bean.getUnit_name());

                ArrayList<String> str03 = new ArrayList<>();
                for (int j = 0; j < bean.getClass_list().size(); j++) {
                    str03.add(bean.getClass_list().get(j).getValue());
                }

                str02.add(str03);
            }
            classOptions2Items.add(str01);
            classOptions3Items.add(str02);

        } else if (type == 3) {
            //小学和初中
            classOptions1Items.add(deptBean.getData().get(0).getUnit_name());
            // Wheel one gets the first two department names, while the loop below adds grade and
            // class lists for every entry.
            classOptions1Items.add(deptBean.getData().get(1).getUnit_name());

            ArrayList<String> str01 = new ArrayList<>();
            ArrayList<ArrayList<String>> str02 = new ArrayList<>();

            for (int i = 0; i < deptBean.getData().size(); i++) {
                MeDeptBean.DataDTO bean = deptBean.getData().get(i);

                ArrayList<String> str03 = new ArrayList<>();
                ArrayList<ArrayList<String>> str04 = new ArrayList<>();
                for (int j = 0; j < bean.getGrade_list().size(); j++) {
                    MeDeptBean.DataDTO.GradeListDTO gradeListDTO = bean.getGrade_list().get(j);
                    str03.add(gradeListDTO.getUnit_name());

                    ArrayList<String> str05 = new ArrayList<>();
                    for (int k = 0; k < gradeListDTO.getClass_list().size(); k++) {
                        str05.add(gradeListDTO.getClass_list().get(k).getValue());
                    }
                    str04.add(str05);
                }
                // A department with no grades adds empty grade and class lists, keeping the wheels
                // aligned.
                classOptions2Items.add(str03);
                classOptions3Items.add(str04);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 on request 3 brings a school; old class wheels and rows are dropped
        // before deptlist reloads them, so they stay empty if that request fails.
        if (resultCode == 2 && requestCode == 3) {
            schoolName = data.getStringExtra("schoolName");
            selectSchoolId = data.getStringExtra("schoolId");
            selectSchooltype = data.getStringExtra("schooltype");
            tv_school.setText(schoolName);
            classOptions1Items.clear();
            classOptions2Items.clear();
            classOptions3Items.clear();
            selectClassPosition1 = 0;
            selectClassPosition2 = 0;
            selectClassPosition3 = 0;
            deptlist();
        }

    }

    /**
     * Fetches the departments, grades and classes of the chosen school, then sets type and
     * rebuilds the class wheels.
     */
    private void deptlist() {
        Map<String, String> params = new HashMap<>();
        params.put("school_id", selectSchoolId);
        params.put("dept_id", selectSchooltype);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/area/school/max_class", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                // The parsed reply is kept in deptBean because initClassData reads it.
                deptBean = gson.fromJson(s, MeDeptBean.class);
                if (deptBean.getResponse().equals("ok")) {
                    // With one department its own type, 1 or 2, is used. Two or more means 3. An
                    // empty list sets the type to 0, so no wheels are built.
                    type = 0;
                    if (deptBean.getData().size() == 1) {
                        if (deptBean.getData().get(0).getType() == 1) {
                            type = 1;
                        } else if (deptBean.getData().get(0).getType() == 2) {
                            type = 2;
                        }
                    } else if (deptBean.getData().size() >= 2) {
                        type = 3;
                    }
                    initClassData();

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

}
