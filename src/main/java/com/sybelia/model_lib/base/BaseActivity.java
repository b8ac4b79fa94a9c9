package com.sybelia.model_lib.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.bean.CheckVersonBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.tools.util.ProviderUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the app's screens: a title bar (shown once a title is set) above the screen's layout,
 * the server domains the splash stored, and toasts. onCreate sets the layout, then calls
 * initView, initBack and initData. Runtime permissions asked with requestMyPermission come back
 * as an EventBus PermissionEvent carrying the caller's tag (event id 0 = granted, 1 = refused).
 */
public abstract class BaseActivity extends AppCompatActivity {
    public AppManager appManager;
    /** Set false by the screens that take no part in the version check. */
    public boolean base_version_flag = true;

    public String base;
    public String wap;
    public String task;
    public String task_list;
    public String upload;
    public String config;
    public String tbcg;
    public String qnyd;
    public String xcp;
    public String jxgt;
    public String vue_dress;
    public String view_url;
    public String vue_task;
    public String vue_qnyd;
    public String vue_hd;
    public String vue_xcp;
    public String kytz;
    public String bank;
    public String cg_vue_url;
    public String sx2_course_api;
    public String sx2_course_vue;

    /** The scoring engine the server chose ("chi_sheng" / "sheng_tong" strings), "" for none. */
    public static String gradeType = "";
    /** Local path of the last recording the scoring engine made (SpUtils ST_wavPath). */
    public static String play_path = "";

    /** Network state: -1 none, 0 mobile, 1 wifi (kept current while the screen lives). */
    public int netMobile = NetworkStatueUtil.NETWORK_NONE;
    /** The file of the last finished download (the update APK). */
    public File downloadFile;

    private static final int PERMISSION_REQUEST = 0x5e1;
    private static long lastClickTime;
    /** Tags of the permission requests waiting for an answer, by request code. */
    private final Map<Integer, String> permissionTags = new HashMap<>();
    private int nextPermissionRequest = PERMISSION_REQUEST;
    private BroadcastReceiver netReceiver;

    private View titleBar;
    private TextView titleView;
    private ImageView imageBack;

    public abstract int setLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getAppManager();
        appManager.addActivity(this);
        SpUtils sp = SpUtils.getInstance(this);
        base = sp.getString("base", "");
        wap = sp.getString("wap", "");
        task = sp.getString("task", "");
        task_list = sp.getString("task_list", "");
        upload = sp.getString("upload", "");
        config = sp.getString("config", "");
        tbcg = sp.getString("tbcg", "");
        qnyd = sp.getString("qnyd", "");
        xcp = sp.getString("xcp", "");
        jxgt = sp.getString("jxgt", "");
        vue_dress = sp.getString("vue_dress", "");
        view_url = sp.getString("view_url", "");
        vue_task = sp.getString("vue_task", "");
        vue_qnyd = sp.getString("vue_qnyd", "");
        vue_hd = sp.getString("vue_hd", "");
        vue_xcp = sp.getString("vue_xcp", "");
        kytz = sp.getString("kytz", "");
        bank = sp.getString("bank", "");
        cg_vue_url = sp.getString("cg_vue_url", "");
        sx2_course_api = sp.getString("sx2_course_api", "");
        sx2_course_vue = sp.getString("sx2_course_vue", "");

        netMobile = NetworkStatueUtil.getNetWorkState(this);
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netMobile = NetworkStatueUtil.getNetWorkState(context);
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        titleView = (TextView) findViewById(R.id.base_title);
        imageBack = (ImageView) findViewById(R.id.base_back);
        LayoutInflater.from(this).inflate(setLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        initView();
        initBack();
        initData();
    }

    /** The title bar's back arrow closes the screen. */
    public void initBack() {
        imageBack.setOnClickListener(v -> finish());
    }

    public View getImageBack() {
        return imageBack;
    }

    public void setTitle(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToastCenter(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** True for a second click within half a second of the last one (the click is then ignored). */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /** Asks for one permission; the answer comes as a PermissionEvent with the tag. */
    public void requestMyPermission(String permission, String tag) {
        requestMyPermission(new String[]{permission}, tag);
    }

    /** Asks for the permissions the screen will need; no event follows. */
    public void requestMyPermission(String[] permissions) {
        requestMyPermission(permissions, null);
    }

    /**
     * Asks for the permissions not yet granted. When all are granted (at once or after the
     * system's dialog) a PermissionEvent(0, tag) is posted; a refusal posts PermissionEvent(1, tag).
     * Without a tag nothing is posted.
     */
    public void requestMyPermission(String[] permissions, String tag) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            postPermission(PermissionEvent.GRANTED, tag);
            return;
        }
        int requestCode = nextPermissionRequest++;
        if (nextPermissionRequest > PERMISSION_REQUEST + 0xff) {
            nextPermissionRequest = PERMISSION_REQUEST;
        }
        permissionTags.put(requestCode, tag);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!permissionTags.containsKey(requestCode)) {
            return;
        }
        String tag = permissionTags.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        postPermission(granted ? PermissionEvent.GRANTED : PermissionEvent.DENIED, tag);
    }

    private void postPermission(int eventId, String tag) {
        if (tag != null) {
            EventBus.getDefault().post(new PermissionEvent(eventId, tag));
        }
    }

    /**
     * Asks the config server whether a newer version exists; when it does, the update dialog is
     * shown. Screens with their own flow override it.
     */
    public void version_check() {
        Map<String, String> map = new HashMap<>();
        map.put("version_code", String.valueOf(Util.getVersionCode()));
        map.put("version_type", "1");
        OkHttpManager.getInstance().postRequest(this, config + "/api/version_check/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                LogUtils.showLog(json);
                CheckVersonBean bean = new Gson().fromJson(json, CheckVersonBean.class);
                if (bean != null && "ok".equals(bean.getResponse()) && bean.getData() != null) {
                    int isUpdate = bean.getData().getIs_update();
                    if (isUpdate == 1 || isUpdate == 2) {
                        SpUtils.save("version_check", true);
                        SpUtils.save("is_version_check", true);
                        showVersionDialog(BaseActivity.this, bean, isUpdate);
                    } else {
                        SpUtils.save("version_check", false);
                        SpUtils.save("is_version_check", false);
                        showShortToast("已是最新版本");
                    }
                } else if (bean != null) {
                    showShortToast(bean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * The update dialog: title, version and notes of the new version; "更新" downloads the APK
     * and opens the installer. updateType 2 is a forced update (no cancel).
     */
    public void showVersionDialog(Context context, CheckVersonBean bean, int updateType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(bean.getData().getTitle())
                .setMessage("最新版本：" + bean.getData().getNew_version() + "\n"
                        + String.valueOf(bean.getData().getContent()).replace("\\n", "\n"))
                .setCancelable(updateType != 2)
                .setPositiveButton("更新", (dialog, which) -> {
                    showShortToast("正在下载升级，请稍候......");
                    downloadApk(bean.getData().getDownload_url());
                });
        if (updateType != 2) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                SpUtils.save("currtime", System.currentTimeMillis());
                SpUtils.save("is_version_check", false);
            });
        }
        builder.show();
    }

    private void downloadApk(String url) {
        DownloadManager.getInstance().download(url, new DownLoadObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SpUtils.save("is_version_check", false);
                showShortToast("下载失败");
            }

            @Override
            public void onComplete() {
                SpUtils.save("is_version_check", false);
                if (downloadInfo != null) {
                    downloadFile = downloadInfo.getFile();
                    installApk(downloadFile);
                }
            }
        });
    }

    private void installApk(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
            } catch (IllegalArgumentException e) {
                showShortToast("无法打开安装包");
                return;
            }
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            startActivity(install);
        } catch (RuntimeException e) {
            showShortToast("无法打开安装程序");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        appManager.removeActivity(this);
    }
}
