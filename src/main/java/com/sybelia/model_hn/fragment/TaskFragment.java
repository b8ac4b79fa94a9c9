/*
 * Shows the student's online task list in an X5 WebView and serves its JavaScript bridge. initwalk
 * reads the token and class id from preferences, configures the WebView, attaches the "appobject"
 * bridge and a page client, and loads the list URL unless the device is offline. Messages from the
 * page open native screens, play bundled sounds, start payment or SMS helpers, and drive an audio
 * recorder. Recording stacks paused segments in memory, writes them back on stop, cuts the file
 * into numbered chunks and uploads them one at a time; the fields i and j count chunks across
 * these calls. The upload result goes back to the page through javascript:reciveUpload.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_common.activity.ExtracurricularActivities.ExtracurricularActivity;
import com.sybelia.model_common.activity.chinese.NewWordActivity;
import com.sybelia.model_common.activity.chinese.PreviewOfTextActivity;
import com.sybelia.model_common.activity.chinese.ResultPageActivity;
import com.sybelia.model_common.activity.english.EnglishTaskListActivity;
import com.sybelia.model_common.activity.media.VideoRecordActivityNew;
import com.sybelia.model_common.gif.GifActivity;
import com.sybelia.model_common.pay.AliPay;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {

    private WebView webview;
    /**
     * Filled by initwalk from the "token" preference; pull-to-refresh and ys_get_token reuse the
     * value cached by the last initwalk.
     */
    private String token = "";
    /**
     * The "unit_class_id" int preference turned into text, so "0" when it was never saved.
     */
    private String class_id = "";
    /**
     * Created and shown only by the first initwalk call. Later calls see it non-null and skip it,
     * so only the first load shows the loading dialog.
     */
    private LoadingNew_view loadingNew_view;
    /**
     * Bound to the looper of the thread that builds the fragment. The runnables posted to it touch
     * views and the WebView, so that thread must be the main thread.
     */
    private Handler handler = new Handler();
    private LinearLayout fail_layout;
    private TextView task_title;
    private Button reload_btn;
    private RefreshLayout refreshLayout;
    /**
     * Each recording segment lands here. pauseRecord reads it back and stopRecord overwrites it
     * with all segments joined.
     */
    private File recordFile = new File(Environment.getExternalStorageDirectory(), "recorder.mp3");
    private MP3Recorder mRecorder = new MP3Recorder(recordFile);
    //暂停前录下的各段：再开始录音时 start() 会清空 recorder.mp3，停止时把它们依次写回
    private ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    /**
     * 1-based number of the next chunk file splitMp3 writes. After splitting, i - 1 is the chunk
     * count. The upload callbacks set it back to 1.
     */
    private int i = 1;
    /**
     * 1-based index of the next chunk diGui uploads. It goes up in each onResponse and is set back
     * to 1 with i.
     */
    private int j = 1;
    /**
     * Rebuilt on every uploadXunFeiString call and then shared by all chunk requests of that
     * upload.
     */
    OkHttpClient mOkHttpClient;
    private SurfaceView surfaceView;
    /**
     * The one sound player in use. Each ys_cw_start_audio releases the previous one, and onDestroy
     * releases the last.
     */
    private MediaPlayer mp;
    private static final int PHOTO = 7001;
    /**
     * Request code for the recorder activity opened by ys_take_video and ys_take_audio.
     */
    private static final int VIDEO = 15243;
    private String priper_id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Util.setBarColor(getActivity(), R.color.white);
        view = inflater.inflate(R.layout.fragment_task, container,false);
        initView(view);
        return view;
    }

    /**
     * The reload button runs this again on the same root view, so the EventBus registration is
     * guarded to stay single, and the views, listeners and page client are all bound again.
     */
    private void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        webview = view.findViewById(R.id.webview_task);
        reload_btn = view.findViewById(R.id.reload_btn);
        fail_layout = view.findViewById(R.id.fail_layout);
        task_title = view.findViewById(R.id.task_title);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads with the token and class id kept from the last initwalk. The trailing v=
                // timestamp gives each load a different URL.
                webview.loadUrl(vue_task + "/stu/taskList?tbkt_token=" + token + "&class_id=" + class_id + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=2&mobile_version=" + Util.getAndroidVersion() + "&mobile_model=" + Util.getDeviceISN() + "&v" + "=" + System.currentTimeMillis());
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-down refresh is wanted here; pulling up does nothing.
        refreshLayout.setEnableLoadMore(false);
        initwalk(webview);
    }
    /**
     * Runs on the main thread. Only the exact string "tbkt_task_refresh" does anything: a full
     * initwalk one second later, which rereads preferences. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (msg.equals("tbkt_task_refresh")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initwalk(webview);
                }
            }, 1000);
        }
    }
    /**
     * Safe to call again. Each call rereads the token, applies the settings again and adds the
     * bridge and client again. When an activity is attached and there is no connection, it only
     * schedules the failure view and returns without loading.
     */
    private void initwalk(WebView webview) {
        if (loadingNew_view == null) {
            loadingNew_view = new LoadingNew_view(getActivity(), R.style.CustomDialog);
            loadingNew_view.show();
        }
        token = SpUtils.getInstance(getActivity()).getString("token", "");
        class_id = SpUtils.getInstance(getActivity()).getInt("unit_class_id",0)+"";
        WebSettings mWebSettings = webview.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setAllowFileAccess(false);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Mixed-content mode exists only after KITKAT_WATCH, so the setting is skipped on older
        // releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setBlockNetworkImage(false);
        webview.setBackgroundColor(Color.WHITE);//设置背景颜色
        // The page reaches AndroidtoJs.Interactive as appobject.Interactive(message).
        webview.addJavascriptInterface(new AndroidtoJs(), "appobject");
        IX5WebViewExtension ix5 = webview.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.showLog(s);
                if (refreshLayout.getState().isHeader) {
                    refreshLayout.finishRefresh();
                }
                if (getActivity() != null) {
                    if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                        fail_layout.setVisibility(View.GONE);
                        // Never null here: initwalk creates the dialog before it installs this
                        // client.
                        if (loadingNew_view.isShowing()) {
                            loadingNew_view.dismiss();
                        }
                        task_title.setText("在线作业");
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fail_layout.setVisibility(View.VISIBLE);
                                task_title.setText("网络连接失败");
                            }
                        }, 2000);

                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fail_layout.setVisibility(View.VISIBLE);
                        task_title.setText("网络连接失败");
                    }
                }, 2000);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling declines the certificate error, so the page with that error is not
                // shown.
                sslErrorHandler.cancel();
            }

        });
        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fail_layout.setVisibility(View.GONE);
                // Hiding first and then rerunning initView gives a full retry. If the device is
                // still offline, the failure layout comes back after two seconds.
                initView(TaskFragment.this.view);
            }
        });
        if (getActivity() != null) {
            if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                task_title.setText("在线作业");
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fail_layout.setVisibility(View.VISIBLE);
                        task_title.setText("网络连接失败");
                    }
                }, 2000);
                // Offline, nothing is loaded. The loading dialog stays up until a later page
                // finishes while connected.
                return;
            }
        }
        // With token "abc" and class id 12, the query starts
        // "?tbkt_token=abc&class_id=12&app_version=" and ends with a fresh millisecond timestamp.
        webview.loadUrl(vue_task + "/stu/taskList?tbkt_token=" + token + "&class_id=" + class_id + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=2&mobile_version=" + Util.getAndroidVersion() + "&mobile_model=" + Util.getDeviceISN() + "&v" + "=" + System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            webview.loadUrl("javascript:ys_gif_end();");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean tbkt_task_refresh = SpUtils.getInstance(getActivity()).getBoolean("tbkt_task_refresh", true);
        if (!hidden && tbkt_task_refresh) {
            if (null != webview) {
                SpUtils.getInstance(getActivity());
                SpUtils.save("tbkt_task_refresh", false);
                initwalk(webview);
            }
        }
        Util.setBarColor(getActivity(), R.color.white);
    }

    /**
     * If PermissionUtil does not report success for recording, only the microphone dialog is shown
     * and recording does not start. An IOException from start() is printed and swallowed.
     */
    private void startRecord() {
        try {

            int status = PermissionUtil.getRecordState();
            if (status != PermissionUtil.STATE_SUCCESS) {
                PermissionPopUtil.showMICPermissionDialog(getActivity());
                return;
            }

            //开始录音
            mRecorder.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecord() {
        // Lets ys_pause_record repeat, and lets stopRecord run after a pause, without adding the
        // same segment twice.
        if (!mRecorder.isRecording()) {
            return;
        }
        //保存文件，留下这一段
        mRecorder.stop();
        // The whole segment file is appended to the in-memory buffer. Segments of 3000 and then
        // 2000 bytes leave 5000 bytes buffered.
        try (RandomAccessFile raf = new RandomAccessFile(recordFile, "r")) {
            byte[] part = new byte[(int) raf.length()];
            raf.readFully(part);
            recorded.write(part);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * pauseRecord keeps the last segment first. Then the buffer is written back and cleared so the
     * next recording starts empty. Only after that is the file split, because the upload reads the
     * numbered chunk files. Failure popups are posted to the handler because this method is
     * reached from the bridge call.
     */
    private void stopRecord() {
        //保存文件，暂停前的各段和这一段连起来写回 recorder.mp3
        pauseRecord();
        // A stop with nothing recorded leaves recorder.mp3 as it was, and splitMp3 still runs on
        // whatever that file holds.
        if (recorded.size() > 0) {
            try (FileOutputStream out = new FileOutputStream(recordFile)) {
                recorded.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorded.reset();
        }

        splitMp3();
        //判断网络权限和网络是否连接
        if (!checkInternetPermission()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPopWindow(1);
                }
            });
            return;
        }
        if (NetworkStatueUtil.isConnectInternet(getActivity())) {
            uploadXunFeiString();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPopWindow(1);
                }
            });
        }
    }

    /**
     * Checks the connection again when shown: offline gets the bad-network layout, otherwise the
     * permission layout. The popup fills the screen and takes focus. Both callers pass 1, so
     * confirming dismisses the popup and retries the upload without checking the network again.
     */
    private void showPopWindow(int flog) {
        View view = null;
        if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
            view = View.inflate(getActivity(), R.layout.pop_netbad, null);
        } else {
            view = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        TextView view1 = (TextView) view.findViewById(R.id.tv_confirm);
        PopupWindow checkOutWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOutWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOutWindow.dismiss();
                if (flog == 1) {

                    uploadXunFeiString();
                }
            }
        });

    }

    /**
     * Needs i to be 1 on entry; only the upload callbacks reset it. Each call copies up to
     * file_size bytes from offset (i - 1) * file_size into /sdcard/i.mp3, increments i and calls
     * itself again until read returns -1. With the default of 1048576 bytes, a 2621440-byte file
     * gives chunks of 1048576, 1048576 and 524288 bytes and leaves i at 4.
     */
    public void splitMp3() {

        File sourceFile = new File("/sdcard/recorder.mp3");
        File chunkFile = new File("/sdcard/" + i + ".mp3");
        //分配存储器空间,将大文件分配到小空间内
        int file_size = SpUtils.get(getActivity()).getInt("file_size", 1024 * 1024);
        // The buffer size comes from the "file_size" preference, so the chunk size can change
        // without a code change.
        byte[] temp = new byte[file_size];
        try {
            //随机读取文件
            RandomAccessFile raf = new RandomAccessFile(sourceFile, "rw");
            //跳到每个段的开始位置，从该点开始读取数据
            raf.seek((long) (i - 1) * file_size);
            int reads = raf.read(temp); //读取一个文件段的内容
            if (reads == -1) { //表示读完文件回来了
                raf.close();
                return;
            }
            FileOutputStream out = new FileOutputStream(chunkFile);
            out.write(temp, 0, reads);
            raf.close();
            out.close();
            i++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Starts from the current j. Once a full upload or a failure resets the counters, the next one
     * starts again at chunk 1.
     */
    private void uploadXunFeiString() {
         mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        diGui();
    }

    /**
     * Sends chunk j of i - 1 as a multipart form and returns at once. The next chunk goes only
     * after the server has answered this one. With no chunks (i is 1) it returns at once and the
     * page gets no answer.
     */
    private void diGui() {
        if (j > i - 1) {
            return;
        }
        final File chunk = new File("/sdcard/"+j+".mp3");
        int user_id = SpUtils.get(getActivity()).getInt("user_id", 0);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/mp3"), chunk);
        String strings = chunk.getName();
        //MultipartBody.Builder除了添加Part，还可以直接添加键值对
        builder.addFormDataPart("upType", "record");
        // Joined as text, not added: a lastModified of 1234 and user id 42 give "123442".
        builder.addFormDataPart("lastModified", String.valueOf(chunk.lastModified()) + user_id);
        builder.addFormDataPart("total", i - 1 + "");
        builder.addFormDataPart("index", j + "");
        builder.addFormDataPart("fileName", strings);
        builder.addFormDataPart("data", strings, requestBody);
        Request request = new Request.Builder().url(upload + "/block_upload/").post(builder.build()).tag(this).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < TaskFragment.this.i; i++) {
                            File file = new File("/sdcard/" +i+".mp3");
                            if(file.exists()){
                                file.delete();
                            }
                        }
                        i=1;
                        j=1;
                        webview.loadUrl("javascript:reciveUpload('error');");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                j++;
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    final String url = jsonObject.optString("url");
                    // optString gives "" when "url" is missing, so a missing url also means "send
                    // the next chunk". If the last chunk also gets no url, the next diGui finds j
                    // past the count and stops without calling the page.
                    if(url.isEmpty()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                chunk.delete();
                                diGui();
                            }
                        });

                    }else {
                        // A url of "a/b.mp3" reaches the page as reciveUpload('/a/b.mp3').
                        final String finalMes = "/" + url;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                chunk.delete();
                                for (int i = 0; i < TaskFragment.this.i; i++) {
                                    File file = new File("/sdcard/" +i+".mp3");
                                    if(file.exists()){
                                        file.delete();
                                    }
                                }
                                i=1;
                                j=1;
                                webview.loadUrl("javascript:reciveUpload('"+finalMes+"');");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON goes through the same cleanup and 'error' answer as
                    // a network failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * INTERNET is a normal permission granted at install, so this is true whenever the manifest
     * declares it.
     */
    public boolean checkInternetPermission() {
        return PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Every page command comes in as one comma-separated string. The first part selects the action
     * and the rest are positional arguments. Work that touches the WebView is sent to the UI
     * thread with runOnUiThread.
     */
    public class AndroidtoJs {

        @JavascriptInterface
        public void Interactive(String mes) {
            LogUtils.showLog("dbj",mes);
            if ("ys_show_bar".equals(mes)) {
                MainHnActivity.showNavigation();
            } else if (mes.contains("ys_remove_bar")) {
                MainHnActivity.hideNavigation();
            } else if (mes.contains("ys_task_detail")) {
                // Message "ys_task_detail,X" opens the detail screen with url "X". A message
                // without a comma makes s[1] throw.
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                intent.putExtra("url", s[1]);
                startActivity(intent);
            }else if(mes.contains("ys_kwhd_detail")){
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), ExtracurricularActivity.class);
                intent.putExtra("message_id", s[1]);
                startActivity(intent);

            }else if(mes.contains("ys_task_list_eng")){
                // Arguments are positional: "ys_task_list_eng,m,s,d" gives message_id m, sid s and
                // id d.
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), EnglishTaskListActivity.class);
                intent.putExtra("message_id", s[1]);
                intent.putExtra("sid", s[2]);
                intent.putExtra("id", s[3]);
                startActivity(intent);

            }else if(mes.contains("ys_task_list_chinese")){
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), PreviewOfTextActivity.class);
                intent.putExtra("message_id", s[1]);
                intent.putExtra("id", s[2]);
                startActivity(intent);

            }else if(mes.contains("ys_task_sctx_do")){
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), NewWordActivity.class);
                intent.putExtra("message_id", s[1]);
                startActivity(intent);

            }else if(mes.contains("ys_openbrowser")){
                //唤醒外部浏览器
                String[] s = mes.split(",");
                String url = s[1];
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }else if(mes.contains("ys_task_sctx_result")){
                String[] s = mes.split(",");
                Intent intent = new Intent(getActivity(), ResultPageActivity.class);
                intent.putExtra("message_id", s[1]);
                intent.putExtra("id", s[2]);
                startActivity(intent);
            }else if(mes.contains("ys_get_token")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token goes only to a page that Util.isAppPage accepts for the
                        // WebView's current URL.
                        if (!Util.isAppPage(getActivity(), webview.getUrl())) return;
                        webview.loadUrl("javascript:window_get_token('" + token + "');");
                    }
                });
            }else if(mes.contains("ys_no_class")){
                ARouter.getInstance().build("/app/supplephone").navigation();
            }else if("ys_start_record".equals(mes)){
                startRecord();
            }else if("ys_pause_record".equals(mes)){
                pauseRecord();

            }else if("ys_stop_record".equals(mes)){
                stopRecord();
            }else if (mes.contains("ys_per,1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:per_resfun()");
                    }
                });
            }else if (mes.contains("ys_per,2")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:per_resfun()");
                    }
                });
            }else if (mes.contains("ys_play_result_gif")) {
                String[] s = mes.split(",");
                String gif = s[1];
                // 生成一个随机数
                Random random = new Random();
                // With gif "1" the animation type is random from 0 to 4, otherwise it is 5.
                // Request code 1009 makes onActivityResult call ys_gif_end() afterwards.
                int i = random.nextInt(5);
                Intent intent = new Intent(getActivity(), GifActivity.class);
                if (gif.equals("1")) {
                    intent.putExtra("type", i);
                } else {
                    intent.putExtra("type", 5);
                }
                startActivityForResult(intent, 1009);
            }else if(mes.contains("ys_open_grzb")){
                String[] s = mes.split(",");
                String s1 = s[1];
                // s[1] is added to the vue_dress prefix and opened through the "/henan/webdetail"
                // route with flag "zbkj".
                ARouter.getInstance().build("/henan/webdetail")
                        .withString("url", vue_dress + s1)
                        .withString("flag", "zbkj")
                        .navigation();

            }else if (mes.contains("ys_cw_start_audio")) {
                // Releasing the old player first keeps at most one sound playing.
                if(mp!=null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                String[] s = mes.split(",");
                String audio_type = s[1];
                String audio_loop = s[2];
                // Types "1" to "7" each pick one raw sound. Loop "0" plays once and "1" loops. Any
                // other loop value creates the player without starting it. An unknown type leaves
                // mp null.
                if (audio_type.equals("1")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.qg);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("2")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.dj);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("3")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.ws);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("4")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.xz);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("5")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.zc_fs);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("6")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.cdx);
                    if (audio_loop.equals("0")) {
                        mp.start();
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
                else if (audio_type.equals("7")) {
                    mp = MediaPlayer.create(getActivity(), R.raw.djs);
                    // Only type 7 played once also tells the page playstart(). Looping type 7 does
                    // not.
                    if (audio_loop.equals("0")) {
                        mp.start();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webview.loadUrl("javascript:playstart();");
                            }
                        });
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
            }else if (mes.contains("ys_cw_stop_audio")) {
                // Stops and frees the current sound. Does nothing when none is playing.
                if(mp!=null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }else if(mes.contains("ys_cycle_pay")){
                String[] s = mes.split(",");
                // Hands s[1] and the activity to AliPay.GetChat.
                AliPay aliPay = new AliPay();
                aliPay.GetChat(getActivity(),s[1]);

            }else if(mes.contains("ys_take_video")){
                // The video and audio commands both open the same recorder screen with the VIDEO
                // request code.
                Intent intent = new Intent(getActivity(), VideoRecordActivityNew.class);
                startActivityForResult(intent, VIDEO);
            }else if(mes.contains("ys_take_audio")){
                Intent intent = new Intent(getActivity(), VideoRecordActivityNew.class);
                startActivityForResult(intent, VIDEO);
            }else if(mes.contains("ys_send_sms")){
                String[] s = mes.split(",");
                // Passes s[1] and s[2] to Util.sendSmsWithBody, so the message needs at least two
                // commas.
                Util.sendSmsWithBody(getActivity(),s[1],s[2]);
            }
        }
    }
}
