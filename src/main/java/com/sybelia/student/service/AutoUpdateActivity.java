/*
 * Shows an update prompt for the VersionCheck passed in the launching intent's "bean" extra. Its
 * update flag decides what happens: close at once, show at most once a day, or force the update by
 * hiding the skip button. When the user agrees, a background thread streams the package into the
 * app's external downloads folder while moving a horizontal ProgressDialog. It then checks that
 * the archive has the same package name and signature set as the installed app before passing it
 * to the system installer. The skip button stores today's date under "last_day", which the
 * once-a-day check reads on the next launch.
 */
package com.sybelia.student.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 升级弹窗界面
 */

public class AutoUpdateActivity extends Activity implements View.OnClickListener {
    /**
     * Stays null unless receiveBundle finds a "bean" extra; loadData returns early while it is
     * null.
     */
    private VersionCheck versionCheck = null;//版本升级数据实体类
    //页面控件
    private TextView content_tv;
    private Button not_update_btn;
    private Button update_btn;

    /**
     * Order matters: requestWindowFeature must run before setContentView in initUi, and
     * receiveBundle must run before loadData so the bean is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        receiveBundle();
        initUi();
        loadData();
    }

    /**
     * 接收传递数据
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            versionCheck = (VersionCheck) bundle.getSerializable("bean");
        }
        // finish() only schedules closing, so onCreate still runs initUi and loadData, which is
        // why loadData checks for null again.
        if (versionCheck == null) {
            // 数据传输错误，直接关闭页面
            this.finish();
        }
    }

    /**
     * 初始化页面控件
     */
    private void initUi() {
        setContentView(R.layout.dialog_activity_update);
        content_tv = (TextView) findViewById(R.id.content_tv);
        update_btn = (Button) findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
        not_update_btn = (Button) findViewById(R.id.not_update_btn);
        not_update_btn.setOnClickListener(this);
    }

    /**
     * 加载数据和显示效果、逻辑
     */
    private void loadData() {
        if (versionCheck == null) {
            return;
        }
        content_tv.setText(versionCheck.getContent());
        // "0" closes the prompt, "1" closes it unless isFinish allows today's showing, and "2"
        // keeps it open without a skip button; any other value leaves both buttons visible.
        switch (versionCheck.getUpdate()) {
            case "0":
                // 不弹出版本更新对话框
                this.finish();
                break;
            // If "last_day" holds today's yyyy-MM-dd string, isFinish returns false and the
            // activity closes; an empty value or any other day keeps the prompt open.
            case "1":
                // 每天弹出一次
                if (!isFinish()) {
                    // 取消弹出
                    this.finish();
                }
                break;
            case "2":
                // 强制更新
                not_update_btn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 判断是否每天弹出一次
     * @return
     */
    private boolean isFinish() {
        // Returns true (show the prompt) when no date has been saved yet or the saved date string
        // differs from today's string in the same format.
        boolean is_hint = false;//是否弹出弹窗标志
        String last_day = PreferencesManager.getInstance().getString("last_day", "");
        if (last_day.equals("")) {
            //首次
            is_hint = true;
        } else {
            String now_day = Tools.getNowTimeWithFormat("yyyy-MM-dd");
            if (!now_day.equals(last_day)) {
                //每天
                is_hint = true;
            }
        }
        return is_hint;
    }

    /**
     * 控件点击方法
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_btn:
                // The download URL is the server base from Constant.httpStr plus the download
                // path.
                openDialog(Constant.httpStr+"/system/download/");//点击升级，调用方法，传入下载路径
                break;
            case R.id.not_update_btn:
                // Saving today's date makes isFinish return false for the rest of the day, so "1"
                // prompts are skipped until the date string changes.
                PreferencesManager.getInstance().putString("last_day", Tools.getNowTimeWithFormat("yyyy-MM-dd"));//保存点击日期
                this.finish();
                break;
        }
    }

    /**
     * 打开下载进度条弹窗
     * @param downloadUrl
     */
    private void openDialog(final String downloadUrl) {
        // Final so the worker thread can update and dismiss it.
        final ProgressDialog pd;// 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // Download, check and install run off the main thread so the network copy does not block
        // the UI.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(downloadUrl, pd);
                    sleep(3000);
                    // Only a file that passes the check is installed; a rejected file is deleted,
                    // and a null file (storage not mounted) skips both steps.
                    if (hasMatchingSignature(file)) {
                        installApk(file);
                    } else if (file != null) {
                        file.delete();
                    }
                    // The progress dialog is dismissed on success, after a rejection, and in the
                    // catch block when any step throws.
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * 校验安装包与当前应用的包名及签名是否一致
     * @param file
     * @return
     */
    private boolean hasMatchingSignature(File file) {
        // Returns false for a null file, an unreadable archive, an archive without signatures, or
        // one whose package name differs from this app's.
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The comparison uses sets, so signer order and duplicates do not matter, but any
            // missing or extra signature fails the match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the FileProvider content Uri, which it could not
        // read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is set on the view intent, and the archive is passed with the package-archive
        // MIME type as a content Uri of the app's FileProvider (a file Uri before Android 7).
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file) : Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 提取下载文件
     * @param path
     * @param pd
     * @return
     * @throws Exception
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Returns null unless external storage is mounted. Otherwise it writes "updata.apk" in
            // the app's own download folder and overwrites any earlier download.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                // The bar's maximum comes from the response's reported content length, in the same
                // byte unit as the running total below.
                conn.setConnectTimeout(5000);
                // 获取到文件的大小
                pd.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();
                // The target folder is resolved through the progress dialog's context, which is
                // this activity.
                File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "updata.apk");//指定下载保存的文件名为"updata.apk"
                FileOutputStream fos = null;
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    fos = new FileOutputStream(file);
                    // The file is copied in 1 KB reads, and total counts bytes written so far. For
                    // example, after three full reads total is 3072, and that value is passed to
                    // setProgress.
                    byte[] buffer = new byte[1024];
                    int len;
                    int total = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        // 获取当前下载量
                        pd.setProgress(total);
                    }
                } finally {
                    // fos is still null if opening the output file threw. The streams are closed
                    // in this finally block even when a read fails, and the exception then reaches
                    // run(), which dismisses the dialog.
                    if (fos != null) {
                        fos.close();
                    }
                    bis.close();
                    is.close();
                }
                return file;
            } finally {
                // The connection is disconnected whether the copy finishes or throws.
                conn.disconnect();
            }
        } else {
            return null;
        }
    }

    /**
     * 禁用系统返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the prompt cannot be dismissed with back; every
        // other key goes to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
