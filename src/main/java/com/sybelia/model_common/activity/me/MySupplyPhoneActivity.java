/*
 * Looks up a teacher by phone number to change the child's class. The phone and the stored user
 * type are posted to the class-list endpoint, and ClassUpdateActivity opens with the phone only if
 * the teacher has at least one school. A link below the field opens SchoolActivity instead. The
 * submit button is enabled only while the phone field has text.
 */
package com.sybelia.model_common.activity.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ClassListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MySupplyPhoneActivity extends BaseActivity implements View.OnClickListener
{
    EditText et_phone;
    Button bt_supple;
    TextView  notfindteach;
    private boolean flag = false;
    String newName;
    String type;

    @Override
    public int setLayoutId() {
        return R.layout.activity_mysupplephone;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        et_phone = findViewById(R.id.et_phone);
        notfindteach = findViewById(R.id.notfindteach);
        bt_supple = findViewById(R.id.bt_supple);
        setTitle("修改班级");
        bt_supple.setOnClickListener(this);
        initTextChanged();
    }

    private void initTextChanged() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enable/disable pattern as the other edit screens: background drawable,
                // clickable and enabled switch together.
                if(!TextUtils.isEmpty(et_phone.getText().toString())) {
                    bt_supple.setBackgroundResource(R.drawable.bg_change_child_bt);
                    bt_supple.setClickable(true);
                    bt_supple.setEnabled(true);
                }else{
                    bt_supple.setBackgroundResource(R.drawable.bg_update_nobt_shape);
                    bt_supple.setClickable(false);
                    bt_supple.setEnabled(false);
                }
            }
        });

        // Opens SchoolActivity without finishing this screen, so back returns here.
        notfindteach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySupplyPhoneActivity.this, SchoolActivity.class);
                startActivity(intent);


            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_supple)
        {
            newName = et_phone.getText().toString().trim();
            // There is only a lower bound: 10 digits are rejected, and 11 or more are accepted and
            // sent.
            if(newName.length()<11) {
                showShortToast("手机号长度为11个数字");
                return;
            }
            getData(newName);

        }
    }

    private void getData(final String teacherPhone) {
        // The stored user type defaults to 1 when none is saved, and it is posted as a decimal
        // string.
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String,String> map = new HashMap<>();
        map.put("phone",teacherPhone);
        map.put("user_type",""+user_type);
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_list/"
                , new LoadCallBack<String>(this,true){
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        Gson gson = new Gson();
                        ClassListResultBean classListResultBean = gson.fromJson(s,ClassListResultBean.class);
                        if(classListResultBean.getResponse().equals("ok")){
                            // An "ok" reply with an empty school_list shows a toast and stays
                            // here. A reply that is not "ok" does nothing.
                            if (classListResultBean.getData().getSchool_list().size() == 0) {
                                showShortToast("该老师没有班级信息");
                                return;
                            }
                            Intent intent = new Intent(MySupplyPhoneActivity.this, ClassUpdateActivity.class);
                            // Only the phone is passed on, so the next screen receives the number
                            // and not the class list fetched here.
                            intent.putExtra("phone",teacherPhone);
                            startActivity(intent);
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, Exception e) {
                        showShortToast("网络不可用，请检查网络");
                    }
                },map);
    }


}
