/*
 * Shows a web page in an X5 WebView and acts as the native half of a JavaScript bridge for it.
 * initView configures the view, adds the saved token, app version, platform and device fields to
 * the url extra, and loads it. The page then calls the appobject bridge with comma-separated
 * command strings that open camera, video, recording, sharing, payment and practice screens, play
 * bundled sounds, or change orientation and brightness. Results go back to the page as javascript:
 * URLs such as get_media, reciveUpload, playfinished or ys_gif_end, sent from onActivityResult,
 * from network callbacks posted to the UI thread, or from the grading listener. Actions that need
 * a permission take two steps: the bridge stores its arguments in share_str, share_img or
 * priper_id and requests the permission, and the PermissionEvent subscriber later reads those
 * fields back, while many images the page asks for are answered from bundled assets by matching
 * fragments of each request URL.
 */
package com.sybelia.model_hn.activity.main.notice.EduWebview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.sybelia.model_common.activity.checkpoint.chinese.CheckpointTextReadActivity;
import com.sybelia.model_common.activity.checkpoint.english.CheckpointLessonFollowActivityNew;
import com.sybelia.model_common.activity.checkpoint.english.CheckpointWordFollowActivityNew;
import com.sybelia.model_common.activity.chinese.PreviewOfTextActivity;
import com.sybelia.model_common.activity.media.MyVideoResultListActivity;
import com.sybelia.model_common.activity.media.PreviewActivity;
import com.sybelia.model_common.activity.media.VideoRecordActivityNew;
import com.sybelia.model_common.bean.STResultBean;
import com.sybelia.model_common.gif.GifActivity;
import com.sybelia.model_common.grade.SkUtil;
import com.sybelia.model_common.pay.AliPay;
import com.sybelia.model_common.share.ShareUtil;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.UpdateActivity;
import com.sybelia.model_hn.view.PaletteView;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.SdkBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.TakePhotoActivityNew;
import com.sybelia.model_lib.tools.TakePhotoActivityTbyd;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.ISelectionInterface;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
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

/**
 * gradeType, upload, xcp, vue_xcp, config, qnyd, task, requestMyPermission, showShortToast and
 * version_check are used here but not declared in this class, so they come from BaseActivity or
 * its ancestors. Several methods here read and write gradeType, which makes it shared state
 * between the grading setup in initView, getSearchSdk and the permission handler.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Session token read from preferences in initView. It is added to the start URL as tbkt_token
     * when the URL has none, and handed to the page through window_get_token.
     */
    private String token = "";
    private String url = "";
    /**
     * Selects what the back key does. The page sets it with a message such as
     * ys_return_key,key_web; everything after the first comma is stored, so the value becomes
     * key_web. With key_web the back key calls the page's play_back() and the activity stays open.
     * Any other value, including the default key_app, uses WebView history or the normal back
     * handling.
     */
    private String returnKey = "key_app";
    private ImageView img_finish;
    private WebView webView;
    private ProgressBar pb;
    private RelativeLayout rl_finish;
    private LinearLayout fail_layout;
    private Button reload_btn;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It only schedules
     * the delayed display of the failure layout.
     */
    private Handler handler = new Handler();
    /**
     * onResume checks this 500 ms after resuming. When it is true, the page's reloadPage() runs
     * once and the flag is cleared, so later resumes do nothing until it is set again.
     */
    private boolean isflag = false;
    /**
     * Taken from the intent extra of the same name. The value zbkj makes onResume hide the
     * navigation and status bars on every resume.
     */
    private String flag = "";
    /**
     * Loading dialog created once in initView and shown when the palette dialog's confirm button
     * is pressed. uploadMyFile uses its own local dialog instead.
     */
    private LoadingNew_view dialog;
    private String wavPath = "";
    private String photoPath;
    /**
     * Value from preferences, passed as the third argument of get_media after a grading result.
     * The page receives it together with the audio address and the score.
     */
    private String upcheck = "";
    /**
     * Request code for the paper photo taken by TakePhotoActivity. Its result is uploaded by
     * uploadMyFile.
     */
    private static final int PHOTO = 7001;
    /**
     * Set from the text after the first comma of a ys_photo message. It becomes paper_id in
     * upLoadDataToServer and the path segment of the page loaded after a successful upload.
     */
    private String priper_id;
    private ShareUtil shareUtil;
    /**
     * share_from, object_id, isshare and source are overwritten from share_str each time
     * SHARE_WEBBACK_W is handled, then passed to ShareWebActivity. source also chooses the
     * endpoint in PostShare, where the value 1 selects the other path.
     */
    private String share_from = "";
    private String object_id = "";
    private String isshare = "";
    private String source = "";
    /**
     * Text to grade, taken from the second field of a ys_start_dafen_audio message in
     * getSearchSdk. Double quotes are removed before it reaches GradeStart. It stays null until
     * such a message arrives.
     */
    private String KwContent;
    private SkUtil skUtil;
    /**
     * Option passed to setIs_pinyin. It starts as 2 and is replaced by the third field of a
     * ys_start_dafen_audio message.
     */
    private String is_pinyin = "2";
    /**
     * Recorder created with the activity, writing recorder.mp3 at the external storage root.
     * ys_start_record starts it, and both ys_pause_record and ys_stop_record stop it.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    /**
     * One-based number of the next piece file splitMp3 will write, so after a split splitIndex
     * minus one pieces exist. It and uploadIndex are reset to 1 only when diGui ends with a url or
     * a failure.
     */
    private int splitIndex = 1;
    /**
     * One-based number of the next piece diGui will send. It advances after each response, and
     * sending stops once it passes splitIndex minus one.
     */
    private int uploadIndex = 1;
    /**
     * Parts of the last ys_share or ys_qnyd_share message, split on commas. Index 0 is the command
     * itself, so titles and links start at index 1. It is kept in a field because the permission
     * event that uses it arrives later.
     */
    private String[] share_str;
    /**
     * Parts of the last ys_pic_share message. Index 1 is also copied into share_url, and longer
     * messages carry extra share values from index 2 on.
     */
    private String[] share_img;
    private String share_url;
    /**
     * Player for the bundled raw sounds started by ys_okfinish and ys_cw_start_audio. It is
     * separate from musicPlayer, so both can play at the same time.
     */
    private MediaPlayer mp;
    /**
     * Request code for VideoRecordActivityNew, used by both ys_take_video and ys_take_audio. Its
     * result arrives as the videoOnline and small_image extras.
     */
    private static final int VIDEO = 15243;

    @Override
    public void initData() {

    }

    @Override
    public int setLayoutId() {

        return R.layout.activity_edu_webview;
    }

    /**
     * Wires everything before the first load: EventBus registration, optional grading setup,
     * views, WebView settings, the JavaScript bridge, both clients and the URL parameters. The
     * bridge and clients are installed before loadUrl, so the first page already reaches them.
     */
    @Override
    public void initView() {
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // call from failing. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (dialog == null) {
            dialog = new LoadingNew_view(this, R.style.CustomDialog);
        }
        // Only a gradeType equal to the sheng_tong string sets up SkUtil here. chi_sheng, an empty
        // value or anything else skips it, and skUtil then stays null until getSearchSdk finds
        // sheng_tong for a grading message and calls shengTong.
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                shengTong();
            }
        }
        wavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
        // Read once here. uploadMyFile reads the same key again, so a later change is used there.
        upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        reload_btn = (Button) findViewById(R.id.reload_btn);
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        webView = (WebView) findViewById(R.id.xwalk);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        img_finish = (ImageView) findViewById(R.id.img_finish);
        img_finish.setOnClickListener(v -> finish());
        // When VideoPlayActivity reports a finished video through this static listener, the page's
        // ys_video_submit() is called.
        VideoPlayActivity.setOnVideoComListener(() -> {
            LogUtils.showLog("前端方法", "ys_video_submit()");
            webView.loadUrl("javascript:ys_video_submit();");
        });
        token = SpUtils.getInstance(this).getString("token", "");
        // Missing extras keep the empty-string defaults, so later contains and equals calls never
        // see null. With no url extra, the loaded address begins with the query text alone.
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        if (getIntent() != null && getIntent().getStringExtra("flag") != null) {
            flag = getIntent().getStringExtra("flag");
        }
        // The top bar with the close button is shown only when the IsVisibleBack extra equals 1.
        // Any other value, or no extra, hides it.
        if (getIntent() != null && getIntent().getStringExtra("IsVisibleBack") != null && getIntent().getStringExtra("IsVisibleBack").equals("1")) {
            rl_finish.setVisibility(View.VISIBLE);
        } else {
            rl_finish.setVisibility(View.GONE);
        }
        pb = findViewById(R.id.pb);
        // The bar is scaled from 0 to 100 to match the values onProgressChanged receives.
        pb.setMax(100);
        // JavaScript must stay enabled for the appobject bridge and for the javascript: calls this
        // class makes. DOM storage and the app cache let the page keep its own state, zoom is off,
        // and saving passwords is disabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        //刘海屏
        if (webView.getSettingsExtension() != null) {
            // The catch covers Throwable, not just exceptions. A WebView core without this method
            // therefore only prints a stack trace and does not stop initView.
            try {
                webView.getSettingsExtension().setDisplayCutoutEnable(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content compatibility mode lets an https page load some http subresources. The
            // constant comes from the platform WebSettings class and is applied only from Lollipop
            // on.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webView.setBackgroundColor(0xffffffff);
        // Exposes AndroidtoJs to page scripts under the name appobject, so the page calls
        // appobject.Interactive with a command string. onDestroy removes the same name before
        // destroying the view.
        webView.addJavascriptInterface(new AndroidtoJs(), "appobject");
        // getX5WebViewExtension can return null, hence the check before the scrollbar setting.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        // The bar is hidden at exactly 100 and otherwise shown with the current value, so a load
        // that stops short of 100 leaves it visible.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                         // The failure layout appears 2000 ms after any reported
                                         // load error. reload_btn hides it and reloads. Nothing
                                         // cancels this posted task.
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 //需要延时2秒加载
                                                 fail_layout.setVisibility(View.VISIBLE);
                                             }
                                         }, 2000);

                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         // 不记录查询参数，其中带有登录令牌
                                         LogUtils.showLog(url == null ? null : url.split("\\?")[0]);

                                         // When a page finishes and the device is online, the
                                         // failure layout is hidden, which also covers an earlier
                                         // error. When offline, it is shown after 2000 ms.
                                         if (NetworkStatueUtil.isConnectInternet(WebViewActivity.this)) {
                                             fail_layout.setVisibility(View.GONE);
                                         } else {
                                             // handleMessage ignores the message's what value and
                                             // only shows the layout. The single empty message is
                                             // delayed by 2000 ms.
                                             new Handler() {

                                                 @Override
                                                 public void handleMessage(Message msg) {
                                                     fail_layout.setVisibility(View.VISIBLE);
                                                 }

                                             }.sendEmptyMessageDelayed(0, 2000);
                                         }
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         return super.shouldOverrideUrlLoading(view, url);
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                         // Cancelling means any certificate error stops that load
                                         // without asking the user; no certificate is accepted
                                         // past an error here.
                                         sslErrorHandler.cancel();
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                                         // Called for each resource the page requests. Matching
                                         // uses contains on the full URL text, including any
                                         // query, and the first matching branch wins, so a URL
                                         // holding two keys gets the asset of the earlier branch.
                                         String quest = request.getUrl().toString();
                                         InputStream inputStream = null;
                                         LogUtils.showLog("拦截到的前端资源", quest);
                                         // Example: a request whose URL contains cw_bg is answered
                                         // with the bundled bg.png and never reaches the network.
                                         // Each branch below follows the same pattern with a
                                         // different key and asset. Most keys match the asset
                                         // name, but some do not, such as cw_play, cw_ready and
                                         // the new_cg backgrounds.
                                         if (!TextUtils.isEmpty(quest) && quest.contains("cw_bg")) {
                                             try {
                                                 // If the asset cannot be opened, only the stack
                                                 // trace is printed and the response below carries a
                                                 // null stream. The request is still answered locally
                                                 // rather than sent to the network.
                                                 inputStream = getResources().getAssets().open("bg.png");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             // The MIME type is left null and the encoding is the
                                             // device's default charset. The engine receives the
                                             // raw asset bytes.
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog001")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog001.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog002")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog002.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog011")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog011.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog012")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog012.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog021")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog021.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog022")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog022.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog031")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog031.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog032")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog032.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog041")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog041.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog042")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog042.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog101")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog101.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog102")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog102.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog111")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog111.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog112")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog112.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog121")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog121.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog122")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog122.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog131")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog131.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog132")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog132.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog141")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog141.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog142")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog142.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);


                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-0-0")) {
                                             // The dog-color keys follow the pattern
                                             // cw_dog-colorA-B-C, with A from 0 to 1 and B and C
                                             // from 0 to 4. Each key maps to the GIF of the same
                                             // name, fifty branches in all.
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-0-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-0-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-0-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-0-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-0-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-0-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-0-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-0-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-0-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-1-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-1-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-1-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-1-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-1-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-1-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-1-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-1-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-1-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-1-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-2-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-2-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-2-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-2-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-2-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-2-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-2-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-2-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-2-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-2-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-3-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-3-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-3-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-3-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-3-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-3-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-3-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-3-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-3-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-3-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-4-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-4-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-4-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-4-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-4-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-4-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-4-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-4-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color0-4-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color0-4-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-0-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-0-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-0-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-0-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-0-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-0-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-0-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-0-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-0-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-0-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-1-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-1-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-1-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-1-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-1-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-1-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-1-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-1-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-1-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-1-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-2-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-2-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-2-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-2-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-2-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-2-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-2-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-2-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-2-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-2-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-3-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-3-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-3-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-3-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-3-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-3-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-3-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-3-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-3-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-3-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-4-0")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-4-0.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-4-1")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-4-1.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-4-2")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-4-2.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-4-3")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-4-3.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_dog-color1-4-4")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_dog-color1-4-4.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);


                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_icon_loading")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_icon_loading.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_icon_transition")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_icon_transition.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_shower")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cw_shower.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_play")) {
                                             try {
                                                 // The key cw_play maps to play.gif, whose name
                                                 // differs from the key. cw_ready below likewise maps
                                                 // to playready.gif.
                                                 inputStream = getResources().getAssets().open("play.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cw_ready")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("playready.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("map_2019sjhd")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("map_2019sjhd.png");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("new_cg_yy_bg")) {
                                             try {
                                                 // new_cg_yy_bg is answered with yy_cg_bg.png, with
                                                 // the parts of the key reordered. The sx and yw
                                                 // backgrounds follow the same swap.
                                                 inputStream = getResources().getAssets().open("yy_cg_bg.png");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("new_cg_sx_bg")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("sx_cg_bg.png");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);

                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("new_cg_yw_bg")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("yw_cg_bg.png");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_sx_5")) {
                                             // For cg_sx, cg_yw and cg_yy only the listed numbers
                                             // have assets: 5, 6, 7, 9 and 10 for cg_sx and cg_yy,
                                             // and 5, 6, 9 and 10 for cg_yw. A key such as cg_sx_8
                                             // falls through to the network.
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_sx_5.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_sx_6")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_sx_6.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_sx_7")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_sx_7.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_sx_9")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_sx_9.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_sx_10")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_sx_10.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yw_5")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yw_5.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yw_6")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yw_6.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yw_9")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yw_9.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yw_10")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yw_10.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yy_5")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yy_5.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yy_6")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yy_6.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yy_7")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yy_7.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yy_9")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yy_9.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         } else if (!TextUtils.isEmpty(quest) && quest.contains("cg_yy_10")) {
                                             try {
                                                 inputStream = getResources().getAssets().open("cg_yy_10.gif");
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                                         }
                                         // Any URL that matches no key goes to the default
                                         // handling and loads normally.
                                         return super.shouldInterceptRequest(view, request);
                                     }
                                 }
        );
        //关闭长按事件
        webView.setWebViewClientExtension(new ProxyWebViewClientExtension() {
                                              @Override
                                              public boolean onShowLongClickPopupMenu() {
                                                  // Returning true consumes the long-press menu
                                                  // request. The delayed task leaves selection mode
                                                  // 500 ms later, so long presses show neither the
                                                  // menu nor a lasting text selection.
                                                  new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          webView.getX5WebViewExtension().enterSelectionMode(false);
                                                      }
                                                  }, 500);
                                                  return true;
                                              }
                                          }
        );
        //这个是选择文字回调
        if (webView.getX5WebViewExtension() != null) {
            // Every callback is empty and getText returns null, so selection events from the X5
            // extension are received and ignored.
            webView.getX5WebViewExtension().setSelectListener(new ISelectionInterface() {
                @Override
                public void hideSelectionView() {

                }

                @Override
                public void updateHelperWidget(Rect startHandle, Rect endHandle) {

                }

                @Override
                public void onRetrieveFingerSearchContextResponse(String url, String intent, int response) {

                }

                @Override
                public void onSelectionBegin(Rect startHandle, Rect endHandle, int startOffset, int endOffset, short stringLength) {
                }

                @Override
                public void onSelectionBeginFailed(int x, int y) {
                }

                @Override
                public void onSelectionChange(Rect startHandle, Rect endHandle, int startOffset, int endOffset, short stringLength) {
                }

                @Override
                public void onSelectionDone(Rect startHandle, boolean isTextEditable) {
                }

                @Override
                public void onSelectCancel() {
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public void setText(String url, boolean isTextEditable) {
                }
            });
        }
        //长按事件的回调
        webView.setOnLongClickListener(new View.OnLongClickListener() {
                                           @Override
                                           public boolean onLongClick(View v) {
                                               // Returning false leaves the long click unconsumed.
                                               // Suppressing the menu relies on the client
                                               // extension above, not on this listener.
                                               return false;
                                           }
                                       }
        );

        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure layout is hidden before reloading. If the reload fails again,
                // onReceivedError or onPageFinished shows it again after 2000 ms.
                fail_layout.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // These headers go only with the first loadUrl call. Later loadUrl calls in this class
        // pass no headers.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://www.edu-portal.example");
        if (url.contains("tbkt_token=")) {
            url = url + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
        } else if (url.contains("?") && !url.contains("tbkt_token=")) {
            url = url + "&tbkt_token=" + token + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
        } else if (!url.contains("?") && !url.contains("tbkt_token=")) {
            url = url + "?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
        }
        // The device fields are always added with &. v is the current time in milliseconds, so the
        // address differs on every launch and a copy cached under the URL is not reused.
        webView.loadUrl(url + "&mobile_version=" + Util.getAndroidVersion() + "&mobile_model=" + Util.getDeviceISN() + "&v=" + System.currentTimeMillis(), extraHeaders);
        // Connectivity is checked right after the load starts. When offline, the failure layout
        // appears after 2000 ms whether or not the load itself reports an error.
        if (!NetworkStatueUtil.isConnectInternet(WebViewActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //需要延时2秒加载
                    fail_layout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }
    }

    /**
     * Gets the SkUtil singleton, initializes it with this activity, and installs a result listener
     * that turns each result into a get_media call on the page. It runs from initView, and again
     * from getSearchSdk for a ys_start_dafen_audio message when gradeType equals sheng_tong,
     * installing a new listener each time.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // The shared play_path is refreshed from the saved ST_wavPath preference on every
                // result, including error results.
                BaseActivity.play_path = SpUtils.getInstance(WebViewActivity.this).getString("ST_wavPath", "");
                JSONObject object = new JSONObject(result);
                LogUtils.showLog("result：" + object.toString());
                // Errors are found by searching the raw text, not a parsed field, so any result
                // containing errId counts as an error. A result that also contains 20014 shows a
                // toast and closes the activity. Any other error shows a retry toast and stops
                // grading, and exceptions from GradeStop are only printed.
                if (result.contains("errId")) {
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        WebViewActivity.this.finish();
                    } else {
                        showShortToast("识别失败，请重试！");
                        try {
                            skUtil.GradeStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Gson gson = new Gson();
                    STResultBean resultBean = gson.fromJson(object.toString(), STResultBean.class);
                    String audio_url = "https://" + resultBean.getAudioUrl() + ".mp3";
                    // The three values go inside single quotes in a JavaScript call, so the page
                    // receives them as strings: the audio address, the overall score and upcheck.
                    webView.loadUrl("javascript:get_media('" + audio_url + "','" + resultBean.getResult().getOverall() + "','" + upcheck + "');");
                    LogUtils.showLog("前端方法分数" + resultBean.getResult().getOverall());
                }
            }
        });
        skUtil.SetValue(WebViewActivity.this, "sent.eval.cn");
    }

    /**
     * Makes sure musicPlayer exists and attaches listeners that start playback once preparation
     * completes and report the end to the page. It must run before playAudio whenever musicPlayer
     * may be null or freshly replaced, because replacement players carry no listeners.
     */
    private void initAudio() {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.showLog(mediaPlayer.getDuration() + "------------------------");
                mediaPlayer.start();
            }
        });
        // On completion the player is released and set to null. The next ys_start_audio then
        // builds a new one through initAudio, and the pause, resume and stop commands do nothing
        // until then.
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                    // The page is told through playfinished(), posted to the UI thread where the
                    // WebView calls are made.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.showLog("前端方法", "playfinished()");
                            webView.loadUrl("javascript:playfinished();");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the shared player, sets the source with a Referer header and prepares it
     * synchronously. This blocks the thread that delivered the bridge call until the source is
     * ready. An IOException is only printed, and the page is then not told.
     */
    private void playAudio(String path) {
        try {
            Uri uri = Uri.parse(path);
            // reset is needed because the player may still hold a previous source or may have been
            // stopped. setDataSource is only allowed from the idle state that reset produces.
            musicPlayer.reset();
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://task.m.edu-portal.example");
            musicPlayer.setDataSource(this, uri, extraHeaders);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Player for page audio started by ys_start_audio. It is null after a completion or onDestroy,
     * and a fresh unprepared instance after onStop, the back key or ys_stop_audio.
     */
    private MediaPlayer musicPlayer;

    /**
     * When the activity is no longer visible, page audio stops and the page receives
     * playfinished() and web_home_stop(). This happens only if musicPlayer exists; after a
     * completion it is null and the page receives nothing here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            // The replacement has no listeners. initAudio adds them on the next ys_start_audio.
            musicPlayer = new MediaPlayer();
            // onStop already runs on the UI thread, so the runnable executes at once rather than
            // later.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.showLog("playfinished()");
                    webView.loadUrl("javascript:playfinished();");
                    webView.loadUrl("javascript:web_home_stop();");
                }
            });
        }
    }


    /**
     * Page audio stops on every back press. With returnKey set to key_web the page handles back
     * through play_back(). Otherwise the WebView steps back in its history, and only with no
     * history left does the default handling run. The volume keys change the music stream and show
     * the system volume UI.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = new MediaPlayer();
            }
            if (returnKey.equals("key_web")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("前端方法", "play_back()");
                        webView.loadUrl("javascript:play_back();");
                    }
                });
            } else {
                if (webView.canGoBack()) {
                    LogUtils.showLog("前端方法", "返回上一页面()");
                    webView.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // Volume down, every other key, and the back key in its first two cases are reported as
        // handled, so keys such as menu never reach the default handling.
        return true;
    }

    /**
     * Maps request codes to page callbacks. PHOTO uploads the photo, 1009 ends the result
     * animation, 2005 sends the picture and its small image, 2019 removes the previewed media, and
     * VIDEO sends the recorded video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library receives every result first, whatever the request code, so share
        // callbacks work alongside the codes below.
        UMShareAPI.get(WebViewActivity.this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled camera, preview or recording screen leaves the
        // page without any callback.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO && data != null) {
                photoPath = data.getStringExtra("path");
                LogUtils.showLog("拍照交作业路径", photoPath);
                // The photo file at the returned path is uploaded, and the upload then records it
                // against priper_id.
                uploadMyFile(new File(photoPath));
            } else if (requestCode == 1009) {
                // 1009 is the code used when ys_play_result_gif starts GifActivity. The page's
                // ys_gif_end() runs when that activity returns.
                webView.loadUrl("javascript:ys_gif_end();");
            } else if (requestCode == 2005 && data != null) {
                String path = data.getStringExtra("path");
                String thumbnail = "small_" + data.getStringExtra("thumbnail");
                LogUtils.showLog("path111.." + path);
                LogUtils.showLog("thumbnail" + thumbnail);
                // Example: a path of /dir/abc.jpg with thumbnail abc.jpg gives small_abc.jpg and
                // an image_small of /dir/small_abc.jpg. replace changes every occurrence of the
                // thumbnail text in the path.
                String image_small = path.replace(data.getStringExtra("thumbnail"), thumbnail);


                // onActivityResult runs on the UI thread, so the runnable executes immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:get_media('" + path + "','" + image_small + "');");
                    }
                });
            } else if (requestCode == 2019) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 2019 is the ys_media_preview request code. A RESULT_OK return from
                        // PreviewActivity makes the page call del_media().
                        webView.loadUrl("javascript:del_media();");
                    }
                });
            } else if (requestCode == VIDEO && data != null) {
                String videoOnline = data.getStringExtra("videoOnline");
                String small_image = data.getStringExtra("small_image");
                LogUtils.showLog("1111111111------" + videoOnline);
                LogUtils.showLog("1111111111------" + small_image);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote video address and its preview image go to the page in the
                        // same get_media form used for photos.
                        webView.loadUrl("javascript:get_media('" + videoOnline + "','" + small_image + "');");
                    }
                });
            }
        }
    }

    /**
     * Posts the raw photo bytes to the upload service with the saved upcheck value, then records
     * the returned file_url for the current paper through upLoadDataToServer. OkHttp calls both
     * callbacks on a worker thread, so the dialog and toast work is posted to the UI thread.
     */
    private void uploadMyFile(File file) {
        LoadingNew_view dialog = new LoadingNew_view(this, R.style.CustomDialog);
        dialog.show();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // This local value is read again from preferences and hides the field of the same name, so
        // a value saved after initView is used.
        String upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        // Example: with upload base U and upcheck C, the address is
        // U/swf_upload/?upcheck=C&upType=portrait.
        String upLoadPhotoUrl = upload + "/swf_upload/" + "?upcheck=" + upcheck + "&upType=portrait";
        Request request = new Request.Builder().url(upLoadPhotoUrl).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.showLog("上传失敗");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showShortToast("上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                UpLoadResultBean upLoadResultBean = UpLoadResultBeanObject.getUpLoadResultBean(json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed and the success toast shown as soon as the file
                        // service answers, before the paper record is saved.
                        dialog.dismiss();
                        //上传后台
                        upLoadDataToServer(upLoadResultBean.file_url, priper_id);
                        showShortToast("上传成功");
                        LogUtils.showLog("上传成功");
                    }
                });
            }
        });
    }

    /**
     * Sends the uploaded photo address and the paper id as form parameters. When the server
     * answers ok, the WebView navigates to the parent task page for priper_id with the current
     * token. Any other response leaves the page as it is, and a network error only shows a toast.
     */
    private void upLoadDataToServer(String photoUrl, String priper_id) {
        Map<String, String> params = new HashMap<>();
        params.put("photo", photoUrl);
        params.put("paper_id", priper_id);
        OkHttpManager.getInstance().postRequest(WebViewActivity.this, xcp + "/xcp/stu/post/test/photo", new LoadCallBack<String>(WebViewActivity.this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(json, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page address uses the priper_id field rather than the parameter.
                            // In the call path shown both hold the same value.
                            webView.loadUrl(vue_xcp + "/task/parent/" + WebViewActivity.this.priper_id + "?tbkt_token=" + SpUtils.getInstance(WebViewActivity.this).getString("token", ""));
                        }
                    });
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Receives plain string events on the main thread. Only Refresh reloads the page; every other
     * string, including the tbkt_task_refresh this class posts itself, is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (msg.equals("Refresh")) {
            LogUtils.showLog("Event: Refresh");
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only at creation, so the bars are hidden again after returning
        // from any screen this activity opened.
        if (flag.equals("zbkj")) {
            hideNavigationBar();
        }
        // reloadPage() runs 500 ms after resume, not inside onResume itself. isflag is cleared
        // right after, so the reload happens once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isflag) {
                    webView.loadUrl("javascript:reloadPage()");
                    isflag = false;
                }
            }
        }, 500);
    }

    /**
     * Second half of each permission-gated bridge command. An event id of 0 performs the stored
     * action, and any other id shows the matching explanation dialog. The arguments come from
     * fields the bridge set before the request, so a new action of this kind must store its data
     * first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        if (event.getEventId() == 0) {
            switch (event.getPermission()) {
//                分享网页返回
                case "SHARE_WEBBACK_W":
                    // SHARE_WEBBACK_W reads a ys_qnyd_share message: index 1 is the title, 2 the
                    // description, 3 the link, 4 share_from, 5 object_id, 6 isshare and 7 source,
                    // so at least eight parts are needed. Example: ys_qnyd_share,T,D,L,F,O,1,2
                    // shares link L with title T.
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(this, webView);
                    String title = share_str[1];
                    String desc = share_str[2];
                    String linkUrl = share_str[3];
                    share_from = share_str[4];
                    object_id = share_str[5];
                    isshare = share_str[6];
                    source = share_str[7];
                    // A longer message must carry five more parts, up to index 12:
                    // share_from_type, task_type, priper_id, qna_id and task_id, which are passed
                    // to setValue before sharing.
                    if (share_str.length > 8) {
                        String share_from_type = share_str[8];
                        String task_type = share_str[9];
                        String priper_id = share_str[10];
                        String qna_id = share_str[11];
                        String task_id = share_str[12];
                        shareUtil.setValue(task_type, priper_id, qna_id, share_from_type, task_id);
                    }
                    shareUtil.ShareWebActivity(linkUrl, desc, title, share_from, object_id, isshare, source);
                    break;
//                分享web页面
                case "SHARE_WEB":
                    // SHARE_WEB reads a ys_share message: index 1 is the title, 2 the description
                    // and 3 the link. Extra values, when present, sit at indexes 4 to 8. Empty
                    // strings are passed in place of share_from, object_id, isshare and source.
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(this, webView);
                    String title_w = share_str[1];
                    String desc_w = share_str[2];
                    String linkUrl_w = share_str[3];
                    if (share_str.length > 4) {
                        String share_from_type = share_str[4];
                        String task_type = share_str[5];
                        String priper_id = share_str[6];
                        String qna_id = share_str[7];
                        String task_id = share_str[8];
                        shareUtil.setValue(task_type, priper_id, qna_id, share_from_type, task_id);
                    }
                    shareUtil.ShareWebActivity(linkUrl_w, desc_w, title_w, "", "", "", "");
                    break;
//                分享本地的图片
                case "SHARE_PIC":
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(this, webView);
                    // share_url was taken from index 1 when the message arrived. Extra values,
                    // when present, sit at indexes 2 to 6.
                    if (share_img.length > 2) {
                        String share_from_type = share_img[2];
                        String task_type = share_img[3];
                        String priper_id = share_img[4];
                        String qna_id = share_img[5];
                        String task_id = share_img[6];
                        shareUtil.setValue(task_type, priper_id, qna_id, share_from_type, task_id);
                    }
                    shareUtil.ShareImage(share_url);
                    break;
                // The photo screen opens only after the camera permission event. Its result comes
                // back under PHOTO and is uploaded.
                case "PHOTO_CAMERA":
                    Intent intent = new Intent();
                    intent.setClass(this, TakePhotoActivity.class);
                    startActivityForResult(intent, PHOTO);
                    break;
                case "FOLLOW_RECORDER":
                    // Grading starts only for sheng_tong. The try block also absorbs a null skUtil
                    // or KwContent, so a failed start only prints a stack trace.
                    try {
                        if (!gradeType.equals(getString(com.sybelia.model_common.R.string.chi_sheng))) {
                            if (gradeType.equals(getString(com.sybelia.model_common.R.string.sheng_tong))) {
                                skUtil.setIs_pinyin(is_pinyin);
                                skUtil.GradeStart(KwContent.replace("\"", ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // SXZ comes from ys_write_show once its two permissions are handled, and opens the
                // palette dialog.
                case "SXZ":
                    showResult();
                    break;
            }
        } else {
            // For any id other than 0, each action shows its own explanation dialog. The three
            // share actions use the same storage dialog.
            switch (event.getPermission()) {
                case "PHOTO_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(WebViewActivity.this);
                    break;
                case "SHARE_PIC":
                case "SHARE_WEB":
                case "SHARE_WEBBACK_W":
                    PermissionPopUtil.showStoragePermissionDialog(WebViewActivity.this);
                    break;
                case "FOLLOW_RECORDER":
                    PermissionPopUtil.showMICAndStorePermissionDialog(WebViewActivity.this);
                    break;
                case "SXZ":
                    PermissionPopUtil.showSXZPermissionDialog(WebViewActivity.this);
                    break;
            }
        }
    }

    /**
     * Tears down what initView set up: the EventBus subscription, then the bridge before the
     * WebView is destroyed, then both media players. clearCache(true) also removes cached files on
     * disk.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {

            webView.removeJavascriptInterface("appobject");
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
        }
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        // Dropping this reference leaves the ShareUtil instance itself in place, and getInstance
        // still returns it.
        if (shareUtil != null) {
            shareUtil = null;
        }
    }

    /**
     * Bridge object for page scripts. Only methods marked with JavascriptInterface can be reached
     * from the page. Branches that touch the WebView or views post their work with runOnUiThread.
     */
    public class AndroidtoJs {
        /**
         * Handles one command string from the page, a keyword optionally followed by
         * comma-separated fields, for example ys_video,URL. The first matching branch wins, and
         * most branches test with contains. A new keyword that contains an earlier one, or a field
         * that contains a keyword, is therefore caught by the earlier branch; for example,
         * ys_refresh_task has to be tested before ys_refresh.
         */
        @JavascriptInterface
        public void Interactive(String interactive) {
            LogUtils.showLog("前端方法", interactive);
            // ys_show_bar, ys_remove_bar, ys_close_grzb and ys_nouser are compared exactly, so
            // these keywords accept no fields after them.
            if ("ys_show_bar".equals(interactive)) {
                MainHnActivity.showNavigation();
            } else if (interactive.equals("ys_remove_bar")) {
                MainHnActivity.hideNavigation();
            } else if ("ys_close_grzb".equals(interactive)) {
                finish();
            } else if (interactive.equals("ys_nouser")) {
                // Opens the login route, then asks AppManager to finish all its activities.
                ARouter.getInstance().build("/app/login").navigation();
                AppManager.getAppManager().finishAllActivity();
            } else if (interactive.contains("ys_finish")) {
                WebViewActivity.this.finish();
            } else if (interactive.contains("ys_video_nofast")) {
                String videoUrl = interactive.substring(interactive.indexOf(",") + 1, interactive.length());
                Intent intent = new Intent();
                // The only difference from ys_video is the type extra: 1 here and 0 there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video_url", videoUrl);
                intent.putExtra("type", 1);
                intent.setClass(WebViewActivity.this, VideoPlayActivity.class);
                startActivity(intent);
            } else if (interactive.contains("ys_start_audio")) {
                String audioUrl = interactive.substring(interactive.indexOf(",") + 1, interactive.length());
                // initAudio runs before every playback because musicPlayer may be null or a
                // replacement without listeners.
                initAudio();
                playAudio(audioUrl);
            } else if (interactive.contains("ys_pause_audio")) {
                // Pause, resume and stop run on the UI thread and do nothing while musicPlayer is
                // null, which is the case after a completion.
                runOnUiThread(() -> {
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                });
            } else if (interactive.contains("ys_goon_audio")) {
                runOnUiThread(() -> {
                    if (musicPlayer != null) {
                        musicPlayer.start();
                    }
                });
            } else if (interactive.contains("ys_stop_audio")) {
                runOnUiThread(() -> {
                    if (musicPlayer != null) {
                        musicPlayer.stop();
                        musicPlayer.release();
                        // A new idle player replaces the released one, so later pause and resume
                        // calls find an object. The next ys_start_audio attaches the listeners and
                        // a source.
                        musicPlayer = new MediaPlayer();
                    }
                });
            } else if (interactive.contains("ys_clean_history")) {
                //清除历史记录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                });
            } else if (interactive.contains("ys_video,")) {
                // Same address rule as ys_video_nofast. The keyword includes its comma, so a bare
                // ys_video with no fields does not match here.
                String videoUrl = interactive.substring(interactive.indexOf(",") + 1, interactive.length());
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video_url", videoUrl);
                intent.putExtra("type", 0);
                intent.setClass(WebViewActivity.this, VideoPlayActivity.class);
                startActivity(intent);
            } else if (interactive.contains("ys_return_key")) {
                //添加标志，给返回键逻辑起作用
                returnKey = interactive.substring(interactive.indexOf(",") + 1, interactive.length());
            } else if (interactive.contains("ys_lesson_chinese_cg")) {
                //语文课文朗读
                String[] o = interactive.split(",");
                // Needs at least three parts: index 1 is level_id and index 2 is hard_mode. Fewer
                // parts raise ArrayIndexOutOfBoundsException in this call.
                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, CheckpointTextReadActivity.class).putExtra("level_id", o[1]).putExtra("hard_mode", o[2]));
            } else if (interactive.contains("ys_word_eng_cg")) {
                //英语单词跟读
                String[] str = interactive.split(",");
                // The SDK lookup runs from the UI thread and opens the word screen once the server
                // answers. The full parts array is passed on, so fields 1 to 5 must be present.
                runOnUiThread(() -> getSearchSdk("4", str, "单词"));
            } else if (interactive.contains("ys_lesson_eng_cg")) {
                //英语课文跟读
                String[] str = interactive.split(",");
                runOnUiThread(() -> getSearchSdk("6", str, "课文"));
            } else if (interactive.contains("ys_share")) {
                //分享web网页
                share_str = interactive.split(",");
                // The parts are stored first because the permission event that reads them arrives
                // later, in the SHARE_WEB case.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "SHARE_WEB");
            } else if (interactive.contains("ys_openbrowser")) {
                //通过浏览器打开指定网页
                String webUrl = interactive.split(",")[1];
                // Only the second field is used, so an address containing a comma is cut at that
                // comma. The system chooses the app that handles the VIEW intent.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(content_url);
                startActivity(intent);
            } else if (interactive.contains("ys_take_phone")) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. The number is everything after the first comma.
                String phone = interactive.substring(interactive.indexOf(",") + 1);
                callPhone(phone);
            } else if (interactive.contains("ys_pic_share")) {
                // Same two-step pattern as ys_share, continuing in the SHARE_PIC case.
                share_img = interactive.split(",");
                share_url = share_img[1];
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "SHARE_PIC");
            } else if (interactive.contains("ys_get_token")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is sent only when Util.isAppPage accepts the WebView's current
                        // address. Otherwise the request is dropped without any answer to the
                        // page.
                        if (!Util.isAppPage(WebViewActivity.this, webView.getUrl())) return;
                        webView.loadUrl("javascript:window_get_token('" + token + "');");
                    }
                });
            } else if (interactive.contains("ys_no_class")) {
                ARouter.getInstance().build("/app/supplephone").navigation();
            } else if ("ys_start_record".equals(interactive)) {
                // The three recording commands are compared exactly, unlike most keywords.
                startRecord();
            } else if ("ys_pause_record".equals(interactive)) {
                pauseRecord();
            } else if ("ys_stop_record".equals(interactive)) {
                stopRecord();
            } else if (interactive.contains("ys_per,1")) {
                // ys_per,1 and ys_per,2 both call the same per_resfun() without requesting
                // anything. Because contains is used, longer values such as ys_per,10 also match.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:per_resfun()");
                    }
                });
            } else if (interactive.contains("ys_per,2")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:per_resfun()");
                    }
                });
            } else if (interactive.contains("ys_play_result_gif")) {
                // Only field 1 decides the type. A value of 1 picks a random type from 0 to 4,
                // since nextInt(5) never returns 5. Any other value picks type 5.
                String shuju = interactive.split(",")[1];
                Random random = new Random();
                int index = random.nextInt(5);
                Intent intent = new Intent(WebViewActivity.this, GifActivity.class);
                if (shuju.equals("1")) {
                    intent.putExtra("type", index);
                } else {
                    intent.putExtra("type", 5);
                }
                // The result arrives under 1009 and makes the page call ys_gif_end().
                startActivityForResult(intent, 1009);
            } else if (interactive.contains("ys_open_grzb")) {
                String url = interactive.split(",")[1];
            } else if (interactive.contains("ys_okfinish")) {
                // The pass sound is created on first use, and the same player is reused
                // afterwards. onDestroy releases it.
                if (mp == null) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.pass);
                }
                mp.start();

            } else if (interactive.contains("ys_horizontalscreen_in")) {
                //横屏
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//强制为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (interactive.contains("ys_horizontalscreen_out")) {
                //竖屏
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//强制为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            } else if (interactive.contains("ys_update_version")) {
                version_check();
            } else if (interactive.contains("ys_cw_start_audio")) {
                // Any sound already in mp is stopped and released first, so only one bundled sound
                // plays at a time. Needs three parts: index 1 picks the sound, from 1 to 7, and
                // index 2 the mode, 0 for once and 1 for looping.
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                String audio_id = interactive.split(",")[1];
                String audio_loop = interactive.split(",")[2];

                // An id outside 1 to 7 leaves mp null. A mode other than 0 or 1 creates the player
                // without starting it.
                if (audio_id.equals("1")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.qg);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (audio_id.equals("2")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.dj);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }

                } else if (audio_id.equals("3")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.ws);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }

                } else if (audio_id.equals("4")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.xz);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }

                } else if (audio_id.equals("5")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.zc_fs);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (audio_id.equals("6")) {
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.cdx);
                    if (audio_loop.equals("0")) {
                        mp.start();

                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (audio_id.equals("7")) {
                    // Sound 7 played once is the only case that also calls the page's playstart().
                    mp = MediaPlayer.create(WebViewActivity.this, R.raw.djs);
                    if (audio_loop.equals("0")) {
                        mp.start();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:playstart();");
                            }
                        });
                    } else if (audio_loop.equals("1")) {
                        mp.setLooping(true);
                        mp.start();
                    }
                }
            } else if (interactive.contains("ys_cw_stop_audio")) {
                // Stops and releases the bundled sound. With nothing loaded, it does nothing.
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            } else if (interactive.contains("ys_2019sjhd_kwgd")) {
                // With three parts, index 1 is message_id and index 2 is id. With two parts, id is
                // 0. Any other count sends only the source value.
                String[] str = interactive.split(",");
                Intent intent = new Intent(WebViewActivity.this, PreviewOfTextActivity.class);
                if (str.length == 3) {
                    intent.putExtra("message_id", str[1]);
                    intent.putExtra("id", str[2]);
                } else if (str.length == 2) {
                    intent.putExtra("message_id", str[1]);
                    intent.putExtra("id", "0");
                }
                intent.putExtra("source", "sjhd");
                startActivity(intent);
            } else if (interactive.contains("ys_refresh_task")) {
                // Posts tbkt_task_refresh to other subscribers. This class's own string handler
                // ignores it.
                EventBus.getDefault().post("tbkt_task_refresh");
            } else if (interactive.contains("ys_cycle_pay")) {
                // Field 1 is passed to AliPay.GetChat on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] a = interactive.split(",");
                        new AliPay().GetChat(WebViewActivity.this, a[1]);
                    }
                });
            } else if (interactive.contains("ys_take_video")) {
                // ys_take_video and ys_take_audio open the same recording screen with the same
                // request code, so onActivityResult cannot tell them apart.
                Intent intent = new Intent(WebViewActivity.this, VideoRecordActivityNew.class);
                startActivityForResult(intent, VIDEO);
            } else if (interactive.contains("ys_take_audio")) {
                Intent intent = new Intent(WebViewActivity.this, VideoRecordActivityNew.class);
                startActivityForResult(intent, VIDEO);
            } else if (interactive.contains("ys_take_img")) {
                // A bare ys_take_img opens TakePhotoActivityTbyd, and ys_take_img,0 opens
                // TakePhotoActivityNew. Any other field value opens nothing. Both screens return
                // under 2005.
                String[] a = interactive.split(",");
                // A command repeated within the interval of Util.isFastDoubleClick is skipped.
                if (!Util.isFastDoubleClick()) {
                    if (a.length == 1) {
                        Intent intent = new Intent(WebViewActivity.this, TakePhotoActivityTbyd.class);
                        startActivityForResult(intent, 2005);
                    } else if (a.length == 2 && a[1].equals("0")) {
                        Intent intent = new Intent(WebViewActivity.this, TakePhotoActivityNew.class);
                        startActivityForResult(intent, 2005);
                    }
                }

            } else if (interactive.contains("ys_photo")) {
                // Everything after the first comma is stored as priper_id before the camera is
                // requested, so the later upload can use it.
                priper_id = interactive.substring(interactive.indexOf(",") + 1);//试卷id
                // From Android M on, the camera permission is requested and the photo screen opens
                // from the PHOTO_CAMERA event. Earlier versions test the camera directly and
                // either open the screen at once or show the permission dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMyPermission(Manifest.permission.CAMERA, "PHOTO_CAMERA");
                } else if (PermissionUtil.cameraIsCanUse()) {
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, TakePhotoActivity.class);
                    startActivityForResult(intent, PHOTO);
                } else {
                    PermissionPopUtil.showCameraPermissionDialog(WebViewActivity.this);
                }
            } else if (interactive.contains("ys_set_percentage")) {
                // Example: ys_set_percentage,50% gives 50, then 0.5, which is applied as the
                // window's screen brightness. A field that is not a number raises
                // NumberFormatException here.
                String bri = interactive.split(",")[1];
                String bri1 = bri.replace("%", "");
                float bri2 = Float.parseFloat(bri1);
                float breght = bri2 / 100;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBrightness(WebViewActivity.this, breght);
                    }
                });
            } else if (interactive.contains("ys_media_preview")) {
                // Three parts give url and type, and four parts add delIsVisible. Any other count
                // opens the preview with no extras. A RESULT_OK return under 2019 makes the page
                // call del_media().
                String[] strings = interactive.split(",");
                Intent intent = new Intent(WebViewActivity.this, PreviewActivity.class);
                if (strings.length == 3) {
                    intent.putExtra("url", strings[1]);
                    intent.putExtra("type", strings[2]);
                } else if (strings.length == 4) {
                    intent.putExtra("url", strings[1]);
                    intent.putExtra("type", strings[2]);
                    intent.putExtra("delIsVisible", strings[3]);
                }
                startActivityForResult(intent, 2019);
            } else if (interactive.contains("ys_start_dafen_audio")) {
                // Expects the text to grade in field 1 and the setIs_pinyin option in field 2.
                // getSearchSdk stores them before grading starts.
                String[] str = interactive.split(",");
                runOnUiThread(() -> getSearchSdk("8", str, "打分"));
            } else if (interactive.contains("ys_stop_dafen_audio")) {
                // Stops grading only when gradeType is sheng_tong.
                stopGradeRecord();
            } else if (interactive.contains("ys_result_video_list")) {
                // Needs six parts: article_id, question_id, type, ask_id and flag, from indexes 1
                // to 5.
                String[] a = interactive.split(",");
                Intent intent = new Intent(WebViewActivity.this, MyVideoResultListActivity.class);
                intent.putExtra("article_id", a[1]);
                intent.putExtra("question_id", a[2]);
                intent.putExtra("type", a[3]);
                intent.putExtra("ask_id", a[4]);
                intent.putExtra("flag", a[5]);
                startActivity(intent);
            } else if (interactive.contains("ys_write_show")) {
                // Both permissions are requested together, and the SXZ event then opens the
                // palette dialog.
                String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                requestMyPermission(per, "SXZ");
            } else if (interactive.contains("ys_loading_miss")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (interactive.contains("ys_qnyd_share")) {
                //分享阳光伴学网页页面
                share_str = interactive.split(",");
                // Same two-step pattern as ys_share, but it continues in SHARE_WEBBACK_W, which
                // needs eight parts.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "SHARE_WEBBACK_W");
            } else if (interactive.contains("ys_refresh")) {
            }else if (interactive.contains("ys_show_updatepage")) {
                //跳转到版本更新
                startActivity(new Intent(WebViewActivity.this, UpdateActivity.class));
            }else if (interactive.contains("ys_send_sms")) {//调取短信界面
                // Needs three parts; fields 1 and 2 are passed in that order to
                // Util.sendSmsWithBody.
                String[] a = interactive.split(",");
                Util.sendSmsWithBody(WebViewActivity.this,a[1],a[2]);
            }
        }
    }

    private InputStream inputStream;

    /**
     * Builds a tel: URI from the given text as it stands and opens the dialer with it.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Starts the MP3 recorder only when PermissionUtil reports the recording state as success.
     * Otherwise the microphone permission dialog is shown. A failed start is only printed.
     */
    private void startRecord() {
        try {
            int recordState = PermissionUtil.getRecordState();
            if (recordState != PermissionUtil.STATE_SUCCESS) {
                PermissionPopUtil.showMICPermissionDialog(WebViewActivity.this);
            } else {
                mRecorder.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same stop call as stopRecord, but neither splits nor uploads the file.
     */
    private void pauseRecord() {
        mRecorder.stop();
    }

    /**
     * Finishes a recording: stop the recorder, cut recorder.mp3 into numbered pieces, then upload
     * them when the INTERNET permission is granted and the device is online. Otherwise a popup
     * appears whose confirm button starts the upload.
     */
    private void stopRecord() {
        mRecorder.stop();
        splitMp3();
        if (!checkInternetPermission()) {
            showPopWindow(1);
            return;
        }
        if (NetworkStatueUtil.isConnectInternet(WebViewActivity.this)) {
            uploadXunFeiString();
        } else {
            showPopWindow(1);
        }
    }

    /**
     * i selects what confirm does: 1 starts the upload, and any other value only closes the popup.
     * The layout is chosen when the popup is shown: the bad-network layout when offline, the
     * permission layout when online.
     */
    private void showPopWindow(int i) {
        View v;
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            v = View.inflate(this, R.layout.pop_netbad, null);
        } else {
            v = View.inflate(this, R.layout.pop_netperm, null);
        }
        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        // The popup is full-screen and focusable, so touches outside tv_confirm do not reach the
        // activity.
        PopupWindow checkOutWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOutWindow.showAtLocation(tv_confirm, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                if (i == 1) {
                    uploadXunFeiString();
                }
            }
        });
    }

    /**
     * Cuts /sdcard/recorder.mp3 into pieces of file_size bytes, 1048576 by default, written as
     * /sdcard/1.mp3, /sdcard/2.mp3 and so on. Each call reads one piece at offset (splitIndex - 1)
     * times file_size, writes it, increments splitIndex and calls itself, stopping when the read
     * returns -1. Example: a 2.5 MiB file gives pieces of 1, 1 and 0.5 MiB and leaves splitIndex
     * at 4, so three pieces exist.
     */
    public void splitMp3() {
        File file = new File("/sdcard/" + splitIndex + ".mp3");
        int fileSize = PreferencesManager.getInstance().getInt("file_size", 1024 * 1024);
        byte[] buffer = new byte[fileSize];
        try (RandomAccessFile fis = new RandomAccessFile("/sdcard/recorder.mp3", "rw")) {
            // Example with the default size: piece 3 starts at byte 2 × 1048576 = 2097152.
            fis.seek((splitIndex - 1) * fileSize);
            int len = fis.read(buffer);
            // An empty file stops here at once with splitIndex still 1. diGui then sends nothing,
            // and the page gets no reciveUpload call.
            if (len == -1) {
                //说明已经读到文件末尾
                return;
            }
            // Only len bytes are written, so the last piece is shorter when the file size is not a
            // multiple of file_size.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                //将内容读到的字节数组中的指定数据写入该文件输出流
                fos.write(buffer, 0, len);
            }
            //释放资源
            fis.close();
            // splitIndex advances only after a piece is written. Any exception ends the recursion
            // with the pieces written so far.
            splitIndex++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Client shared by the chained diGui calls. It is rebuilt for each upload.
     */
    OkHttpClient mOkHttpClient;

    /**
     * Builds a client with 10-second connect, read and write timeouts, then starts the piece chain
     * at uploadIndex.
     */
    private void uploadXunFeiString() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        diGui();
    }

    /**
     * Sends one piece per call, one request at a time, and the server's JSON url field decides
     * what follows. An empty url means more pieces are expected, so the piece is deleted and the
     * next one sent. A non-empty url means the upload is complete, so all pieces are deleted, both
     * counters reset to 1, and the page gets reciveUpload with the url prefixed by a slash. A
     * failure, or a body that is not JSON, deletes the pieces, resets the counters and sends
     * reciveUpload('error').
     */
    private void diGui() {
        // The chain stops once every piece has been sent. If the server still answers with an
        // empty url after the last piece, this guard ends the chain without calling the page and
        // without resetting the counters.
        if (uploadIndex > splitIndex - 1) {
            return;
        }
        int userId = SpUtils.get(WebViewActivity.this).getInt("user_id", 0);
        File file = new File("/sdcard/" + uploadIndex + ".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
        RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String fileName = file.getName();
        builder.addFormDataPart("upType", "record");
        // lastModified is the piece's modification time followed directly by the user id as text.
        // For example, a time of 12345 and user 42 give 1234542. It is computed again for each
        // piece.
        builder.addFormDataPart("lastModified", file.lastModified() + "" + userId);
        // total is the piece count and index the one-based piece number. Three pieces are sent as
        // index 1, 2 and 3, each with total 3.
        builder.addFormDataPart("total", (splitIndex - 1) + "");
        builder.addFormDataPart("index", uploadIndex + "");
        builder.addFormDataPart("fileName", fileName);

        builder.addFormDataPart("data", fileName, body);
        Request request = new Request.Builder()
                .url(upload + "/block_upload/")
                .post(builder.build())
                .tag(this)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pieces are numbered from 1 to splitIndex minus one, and this loop runs
                        // from 0 up to that number, so every piece file is covered.
                        for (int i = 0; i < splitIndex; i++) {
                            File file = new File("/sdcard/" + i + ".mp3");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        splitIndex = 1;
                        uploadIndex = 1;
                        webView.loadUrl("javascript:reciveUpload('error');");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // uploadIndex advances on the OkHttp thread before the body is read, so a later
                // JSON failure still counts the piece before the counters are reset.
                uploadIndex++;
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    String url = object.optString("url");
                    // optString returns an empty string when url is missing, so a JSON reply
                    // without url is treated as a request for the next piece.
                    if (url.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                diGui();
                            }
                        });
                    } else {
                        // Example: a url of a/b.mp3 reaches the page as /a/b.mp3.
                        String finalMes = "/" + url;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                for (int i = 0; i < splitIndex; i++) {
                                    File file = new File("/sdcard/" + i + ".mp3");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                splitIndex = 1;
                                uploadIndex = 1;
                                webView.loadUrl("javascript:reciveUpload('" + finalMes + "');");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON takes the same path as a network failure, so the
                    // page receives reciveUpload('error').
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

    /**
     * INTERNET is an install-time permission, so this reports whether the app declares it; the
     * user is never asked.
     */
    public boolean checkInternetPermission() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.INTERNET) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Reports a share to the server with share_from, share_type and object_id. The source field
     * chooses between two endpoints, and both callbacks ignore the outcome.
     */
    private void PostShare(String share_from, String share_type, String object_id) {
        Map<String, String> paramsUrl = new HashMap<>();
        paramsUrl.put("share_from", share_from);
        paramsUrl.put("share_type", share_type);
        paramsUrl.put("object_id", object_id);
        String url = "";
        if (source.equals("1")) {
            url = task +task+ "/chinese/check/reading/qnyd/share";
        } else {
            url = qnyd + "/reading/share";
        }

        OkHttpManager.getInstance().postRequest(this, url, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String responseText) throws IOException {
            }

            @Override
            protected void onEror(Call call, int errorCode, Exception e) {

            }
        }, paramsUrl);
    }

    /**
     * Hides the navigation and status bars in two ways: through the window's layout parameters and
     * through the decor view flags. On KitKat and later, the sticky immersive flag lets a swipe
     * show the bars briefly before they hide again. Older versions get low-profile mode instead.
     */
    private void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.setAttributes(lp);

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * screenBrightness runs from 0 to 1, so 0.5 is half brightness. It applies only to this
     * window.
     */
    public void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * From Android M on, the FOLLOW_RECORDER permission event starts grading. Older versions test
     * the recording state and either start at once or show the microphone dialog. KwContent must
     * be set first, as getSearchSdk does.
     */
    private void startGradeRecord() {
        String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMyPermission(per, "FOLLOW_RECORDER");
        } else if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
            if (!gradeType.equals(getString(com.sybelia.model_common.R.string.chi_sheng))) {
                if (gradeType.equals(getString(com.sybelia.model_common.R.string.sheng_tong))) {
                    skUtil.setIs_pinyin(is_pinyin);
                    skUtil.GradeStart(KwContent.replace("\"", ""));
                }
            }
        } else {
            PermissionPopUtil.showMICPermissionDialog(WebViewActivity.this);
        }
    }

    /**
     * skUtil exists here only if shengTong ran, which happens for sheng_tong in initView or in the
     * grading path of getSearchSdk.
     */
    private void stopGradeRecord() {
        if (!gradeType.equals(getString(R.string.chi_sheng))) {
            if (gradeType.equals(getString(R.string.sheng_tong))) {
                skUtil.GradeStop();
            }
        }
    }

    /**
     * Palette dialog, replaced each time showResult runs.
     */
    private AlertDialog dialogResult;

    /**
     * The AlertDialog is shown before its window receives the custom view, because AlertDialog
     * builds its own content when first shown; setting v afterwards keeps the custom layout in
     * place. Clear empties the palette, and confirm shows the loading dialog and calls
     * StartDiscern.
     */
    private void showResult() {
        dialogResult = new AlertDialog.Builder(this, R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(true);
        dialogResult.setCancelable(true);
        dialogResult.show();
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.show_dialog, null);
        TextView sxb_clear = v.findViewById(R.id.sxb_clear);
        TextView sxb_sure = v.findViewById(R.id.sxb_sure);
        PaletteView widget = v.findViewById(R.id.search_plate);
        // The palette receives the confirm button, the upload base address, the WebView and this
        // dialog.
        widget.SetPaleeet(sxb_sure, upload, webView, dialogResult);
        window.setContentView(v);

        sxb_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget.clear();
            }
        });
        sxb_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                widget.StartDiscern();
            }
        });

    }

    /**
     * Asks the config service which SDK to use for sdk_id, stores the answer in gradeType, then
     * continues by label s. 单词 and 课文 open the word or lesson follow-read screen, and 打分 starts
     * grading. intents is the split bridge message, so index 0 is the keyword.
     */
    private void getSearchSdk(String sdk_id, String[] intents, String s) {
        OkHttpManager.getInstance().getRequest(this, config + "/api/sdk_search/?id=" + sdk_id, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                Gson gson = new Gson();
                SdkBean sdkBean = gson.fromJson(json, SdkBean.class);
                String res = sdkBean.getResponse();
                // Only an sdk_name of 1 or 2 changes gradeType. Any other value keeps the previous
                // one.
                if (res.equals("ok")) {
                    String sdk_name = sdkBean.getData().getSdk_name();
                    //1 驰声，2 声通
                    if (sdk_name.equals("1")) {
                        gradeType = getString(com.sybelia.model_lib.R.string.chi_sheng);
                    } else if (sdk_name.equals("2")) {
                        gradeType = getString(com.sybelia.model_lib.R.string.sheng_tong);
                    }
                    // Both follow-read screens take the same five extras from indexes 1 to 5: sid,
                    // level_id, book_id, cid and hard_mode. Example: ys_word_eng_cg,S,L,B,C,H
                    // passes S as sid and H as hard_mode.
                    if (s.equals("单词")) {
                        Intent intent = new Intent(WebViewActivity.this, CheckpointWordFollowActivityNew.class);
                        intent.putExtra("sid", intents[1]);
                        intent.putExtra("level_id", intents[2]);
                        intent.putExtra("book_id", intents[3]);
                        intent.putExtra("cid", intents[4]);
                        intent.putExtra("hard_mode", intents[5]);
                        WebViewActivity.this.startActivity(intent);
                    } else if (s.equals("课文")) {
                        Intent intent = new Intent(WebViewActivity.this, CheckpointLessonFollowActivityNew.class);
                        intent.putExtra("sid", intents[1]);
                        intent.putExtra("level_id", intents[2]);
                        intent.putExtra("book_id", intents[3]);
                        intent.putExtra("cid", intents[4]);
                        intent.putExtra("hard_mode", intents[5]);
                        WebViewActivity.this.startActivity(intent);
                    } else if (s.equals("打分")) {
                        // For 打分, SkUtil is set up again for sheng_tong before the text and option
                        // are stored and recording starts.
                        if (!gradeType.equals(getString(R.string.chi_sheng))) {
                            if (gradeType.equals(getString(R.string.sheng_tong))) {
                                shengTong();
                            }
                        }
                        KwContent = intents[1];
                        is_pinyin = intents[2];
                        startGradeRecord();
                    }
                } else {
                    // A non-ok answer shows the server message and clears gradeType, so the
                    // grading checks elsewhere skip until a later lookup succeeds.
                    showShortToast(sdkBean.getMessage());
                    gradeType = "";
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
                // A network error clears gradeType in the same way, after the toast.
                gradeType = "";
            }
        });
    }
}
