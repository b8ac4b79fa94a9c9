/*
 * Lets the user pick a school within one county and returns that choice to the caller. initData
 * loads the county's full school list once from the server into a SchoolAdapter. Typing in the
 * search box then narrows that list through the adapter's own filter rather than through new
 * requests. Tapping a row records its name, id and type and enables the confirm button, while any
 * edit to the search text clears that pick. Confirming sends the pick back with setResult and
 * closes the screen.
 */
package com.sybelia.student.activity.suppleInfo;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.bean.SchoolBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;
import com.sybelia.student.adapter.SchoolAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChoiceSchoolActivity extends BaseActivity {


    private EditText et_search;
    private ListView lv_school;
    private SchoolAdapter schoolAdapter = null;
    private List<SchoolBean.DataBean> schools;
    private ImageView iv_clear;
    private TextView tv_noschool;
    private RelativeLayout iv_top_back;
    private TextView tv_right_button;
    private long lastTime; // 记录输入框输入编辑的时间
    /**
     * Sent as county_id. It stays empty when the intent has no non-empty "CountyId" extra.
     */
    private  String CountyId="";  //区/县id
    private LinearLayout choic_school;
    /**
     * An empty value means no school is selected. The confirm button tests this field, not
     * school_id.
     */
    private String school_name="";
    /**
     * Holds "0" after a text edit clears the selection. Otherwise it holds the tapped row's id as
     * a string.
     */
    private String school_id;
    private String school_type;
    private RelativeLayout edit_rl;
    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        base_version_flag = false;

        et_search = (EditText)findViewById(R.id.et_search);
        lv_school = (ListView)findViewById(R.id.lv_school);
        iv_clear = (ImageView)findViewById(R.id.iv_clear);
        tv_noschool = (TextView)findViewById(R.id.tv_noschool);
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back_city);
        tv_right_button = (TextView) findViewById(R.id.tv_right_button_city);
        choic_school = (LinearLayout)findViewById(R.id.choic_school);
        edit_rl=(RelativeLayout)findViewById(R.id.edit_rl);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every text change, empty or not, drops the current row selection and resets the
                // name and id. The user must therefore tap a row again after editing the query.
                if("".equals(s.toString())){
                    iv_clear.setVisibility(View.INVISIBLE);
                    // The null check is needed because the adapter exists only after the school
                    // list has loaded.
                    if(null != schoolAdapter)
                        schoolAdapter.index(-1);
                    // With an empty query the confirm button is also disabled. The non-empty
                    // branch below changes only its color and leaves its enabled state as it was.
                    tv_right_button.setTextColor(Color.parseColor("#acb7bb"));
                    tv_right_button.setEnabled(false);
                    tv_right_button.setClickable(false);
                    school_name="";
                    school_id="0";
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                    tv_right_button.setTextColor(Color.parseColor("#37cdff"));
                    if(null != schoolAdapter)
                        schoolAdapter.index(-1);
                    school_name="";
                    school_id="0";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                lastTime = System.currentTimeMillis();
                // Empty text is filtered too, so an earlier narrowing is undone. Filtering stays
                // local to the list that was loaded once.
                if (null != schoolAdapter) {
                    schoolAdapter.getFilter().filter(s.toString());
                }
            }
        });
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                schoolAdapter.index(i);                   //选中点击的项
                schoolAdapter.notifyDataSetChanged();    //然后告诉适配器选中状态改变

                tv_right_button.setTextColor(Color.parseColor("#37cdff"));
                // A tap re-enables confirm after an empty query has disabled it.
                tv_right_button.setEnabled(true);
                tv_right_button.setClickable(true);
                // The row is read from the adapter's list at the tapped position. The id and type
                // are stored as strings via String.valueOf.
                school_name= schoolAdapter.list.get(i).getSchool_name();
                school_id= String.valueOf(schoolAdapter.list.get(i).getSchool_id());
                school_type=String.valueOf(schoolAdapter.list.get(i).getSchool_type());
            }
        });
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before finishing, on back here and again on confirm.
                Util.hideKeyBoard(choic_school,ChoiceSchoolActivity.this);
                finish();
            }
        });
        tv_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check relies on school_name being empty whenever no row is picked, which
                // follows from its initial value and the text watcher.
                if(school_name.equals("")){
                    showShortToast("您还未选择学校");
                }else {
                    Intent it=new Intent();
                    it.putExtra("schoolName",school_name);
                    it.putExtra("schoolId",school_id);
                    it.putExtra("schooltype",school_type);
                    // The caller receives result code 2 with the extras "schoolName", "schoolId"
                    // and "schooltype".
                    setResult(2,it);
                    Util.hideKeyBoard(choic_school,ChoiceSchoolActivity.this);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        String  me_school=getIntent().getStringExtra("me_school");
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title_choic);
        if(getIntent()!=null){
            if(!TextUtils.isEmpty(getIntent().getStringExtra("CountyId"))){
                CountyId=getIntent().getStringExtra("CountyId");
            }
        }
        // The list loads once each time the screen opens, and later searching never calls the
        // server again.
        searchSchool();
    }

    /**
     * 搜索学校
     */
    private void searchSchool() {
        Map<String, String> map = new HashMap<>();
        // An empty county id is still sent when no county was passed in.
        map.put("county_id",CountyId);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/area/school_list/",new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                SchoolBean allSchool = gson.fromJson(result, SchoolBean.class);
                // An adapter is installed only for an "ok" reply with non-null data. Otherwise the
                // list stays empty and searching has nothing to filter, because afterTextChanged
                // skips a null adapter.
                if (allSchool.getResponse().equals("ok")) {
                   // 学校列表刷新
                    if(null != allSchool.getData()){
                        schools = allSchool.getData();
                        schoolAdapter = new SchoolAdapter(ChoiceSchoolActivity.this);
                        // The list is assigned directly to the adapter's public field before the
                        // adapter is attached to the ListView.
                        schoolAdapter.list = schools;
                        lv_school.setAdapter(schoolAdapter);
                    }
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }

        },map);
    }



    @Override
    public int setLayoutId() {
        return R.layout.activity_choice_school;
    }
}
