/*
 * Runs the first step of password recovery: the user enters a phone number, passes an image
 * captcha shown in a dialog to have an SMS code sent, then submits the phone number and SMS code.
 * Tapping the code area opens the dialog, which fetches a captcha image whose URL is kept in
 * yanzhengma_img; confirming posts that URL with the typed captcha. On an "ok" reply the dialog
 * closes and a chronometer-driven countdown locks the phone field and the code area. The finish
 * button is enabled only while both the phone and code fields hold text, and a successful check
 * stores the returned token and opens NewPasswordActivity.
 */
package com.sybelia.student.activity.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.bean.common.FindPasswordBean;
import com.sybelia.student.bean.common.SendCodeBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone, etCode;
    private RelativeLayout findpassword_code_rl;
    private TextView findpassword_code_tv;
    private Button btnFindPassword;//完成
    private ImageView iv_clear_phone;
    private LinearLayout ln_regist;
    private Chronometer chronometer;
    /**
     * Seconds left before another code can be requested; doCountdown sets it to 60 and each
     * chronometer tick decrements it.
     */
    private int countdownNum = 0;
    /**
     * True while the phone field holds any text; it only drives the clear icon's visibility.
     */
    private boolean phone = false;
    private String sms_code = "";
    /**
     * The captcha dialog, kept so that a second tap on the code area does not open another copy
     * while it is showing.
     */
    private AlertDialog dialog;
    private ImageView imageview_yanzhengma;//验证码
    private ImageView close_image;//关闭弹框
    private Button change_yanzhengma_button;//换一张
    private Button yanzhengma_button_ok;//确定

    /**
     * URL of the current captcha image, filled from the server reply in getTuPianCode and sent
     * back unchanged as img_url by get_code along with the typed captcha.
     */
    private String yanzhengma_img;

    /**
     * Fetches a fresh captcha image on every call, even when the dialog is already showing and the
     * method returns early.
     */
    public void showShopDialog(final Context context) {
        getTuPianCode();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Not cancelable, so the back key does not dismiss it; only the close icon or a successful
        // send closes it.
        dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();


        Window window = dialog.getWindow();
        // 设置背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置显示位置
        window.setGravity(Gravity.CENTER);
        //设置内容
        View dialogView = View.inflate(context, R.layout.dialog_yanzhengma, null);
        // The content is set after show(), replacing the window's default dialog layout with the
        // captcha layout.
        window.setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM, together with the visible soft input mode set above,
        // lets the captcha field in this custom view bring up the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        imageview_yanzhengma = (ImageView) dialogView.findViewById(R.id.imageview_yanzhengma);
        close_image = (ImageView) dialogView.findViewById(R.id.close_image);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        change_yanzhengma_button = (Button) dialogView.findViewById(R.id.change_yanzhengma_button);
        change_yanzhengma_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the image and yanzhengma_img; any captcha already typed stays in the
                // field.
                getTuPianCode();
            }
        });
        yanzhengma_button_ok = (Button) dialogView.findViewById(R.id.yanzhengma_button_ok);
        yanzhengma_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read again at confirm time from the main screen's field,
                // which stays editable until a send succeeds.
                String phone_num = etPhone.getText().toString().trim();
                if (phone_num.equals("")) {
                    FindPasswordActivity.this.showCenterToastCenter("手机号不能为空");
                } else {
                    // isFastDoubleClick filters repeated taps so that one press sends one request.
                    if (!Util.isFastDoubleClick()) {
                        get_code(phone_num);
                    }
                }
            }
        });
        // ed_yanzhengma is assigned only here, so get_code relies on this dialog having been built
        // first.
        ed_yanzhengma = (EditText) dialogView.findViewById(R.id.ed_yanzhengma);
        ed_yanzhengma.setFocusableInTouchMode(true);
        // Focus goes to the captcha field so that the keyboard opened by SOFT_INPUT_STATE_VISIBLE
        // types into it.
        ed_yanzhengma.requestFocus();
    }

    private void getTuPianCode() {
        // The reply is JSON whose data field is the image URL; the image itself is downloaded in a
        // second step.
        OkHttpManager.getInstance().getRequest(FindPasswordActivity.this, base + "/sms/get_img_code/", new LoadCallBack<String>(FindPasswordActivity.this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ImgYanzhengmaBean imgBean = new Gson().fromJson(s, ImgYanzhengmaBean.class);
                yanzhengma_img = imgBean.getData();
                // The download runs on a new thread because Android rejects network access on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        URL url = null;
                        try {
                            url = new URL(yanzhengma_img);
                            InputStream is = url.openStream();
                            try {
                                // Decoding happens on the worker thread; only setting the bitmap
                                // is posted to the UI thread, where views must be changed.
                                final Bitmap finalBitmap = BitmapFactory.decodeStream(is);
                                FindPasswordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageview_yanzhengma.setImageBitmap(finalBitmap);
                                    }
                                });
                            } finally {
                                // The stream is closed in finally so that it is released even if
                                // decoding throws.
                                is.close();
                            }
                        } catch (MalformedURLException e) {
                            // On a bad URL or a failed download the error is only printed, and the
                            // image already shown, if any, stays.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initView() {
        base_version_flag = false;
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        findpassword_code_rl = (RelativeLayout) findViewById(R.id.findpassword_code_rl);
        findpassword_code_tv = (TextView) findViewById(R.id.findpassword_code_tv);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        btnFindPassword = (Button) findViewById(R.id.btn_find_password);
        ln_regist = (LinearLayout) findViewById(R.id.ln_regist);
        btnFindPassword.setOnClickListener(this);
        findpassword_code_rl.setOnClickListener(this);
        // Each chronometer tick drives the countdown; the chronometer's own time text plays no
        // part in it.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                countDownTime();
            }
        });
        setTitle("");
    }

    /**
     * Sends the SMS code request with the phone number, the fixed code_type and place_id values,
     * the current captcha image URL and the typed captcha.
     */
    private void get_code(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code_type", "2");
        map.put("place_id", "3");

        map.put("img_url", yanzhengma_img);
        map.put("img_code", ed_yanzhengma.getText().toString());

        OkHttpManager.getInstance().postRequest(FindPasswordActivity.this, base + "/sms/send_code/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                LogUtils.showLog(s);
                Gson gson = new Gson();
                SendCodeBean bean = gson.fromJson(s, SendCodeBean.class);
                // "ok" closes the dialog and starts the 60-second lock; any other reply clears the
                // typed captcha and loads a new image, so the next try uses a fresh one.
                if (bean.getResponse().equals("ok")) {
                    dialog.dismiss();
                    doCountdown();
                } else {
                    ed_yanzhengma.getText().clear();
                    getTuPianCode();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A failed request also swaps the captcha and keeps the dialog open for another
                // attempt.
                getTuPianCode();
            }
        }, map);

    }

    @Override
    public void initData() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phone = true;  //如果输入框输入了手机号, 设置为true
                } else {
                    phone = false;//否则为false
                }
                if (phone) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers call bt_isselecter after every edit, so the finish button follows
                // the current content of both fields.
                bt_isselecter(btnFindPassword, etPhone, etCode);
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(btnFindPassword, etPhone, etCode);
            }
        });
        iv_clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon and disables
                // the finish button.
                etPhone.setText("");
            }
        });
    }

    private EditText ed_yanzhengma;

    private void findPassWord() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Only minimum lengths are checked: a 10-digit phone number or a 5-character code stops
        // here with a toast and no request.
        if (phone.length() < 11) {
            showShortToast("手机号码最多11个数字");
            return;
        }
        if (code.length() < 6) {
            showShortToast("验证码错误");
            return;
        }
        postFindPassword(phone, code);
    }


    /**
     * 找回密码1:数据请求
     */
    private void postFindPassword(String phone, String code) {
        // The stored user type defaults to 1 when none is saved; the unary plus and the empty
        // string turn it into text, e.g. 1 becomes "1".
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        String userType = +user_type + "";
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", code);
        map.put("user_type", userType);
        OkHttpManager.getInstance().postRequest(FindPasswordActivity.this, base + "/account/retrieve_pwd_check/", new LoadCallBack<String>(FindPasswordActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                Gson gson = new Gson();
                FindPasswordBean findPasswordBean = gson.fromJson(s, FindPasswordBean.class);
                String response1 = findPasswordBean.getResponse();
                // "ok".equals also tolerates a null response field; any reply other than "ok"
                // leaves the screen as it is, without a message.
                if ("ok".equals(response1)) {
                    //保存token
                    SpUtils.getInstance(FindPasswordActivity.this);
                    // The returned token is saved under "token" before the next screen is started.
                    SpUtils.save("token", findPasswordBean.getData().getTbkt_token());
                    Intent intent = new Intent(FindPasswordActivity.this, NewPasswordActivity.class);
                    startActivity(intent);
                    Util.hideKeyBoard(ln_regist, FindPasswordActivity.this);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }


    //计时器
    private void countDownTime() {
        // Trace: doCountdown sets 60, so the ticks show "60秒后重发" down to "1秒后重发"; after that
        // countdownNum is 0, and the next tick resets the button instead of showing a number.
        if (countdownNum <= 0) {
            resetSendBtn();
            return;
        }
        String s = countdownNum + "秒后重发";
        findpassword_code_tv.setText(s);
        countdownNum--;
    }

    //重置View状态
    private void resetSendBtn() {
        // Undoes doCountdown: re-enables the code area and the phone field, shows the clear icon,
        // and stops the chronometer so that no further ticks arrive.
        findpassword_code_tv.setText("获取验证码");
        findpassword_code_rl.setEnabled(true);//启用 发送验证码bt
        etPhone.setEnabled(true);//输入框可编辑
        etPhone.setClickable(true);//输入框可点击
        iv_clear_phone.setVisibility(View.VISIBLE);//×号展示
        chronometer.stop();//计时器停止
    }

    //开启计时器60s
    private void doCountdown() {
        // Called only after a successful send; locking the phone field keeps the number fixed
        // until the countdown ends.
        countdownNum = 60;//设置计时
        findpassword_code_rl.setEnabled(false);//禁用 发送验证码bt
        findpassword_code_rl.setFocusable(false);
        etPhone.setEnabled(false);//输入框不可编辑
        etPhone.setClickable(false);//输入框不可点击
        chronometer.start();//计时器开始
        iv_clear_phone.setVisibility(View.GONE);//×号隐藏

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_password:
                if (!Util.isFastDoubleClick()) {
                    findPassWord();
                }
                break;
            //点击获取验证码
            case R.id.findpassword_code_rl:
                String phone_num = etPhone.getText().toString().trim();
                // A number shorter than 11 characters, including an empty one, gets the toast and
                // no dialog.
                if (phone_num.equals("") || phone_num.length() < 11) {
                    showShortToast("手机号码最多11位数");
                } else {
                    // The dialog is the only path to get_code, so a captcha must be passed before
                    // any SMS code is requested.
                    showShopDialog(this);

                }
                break;
        }
    }

    /**
     * 重置密码后，弹窗
     */
    public static void showPasswordDialog(final Context context) {
        // Outside touches do not close this dialog; its OK button dismisses it and opens
        // LoginActivity from the given context without finishing the caller.
        int style = R.style.MyDialog;
        final AlertDialog dialog = new AlertDialog.Builder(context, style).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置内容
        View Dialogview = View.inflate(context, R.layout.layout_password_dialog, null);
        window.setContentView(Dialogview);
        TextView ok = (TextView) Dialogview.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Enables the button and gives it the selected background only when both fields have at least
     * one character; whitespace counts, because the text is not trimmed here.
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
}
