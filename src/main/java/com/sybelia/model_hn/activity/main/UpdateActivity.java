/*
 * Checks the server for a newer app version and, if one is offered, downloads the package with
 * progress shown in a notification, then opens the system installer. The "is_version_check"
 * preference works as a busy flag. download() starts a check only when the flag is stored as
 * false; when the flag is unset its default of true shows the "downloading" toast instead.
 * version_check() sets the flag true when a download starts, and both the error and the completion
 * paths of the download set it back to false.
 */
package com.sybelia.model_hn.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.CheckVersonBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NotificationHelper;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.tools.util.ProviderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateActivity extends BaseActivity {

    /**
     * Base address for the version-check request, loaded in initView from the "config" preference
     * with a fixed fallback.
     */
    public String config;
    /**
     * Last whole percentage sent to the notification, so repeated observer callbacks with the same
     * percentage don't post the notification again.
     */
    private int oldProgress = 0;
    private NotificationHelper notificationHelper;

    @Override
    public int setLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void initView() {
        config = SpUtils.getInstance(this).getString("config", "https://mapiconfig.m.tbkt.cn");
        notificationHelper = new NotificationHelper(this);
    }

    public void back(View view) {
        finish();
    }



    public void download(View view) {
        // A true flag means a download is already running, so a second tap only shows the toast
        // instead of starting another check.
        if (!SpUtils.getInstance(this).getBoolean("is_version_check", true)) {
            version_check();
        } else {
            Toast.makeText(this, "正在下载升级，请查看通知栏进度......", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void initData() {


    }


    /**
     * Posts the installed version code with version_type "1". An "ok" reply with is_update 1 or 2
     * starts the download and sets both flags; any other is_update clears them; a non-ok reply
     * only shows the server's message.
     */
    @Override
    public void version_check() {
        Map<String, String> map = new HashMap<>();
        map.put("version_code", Util.getVersionCode() + "");
        map.put("version_type", "1");
        OkHttpManager.getInstance().postRequest(this, config + "/api/version_check/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                LogUtils.showLog(s);
                CheckVersonBean checkVersonBean = new Gson().fromJson(s, CheckVersonBean.class);
                if ("ok".equals(checkVersonBean.getResponse())) {
                    if (checkVersonBean.getData().getIs_update() == 1 || checkVersonBean.getData().getIs_update() == 2) {
                        progress(checkVersonBean);
                        // The flags are set right after the download is started, so later taps on
                        // download show the toast rather than running a new check.
                        SpUtils.getInstance(UpdateActivity.this).save("currtime", System.currentTimeMillis());
                        SpUtils.getInstance(UpdateActivity.this).save("version_check", true);
                        SpUtils.getInstance(UpdateActivity.this).save("is_version_check", true);
                    } else {
                        SpUtils.getInstance(UpdateActivity.this).save("version_check", false);
                        SpUtils.getInstance(UpdateActivity.this).save("is_version_check", false);
                    }
                } else {
                    Toast.makeText(UpdateActivity.this, checkVersonBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A failed request only logs and toasts, leaving both flags as they were.
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("检查更新");

            }
        }, map);
    }

    private void progress(CheckVersonBean checkVersonBean) {
        // The notification is shown before the download starts, so the first progress update has a
        // notification to change.
        notificationHelper.showNotification();
        xiazaiAPK(checkVersonBean);
    }

    private void openFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this,
                    ProviderUtil.getFileProviderName(this), file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    private void xiazaiAPK(CheckVersonBean checkVersonBean) {
        DownloadManager.getInstance().download(checkVersonBean.getData().getDownload_url(), new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // Ceiling rounding means any partial progress shows at least 1. For example,
                // 3,401,000 of 10,000,000 bytes gives 34.01, which becomes 35.
                int progress = (int) Math.ceil(((double) downloadInfo.getProgress() / downloadInfo.getTotal()) * 100);
                if (progress != oldProgress) {
                    notificationHelper.updateProgress(progress);
                }
                // oldProgress is updated even when unchanged, so it always holds the latest value.
                oldProgress = progress;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //取消下载通知
                if (notificationHelper != null) {
                    notificationHelper.cancel();
                }
                // Clearing the flag lets the next tap on download run a fresh version check.
                SpUtils.getInstance(UpdateActivity.this).save("is_version_check", false);
            }

            @Override
            public void onComplete() {
                // If no download info is available at completion, nothing is installed and the
                // flag is not reset.
                if (downloadInfo != null) {
                    UpdateActivity.this.downloadFile = downloadInfo.getFile();
                    // The installer is opened one second later through a Handler. The notification
                    // is cancelled and the busy flag cleared in that same delayed step.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            //取消下载通知
                            if (notificationHelper != null) {
                                notificationHelper.cancel();
                            }
                            SpUtils.getInstance(UpdateActivity.this).save("is_version_check", false);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

}
