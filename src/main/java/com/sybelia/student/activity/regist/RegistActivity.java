/*
 * Registers a new account: the screen collects a Chinese name, a phone number, an SMS code and a
 * password typed twice, and shows a success screen when the server accepts them. Getting an SMS
 * code goes through an image captcha. Tapping the send area opens a dialog, getTuPianCode loads
 * the captcha image, and confirming posts the phone and captcha to the SMS endpoint. On success,
 * the phone field is locked and a 60-second countdown runs from chronometer ticks until
 * resetSendBtn unlocks it. The captcha URL in yanzhengma_img and the dialog's views are shared
 * between these methods, so showShopDialog must run before get_code.
 */
package com.sybelia.student.activity.regist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LimitEditText;
import com.sybelia.student.R;
import com.sybelia.student.bean.common.RegistBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegistActivity extends BaseActivity{

    private CheckBox checkbox;
    private LinearLayout checkbox_ll;
    private ImageView iv_clear_name, iv_clear_phone, iv_clear_pasw_repeat, iv_clear_pasw;
    private Button regist_btn;
    private Chronometer chronometer;
    private RelativeLayout regist_code_rl;
    private TextView regist_code_tv;
    private EditText regist_phone;
    private LimitEditText regist_name;
    private EditText regist_code, pasw, pasw_repeat;
    /**
     * Seconds left before the send area unlocks; doCountdown sets it to 60 and countDownTime
     * lowers it by one on each chronometer tick.
     */
    private int countdownNum = 0;
    private boolean phone = false;
    private TextView checkbox_tv;
    //图片验证码
    private AlertDialog dialog;
    private EditText ed_yanzhengma;
    /**
     * Trimmed phone text read when the send area is tapped.
     */
    private String regist_phones;
    /**
     * URL of the captcha image currently requested, taken from the get_img_code response and sent
     * back as img_url so the server can match the typed code to that image.
     */
    private String yanzhengma_img;
    private ImageView imageview_yanzhengma;
    private ImageView close_image;
    private Button change_yanzhengma_button;
    private Button yanzhengma_button_ok;

    @Override
    public int setLayoutId() {
        return R.layout.activity_regist;
    }

    private String platform="0";//手机端标志
    private String sms_code = "";
    @Override
    public void initView() {
        Util.translucent(this);
        base_version_flag = false ;
        setTitle("");
        regist_name = (LimitEditText) findViewById(R.id.regist_name);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox_ll = (LinearLayout)findViewById(R.id.checkbox_ll);
        iv_clear_name = (ImageView) findViewById(R.id.iv_clear_name);
        checkbox_tv = (TextView)findViewById(R.id.checkbox_tv);
        checkbox_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.goWeb(RegistActivity.this,wap+"/security_info/user_agreement/?v="+System.currentTimeMillis());
            }
        });
        regist_phone = (EditText) findViewById(R.id.regist_phone);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        regist_code = (EditText) findViewById(R.id.regist_code);
        regist_code_rl = (RelativeLayout) findViewById(R.id.regist_code_rl);
        regist_code_tv = (TextView) findViewById(R.id.regist_code_tv);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        pasw = (EditText)findViewById(R.id.regist_pasw);
        pasw_repeat = (EditText)findViewById(R.id.regist_pasw_repeat);
        iv_clear_pasw = (ImageView)findViewById(R.id.iv_clear_pasw);
        iv_clear_pasw_repeat = (ImageView)findViewById(R.id.iv_clear_pasw_repeat);

        // Chronometer fires this listener about once a second while running, which is what paces
        // the countdown text.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                countDownTime();
            }
        });

        regist_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only length is checked: any text of 11 or more characters opens the captcha
                // dialog, and 10 characters shows the toast.
                regist_phones = regist_phone.getText().toString().trim();
                // 条件判断发送
                if (regist_phones.equals("") || regist_phones.length()<11){
                    showShortToast("请输入河南移动手机号");
                }else {
                    showShopDialog(RegistActivity.this);

                }
            }
        });

        initTextChanged();
    }


    /**
     * Sends the SMS code request with both the phone number and the image captcha, so
     * ed_yanzhengma and yanzhengma_img must already be set by showShopDialog and getTuPianCode.
     */
    private void get_code(String phoneStr){
        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneStr);
        params.put("code_type","1");
        params.put("place_id","4");
        params.put("img_url",yanzhengma_img);
        params.put("img_code",ed_yanzhengma.getText().toString());
        OkHttpManager.getInstance().postRequest(RegistActivity.this, base + "/sms/send_code/", new LoadCallBack<String>(RegistActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String results) throws IOException {
                LogUtils.showLog(results);
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(results,ResultBean.class);
                // On "ok" the phone is locked so the code stays tied to the number it was sent to,
                // until resetSendBtn unlocks it at the end of the countdown.
                if (resultBean.getResponse().equals("ok")){
                    dialog.dismiss();
                    //发送验证码成功后禁用按钮
                    regist_code_rl.setEnabled(false);
                    regist_code_rl.setFocusable(false);
                    regist_phone.setEnabled(false);
                    regist_phone.setClickable(false);
                    iv_clear_phone.setVisibility(View.GONE);
                    //开始倒计时
                    doCountdown(regist_phones);
                }else {
                    // Any other response clears the typed captcha and loads a new image, so every
                    // retry needs a fresh captcha.
                    ed_yanzhengma.getText().clear();
                    getTuPianCode();

                }

            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Two-step load: the GET returns JSON whose data is the image URL, and the image itself is
     * then downloaded on a new thread, because Android does not allow network access on the main
     * thread.
     */
    private void getTuPianCode(){
        OkHttpManager.getInstance().getRequest(this, base+ "/sms/get_img_code/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String results) {
                Gson gson = new Gson();
                ImgYanzhengmaBean yanzhengma = gson.fromJson(results,ImgYanzhengmaBean.class);
                // Stored before the download starts, so get_code sends the URL of the latest image
                // requested even if that download fails.
                yanzhengma_img = yanzhengma.getData();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(yanzhengma_img);
                            InputStream in = url.openStream();
                            final Bitmap finalBitmap;
                            try {
                                // The stream is closed in finally even when decoding throws;
                                // decodeStream returns null for data it cannot decode, and
                                // setImageBitmap(null) then shows no image.
                                finalBitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            // Views may only be changed on the UI thread, so the bitmap is handed
                            // back through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageview_yanzhengma.setImageBitmap(finalBitmap);
                                }
                            });
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("网络不可用，请检查网络");
                                }
                            });
                        }
                    }
                }).start();


            }
        });
    }



    /**
     * 图片验证码弹窗
     * @param context
     */

    public  void showShopDialog(final Context context) {

        // The captcha request starts before the dialog views are looked up below, so its callback
        // must run after this method has assigned imageview_yanzhengma.
        getTuPianCode();

        // If the dialog is already open, the call above has still fetched a new image, so a
        // repeated tap only refreshes the captcha.
        if (dialog != null && dialog.isShowing()){
            return;
        }
        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示小键盘
        // The window content is set after show(), so the custom layout replaces the AlertDialog's
        // own layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // 设置窗口的内容页面
        View view = View.inflate(context, R.layout.dialog_yanzhengma, null);
        window.setContentView(view);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no input field of its own; clearing
        // the flag lets the captcha EditText in the custom view bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        imageview_yanzhengma = (ImageView) view.findViewById(R.id.imageview_yanzhengma);
        close_image = (ImageView) view.findViewById(R.id.close_image);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps the dialog object, but the next tap creates a new one because
                // isShowing is then false.
                dialog.dismiss();
            }
        });
        change_yanzhengma_button = (Button)view.findViewById(R.id.change_yanzhengma_button);
        change_yanzhengma_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTuPianCode();
            }
        });
        yanzhengma_button_ok = (Button)view.findViewById(R.id.yanzhengma_button_ok);
        yanzhengma_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone field again and applies the same 11-character rule, using this
                // fresh value rather than the field saved when the dialog opened.
                String regist_phones = regist_phone.getText().toString().trim();
                if (regist_phones.equals("") || regist_phones.length()<11){
                    showShortToast("请输入河南移动手机号");
                }else {
                    get_code(regist_phones);
                }
            }
        });
        ed_yanzhengma = (EditText)view.findViewById(R.id.ed_yanzhengma);
        ed_yanzhengma.setFocusableInTouchMode(true);//获得焦点默认touch模式
        ed_yanzhengma.requestFocus();




    }







    /**
     * Each watcher runs bt_isselecter after every edit, so the register button is enabled only
     * while all five fields are non-empty. The name, phone and both password fields also show
     * their clear icon only while they hold text.
     */
    private void initTextChanged() {

        regist_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() !=0) {
                    iv_clear_name.setVisibility(View.VISIBLE);
                }else{
                    iv_clear_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 条件判断
                bt_isselecter(regist_btn, regist_name, regist_phone,regist_code,pasw,pasw_repeat);
            }
        });
        regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() !=0) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                }else{
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 条件判断
                bt_isselecter(regist_btn, regist_name, regist_phone,regist_code,pasw,pasw_repeat);
            }
        });
        regist_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 条件判断
                bt_isselecter(regist_btn, regist_name, regist_phone,regist_code,pasw,pasw_repeat);
            }
        });

        iv_clear_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist_name.setText("");
            }
        });

        iv_clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist_phone.setText("");
            }
        });

        // Because the button is disabled while any field is empty, these checks catch fields that
        // are filled but too short. They run in order and show only the first failure.
        regist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phones = regist_phone.getText().toString();
                String names = regist_name.getText().toString();
                String code = regist_code.getText().toString();
                if (names.length()<2) {
                    showShortToast("姓名2-5个汉字");
                } else if (phones.length()<11){
                    showShortToast("请输入河南移动手机号");
                } else if (code.length()<6){
                    showShortToast("验证码错误");
                } else if (pasw.length()<6){
                    showShortToast("密码长度为6-16个字符");
                } else if (!pasw.getText().toString().trim().equals(pasw_repeat.getText().toString().trim())) {
                    showShortToast("两次输入密码不一致");
                } else if (!checkbox.isChecked()){
                    //抖动提示勾选服务协议
                    Animation animation = AnimationUtils.loadAnimation(RegistActivity.this, R.anim.shake);
                    checkbox_ll.startAnimation(animation);
                    showCenterToastCenter("请点击我已同意《服务协议》单选框");
                }else {

                    // Skips the request when Util.isFastDoubleClick reports a click too soon after
                    // the last one, so a double tap does not register twice.
                    if (!Util.isFastDoubleClick()) {
                        //注册请求调接口
                        userRegist(phones, names, code);
                    }

                }
            }
        });

        pasw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() !=0) {
                    iv_clear_pasw.setVisibility(View.VISIBLE);
                }else{
                    iv_clear_pasw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 条件判断
                bt_isselecter(regist_btn, regist_name, regist_phone,regist_code,pasw,pasw_repeat);
            }
        });
        pasw_repeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() !=0) {
                    iv_clear_pasw_repeat.setVisibility(View.VISIBLE);
                }else{
                    iv_clear_pasw_repeat.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 条件判断
                bt_isselecter(regist_btn, regist_name, regist_phone,regist_code,pasw,pasw_repeat);
            }
        });
        iv_clear_pasw_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pasw_repeat.setText("");
            }
        });
        iv_clear_pasw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pasw.setText("");
            }
        });
    }
    @Override
    public void initData() {
        // Checks every character of the inserted range: returning "" rejects the whole insertion
        // if any one character is not Chinese, and returning null accepts it unchanged. Pasting
        // "张a", for example, inserts nothing.
        InputFilter inputFilter= new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
                // 过滤非汉字，不改变原字符
                for (int i = start; i < end; i++) {
                    char ch = source.charAt(i);
                    if (!Util.isChinese(ch)) {
                        //每个字符，用Util.isChinese检验是否为汉字，返回值为true/false。这里如果是汉字，什么都不做，如果不是汉字，则返回一个空。
                        return "";
                    }
                }
                return null;
            }
        };

        // LengthFilter(5) caps the name at 5 characters, and the click handler requires at least
        // 2, so names are 2 to 5 Chinese characters.
        regist_name.setFilters(new InputFilter[] { inputFilter ,new InputFilter.LengthFilter(5)});
    }

    /**
     * Runs on each tick. With countdownNum at 60, ticks 1 to 60 show 60 down to 1 and lower the
     * counter, and tick 61 sees 0 and restores the send area.
     */
    private void countDownTime() {
        if (countdownNum <= 0) {
            resetSendBtn();
            return;
        }
        String text = countdownNum + "s后重发";
        regist_code_tv.setText(text);
        countdownNum--;
    }

    /**
     * Only starts the ticking; the label changes on the first tick, not here.
     */
    private void doCountdown(String phoneStr) {
        countdownNum = 60;
        chronometer.start();
    }

    /**
     * Undoes the lock applied in get_code and stops the chronometer, so countDownTime is not
     * called again until the next doCountdown.
     */
    private void resetSendBtn() {
        regist_code_tv.setText("获取验证码");
        regist_code_rl.setEnabled(true);
        regist_phone.setEnabled(true);
        regist_phone.setClickable(true);
        iv_clear_phone.setVisibility(View.VISIBLE);

        chronometer.stop();
    }

    /**
     * Posts the registration with the trimmed password from the first field. The sms_code
     * parameter here hides the field of the same name.
     */
    private void userRegist(String phone,String real_name,String sms_code) {

        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("real_name",real_name);
        params.put("sms_code",sms_code);
        params.put("platform", platform);
        params.put("password", pasw.getText().toString().trim());
        params.put("place_id","45");
        OkHttpManager.getInstance().postRequest(RegistActivity.this, base + "/account/register/", new LoadCallBack<String>(RegistActivity.this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String results) throws IOException {
                Gson gson = new Gson();
                RegistBean rb = gson.fromJson(results,RegistBean.class);
                String response1 = rb.getResponse();
                String message = rb.getMessage();
                if ("ok".equals(response1)) {
                    showShortToast(message);
                    // Cached real_name and class_name entries are removed before the success
                    // screen opens.
                    SpUtils.getInstance(RegistActivity.this).remove("real_name");
                    SpUtils.getInstance(RegistActivity.this).remove("class_name");
                    Intent in= new Intent(RegistActivity.this,RegistSuccessActivity.class);
                    in.putExtra("phone",phone);
                    // Passes on the password from the server's response data, which
                    // RegistSuccessActivity Base64-decodes before showing it. finish() removes
                    // this screen, so Back does not return to the form.
                    in.putExtra("pass",rb.getData().getPassword());
                    startActivity(in);
                    finish();
                } else {
                    showShortToast(message);
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast( "网络不可用，请检查网络");
            }
        }, params);
    }



    /**
     * 一个页面多个输入框判断按钮是否可点击*/
    public void bt_isselecter(Button button, EditText ed_1, EditText ed_2, EditText ed_3,EditText ed_4,EditText ed_5){
        if (TextUtils.isEmpty(ed_1.getText().toString()) || TextUtils.isEmpty(ed_2.getText().toString())
                || TextUtils.isEmpty(ed_3.getText().toString()) || TextUtils.isEmpty(ed_4.getText().toString())
                || TextUtils.isEmpty(ed_5.getText().toString())){
            button.setBackground(getResources().getDrawable(R.drawable.bg_login_parent_shape));
            button.setClickable(false);
            button.setEnabled(false);

        }else{
            button.setBackground(getResources().getDrawable(R.drawable.bgsele_login_parent_shape));
            button.setClickable(true);
            button.setEnabled(true);
        }
    }



}
