/*
 * Sets a new account password after the user types it twice. The confirm button stays disabled
 * until both fields have text, and a click checks the lengths and then the match. The password is
 * then posted Base64-encoded. Any parsed reply from the server logs the user out: the saved login
 * state and password are cleared and the login route opens with every activity finished.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText et_newword;
    EditText sure_newword;
    Button bt_confirm;
    private String newword;
    private String sure_newword_text;
    private int account_id;
    private RelativeLayout iv_top_back;
    private LinearLayout activity_modifypassword;

    @Override
    public int setLayoutId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    public void initView() {

        Util.setBarColor(this, R.color.lanse);
        et_newword = findViewById(R.id.et_newword);
        sure_newword = findViewById(R.id.sure_newword);
        bt_confirm = findViewById(R.id.bt_confirm_password);
        iv_top_back = (RelativeLayout)findViewById(R.id.iv_top_back);
        activity_modifypassword = (LinearLayout) findViewById(R.id.activity_modifypassword);
        setTitle("修改密码");

        bt_confirm.setOnClickListener(this);
        // Read from preferences with 0 as the fallback when no account has been stored.
        account_id = SpUtils.getInstance(this).getInt("account_id", 0);

        initTextChangedListener();
    }

    /**
     * Both password fields get the same watcher so that editing either one re-evaluates the
     * button. The back area only finishes the activity.
     */
    private void initTextChangedListener() {
        et_newword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(bt_confirm,et_newword,sure_newword);
            }
        });

        sure_newword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(bt_confirm,et_newword,sure_newword);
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
     * Enables the button only when neither field is empty. Fields holding only spaces still count
     * as non-empty here, because trimming happens later in onClick.
     */
    public void bt_isselecter(Button bt_confirm ,EditText et_newword,EditText sure_newword) {
        if(!TextUtils.isEmpty(et_newword.getText().toString())&&!TextUtils.isEmpty(sure_newword.getText().toString())) {
            bt_confirm.setBackgroundResource(R.drawable.bg_change_password_bt);
            bt_confirm.setClickable(true);
            bt_confirm.setEnabled(true);
        } else {
            bt_confirm.setBackgroundResource(R.drawable.bg_update_password_nobt);
            bt_confirm.setClickable(false);
            bt_confirm.setEnabled(false);
        }
    }

    @Override
    public void initData() { }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_confirm_password){
            newword = et_newword.getText().toString().trim();
            sure_newword_text = sure_newword.getText().toString().trim();
            // The lower bound is checked on the first entry and the upper bound on the
            // confirmation. Entries of 20 characters in both fields pass this step, and "abc" in
            // the first field is rejected.
            if(newword.length()<6||sure_newword_text.length()>16) {
                showShortToast("密码长度为6-16个字符");
                return;
            }
            // Compares the trimmed values, so leading or trailing spaces in either field do not
            // cause a mismatch.
            if(!newword.equals(sure_newword_text)){
                showShortToast("两次输入密码不一致");
            }else{
                updatePassword();
            }
        }
    }

    private void updatePassword() {
        // Base64.DEFAULT appends a line break to the encoded text, and that break is part of the
        // value sent as "password".
        String imei = Base64.encodeToString(newword.getBytes(), Base64.DEFAULT);
        Map<String,String> map = new HashMap<>();
        map.put("password",imei);
        OkHttpManager.getInstance().postRequest(this, base + "/account/edit_pwd/", new LoadCallBack<String>(this
                ,true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                LogUtils.showLog(s);
                Gson gson = new Gson();
                ResultBean objData = gson.fromJson(s,ResultBean.class);
                showShortToast(objData.getMessage());
                SpUtils.getInstance(ModifyPasswordActivity.this);
                // Setting "login_state" to "0" and removing the stored "pass" key means the next
                // launch needs a fresh login.
                SpUtils.save("login_state","0");
                SpUtils.getInstance(ModifyPasswordActivity.this).remove("pass");
                Util.hideKeyBoard(activity_modifypassword,ModifyPasswordActivity.this);
                // The "Modify" extra goes to the login route so that screen can tell it was opened
                // after a password change. finishAllActivity then clears the back stack behind it.
                ARouter.getInstance().build("/app/login").withString("Modify", "Modify").navigation();
                appManager.finishAllActivity();
                finish();
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode+"=statusCode");
                showShortToast("网络不可用，请检查网络");

            }
        },map);
    }
}
