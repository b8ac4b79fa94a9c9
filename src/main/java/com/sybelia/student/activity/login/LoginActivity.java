/*
 * Runs the student login screen: it clears stored session keys, restores the last phone number,
 * and requires the user to accept the privacy terms through a dialog and a radio image before any
 * login request is sent. The login button calls login_logic, which checks the input and a failure
 * lockout kept in SpUtils, then calls userLogin to post the Base64-encoded credentials. A single
 * returned identity leads to getProfileData and add_login, and several lead to
 * ChoiceIdentityActivity. getProfileData then stores profile values and opens the next screen for
 * the platform and profile. The callbacks share state through SpUtils keys, the isImageChanged
 * flag and the in-memory loginFailureNum.
 */
package com.sybelia.student.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;
import com.sybelia.student.activity.password.FindPasswordActivity;
import com.sybelia.student.activity.regist.RegistActivity;
import com.sybelia.student.activity.suppleInfo.ChoiceIdentityActivity;
import com.sybelia.student.activity.suppleInfo.SuppleNameActivity;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;
import com.sybelia.student.bean.common.Loginbean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {

    private TextView version_tv;
    private EditText pasw;
    private TextView get_sms_pass;
    private TextView free_regist;
    private Button login;
    private String passwTxt;
    private String accountTxt;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares the next
     * press against it.
     */
    private long firstTime = 0;
    private EditText phone;
    private ImageView iv_clear_pasw;
    private ImageView iv_clear_phone;
    private CheckBox checkbox;
    private LinearLayout checkbox_ll;
    private TextView checkbox_tv;
    private TextView ai_xieyi;
    private ImageView ai_xieyi_radio;
    /**
     * True means the round agreement image shows ai_quaun2, the selected state; userLogin only
     * sends the request while it is true, and the dialog's ok button sets it.
     */
    private boolean isImageChanged;
    private RelativeLayout ai_xieyi_rl;

    /**
     * In-memory count of failed logins inside the current 10-minute window; it starts again at 0
     * when the activity is recreated, while the lockout timestamps stay in SpUtils.
     */
    private int loginFailureNum = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Runs before the views are looked up; the rest of the method only binds views and
        // listeners and restores text.
        Util.translucent(this);
        base_version_flag = false;
        phone = (EditText) findViewById(R.id.login_account);
        pasw = (EditText) findViewById(R.id.login_pasw);
        version_tv = (TextView) findViewById(R.id.version_tv);
        version_tv.setText("当前版本号：" + Util.getAppVersion(LoginActivity.this));
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        // The checkbox starts checked, so login_logic's unchecked branch only runs after the user
        // unchecks it.
        checkbox.setChecked(true);
        checkbox_ll = (LinearLayout) findViewById(R.id.checkbox_ll);
        checkbox_tv = (TextView) findViewById(R.id.checkbox_tv);
        ai_xieyi_radio = (ImageView) findViewById(R.id.ai_xieyi_radio);
        ai_xieyi = (TextView) findViewById(R.id.ai_xieyi);
        ai_xieyi_rl = (RelativeLayout) findViewById(R.id.ai_xieyi_rl);
        // Tapping the row flips the agreement image and isImageChanged together. For example,
        // starting false, the first tap shows ai_quaun2 and sets true, and a second tap shows
        // ai_quan and sets false.
        ai_xieyi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isImageChanged) {
                    ai_xieyi_radio.setImageResource(R.drawable.ai_quan);
                } else {
                    ai_xieyi_radio.setImageResource(R.drawable.ai_quaun2);
                }
                isImageChanged = !isImageChanged;
            }
        });
        checkbox_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The v query carries the current milliseconds, so each opened URL differs from
                // the last one.
                Util.goWeb(LoginActivity.this, wap + "/security_info/user_agreement/?v=" + System.currentTimeMillis());

            }
        });

        login = (Button) findViewById(R.id.login_btn);
        get_sms_pass = (TextView) findViewById(R.id.get_sms_pass);
        free_regist = (TextView) findViewById(R.id.free_regist);
        iv_clear_pasw = (ImageView) findViewById(R.id.iv_clear_pasw);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        // Clears the session keys on every creation of this screen, so a previous token or user id
        // never carries into a new login.
        clearBenDiData();  //清下本地数据
        // Watchers are attached before the two setText calls below, so restoring the saved phone
        // and password fires them and sets the clear icons and the login button state at once.
        initTextChanged();
        // Restores the number that login_logic saves on every attempt, including attempts that
        // fail validation.
        phone.setText(SpUtils.getInstance(this).getString("login_phone", ""));
        pasw.setText(getIntent().getStringExtra("pass"));

        // Each bracketed title in this sentence gets a clickable colored span from
        // setClickableSpan, which finds it by text search.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("我同意《用户协议》、《隐私政策》和《儿童用户隐私政策》");
        setClickableSpan(spannableStringBuilder2, "《用户协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goWeb(LoginActivity.this, wap + "/security_info/user_agreement/?v=" + System.currentTimeMillis());
            }
        });

        setClickableSpan(spannableStringBuilder2, "《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goWeb(LoginActivity.this, wap + "/security_info/privacy/?v=" + System.currentTimeMillis());
            }
        });

        setClickableSpan(spannableStringBuilder2, "《儿童用户隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goWeb(LoginActivity.this, wap + "/security_info/children_privacy/?v=" + System.currentTimeMillis());
            }
        });
        ai_xieyi.setText(spannableStringBuilder2);

        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps; the
        // transparent highlight below stops a colored block from flashing on the tapped title.
        ai_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        ai_xieyi.setHighlightColor(0x00000000);
    }

    /**
     * Marks the first occurrence of content in the builder as a link that forwards taps to
     * onClickListener. If content is absent, indexOf gives -1 and no span is added. For example,
     * with "《用户协议》" found at index 3 and length 6, both spans cover [3, 9).
     */
    private void setClickableSpan(SpannableStringBuilder spannableStringBuilder2, String content, View.OnClickListener onClickListener) {
        String string = spannableStringBuilder2.toString();
        int position = string.indexOf(content);
        int position2 = position + content.length();
        final View.OnClickListener listener = onClickListener;
        if (position == -1) {
            return;
        }
        // Draws the link in #535eff without an underline; the ForegroundColorSpan below sets the
        // same color again on the same range.
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#535eff"));
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#535eff"));
        spannableStringBuilder2.setSpan(click, position, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder2.setSpan(colorSpan, position, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the privacy dialog on every resume until is_agree is 1, so pressing cancel in the
        // dialog brings it back on the next resume.
        int is_agree = SpUtils.getInstance(this).getInt("is_agree", 0);
        if (is_agree == 0) {
            showDialog();
        }
    }

    /**
     * 显示个人信息保护协议
     */
    public void showDialog() {
        // Not cancelable and not closable by outside touch, so the dialog only closes through its
        // cancel or ok button.
        final AlertDialog dialog1 = new AlertDialog.Builder(this, R.style.MyDialog).setCancelable(false).create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // The custom layout is set on the window after show(), once the dialog has created its own
        // content, so it replaces that content instead of being overwritten by it.
        Window window = dialog1.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflateView = View.inflate(this, R.layout.dialog_privacy_agreement, null);
        window.setContentView(inflateView);
        TextView tv_content = inflateView.findViewById(R.id.tv_content);
        TextView cancel = inflateView.findViewById(R.id.cancel);
        TextView ok = inflateView.findViewById(R.id.ok);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，在您使用同步课堂服务之前，请务必认真阅读《用户服务协议》《用户隐私政策》和《儿童用户隐私协议》的全部条款，以便您了解我们如何向您提供服务、保障您的合法权益，如何收集、使用、存储、共享您的相关个人信息，如何管理您的相关个人信息，以及我们对您提供的相关信息的保护方式等。");
        String str = "我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，在您使用同步课堂服务之前，请务必认真阅读《用户服务协议》《用户隐私政策》和《儿童用户隐私协议》的全部条款，以便您了解我们如何向您提供服务、保障您的合法权益，如何收集、使用、存储、共享您的相关个人信息，如何管理您的相关个人信息，以及我们对您提供的相关信息的保护方式等。";
        // 《用户隐私政策》的起止位置
        int yhyszc_start = str.indexOf("《", 53);
        int yhyszc_end = str.indexOf("》", 61) + 1;
        setUserPolicy(spannableStringBuilder, 52, 60, "policy");
        setUserPolicy(spannableStringBuilder, 69, 79, "child");
        setUserPolicy(spannableStringBuilder, yhyszc_start, yhyszc_end, "private");
        // LinkMovementMethod is a subclass of ScrollingMovementMethod, so this replaces the
        // earlier scrolling method and keeps scrolling while making the spans tappable.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(getResources().getColor(R.color.transparent));
        tv_content.setText(spannableStringBuilder);

        cancel.setOnClickListener(view -> {
            dialog1.dismiss();
            // Keeps is_agree at 0, so onResume shows the dialog again; login stays blocked because
            // isImageChanged is not set.
            SpUtils.getInstance(this).save("is_agree", 0);
        });
        ok.setOnClickListener(view -> {
            dialog1.dismiss();
            // Agreeing clears first_make so initData stops showing the dialog, starts crash
            // reporting, and marks the login-screen agreement image as selected.
            SpUtils.getInstance(this).save("first_make", false);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            isImageChanged = true;
            ai_xieyi_radio.setImageResource(R.drawable.ai_quaun2);
            SpUtils.getInstance(this).save("is_agree", 1);
        });
    }

    /**
     * 设置个人信息保护协议超链接
     */
    public void setUserPolicy(SpannableStringBuilder spannableStringBuilder, final int start, final int end, final String type) {

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                if (type.equals("policy")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/user_agreement/?v=" + System.currentTimeMillis());
                } else if (type.equals("private")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/privacy/?v=" + System.currentTimeMillis());
                } else if (type.equals("child")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/children_privacy/?v=" + System.currentTimeMillis());
                }
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置链接文字颜色
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#535eff"));
            }
        };
        spannableStringBuilder.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Removes the stored token, ids, platform and password, and marks login_state "0", so only a
     * later successful login fills them again.
     */
    private void clearBenDiData() {
        SpUtils.getInstance(this).remove("token");
        SpUtils.getInstance(this).remove("account_id");
        SpUtils.getInstance(this).remove("user_id");
        SpUtils.getInstance(this).remove("platform");
        SpUtils.getInstance(this).remove("platform_id");
        SpUtils.getInstance(this).remove("pass");
        SpUtils.getInstance(this).save("login_state", "0"); //登陆是否成功 标识
    }

    /**
     * Wires the field watchers, the clear icons and the three buttons. Both watchers call
     * bt_isselecter after every edit, so the login button is enabled only while both fields are
     * non-empty.
     */
    private void initTextChanged() {
        pasw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the field has text, so the clear icon's click
                // below never acts on an already empty field.
                if (s.length() != 0) {
                    iv_clear_pasw.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pasw.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(login, phone, pasw);
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_isselecter(login, phone, pasw);
            }
        });

        iv_clear_pasw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pasw.setText("");
            }
        });
        iv_clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_logic();
            }
        });
        get_sms_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPass();
            }
        });
        free_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRegist();
            }
        });

    }

    /**
     * Validates input, enforces the failure lockout, then encodes the credentials and calls
     * userLogin. Each check that fails shows a toast and returns before any network call.
     */
    public void login_logic() {


        accountTxt = phone.getText().toString().trim();
        passwTxt = pasw.getText().toString().trim();

        Util.hideKeyBoard((LinearLayout) findViewById(R.id.activity_login), this);
        // Saved before validation, so even a rejected entry is restored by initView next time.
        SpUtils.getInstance(this).save("login_phone", accountTxt);
        // Only the minimum length is checked: "1381234" fails, while twelve characters pass. The
        // password check uses the raw field length, spaces included, while passwTxt is trimmed.
        if (accountTxt.length() < 11) {
            showShortToast("手机号长度为11个数字");
            return;
        } else if (pasw.length() < 6) {
            showShortToast("密码6~16个字符");
            return;
        }
        if (!checkbox.isChecked()) {
            Animation shakeAnimationnSellList = AnimationUtils.loadAnimation(this, R.anim.shake);
            checkbox_ll.startAnimation(shakeAnimationnSellList);
            showCenterToastCenter("请点击我已同意《服务协议》单选框");
            return;
        }
        // "1" is written by the third failure in userLogin. FailureTime then holds the time of
        // that failure, and new attempts are refused for 2 minutes after it.
        String IsHaveFailureKey = SpUtils.getInstance(this).getString("login", "0");
        if (IsHaveFailureKey.equals("1")) {
            //读取上次保存的时间
            Long saveTime = SpUtils.getInstance(this).getLong("FailureTime", 1000L);
            //当前时间
            Long newFailureTime = System.currentTimeMillis();
            if (newFailureTime - saveTime < 2 * 60 * 1000) {
                //2分钟后才能登录 判断发送时间是否超过2分钟
                Long watingTime = 2 * 60 * 1000 - (newFailureTime - saveTime);
                //还有多长到期
                int watingTimeS = (int) (watingTime / 1000);
                int watingTimeM = (int) (watingTime % 1000);
                if (watingTimeM > 500) {
                    watingTimeS = watingTimeS + 1;
                }
                showShortToast(watingTimeS + "秒后请重试！");
                return;
            } else {
                // Once the 2 minutes pass, the count and the lock are cleared, and
                // setNewFirstFailureTime makes the next failure start a new 10-minute window from
                // its own time.
                loginFailureNum = 0;
                SpUtils.getInstance(this).save("login", "0");
                SpUtils.getInstance(this).save("setNewFirstFailureTime", true);
            }
        }
        // Base64.DEFAULT wraps long output and ends with a newline, and that newline is part of
        // the encoded value sent to the server.
        final String account = Base64.encodeToString(accountTxt.getBytes(), Base64.DEFAULT);
        final String pass = Base64.encodeToString(passwTxt.getBytes(), Base64.DEFAULT);


        // The request goes out only when Util.isFastDoubleClick returns false.
        if (!Util.isFastDoubleClick()) {
            userLogin(account, pass);
        }

    }

    @Override
    public void initData() {
        // first_make stays true until the dialog's ok button saves false, so the dialog is shown
        // here on each creation before the user agrees.
        if (SpUtils.getInstance(this).getBoolean("first_make", true)) {
            showDialog();
        }
    }


    public void toPass() {
        Intent pass = new Intent(LoginActivity.this, FindPasswordActivity.class);
        startActivity(pass);
    }

    public void toRegist() {
        Intent pass = new Intent(LoginActivity.this, RegistActivity.class);
        startActivity(pass);
    }

    /**
     * Posts the encoded phone, password and stored user_type (default 1) to /account/login/, but
     * only while isImageChanged is true; otherwise it shows the privacy dialog instead. Response
     * values other than "fail" and "ok" are ignored.
     */
    private void userLogin(final String account, String pass) {
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("phone", account);
        map.put("password", pass);
        map.put("user_type", user_type + "");
        if (isImageChanged) {
            OkHttpManager.getInstance().postRequest(this, base + "/account/login/", new LoadCallBack<String>(LoginActivity.this, false) {
                @Override
                protected void onEror(Call call, int statusCode, Exception e) {
                    showShortToast("网络不可用，请检查网络");
                }

                @Override
                protected void onSuccess(Call call, Response response, String resultJson) throws IOException {
                    Gson gson = new Gson();
                    Loginbean loginbean = gson.fromJson(resultJson, Loginbean.class);

                    if (loginbean.getResponse().equals("fail")) {
                        showShortToast(loginbean.getMessage());
                        //1、判断是否第一次
                        Long newCurrentTime = System.currentTimeMillis();
                        Long saveBeginTime;
                        // Window start: the current time when a new window was requested after a
                        // lockout; otherwise the stored first-failure time, which defaults to now
                        // if none is stored.
                        saveBeginTime = SpUtils.getInstance(LoginActivity.this).getBoolean("setNewFirstFailureTime", false) ? System.currentTimeMillis() : SpUtils.getInstance(LoginActivity.this).getLong("firstFailureTime", System.currentTimeMillis());
                        // 判断登录失败时间间隔 小于10分钟
                        if (newCurrentTime - saveBeginTime < 10 * 60 * 1000) {
                            ++loginFailureNum;
                            if (loginFailureNum == 1) {
                                SpUtils.getInstance(LoginActivity.this).save("firstFailureTime", newCurrentTime);  //如果是第一次登录则记录第一次失败时间
                                SpUtils.getInstance(LoginActivity.this).save("setNewFirstFailureTime", false);
                            } else if (loginFailureNum == 3) {
                                //如果第三次登录 则该类电话号码2分钟以后登录
                                SpUtils.getInstance(LoginActivity.this).save("FailureTime", newCurrentTime);
                                SpUtils.getInstance(LoginActivity.this).save("login", "1");
                            }
                        } else {
                            // A failure after the 10-minute window becomes failure one of a new
                            // window that starts at this time.
                            loginFailureNum = 1;
                            SpUtils.getInstance(LoginActivity.this).save("firstFailureTime", newCurrentTime);
                        }
                    } else if (loginbean.getResponse().equals("ok")) {
                        SpUtils.getInstance(LoginActivity.this).save("localtime", System.currentTimeMillis());

                        // account_id comes from the first identity whenever any identity is
                        // returned, even when the user must still choose among several.
                        if (loginbean.getData() != null && !loginbean.getData().isEmpty()) {
                            SpUtils.getInstance(LoginActivity.this).save("account_id", loginbean.getData().get(0).getAccount_id());
                        }

                        // Number of identities, with 0 for null or empty data. Exactly one
                        // identity logs in directly; zero or several open ChoiceIdentityActivity.
                        int a = loginbean.getData() == null || loginbean.getData().isEmpty() ? 0 : loginbean.getData().size();
                        if (a == 1) {
                            SpUtils.getInstance(LoginActivity.this).save("token", loginbean.getData().get(0).getTbkt_token());
                            SpUtils.getInstance(LoginActivity.this).save("user_id", loginbean.getData().get(0).getUser_id());
                            // Token and user_id are saved before these two requests are sent.
                            getProfileData();
                            add_login();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, ChoiceIdentityActivity.class);
                            String userid = "";
                            // Joins the ids with commas and no trailing comma. For example, ids 7
                            // and 9 become "7,9", and zero identities give an empty string.
                            for (int i = 0; i < a; i++) {
                                if (i == a - 1) {
                                    userid = userid + loginbean.getData().get(i).getUser_id();
                                } else {
                                    userid = userid + loginbean.getData().get(i).getUser_id() + ",";
                                }
                            }
                            intent.putExtra("user_ids", userid);
                            startActivity(intent);
                        }
                    }
                }
            }, map);
        } else {
            showDialog();
        }
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Presses more than 2000 ms apart only show the hint and restart the timer; a second press
        // within 2000 ms finishes every activity and ends the process.
        if (secondTime - firstTime > 2000) {
            showShortToast("再按一次退出程序");
            firstTime = secondTime;
        } else {
            appManager.finishAllActivity();
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event is checked, and the event is always passed on to super, so
        // touch handling is unchanged apart from the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {//判断当前焦点控件是否需要隐藏软键盘
                KeyboardUtil.hideKeyboard(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fetches the profile after login and routes the user by platform and profile. The three
     * listed platform ids store platform_id and go through the name, class and grade checks. Any
     * other platform stores the shared values without platform_id and opens /sichuan/main.
     */
    public void getProfileData() {
        String url = base + "/account/profile/";
        OkHttpManager.getInstance().getRequest(LoginActivity.this, url, new LoadCallBack<String>(LoginActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String resultJson) {
                Gson gs = new Gson();
                UserResultBean result = gs.fromJson(resultJson, UserResultBean.class);
                if (result.getResponse().equals("ok")) {
                    String platformID = result.getData().getPlatform_config().getPlatform();
                    if (platformID.equals("410000") || platformID.equals("130000") || platformID.equals("0")) {
                        SpUtils.getInstance(LoginActivity.this).save("platform_id", result.getData().getPlatform_config().getPlatform());
                        SpUtils.getInstance(LoginActivity.this).save("upcheck", result.getData().getUpload_key());
                        SpUtils.getInstance(LoginActivity.this).save("user_type", result.getData().getUser_type());
                        SpUtils.getInstance(LoginActivity.this).save("show_jxgt", result.getData().getPlatform_config().getShow_jxgt());
                        // Checked in order: an empty real name goes to SuppleNameActivity, with
                        // the first unit's class_id when a unit exists. A name with no units goes
                        // to SupplePhoneActivity. Only a name with at least one unit reaches the
                        // main screen.
                        if (result.getData().getReal_name().isEmpty()) {
                            Intent intent = new Intent(LoginActivity.this, SuppleNameActivity.class);
                            if (result.getData().getUnits().size() > 0) {
                                intent.putExtra("class_id", result.getData().getUnits().get(0).getClass_id());
                            }
                            startActivity(intent);
                        } else if (result.getData().getUnits().size() == 0) {
                            // 没有班级
                            Intent intent = new Intent(LoginActivity.this, SupplePhoneActivity.class);
                            intent.putExtra("duplicate_info", result.getData().getDuplicate_info());
                            startActivity(intent);
                        } else if (!result.getData().getReal_name().isEmpty() && result.getData().getUnits().size() > 0) {
                            //跳转到主界面
                            //年级大于6记为2，否则记为1
                            if (result.getData().getUnits().get(0).getGrade_id() > 6) {
                                SpUtils.getInstance(LoginActivity.this).save("GradeType", 2);
                            } else {
                                SpUtils.getInstance(LoginActivity.this).save("GradeType", 1);
                            }
                            ARouter.getInstance().build("/henan/main").navigation(LoginActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    LogUtils.showLog("目标activity打开完成");
                                    // The login screen finishes only after the router reports that
                                    // the target screen opened, so a failed navigation leaves the
                                    // user on it.
                                    finish();
                                }
                            });
                        }
                    } else {
                        SpUtils.getInstance(LoginActivity.this).save("upcheck", result.getData().getUpload_key());
                        SpUtils.getInstance(LoginActivity.this).save("user_type", result.getData().getUser_type());
                        SpUtils.getInstance(LoginActivity.this).save("show_jxgt", result.getData().getPlatform_config().getShow_jxgt());
                        ARouter.getInstance().build("/sichuan/main").navigation(LoginActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                LogUtils.showLog("目标activity打开完成");
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                Toast.makeText(LoginActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports this login's device, OS and app version to /account/add_login/ and ignores the
     * response body. It reads user_type as stored at call time, and getProfileData's request only
     * saves a new value when its response arrives.
     */
    private void add_login() {
        int user_type = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        String url = base + "/account/add_login/";
        // 上报本次登录的设备与版本信息
        map.put("user_type", user_type + "");
        map.put("login_type", "1");
        map.put("version", Util.getAndroidVersion());
        map.put("name", Util.getDeviceISN());
        map.put("platform", 1 + "");
        map.put("app_version", Util.getVersionName() + "");
        OkHttpManager.getInstance().postRequest(this, url, new LoadCallBack<String>(LoginActivity.this, false) {
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }

            @Override
            protected void onSuccess(Call call, Response response, String resultJson) throws IOException {
            }
        }, map);
    }

    /**
     * Disables the button and uses the inactive background when either field is empty (untrimmed,
     * so a single space counts as text); otherwise enables it with the active background.
     */
    public void bt_isselecter(Button bn, EditText edit1, EditText edit2) {
        if (TextUtils.isEmpty(edit1.getText().toString()) || TextUtils.isEmpty(edit2.getText().toString())) {
            bn.setBackground(getResources().getDrawable(R.drawable.bg_login_parent_shape));
            bn.setClickable(false);
            bn.setEnabled(false);
        } else {
            bn.setBackground(this.getResources().getDrawable(R.drawable.bgsele_login_parent_shape));
            bn.setClickable(true);
            bn.setEnabled(true);
        }
    }


}
