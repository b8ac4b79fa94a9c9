/*
 * Registration screen. It checks the phone number and the 6-digit code locally, then posts them as
 * JSON to "/account/register" through its own OkHttp client. The reply is parsed on OkHttp's
 * callback thread into the regBean field. On "ok" the bean is passed to RegisteSuccessActivity. A
 * rejection is reported by posting a message to a main-thread Handler, which shows either a toast
 * or a dialog that offers password recovery.
 */
package com.sybelia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.bean.newBean.RegBean;
import com.sybelia.student.utils.DialogUtil;
import com.sybelia.student.utils.MyToastUtils;
import com.sybelia.student.utils.NetworkStatueUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisteActivity extends BaseActivity {
    //公共变量
    private String BASE_URL;
    /**
     * The content type for the JSON request body.
     */
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mHttpClient;

    //UI控件
    private AutoCompleteTextView login_account;                //手机号码
    private EditText login_pasw;                               //验证码
    private Button login_btn;                                  //下一步
    private ImageView back;                                    //返回
    /**
     * Message code for a "fail" response, shown as a dialog whose confirm button opens
     * FindPassActivity.
     */
    private static final int FALSE = 1000;
    /**
     * Message code for the phone-number rejection message, shown as a toast.
     */
    private static final int PHONE = 2000;
    private RegBean regBean;
    private String phonenum;
    private String yanZhengMa;

    /**
     * The UI work for failures happens here and not in the OkHttp callback, which runs off the
     * main thread. The handler reads regBean, which the callback sets before sending the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FALSE: {
                    new DialogUtil() {
                        @Override
                        public void positiveContent() {
                        }                            //取消

                        @Override
                        public void middleContent() {
                        }

                        @Override
                        public void negativeContent() {
                            jumpToPage(FindPassActivity.class);
                        }                           //确定
                    }.doubleDialog_new(RegisteActivity.this, "", regBean.getMessage(), "取消", "确定");
                }
                break;
                case PHONE: {
                    Toast.makeText(RegisteActivity.this, regBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前页面的整体布局
        setContentView(R.layout.activity_reg_new);
        // The base URL comes from the stored "api" preference. If that is missing, the
        // "sybelia.old_api_url" system property is used, and then the built-in default.
        BASE_URL = PreferencesManager.getInstance().getString("api", System.getProperty("sybelia.old_api_url", "https://mapi.example"));

        //初始化
        initView();
        //初始化okhttp
        initOkHttp();
    }

    //初始化okhttp
    private void initOkHttp() {
        // The connect and read timeouts are each 10 seconds. A timeout reaches onFailure, which
        // does nothing.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }


    /**
     * 初始化页面
     */
    private void initView() {
        login_account = findViewById(R.id.login_account);               //手机号码
        login_pasw = findViewById(R.id.login_pasw);                     //验证码
        login_btn = findViewById(R.id.login_btn);                       //下一步
        login_btn.setOnClickListener(new View.OnClickListener() {       //下一步
            @Override
            public void onClick(View view) {
                try {
                    ReginfoToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {            //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 注册接口
     */
    private void ReginfoToServer() throws JSONException {
        // The checks run in order: empty phone, empty code, code length other than 6, then network
        // availability. For example, "12345" passes the empty check but fails the length check.
        // Neither field is trimmed.
        phonenum = login_account.getText().toString();
        yanZhengMa = login_pasw.getText().toString();
        if (phonenum.equals("")) {
            Toast.makeText(RegisteActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (yanZhengMa.equals("")) {
            Toast.makeText(RegisteActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (yanZhengMa.length() != 6) {
            Toast.makeText(RegisteActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else if (!NetworkStatueUtil.isConnectInternet(this)) {
            MyToastUtils.toastText(this, "当前网络不可用，请检查网络设置");
        } else {
            String url = BASE_URL + "/account/register";
            JSONObject json = new JSONObject();
            json.put("phone_number", phonenum);
            json.put("code", yanZhengMa);
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(json));
            Request requestPost = new Request.Builder().url(url).post(requestBody).build();
            // Sent asynchronously; on a network failure, or an empty or non-JSON reply, the user
            // sees nothing.
            mHttpClient.newCall(requestPost).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new Gson();
                    try {
                        // The body is read in full once, as a string. Malformed JSON ends the
                        // callback silently.
                        regBean = gson.fromJson(response.body().string(), RegBean.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    if (regBean == null) {
                        return;
                    }
                    Log.e("classListBean", regBean.toString());
                    // On "ok" the parsed bean is passed to RegisteSuccessActivity as a
                    // Serializable under the key "bean", which is the key that screen reads. The
                    // activity is started straight from the callback thread.
                    if (regBean.getResponse().equals("ok")) {
                        //通过Bundle来实现Activity中数据的传递
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", regBean);
                        intent.putExtras(bundle);
                        intent.setClass(RegisteActivity.this, RegisteSuccessActivity.class);
                        startActivity(intent);
                    } else if ("请输入正确的河南移动手机号".equals(regBean.getMessage())) {
                        handler.sendEmptyMessage(PHONE);
                    } else if (regBean.getResponse().equals("fail")) {
                        handler.sendEmptyMessage(FALSE);
                    }
                }
            });
        }
    }
}
