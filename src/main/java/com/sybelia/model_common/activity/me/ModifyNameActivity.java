/*
 * Lets the user change the child's real name, accepting only Chinese characters and 2 to 5 of
 * them. Layout fields are bound in initView, the input filters are installed in initData, and a
 * text watcher keeps the confirm button enabled only while the field has text. A confirm click
 * runs the length check in onClick and then posts the name to the server through updateName. Only
 * a reply whose response is "ok" stores the "flags_stu" preference flag and closes the screen.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LimitEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Receives both the Chinese-only filter and the 5-character length cap from initData.
     */
    LimitEditText et_setname;
    Button bt_confirm;
    private String newName;
    private RelativeLayout iv_top_back;
    private String oldName;
    private LinearLayout activity_modifyname;

    @Override
    public int setLayoutId() {
        return R.layout.activity_modifyname;
    }

    @Override
    public void initView() {
        Util.setBarColor(this,R.color.lanse);
        bt_confirm = findViewById(R.id.bt_confirm1);
        et_setname = findViewById(R.id.et_setname);
        iv_top_back = (RelativeLayout)findViewById(R.id.iv_top_back);
        activity_modifyname = (LinearLayout) findViewById(R.id.activity_modifyname);
        bt_confirm.setOnClickListener(this);
        setTitle("修改孩子姓名");
        // Read from the "name" intent extra that starts this screen.
        oldName = getIntent().getStringExtra("name");
        bt_confirm.setOnClickListener(this);

        initTextChangedListener();
    }

    /**
     * Besides the text watcher, this also wires the top back area so that it just finishes the
     * activity.
     */
    private void initTextChangedListener() {
        et_setname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including a deletion that empties the field, so the
                // button state always matches the current text.
                bt_isselecter(bt_confirm,et_setname);
            }
        });

        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Toggles background, clickable and enabled together, so an empty field shows the inactive
     * drawable and ignores clicks.
     */
    public void bt_isselecter(Button bt_confirm ,EditText et_setname) {
        if(!TextUtils.isEmpty(et_setname.getText().toString())) {
            bt_confirm.setBackgroundResource(R.drawable.bg_change_name_bt);
            bt_confirm.setClickable(true);
            bt_confirm.setEnabled(true);
        } else {
            bt_confirm.setBackgroundResource(R.drawable.bg_update_name_nobt);
            bt_confirm.setClickable(false);
            bt_confirm.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        //只允许输入汉字
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Pasting "张a" rejects both characters, because one non-Chinese character in the
                // chunk drops all of it.
                for (int i= start;i<end;i++){
                    if (!Util.isChinese(source.charAt(i))){
                        return "";
                    }
                }
                return null;
            }
        };
        // Android applies the filters in array order, so the length cap only sees text that passed
        // the Chinese check, and it truncates at 5 characters.
        et_setname.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(5)});
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.bt_confirm1){
            newName = et_setname.getText().toString().trim();
            // The filter already caps input at 5, so the check that matters is the lower bound: a
            // single character such as "李" is rejected with a toast.
            if(newName.length()<2||newName.length()>5) {
                showShortToast("姓名长度为2-5个汉字");
                return;
            }
            updateName(newName);
        }
    }

    private void updateName(String newName) {

        Map<String,String> map = new HashMap<>();
        map.put("real_name",newName);
        // The name is sent as the "real_name" form field to the path appended to the base URL
        // field inherited from BaseActivity.
        OkHttpManager.getInstance().postRequest(this, base + "/user/edit_user/",  new LoadCallBack<String>
                (this,true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean objData = gson.fromJson(s,ResultBean.class);
                // Any reply other than "ok" does nothing, so the screen stays open with no
                // message.
                if(objData.getResponse().equals("ok")){
                    Util.hideKeyBoard(activity_modifyname, ModifyNameActivity.this);
                    SpUtils.getInstance(ModifyNameActivity.this);
                    SpUtils.save("flags_stu",true);
                    showShortToast(objData.getMessage());
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        },map);
    }
}
