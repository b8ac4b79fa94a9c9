/*
 * Collects a student's region, school and class and joins that class on the server. initView loads
 * area data from one of two area endpoints, chosen by the stored platform_id, for either a
 * two-level city and county picker or a three-level province, city and county picker. Picking a
 * school opens ChoiceSchoolActivity for a result; onActivityResult stores the school and calls
 * deptlist, whose response sets type and rebuilds the stage, grade and class wheels through
 * initClassData. TextWatchers on the three labels reset later choices and recolor the submit
 * button. Submitting checks for same-name students, may ask for confirmation, then posts
 * join_class and opens the main screen.
 */
package com.sybelia.student.activity.suppleInfo;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.bean.AreaBean;
import com.sybelia.model_common.bean.AreaBeanNew;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.RepeatStudentBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.picker.builder.OptionsPickerBuilder;
import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.bean.common.DeptBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Selection state lives in fields shared by the pickers and the requests: the area picker
 * positions and county id, the school id and stage type returned by ChoiceSchoolActivity, and the
 * dept, grade and class ids computed when a class is picked. The request methods read these fields
 * directly, so the pickers must have set them before submit.
 */
public class SuppleSchoolActivity extends BaseActivity {
    private Button bt_submit;
    private TextView tv_city, tv_school, tv_class, tip;
    private LinearLayout ll_city, ll_school, ll_class;
    private RelativeLayout iv_top_back;
    private AreaBean.CityListBean areaListBean;//地址bean
    /**
     * Last chosen wheel positions of the three-level area picker, passed back to setSelectOptions
     * so reopening it shows the previous pick.
     */
    private int areaOptions1 = 0;
    private int areaOptions2 = 0;
    private int areaOptions3 = 0;
    private AreaBeanNew.DataBean dataBean;
    private ArrayList<AreaBeanNew.DataBean.AreaListBean> options0Items = new ArrayList<>();//省份列表
    /**
     * Parallel lists: options1Items.get(p) holds the cities of province options0Items.get(p), and
     * options2Items.get(p).get(c) holds the counties of that city, so all three indexes must line
     * up for the picker callback.
     */
    private ArrayList<ArrayList<AreaBeanNew.DataBean.AreaListBean.CityListBean>> options1Items = new ArrayList<>();//城市列表
    private ArrayList<ArrayList<ArrayList<AreaBeanNew.DataBean.AreaListBean.CityListBean.CountyListBean>>> options2Items = new ArrayList<>();//区域列表

    //新班级选择联动
    private DeptBean deptBean;
    /**
     * Stage layout code set by deptlist; it is 0 until a school's data arrives, so initClassData
     * builds nothing before then.
     */
    private int type;
    /**
     * selectCountyId comes from whichever area picker ran last and is passed to
     * ChoiceSchoolActivity; selectSchoolId is sent in every class request.
     */
    private String selectSchoolId, selectCountyId;
    /**
     * Stage type returned with the chosen school, sent to the max_class request as dept_id.
     */
    private String selectSchooltype;
    /**
     * Ids computed in showClassData from the class wheel positions and posted to both
     * class_not_repeat and join_class.
     */
    private int deptId;
    private int classId;
    private int gradeId;
    /**
     * Class wheel lists aligned like the area lists: classOptions2Items.get(d) holds the grades of
     * stage d, and classOptions3Items.get(d).get(g) the classes of grade g in that stage.
     */
    private ArrayList<ArrayList<ArrayList<String>>> classOptions3Items = new ArrayList<>();//班级列表
    private ArrayList<ArrayList<String>> classOptions2Items = new ArrayList<>();//年级列表
    private ArrayList<String> classOptions1Items = new ArrayList<>();//部门列表

    //班级选择位置
    private int selectClassPosition1 = 0;
    private int selectClassPosition2 = 0;
    private int selectClassPosition3 = 0;
    /**
     * Label shown in tv_school; onResume writes it back, and the city watcher puts the placeholder
     * back whenever the city text changes.
     */
    private String schoolName;
    /**
     * Matched in onActivityResult together with result code 2.
     */
    private final int REQUESTCODE = 1;//学校选择
    private String platform_id, stu_name, province_id;


    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        // platform_id decides which area data and picker this screen uses: empty or "0" selects
        // the three-level province picker and shows the tip view, any other value the two-level
        // city picker.
        platform_id = SpUtils.getInstance(this).getString("platform_id", "");
        stu_name = SpUtils.getInstance(this).getString("platform_id", "");
        //不用显示版本
        base_version_flag = false;
        tip = findViewById(R.id.tip);
        bt_submit = findViewById(R.id.supple_school_bt_submit);
        tv_city = findViewById(R.id.supple_school_tv_city);
        tv_school = findViewById(R.id.supple_school_tv_school);
        tv_class = findViewById(R.id.supple_school_tv_class);
        ll_city = findViewById(R.id.supple_school_ll_city);
        ll_school = findViewById(R.id.supple_school_ll_school);
        ll_class = findViewById(R.id.supple_school_ll_class);

        iv_top_back = findViewById(R.id.iv_top_back);

        schoolName = "选择学校";
        if (platform_id.isEmpty() || platform_id.equals("0")) {
            tip.setVisibility(View.VISIBLE);
            // The area lists are only appended to, so this single fetch per activity instance is
            // what fills them.
            getAreaData();
        } else {
            tip.setVisibility(View.GONE);
            getAreaData1();
        }
        // type is still 0 and deptBean unset here, so no branch of initClassData runs; the class
        // wheels are built only after deptlist succeeds.
        initClassData();

        // Changing the city invalidates the school and class: both labels revert to placeholders
        // and schoolName is reset so onResume does not bring the old school back.
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_school.setText("选择学校");
                schoolName = "选择学校";
                tv_class.setText("选择班级");
                // Hint color is applied only when the city itself is back at its placeholder;
                // after a real city pick the reset labels keep their current color.
                if (tv_city.getText().toString().equals("选择地市")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                    tv_school.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }
        });
        // Any school change, including the one made in onActivityResult, clears the class label,
        // which in turn fires the class watcher and updates the button.
        tv_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("选择学校")) {
                    tv_school.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_class.setText("选择班级");
                if (tv_school.getText().toString().equals("选择学校")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }
        });
        // The class watcher is the only place the submit button is recolored: it gets the active
        // background only when none of the three labels shows its placeholder.
        tv_class.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("选择班级")) {
                    tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_city.getText().toString().equals("选择地市") ||
                        tv_class.getText().toString().equals("选择班级") ||
                        tv_school.getText().toString().equals("选择学校")) {
                    bt_submit.setBackground(getResources().getDrawable(R.drawable.bg_login_parent_shape));
                } else {
                    bt_submit.setBackground(getResources().getDrawable(R.drawable.bgsele_login_parent_shape));
                }
            }
        });
        setTitle("班级");
    }

    @Override
    public void initData() {
        // Uses the same platform_id test as initView, so the picker shown matches the lists that
        // were loaded.
        ll_city.setOnClickListener(v -> {
            if (!platform_id.isEmpty() && !platform_id.equals("0")) {
                getAreaDatenew();
            } else {
                getAreaDate();
            }
        });
        // A school can be picked only after a city, and the county id recorded by the area picker
        // is passed along as the CountyId extra.
        ll_school.setOnClickListener(v -> {
            if (!"".equals(tv_city.getText().toString()) && !"选择地市".equals(tv_city.getText().toString())) {
                Intent intent = new Intent(SuppleSchoolActivity.this, ChoiceSchoolActivity.class);
                intent.putExtra("CountyId", selectCountyId);
                startActivityForResult(intent, REQUESTCODE);
            } else {
                showShortToast("请先选择地市");
            }
        });

        // The class picker needs both a city and a school, since its wheels come from the chosen
        // school's max_class data.
        ll_class.setOnClickListener(v -> {
            if (!"".equals(tv_city.getText().toString()) && !"选择地市".equals(tv_city.getText().toString())) {
                if (!"".equals(tv_school.getText().toString()) && !"选择学校".equals(tv_school.getText().toString())) {
                    showClassData();
                } else {
                    showShortToast("请先选择学校");
                }
            } else {
                showShortToast("请先选择地市");
            }
        });
        // Placeholders are checked in city, school, class order so the toast names the first
        // missing step; isFastDoubleClick filters rapid repeat taps before any request is sent.
        bt_submit.setOnClickListener(v -> {
            if (tv_city.getText().toString().equals("选择地市")) {
                showShortToast("请选择地市");
            } else if (tv_school.getText().toString().equals("选择学校")) {
                showShortToast("请选择学校");
            } else if (tv_class.getText().toString().equals("选择班级")) {
                showShortToast("请选择班级");
            } else {
                if (!Util.isFastDoubleClick()) isRepeatStudent();
            }
        });

        iv_top_back.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        // After a return from ChoiceSchoolActivity, onActivityResult runs before onResume, so
        // schoolName already holds the new name here. Setting the text fires the school watcher,
        // which resets the class label to its placeholder.
        super.onResume();
        tv_school.setText(schoolName);
    }

    /**
     * Two-level picker over options1Itemsnew and options2Itemsnew, used when platform_id is set.
     * The callback reads options2Itemsnew with the same city index, so the county list at each
     * index must belong to the city at that index. The label becomes the city and county names
     * joined by a space, and both positions are saved for the next opening.
     */
    private void getAreaDatenew() {
        //条件选择器(此处为市区联动选择)
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是各级别的选中位置
                String province = options1Itemsnew.get(options1).getCity_name();
                String city = options2Itemsnew.get(options1).get(option2).getCounty_name();

                String tx = province + " " + city;
                selectCountyId = options2Itemsnew.get(options1).get(option2).getCounty_id();
                areaOptions1new = options1;
                areaOptions2new = option2;
                tv_city.setText(tx);
                tv_city.setTextColor(getResources().getColor(R.color.text_color));
            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();

        // Restores the previous pick; both positions start at 0 before the first selection.
        pvOptions.setSelectOptions(areaOptions1new, areaOptions2new);
        //二级联动效果
        pvOptions.setPicker(options1Itemsnew, options2Itemsnew);
        pvOptions.show();

    }

    /**
     * Three-level picker over the province, city and county lists. Besides the county id and
     * label, the callback records province_id, which submitData posts.
     */
    private void getAreaDate() {
        //条件选择器(此处为省市区联动选择)
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = options0Items.get(options1).getProvince_name();
                String city = options1Items.get(options1).get(option2).getCity_name();
                String county = options2Items.get(options1).get(option2).get(options3).getCounty_name();

                String tx = province + " " + city + " " + county;
                selectCountyId = options2Items.get(options1).get(option2).get(options3).getCounty_id();
                province_id = options0Items.get(options1).getProvince_id();
                areaOptions1 = options1;
                areaOptions2 = option2;
                areaOptions3 = options3;
                tv_city.setText(tx);
                tv_city.setTextColor(getResources().getColor(R.color.text_color));
            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();

        pvOptions.setSelectOptions(areaOptions1, areaOptions2, areaOptions3);
        //三级联动效果
        pvOptions.setPicker(options0Items, options1Items, options2Items);
        pvOptions.show();

    }

    /**
     * Two-level area lists filled by getAreaData1: entry i of options2Itemsnew is the county list
     * of city i in options1Itemsnew.
     */
    private ArrayList<AreaBean.CityBean> options1Itemsnew = new ArrayList<>();//城市列表
    private ArrayList<ArrayList<AreaBean.CountyBean>> options2Itemsnew = new ArrayList<>();//区域列表
    private int areaOptions1new = 0;
    private int areaOptions2new = 0;

    /**
     * Loads the city-level area list without the is_new flag. Each city is copied into a new
     * CityBean of id and name, and its county list is stored by reference after a cast to
     * ArrayList, which holds because Gson builds List fields as ArrayList.
     */
    private void getAreaData1() {
        OkHttpManager.getInstance().getRequest(this, base + "/unit/area/area_list/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                AreaBean areaBean = gson.fromJson(s, AreaBean.class);
                // A response other than "ok" leaves the lists empty and shows no message.
                if (areaBean.getResponse().equals("ok")) {
                    areaListBean = areaBean.getData();
                    for (int i = 0; i < areaListBean.getArea_list().size(); i++) {//遍历城市
                        options1Itemsnew.add(new AreaBean.CityBean(areaListBean.getArea_list().get(i).getCity_id(), areaListBean.getArea_list().get(i).getCity_name()));// 添加城市
                        options2Itemsnew.add((ArrayList<AreaBean.CountyBean>) areaListBean.getArea_list().get(i).getCounty_list());
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    //地市
    private void getAreaData() {
        // is_new=1 requests the province-level tree that AreaBeanNew parses.
        String url = base + "/unit/area/area_list/?is_new=1";
        OkHttpManager.getInstance().getRequest(this, url, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                AreaBeanNew areaBean = gson.fromJson(s, AreaBeanNew.class);
                if (areaBean.getResponse().equals("ok")) {
                    dataBean = areaBean.getData();
                    // Provinces are added as parsed, while the loop below builds the second and
                    // third levels in the same province order.
                    options0Items.addAll(dataBean.getArea_list());
                    for (int i = 0; i < dataBean.getArea_list().size(); i++) {//遍历省份
                        ArrayList<AreaBeanNew.DataBean.AreaListBean.CityListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
                        ArrayList<ArrayList<AreaBeanNew.DataBean.AreaListBean.CityListBean.CountyListBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
                        for (int j = 0; j < dataBean.getArea_list().get(i).getCity_list().size(); j++) {//遍历该省份的所有城市
                            cityList.add(dataBean.getArea_list().get(i).getCity_list().get(j));

                            ArrayList<AreaBeanNew.DataBean.AreaListBean.CityListBean.CountyListBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                            // A city with a null or empty county list still gets an empty list
                            // added, so later cities keep their indexes; only a toast reports it.
                            if (dataBean.getArea_list().get(i).getCity_list().get(j).getCounty_list() == null || dataBean.getArea_list().get(i).getCity_list().get(j).getCounty_list().size() == 0) {
                                showShortToast("数据异常");
                            } else {
                                //添加地区
                                city_AreaList.addAll(dataBean.getArea_list().get(i).getCity_list().get(j).getCounty_list());
                            }
                            province_AreaList.add(city_AreaList);//添加该省所有地区数据
                        }

                        //添加城市数据
                        options1Items.add(cityList);

                        //添加地区数据
                        options2Items.add(province_AreaList);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    //班级选择
    private void showClassData() {
        //条件选择器(此处为学段、年级、班级联动选择)
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectClassPosition1 = options1;
                selectClassPosition2 = option2;
                selectClassPosition3 = options3;
                deptId = options1 + 1;
                String grade1 = "初中";
                // For example, type 3 with options1 = 1 and option2 = 0 gives deptId 2 and gradeId
                // 7; the same positions with options1 = 0 give deptId 1 and gradeId 1 with the
                // primary label.
                if (type == 1) {
                    deptId = 1;
                    gradeId = option2 + 1;
                    grade1 = "小学";
                } else if (type == 2) {
                    deptId = 2;
                    gradeId = option2 + 7;
                } else {
                    deptId = options1 + 1;
                    if (deptId != 1) {
                        gradeId = option2 + 7;
                    } else {
                        gradeId = option2 + 1;
                        grade1 = "小学";
                    }
                }
                // classId is the class number: the third wheel's rows are classes 1, 2, ... It is
                // sent to both class_not_repeat and join_class.
                classId = options3 + 1;
                String grade = "";

                // The class number is zero-padded to two digits: gradeId 3 with classId 5 gives
                // the stage label followed by 305, while classId 12 gives 312.
                if (classId < 10) {
                    grade = grade1 + gradeId + "0" + classId + "班";
                } else {
                    grade = grade1 + gradeId + classId + "班";
                }
                tv_class.setText(grade);
                tv_class.setTextColor(getResources().getColor(R.color.text_color));
            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();

        // Positions saved from the last pick, reset to 0 by onActivityResult when the school
        // changes.
        pvOptions.setSelectOptions(selectClassPosition1, selectClassPosition2, selectClassPosition3);
        //三级联动效果
        pvOptions.setPicker(classOptions1Items, classOptions2Items, classOptions3Items);

        pvOptions.show();

    }

    /**
     * Posts the join request. user_type defaults to 1 when not stored, type is always sent as "1",
     * and province_id is sent as currently held.
     */
    private void submitData() {
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("school_id", selectSchoolId);
        map.put("dept_id", deptId + "");
        map.put("class_id", classId + "");
        map.put("grade_id", gradeId + "");
        map.put("type", "1");
        map.put("user_type", user_type + "");
        map.put("province_id", province_id);

        // GradeType is stored before the request and whatever its outcome: grades above 6, the
        // non-primary numbering from 7, store 2, all others 1.
        if (gradeId > 6) {
            SpUtils.getInstance(this).save("GradeType", 2);
        } else {
            SpUtils.getInstance(this).save("GradeType", 1);
        }
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/join_class/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                // Only an "ok" response acts; any other response leaves the user on this screen
                // with no message.
                if (resultBean.getResponse().equals("ok")) {
                    // Three boolean flags are saved in preferences before navigating to the main
                    // route.
                    SpUtils.getInstance(SuppleSchoolActivity.this).save("tbkt_task_refresh", true);
                    SpUtils.getInstance(SuppleSchoolActivity.this).save("communication_school", true);
                    SpUtils.getInstance(SuppleSchoolActivity.this).save("ME_REFRESH", true);
                    // The activity finishes only once ARouter reports arrival at the main route,
                    // so it stays open if navigation does not arrive.
                    ARouter.getInstance().build("/henan/main").navigation(SuppleSchoolActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            //目标activity打开完成
                            LogUtils.showLog("目标activity打开完成");
                            finish();
                        }
                    });

                    // Finishes the earlier activities of this flow through appManager so they are
                    // not left on the back stack behind the main screen.
                    appManager.finishActivity(LoginActivity.class);
                    appManager.finishActivity(SupplePhoneActivity.class);
                    appManager.finishActivity(SuppleNameActivity.class);
                    appManager.finishActivity(SuppleInfoActivity.class);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Checks for students with the same name in the chosen class before joining. An empty phone
     * list goes straight to submitData; otherwise the user must confirm in the dialog. A non-"ok"
     * response does nothing.
     */
    private void isRepeatStudent() {
        Map<String, String> map = new HashMap<>();
        map.put("school_id", selectSchoolId);
        map.put("dept_id", deptId + "");
        map.put("class_id", classId + "");
        map.put("grade_id", gradeId + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_not_repeat/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                RepeatStudentBean resultBean = gson.fromJson(s, RepeatStudentBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    // For the dialog, the phone list's toString is stripped of brackets and
                    // spaces, so a list printing as [a, b] becomes a,b, which showJoinClassDialog
                    // splits back onto separate lines.
                    if (resultBean.getData().getPhone_list().size() == 0) {//不存在同名学生
                        submitData();
                    } else {//存在同名学生
                        //弹窗显示存在学生账号
                        showJoinClassDialog(resultBean.getData().getName(), resultBean.getData().getPhone_list().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 存在同名学生
     */
    public void showJoinClassDialog(String name, String phoneList) {
        // The back key can cancel this dialog, but a touch outside it cannot.
        AlertDialog mAlertDialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setCancelable(true).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        // show() comes before getWindow and setContentView, so the custom layout replaces the
        // content of the dialog already on screen.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View shopCarView = View.inflate(this, R.layout.dialog_add_class_tip, null);
        window.setContentView(shopCarView);
        TextView join_class = (TextView) shopCarView.findViewById(R.id.join_class);
        TextView cancle = (TextView) shopCarView.findViewById(R.id.cancle);
        TextView tv_phone = (TextView) shopCarView.findViewById(R.id.tv_phone);
        TextView tv_name = (TextView) shopCarView.findViewById(R.id.tv_name);
        // The name is wrapped in a font tag so Html.fromHtml renders it in a highlight color
        // between the fixed text.
        tv_name.setText(Html.fromHtml("学生" + "<font color='#FF6666'>" + " " + name + " </font>" + "已存在班级中，账号为："));
        // Each comma-separated phone number gets its own line.
        tv_phone.setText(phoneList.replace(",", "\n"));

        cancle.setOnClickListener(v -> {
            mAlertDialog.dismiss();
        });

        // Confirming joins anyway through submitData; cancel only dismisses.
        join_class.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            submitData();
        });
    }

    /**
     * 班级选择：按学段类型构建部门、年级、班级三级数据
     * 1、2：只有一种学段
     * 3：有多种学段
     */
    private void initClassData() {
        // Types 1 and 2 build the same single-stage structure from the first data entry; only
        // showClassData treats them differently when mapping ids. Each class row is the class
        // entry's value text.
        if (type == 1) {
            //添加一级数据-部门数据
            classOptions1Items.add(deptBean.getData().get(0).getUnit_name());
            ArrayList<String> className = new ArrayList<>();//年级列表
            ArrayList<ArrayList<String>> grade_list = new ArrayList<>();//各年级的班级列表
            for (int j = 0; j < deptBean.getData().get(0).getGrade_list().size(); j++) {//年级
                DeptBean.DataDTO.GradeListDTO gradelistData = deptBean.getData().get(0).getGrade_list().get(j);
                className.add(gradelistData.getUnit_name());
                ArrayList<String> classData = new ArrayList<>();//班级列表
                for (int i = 0; i < gradelistData.getClass_list().size(); i++) {//班级
                    classData.add(gradelistData.getClass_list().get(i).getValue());
                }

                grade_list.add(classData);
            }
            classOptions2Items.add(className);
            classOptions3Items.add(grade_list);
        } else if (type == 2) {

            //添加一级数据-部门数据
            classOptions1Items.add(deptBean.getData().get(0).getUnit_name());
            ArrayList<String> className = new ArrayList<>();//年级列表
            ArrayList<ArrayList<String>> grade_list = new ArrayList<>();//各年级的班级列表
            for (int j = 0; j < deptBean.getData().get(0).getGrade_list().size(); j++) {//年级
                DeptBean.DataDTO.GradeListDTO gradelistData = deptBean.getData().get(0).getGrade_list().get(j);
                className.add(gradelistData.getUnit_name());
                ArrayList<String> classData = new ArrayList<>();//班级列表
                for (int i = 0; i < gradelistData.getClass_list().size(); i++) {//班级
                    classData.add(gradelistData.getClass_list().get(i).getValue());
                }

                grade_list.add(classData);
            }
            classOptions2Items.add(className);
            classOptions3Items.add(grade_list);
        } else if (type == 3) {

            //添加一级数据-部门数据
            for (int j = 0; j < deptBean.getData().size(); j++) {//学段
                classOptions1Items.add(deptBean.getData().get(j).getUnit_name());
            }

            // These initial lists are replaced at the start of each stage iteration below.
            ArrayList<String> className = new ArrayList<>();//年级列表
            ArrayList<ArrayList<String>> grade_list = new ArrayList<>();//各年级的班级列表

            for (int j = 0; j < deptBean.getData().size(); j++) {//学段

                // Each stage gets fresh grade and class lists, so stage j's rows land at index j
                // in both lists, matching the first-level order built above.
                DeptBean.DataDTO dataDTO = deptBean.getData().get(j);
                className = new ArrayList<>();//年级列表
                grade_list = new ArrayList<>();//各年级的班级列表
                for (int i = 0; i < dataDTO.getGrade_list().size(); i++) {//年级
                    DeptBean.DataDTO.GradeListDTO gradeListDTO = dataDTO.getGrade_list().get(i);
                    className.add(gradeListDTO.getUnit_name());

                    ArrayList<String> classData = new ArrayList<>();//班级列表
                    for (int k = 0; k < gradeListDTO.getClass_list().size(); k++) {//班级
                        classData.add(gradeListDTO.getClass_list().get(k).getValue());
                    }

                    grade_list.add(classData);
                }
                // A stage with no grades adds empty second and third levels, keeping the wheels
                // aligned.
                //添加二级数据-年级数据
                classOptions2Items.add(className);
                //添加三级数据-班级数据
                classOptions3Items.add(grade_list);
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with this request code is handled; any other result leaves the
        // previous school in place.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            schoolName = data.getStringExtra("schoolName");
            selectSchoolId = data.getStringExtra("schoolId");
            selectSchooltype = data.getStringExtra("schooltype");
            tv_school.setText(schoolName);

            // The wheel lists and positions are cleared before deptlist refills them, since
            // initClassData only appends.
            classOptions1Items.clear();//部门列表
            classOptions2Items.clear();//年级列表
            classOptions3Items.clear();//班级列表
            selectClassPosition1 = 0;
            selectClassPosition2 = 0;
            selectClassPosition3 = 0;
            deptlist();
            tv_school.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Fetches the stage, grade and class structure of the chosen school, posting the school id and
     * the school type as dept_id.
     */
    private void deptlist() {
        Map<String, String> map = new HashMap<>();
        map.put("school_id", selectSchoolId);
        map.put("dept_id", selectSchooltype);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/area/school/max_class", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                // Stored in the field because initClassData reads deptBean after type is set.
                deptBean = gson.fromJson(s, DeptBean.class);
                if (deptBean.getResponse().equals("ok")) {
                    // type records the stage layout: 1 is primary only, 2 is a single non-primary
                    // stage, and 3 means two or more stages. initClassData branches on this value.
                    // Anything else sets 0, so no wheels are built.
                    type = 0;
                    if (deptBean.getData().size() == 1) {//只有一种学段
                        if (deptBean.getData().get(0).getType() == 1) {//小学
                            type = 1;
                        } else if (deptBean.getData().get(0).getType() == 2) {
                            type = 2;
                        }
                    } else if (deptBean.getData().size() >= 2) {//有多种学段
                        type = 3;
                    }
                    // Runs only on an "ok" response; otherwise the class lists stay cleared and
                    // the class picker opens with nothing to choose.
                    initClassData();
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }
}
