/*
 * Second step of password recovery: the user types a new password twice, and the finish button is
 * enabled only while both fields hold text. On submit, the first entry must be at least 6
 * characters after trimming and must equal the trimmed second entry. It is then Base64-encoded and
 * posted as the only form field. An "ok" reply sets login_state to "0", removes the saved "pass"
 * entry and shows a dialog whose OK button opens LoginActivity.
 */
package com.sybelia.student.activity.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新密码
 */
public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etpsw;//密码
    private EditText etpsw_new;//再次密码
    private ImageView iv_clear_psw;//密码清除
    private ImageView iv_clear_psw_new;//再次密码清除
    private Button btnFindPassword;//完成
    private LinearLayout ln_regist;

    @Override
    public int setLayoutId() {
        return R.layout.activity_new_password;
    }

    @Override
    public void initView() {
        base_version_flag = false;
        etpsw = (EditText) findViewById(R.id.et_psw);
        etpsw_new = (EditText) findViewById(R.id.et_psw_new);
        iv_clear_psw_new = (ImageView) findViewById(R.id.iv_clear_psw_new);
        iv_clear_psw = (ImageView) findViewById(R.id.iv_clear_psw);
        btnFindPassword = (Button) findViewById(R.id.btn_find_password);
        ln_regist = (LinearLayout) findViewById(R.id.ln_regist);
        btnFindPassword.setOnClickListener(this);
        setTitle("");
    }

    @Override
    public void initData() {
        etpsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each field's clear icon is shown only while that field has text.
                if (s.length() != 0) {
                    iv_clear_psw.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_psw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers re-check both fields, so editing either one updates the button.
                bt_isselecter(btnFindPassword, etpsw, etpsw_new);
            }
        });
        etpsw_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    iv_clear_psw_new.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_psw_new.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(btnFindPassword, etpsw, etpsw_new);
            }
        });
        iv_clear_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires its watcher, which hides the icon and disables the
                // finish button.
                etpsw.setText("");
            }
        });
        iv_clear_psw_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etpsw_new.setText("");
            }
        });

    }

    private void findPassWord() {
        String psw = etpsw.getText().toString().trim();
        String psw_new = etpsw_new.getText().toString().trim();

        // Only a minimum length is checked: "12345" is rejected here, while any longer entry goes
        // on to the match check.
        if (psw.length() < 6) {
            showShortToast("密码长度为6-16个字符");
            return;
        }

        // Both sides are trimmed, so " 123456" and "123456 " count as equal, while "123456" and
        // "123457" get the mismatch toast.
        if (!psw_new.equals(psw)) {
            showShortToast("两次输入密码不一致");
        } else {
            updatePassword();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_password:
                // isFastDoubleClick drops repeated taps so that one press sends one request.
                if (!Util.isFastDoubleClick()) {
                    findPassWord();
                }
                break;
        }
    }


    /**
     * 重置密码后，弹窗
     */
    public static void showPasswordDialog(final Context context) {
        int style = R.style.MyDialog;
        final AlertDialog dialog = new AlertDialog.Builder(context, style).create();
        dialog.show();
        // Only outside touches are blocked; the dialog stays cancelable, so the back key closes it
        // without opening LoginActivity.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置内容
        View Dialogview = View.inflate(context, R.layout.layout_newpassword_dialog, null);
        window.setContentView(Dialogview);
        TextView ok = (TextView) Dialogview.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and LoginActivity is started from the passed context;
                // the calling activity is not finished here.
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Untrimmed text counts here, so a field holding only spaces still enables the button, and
     * findPassWord then rejects it by length after trimming.
     */
    public void bt_isselecter(Button bu, EditText et1, EditText et2) {
        String ss1 = et1.getText().toString();
        String ss2 = et2.getText().toString();
        if (TextUtils.isEmpty(ss1) || TextUtils.isEmpty(ss2)) {
            bu.setBackground(getResources().getDrawable(R.drawable.bg_login_parent_shape));
            bu.setClickable(false);
            bu.setEnabled(false);
        } else {
            bu.setBackground(getResources().getDrawable(R.drawable.bgsele_login_parent_shape));
            bu.setClickable(true);
            bu.setEnabled(true);
        }
    }

    /**
     * 找回密码2:数据请求
     */
    private void updatePassword() {
        // The text is sent trimmed, matching the text that was validated and confirmed.
        String s1 = etpsw.getText().toString().trim();

        // Base64.DEFAULT wraps lines and adds a trailing newline, so "123456" is sent as
        // "MTIzNDU2" followed by a line break; getBytes uses the platform default charset.
        String pass = Base64.encodeToString(s1.getBytes(), Base64.DEFAULT);
        Map<String, String> map = new HashMap<>();
        map.put("password", pass);
        // The request body carries only the encoded password.
        OkHttpManager.getInstance().postRequest(NewPasswordActivity.this, base + "/account/edit_pwd/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                LogUtils.showLog(s);
                Gson gson = new Gson();
                ResultBean findPasswordBean = gson.fromJson(s, ResultBean.class);
                String response1 = findPasswordBean.getResponse();
                // The preferences are updated before the dialog opens. Any other response shows
                // a failure message.
                if ("ok".equals(response1)) {
                    //成功后重置登录状态并清除保存的密码
                    SpUtils.getInstance(NewPasswordActivity.this);
                    SpUtils.save("login_state", "0");
                    // "pass" is removed through the instance API, while login_state goes through
                    // the static save.
                    SpUtils.getInstance(NewPasswordActivity.this).remove("pass");

                    Util.hideKeyBoard(ln_regist, NewPasswordActivity.this);
                    showPasswordDialog(NewPasswordActivity.this);
                } else {
                    showShortToast("修改密码失败，请重试");
                }

            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A network failure only logs the status and shows a toast; both fields keep their
                // text for another attempt.
                LogUtils.showLog(statusCode + "=statusCode");

                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }
}
