/*
 * Password-recovery screen. The user picks a province from a list loaded from the server, enters a
 * phone number, requests an SMS code, and then submits the phone, code and platform id to get a
 * new password. Requesting a code starts a 60-second countdown in which the Handler and the
 * Runnable pass message 10002 back and forth once per second. While it runs, the phone field and
 * the code button are locked. The platform id is read from the "platformId" preference, where 0
 * means no province chosen, and is reset to 0 when the screen is destroyed.
 */
package com.sybelia.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.api.RequestServer;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.bean.ResultBean;
import com.sybelia.student.bean.newBean.ProvinceBean;
import com.sybelia.student.util.ChooseCityInterface;
import com.sybelia.student.util.ChooseProvinceUtil;
import com.sybelia.student.utils.Constant;
import com.sybelia.student.utils.MyToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPassActivity extends BaseActivity {
    private String TAG = "RegisteSMSActivity";
    private ImageView top_btnback;
    private TextView top_infotxt;
    private ImageView back;                          //返回页面
    private EditText add_count;                     //手机号码
    private EditText add_pass;                   //验证码
    private Button putInfoBtn;                    //确定
    private Button reGetPassBtn;                  //重新获取验证码
    private LinearLayout ll_province;
    private TextView tv_province;                            //省份
    private boolean justResult = false;
    /**
     * Seconds left in the code-resend countdown. It starts at 60 and is put back to 60 when the
     * countdown ends.
     */
    private int mimute = 60;//定义一个倒计时的全局变量

    private CharSequence temp;

    /**
     * Removing the pending runnable and nulling the handler stops further ticks after the views
     * are gone. It also makes a late SMS-success callback skip restarting the countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        // Clearing platformId to 0 means the next visit fails the "choose your province" check
        // until a province is picked again.
        PreferencesManager.getInstance().putInt("platformId", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_new);
        init();
    }

    private void init() {
        top_btnback = findViewById(R.id.top_btnback);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_count = findViewById(R.id.add_count);
        add_pass = findViewById(R.id.add_pass);
        tv_province = findViewById(R.id.tv_province);
        ll_province = findViewById(R.id.ll_province);
        ll_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the province dialog.
                hintKbTwo();
                getProvinceData();
            }
        });
        reGetPassBtn = findViewById(R.id.reGetPassBtn);
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is inactive or no view has focus, because there
        // is then no window token to pass.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Loads the province list from the server and, on success, opens a chooser dialog anchored to
     * ll_province. A failed request is ignored, so no dialog appears.
     */
    private void getProvinceData() {
        RequestServer.getProvince(this,
                Constant.getProvinceInterf,
                null,
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        ProvinceBean provinceBean = (ProvinceBean) object;
                        List<ProvinceBean.DataBean> data = provinceBean.getData();
                        // An empty province list opens no dialog.
                        if (data.size()!=0){
                            ChooseProvinceUtil chooseProvinceUtil = new ChooseProvinceUtil();
                            chooseProvinceUtil.createDialog(FindPassActivity.this, ll_province, data, new ChooseCityInterface() {
                                @Override
                                public void sure(String[] newCityArray) {
                                    // Only the first entry of the chosen array is shown as the
                                    // province name.
                                    tv_province.setText(newCityArray[0]);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                }, true, true, false
        );
    }

    /**
     * Each run sends one 10002 tick to the handler. The handler then decides whether to schedule
     * the runnable again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10002);
        }
    };

    /**
     * The Handler is bound to the looper of the thread that creates the activity, so tick handling
     * and view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10002://倒计时
                    // Each tick counts down first. For example, the first tick after a successful
                    // request turns 60 into 59, so the button shows "59秒后重新获取".
                    mimute--;
                    // After 60 ticks mimute reaches 0. The counter is then reset to 60 and the
                    // button and the phone field are enabled again, ready for another request.
                    if (mimute <= 0) {
                        handler.removeCallbacks(runnable);
                        mimute = 60;
                        reGetPassBtn.setEnabled(true);
                        reGetPassBtn.setText("获取验证码");
                        add_count.setEnabled(true);
                        reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                        reGetPassBtn.setBackgroundResource(R.drawable.shape_button_normal);
                    } else {
                        reGetPassBtn.setEnabled(false);
                        reGetPassBtn.setBackgroundResource(R.drawable.shape_button_press);
                        reGetPassBtn.setText(mimute + "秒后重新获取");
                        reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                        // Clearing any queued runnable before posting keeps at most one tick
                        // pending, so an extra 10002 message cannot make the countdown run twice
                        // as fast.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * 按钮监听
     *
     * @param v
     */
    public void onClick(View v) {
        // The dispatch keys on the clicked view's id. This method is public and takes a View, but
        // it is not registered as a listener anywhere in this class.
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.reGetPassBtn://获取验证码
                // The trimmed text is used only for the emptiness test. The untrimmed number is
                // what gets sent.
                if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "手机号不能为空");
                } else {
                    getPassHttpData(add_count.getText().toString());
                }

                break;

            case R.id.putInfoBtn://新密码提交修改
                // A platformId of 0 means no province has been chosen, so the province check runs
                // before the phone and code checks.
                int platformId = PreferencesManager.getInstance().getInt("platformId", 0);
                Log.e("syw", "platformId:" + platformId);
                if (platformId == 0) {
                    MyToastUtils.toastText(this, "请选择你的省份");
                } else if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "手机号不能为空");
                } else if (TextUtils.isEmpty(add_pass.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "验证码不能为空");
                } else {
                    // The phone and code are passed untrimmed, just as the user typed them.
                    getNewPass(platformId, add_count.getText().toString(), add_pass.getText().toString());
                }
                break;
        }
    }

    String countText, passText;

    //获取验证码
    public void getPassHttpData(String phoneNum) {

        httpurl = Constant.getAccountSMSpass;
        int platformId = PreferencesManager.getInstance().getInt("platformId", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phoneNum);
            jsonObject.put("platform_id", platformId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.getResultBean(FindPassActivity.this,
                httpurl,
                jsonObject.toString(),
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        ResultBean resultBean = (ResultBean) object;
                        String response = resultBean.getResponse();
                        // Only an exact "ok" response starts the countdown. Any other response, or
                        // a failure, leaves the screen as it was.
                        if (("ok").equals(response)) {
                            //60秒后重新获取
                            if (handler != null) {
                                // The first tick is sent at once, so the button becomes disabled
                                // straight away rather than one second later.
                                handler.sendEmptyMessage(10002);
                            }
                            // The phone field stays locked until the countdown resets it, which
                            // keeps the number the same as the one the code was sent to.
                            add_count.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                }, true, true, true);
    }

    /**
     * Posts the phone, the code and the platform id. On success it shows a toast saying the
     * password will arrive by SMS and closes the screen. A failed call does nothing.
     */
    public void getNewPass(int platform_id, String phoneNum, String pass) {
        httpurl = Constant.getNewPass;
        JSONObject params = new JSONObject();
        try {
            params.put("phone_number", phoneNum);
            params.put("code", pass);
            params.put("platform_id", platform_id);
            // The request is made inside the try block, so a JSONException while building the
            // params means no request is sent.
            RequestServer.getNewPassWord(FindPassActivity.this,
                    httpurl,
                    params.toString(),
                    new RequestServer.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            ResultBean resultBean = (ResultBean) object;
                            MyToastUtils.toastText(FindPassActivity.this, "密码将发送到您手机上，请注意查收");
                            finish();
                        }

                        @Override
                        public void onFail(Object object) {
                        }
                    }, true, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
