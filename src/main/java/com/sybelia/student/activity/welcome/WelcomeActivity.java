/*
 * Splash screen that decides where the app starts. It reads the saved login state, token and
 * platform id, resets "currtime" to 0, and fetches remote configuration with a daily MD5 header
 * token. On an "ok" reply it saves every returned domain into SpUtils, waits one second and routes
 * the user. Saved state "1" leads to one of two main routes chosen by platform id, and any other
 * state leads to LoginActivity; the screen then finishes. A non-ok reply routes the same way
 * without saving anything, while a network failure only shows a toast. When a token is saved, a
 * login record is also posted in parallel, and its reply is just logged.
 */
package com.sybelia.student.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.MD5Util;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.bean.common.SettingResultBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity{
    private String loginState;
    private String token = "";
    private String platform_id = "";
    /**
     * Selects the config host: 1 uses the online URL and 2 the development URL. The chosen value
     * is also saved under "env_type".
     */
    private static int env_type = 1;

    @Override
    public int setLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        Util.translucent(this);

        base_version_flag = false;

        loginState = SpUtils.getInstance(WelcomeActivity.this).getString("login_state", "");
        token = SpUtils.getInstance(WelcomeActivity.this).getString("token", "");
        platform_id = SpUtils.getInstance(WelcomeActivity.this).getString("platform_id", "");
        // Reset on every launch and stored as a long.
        SpUtils.save("currtime", 0L);
        // Both requests are asynchronous and started back to back, so nothing orders the config
        // reply against the add_login reply.
        getAppSettings();
        if (!token.isEmpty()) {
            add_login();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.translucent(this);
    }

    private void add_login() {
        // Same default of user type 1 as on other screens; login_type and platform are fixed at
        // "1", and name carries the device identifier from Util.getDeviceISN.
        int userType = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("user_type", userType + "");
        map.put("login_type", "1");
        map.put("version", Util.getAndroidVersion());
        map.put("name", Util.getDeviceISN());
        map.put("platform", "1");
        map.put("app_version", Util.getVersionName()+"");

        OkHttpManager.getInstance().postRequest(this, base + "/account/add_login/", new LoadCallBack<String>(this, false) {

            @Override
            protected void onSuccess(Call call, Response response, String result) throws IOException {

                // The reply is only logged; nothing from it is stored or acted on.
                LogUtils.showLog(result);
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }


    private void getAppSettings(){
        // The token is the MD5 of "api_config" followed by today's date as yyyy-MM-dd in the
        // device's default time zone, so it changes once per calendar day.
        String s = MD5Util.encrypt("api_config" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()));
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        LogUtils.showLog("api_config", "getAppSettings: " + s);
        String url = null;
        if (env_type == 1){// 1线上
            // The online URL can be replaced through the "sybelia.config_url" system property.
            // Either URL gets user_type=1, platform=1, the matching env_type and the app version
            // name as query parameters.
            url = System.getProperty("sybelia.config_url", "https://mapiconfig.m.app.example/api/config/")+"?user_type=1&platform=1&env_type=1&version="+ Util.getVersionName();
        } else if (env_type == 2){// 2开发
            url = "http://mapiconfig-dev.m.app-dev.example/api/config/"+"?user_type=1&platform=1&env_type=2&version="+ Util.getVersionName();
        }
        SpUtils.getInstance(WelcomeActivity.this).save("env_type", env_type);

        LogUtils.showLog(url+"----------");
        // The daily token travels in the "config-token" header rather than in the query.
        Request request = new Request.Builder().url(url).addHeader("config-token", s).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread, so the toast is posted to the UI thread.
                // No navigation follows, so the splash stays on screen.
                WelcomeActivity.this.runOnUiThread(() -> Toast.makeText(WelcomeActivity.this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and parsed twice
                // below.
                String json = response.body().string();
                LogUtils.showLog("配置信息","onResponse: " + json);
                Gson gson = new Gson();
                // The first parse checks only the response field; the full SettingResultBean is
                // parsed only after that says "ok".
                ResultBean baseBean = gson.fromJson(json, ResultBean.class);
                if (baseBean.getResponse().equals("ok")) {
                    SettingResultBean settingResultBean = gson.fromJson(json, SettingResultBean.class);
                    // Each value is stored under the key shown. "qr" and "kefu" come straight from
                    // data rather than from the domain object, and the "wap" key receives
                    // getWap_url.
                    SpUtils.getInstance(WelcomeActivity.this).save("vue_task", settingResultBean.getData().getDomain().getVue_task());
                    SpUtils.getInstance(WelcomeActivity.this).save("vue_dress", settingResultBean.getData().getDomain().getVue_dress());
                    SpUtils.getInstance(WelcomeActivity.this).save("base", settingResultBean.getData().getDomain().getBase());
                    SpUtils.getInstance(WelcomeActivity.this).save("jxgt", settingResultBean.getData().getDomain().getJxgt());
                    SpUtils.getInstance(WelcomeActivity.this).save("zb", settingResultBean.getData().getDomain().getZb());
                    SpUtils.getInstance(WelcomeActivity.this).save("task", settingResultBean.getData().getDomain().getTask());
                    SpUtils.getInstance(WelcomeActivity.this).save("upload", settingResultBean.getData().getDomain().getUpload());
                    SpUtils.getInstance(WelcomeActivity.this).save("tbcg", settingResultBean.getData().getDomain().getTbcg());
                    SpUtils.getInstance(WelcomeActivity.this).save("kytz", settingResultBean.getData().getDomain().getKytz());
                    SpUtils.getInstance(WelcomeActivity.this).save("qr", settingResultBean.getData().getQr_domain());
                    SpUtils.getInstance(WelcomeActivity.this).save("task_list", settingResultBean.getData().getDomain().getTask_list());
                    SpUtils.getInstance(WelcomeActivity.this).save("cg_vue_url", settingResultBean.getData().getDomain().getCg_vue_url());

                    SpUtils.getInstance(WelcomeActivity.this).save("config", settingResultBean.getData().getDomain().getConfig());
                    SpUtils.getInstance(WelcomeActivity.this).save("kefu", settingResultBean.getData().getKefu());

                    SpUtils.getInstance(WelcomeActivity.this).save("vue_xcp", settingResultBean.getData().getDomain().getVue_xcp());
                    SpUtils.getInstance(WelcomeActivity.this).save("xcp", settingResultBean.getData().getDomain().getXcp());
                    SpUtils.getInstance(WelcomeActivity.this).save("bank", settingResultBean.getData().getDomain().getBank());

                    SpUtils.getInstance(WelcomeActivity.this).save("vue_qnyd", settingResultBean.getData().getDomain().getVue_qnyd());
                    SpUtils.getInstance(WelcomeActivity.this).save("qnyd", settingResultBean.getData().getDomain().getQnyd());

                    SpUtils.getInstance(WelcomeActivity.this).save("vue_hd", settingResultBean.getData().getDomain().getVue_hd());

                    SpUtils.getInstance(WelcomeActivity.this).save("sx2_course_api", settingResultBean.getData().getDomain().getSx2_course_api());
                    SpUtils.getInstance(WelcomeActivity.this).save("sx2_course_vue", settingResultBean.getData().getDomain().getSx2_course_vue());

                    SpUtils.getInstance(WelcomeActivity.this).save("wap", settingResultBean.getData().getDomain().getWap_url());
                    SpUtils.getInstance(WelcomeActivity.this).save("view_url", settingResultBean.getData().getDomain().getView_url());
                    SpUtils.getInstance(WelcomeActivity.this).save("photo_api", settingResultBean.getData().getDomain().getPhoto_api());
                    SpUtils.getInstance(WelcomeActivity.this).save("sort_api", settingResultBean.getData().getDomain().getSort_api());
                    SpUtils.getInstance(WelcomeActivity.this).save("vue_znzy", settingResultBean.getData().getDomain().getVue_znzy());
                    try {
                        // Delays routing by one second after the values are saved; this runs on
                        // OkHttp's callback thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Only the exact string "1" counts as logged in; the empty default and any
                    // other value go to LoginActivity.
                    if (loginState.equals("1")) {
                        // Platform ids "410000", "130000" and "0" go to /henan/main; any other id,
                        // including the empty default, goes to /sichuan/main.
                        if (platform_id.equals("410000") || platform_id.equals("130000") || platform_id.equals("0")) {
                            ARouter.getInstance().build("/henan/main").navigation();
                        } else {
                            ARouter.getInstance().build("/sichuan/main").navigation();
                        }
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes the splash, so back from the next screen does not return
                    // here.
                    finish();
                } else {
                    // On a non-ok reply the same routing runs on the UI thread with no delay, and
                    // no stored values are updated.
                    WelcomeActivity.this.runOnUiThread(() -> {
                        if (loginState.equals("1")) {
                            if (platform_id.equals("410000") || platform_id.equals("130000") || platform_id.equals("0")) {
                                ARouter.getInstance().build("/henan/main").navigation();
                            } else {
                                ARouter.getInstance().build("/sichuan/main").navigation();
                            }
                        } else {
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    });
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时强制取消全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
