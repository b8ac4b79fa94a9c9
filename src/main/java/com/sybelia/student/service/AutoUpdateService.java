/*
 * Background service that, on each start, asks the server whether an update exists for the current
 * version code. When the answer's update flag is "1" or "2", it caches the answer as JSON under
 * "VersionCheck" in preferences. It stops itself in both the success and failure callbacks.
 */
package com.sybelia.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.Tools;

import org.json.JSONException;

/**
 * 后台自动升级检测服务
 */

public class AutoUpdateService extends Service {
    @Override
    //任务绑定调用
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    @Override
    //任务启动调用
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The request is asynchronous, so this returns before any callback runs; the service
            // ends later when a callback calls stopSelf.
            versionCheck();//版本检查
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 版本检查
     * @throws JSONException
     */
    private void versionCheck() throws JSONException {
        // The installed app's version code is appended as the "api" query parameter.
        String url = Constant.newVersonInterf + "&api=" + Tools.getAppVersionCode(this);
        ServerRequest.getVersionCheck(AutoUpdateService.this, url, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                VersionCheck versionCheck = (VersionCheck) object;
                // A flag of "0" writes nothing, so only answers that call for a prompt are cached.
                if (versionCheck.getUpdate().equals("1") || versionCheck.getUpdate().equals("2")) {
                    PreferencesManager.getInstance().putString("VersionCheck", new Gson().toJson(versionCheck));//缓存满足条件的后台返回实体
                }
                AutoUpdateService.this.stopSelf();//停止后台服务
            }

            @Override
            public void onFail(String result) {
                AutoUpdateService.this.stopSelf();
            }
        }, false, false);

    }
}
