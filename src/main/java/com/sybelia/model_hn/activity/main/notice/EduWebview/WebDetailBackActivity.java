/*
 * Hosts one web page in a WebView and serves as the native end of that page's JavaScript bridge.
 * initView reads the intent extras, configures the WebView, answers many image requests from
 * bundled assets, registers AndroidtoJs as "appobject" and loads the page URL with token and
 * device parameters added. The page sends comma-separated command strings to Interactive, which
 * opens native screens, plays audio, records and uploads sound, uploads photos, shares, grades
 * speech or asks for permissions. Results return to the page as "javascript:" calls such as
 * get_media, returnimglink or reciveUpload. Permission flows pass a tag to requestMyPermission,
 * and the PermissionEvent subscriber switches on those same tags to finish each flow. State that
 * must stay in step includes the chunk counters i and j, the images and selImageList pair, and the
 * two players musicPlayer and mp.
 */
package com.sybelia.model_hn.activity.main.notice.EduWebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jph.takephoto.compress.CompressImageUtil;
import com.sybelia.model_common.activity.ExtracurricularActivities.NoticeImagePreviewActivity;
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
import com.sybelia.model_hn.activity.main.task.TaskListActivity;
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
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivityNew;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.ISelectionInterface;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
 * Fields such as upload, config, xcp, vue_xcp, vue_dress, gradeType and play_path, and the methods
 * requestMyPermission, showShortToast and version_check, are used here without being declared in
 * this class, so they come from BaseActivity or one of its ancestors.
 */
public class WebDetailBackActivity extends BaseActivity {
    /**
     * Android 13 media-read permissions. Only checkAndRequestPermissions reads this array, and it
     * asks just for those entries that are not yet granted.
     */
    private static final String[] MEDIA_PERMISSIONS = {
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_MEDIA_AUDIO
    };
    /**
     * Bottom sheet created by selectPicture. It is kept in a field because each of the sheet's
     * three buttons dismisses it from its own listener.
     */
    private PopupWindow popupWindow;
    /**
     * Error panel that holds the reload button. It appears 2 seconds after a load error or an
     * offline check, and it is hidden by a finished load while online or by pressing reload.
     */
    private LinearLayout fail_layout;
    private Button reload_btn;
    /**
     * Path returned in the "path" extra by the PHOTO request. It is uploaded as a type 1 file.
     */
    private String photoPath;
    /**
     * Login token read from SpUtils in initView. It is appended to the page URL as tbkt_token and
     * passed back to the page on ys_get_token.
     */
    private String token = "";
    /**
     * Starts as the intent's url extra, or empty. initView then appends query parameters to it in
     * place before the first load.
     */
    private String url = "";
    /**
     * Back-key mode set by the page through ys_return_key. The value key_web sends the back key to
     * the page's play_back function. Any other value, including the default, uses WebView history.
     */
    private String returnKey = "key_app";
    private ProgressBar pb;
    private ImageView img_finish;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    private InputStream inputStream;
    private RelativeLayout rl_finish;
    /**
     * When true, onResume asks the page to run reloadPage 500 ms later and then resets the flag,
     * so each setting triggers one reload.
     */
    private boolean isflag = false;
    /**
     * Request code of the older single-file chooser. Its result is delivered to mUploadMessage.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Player for page audio started by ys_start_audio. After completion it is set to null; after a
     * stop, onStop or the back key it is replaced by a new instance. For this reason every use
     * checks for null first.
     */
    private MediaPlayer musicPlayer;
    /**
     * Intent extra. The value zbkj makes onResume hide the navigation bar each time the screen
     * resumes.
     */
    private String flag = "";
    /**
     * Pinyin option handed to SkUtil.setIs_pinyin before grading starts. It stays "2" until a
     * dafen command supplies its third field.
     */
    private String is_pinyin = "2";
    /**
     * Text to be graded, taken from the second field of a dafen command. Double quotes are removed
     * before it is passed to GradeStart.
     */
    private String KwContent;
    /**
     * Player for the bundled short sounds of ys_okfinish and ys_cw_start_audio. It is separate
     * from musicPlayer, and ys_cw_stop_audio and onDestroy release it.
     */
    private MediaPlayer mp;
    /**
     * Grading engine singleton. shengTong sets it up, and it is only called when gradeType holds
     * the sheng_tong string.
     */
    private SkUtil skUtil;
    private ShareUtil shareUtil;
    /**
     * Items returned by the image picker. Its size is the number of upload results to collect
     * before the links go to the page, and a failed upload shrinks it by one.
     */
    private ArrayList<ImageItem> images;
    /**
     * Path under downTemp with a millisecond timestamp in its name, built once in initView, so
     * each screen instance gets a distinct name.
     */
    private String wavPath = "";
    /**
     * Value read from SpUtils in initView. It is passed back to the page with every grading result
     * from shengTong.
     */
    private String upcheck = "";
    /**
     * share_from, object_id, isshare and source are filled from fields 4 to 7 of an ys_qnyd_share
     * command and passed to ShareWebActivity in the SHARE_WEBBACK_W flow.
     */
    private String share_from = "";
    private String object_id = "";
    private String isshare = "";
    private String source = "";
    private boolean isSource = false;
    private CompressImageUtil compressImageUtil = new CompressImageUtil(this, null);

    /**
     * Request code for VideoRecordActivityNew, used by both ys_take_video and ys_take_audio. The
     * videoOnline and small_image extras it returns go to the page's get_media.
     */
    private static final int VIDEO = 15243;
    /**
     * Request code for TakePhotoActivity in the homework-photo flow. The returned photo is
     * uploaded and then posted with priper_id.
     */
    private static final int PHOTO = 7001;

    /**
     * Handwriting dialog created by showResult. The same dialog object is also passed to
     * PaletteView.SetPaleeet together with upload and the WebView.
     */
    private AlertDialog dialogResult;
    /**
     * Loading dialog created once in initView. uploadMyFile creates and shows its own instance for
     * each upload instead of this one.
     */
    private LoadingNew_view dialog;
    /**
     * Recorder writing recorder.mp3 in the app's music folder. startRecord creates a new instance
     * every time recording begins or resumes.
     */
    private MP3Recorder mRecorder = null;
    //暂停前录下的各段：再开始录音时 start() 会清空 recorder.mp3，停止时把它们依次写回
    private ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    /**
     * Counters for the chunked recording upload. splitMp3 leaves i one past the last chunk it
     * wrote, so i - 1 is the chunk count. j is the next chunk number diGui sends. Both go back to
     * 1 when the upload finishes or fails.
     */
    private int i = 1, j = 1;
    /**
     * Folder that holds the numbered chunk files. splitMp3 sets it and diGui reads it.
     */
    private File directory;


    /**
     * Client with 60-second timeouts, built anew by uploadXunFeiString and reused by every diGui
     * step of that upload.
     */
    OkHttpClient mOkHttpClient;
    /**
     * Paper id taken from the text after the first comma of ys_photo. It is sent with the uploaded
     * photo and used to build the page loaded after success.
     */
    private String priper_id;

    /**
     * Callback of the multi-file chooser. A callback still pending is answered with null before
     * being replaced, and the result branch clears it after delivering.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Callback of the older single-file chooser. onActivityResult answers it and then sets it to
     * null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Comma-split fields of the last ys_share or ys_qnyd_share command, kept until the permission
     * event arrives. Element 0 is the command name.
     */
    private String[] share_str;
    /**
     * Image address from the second field of ys_pic_share, shared when SHARE_PIC is granted.
     */
    private String share_url;
    /**
     * Comma-split fields of the last ys_pic_share command. Its length decides whether the extra
     * share values are set.
     */
    private String[] share_img;
    /**
     * Request code for ImageGridActivity. Its result is handled in the resultCode 1004 branch of
     * onActivityResult, not in the RESULT_OK branch.
     */
    public static final int REQUEST_CODE_SELECT = 1001;
    /**
     * Request code used by checkAndRequestPermissions for the three MEDIA_PERMISSIONS.
     */
    private static final int REQUEST_MEDIA_PERMISSIONS = 10011;
    private static final int REQUEST_CAMERA_AND_STORAGE = 1002; // 合并请求码
    /**
     * Request code of the multi-file chooser. Its result is delivered to uploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private WebView webView;
    private int maxImgCount = 9;// 允许选择图片最大数
    private ArrayList<String> selImageList = new ArrayList<>(); //当前选择的所有图片
    /**
     * Request code for the direct READ_MEDIA_IMAGES request made by the album button on Android 13
     * and later.
     */
    private int REQUEST_CODE_IMG = 10200;
    @Override
    public int setLayoutId() {
        return R.layout.activity_webview_detail_back;
    }

    /**
     * Sets up the screen in a fixed order. It reads extras and stored values, styles the window,
     * configures the WebView and its clients, and then builds and loads the final URL. The URL is
     * changed in place, so every query parameter must be added before the loadUrl call at the end.
     */
    @Override
    public void initView() {
        // The check keeps a second initView call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (dialog == null) {
            dialog = new LoadingNew_view(this, R.style.CustomDialog);
        }


        // The timestamp in milliseconds makes the file name differ from one screen instance to the
        // next.
        wavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
        upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        reload_btn = findViewById(R.id.reload_btn);
        fail_layout = findViewById(R.id.fail_layout);
        webView = findViewById(R.id.xwalk);
        rl_finish = findViewById(R.id.rl_finish);
        img_finish = findViewById(R.id.img_finish);
        // The close icon only finishes this screen. It does not consult WebView history the way
        // the back key does.
        img_finish.setOnClickListener(v -> finish());
        // Both video players report completion through a setter called on their class. Whichever
        // one fires, the page is told through ys_video_submit.
        VideoPlayActivity.setOnVideoComListener(() -> {
            LogUtils.showLog("前端方法","ys_video_submit()");
            webView.loadUrl("javascript:ys_video_submit();");
        });

        VideoPlayActivityNew.setOnVideoComListener(() -> {
            LogUtils.showLog("前端方法","ys_video_submit()");
            webView.loadUrl("javascript:ys_video_submit();");
        });

        // An empty token still produces a tbkt_token parameter, just with no value after the
        // equals sign.
        token = SpUtils.getInstance(this).getString("token", "");
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        if (getIntent() != null && getIntent().getStringExtra("flag") != null) {
            flag = getIntent().getStringExtra("flag");
        }

        // The back bar shows only when IsVisibleBack is exactly the string 1. A missing value or
        // any other value hides it.
        if (getIntent() != null && getIntent().getStringExtra("IsVisibleBack") != null && getIntent().getStringExtra("IsVisibleBack").equals("1")) {
            rl_finish.setVisibility(View.VISIBLE);
        } else {
            rl_finish.setVisibility(View.GONE);
        }

        // The two chapter-list pages, type 1 and type 0, get a transparent status bar with dark
        // icons. Every other page instead enables drawing into the display cutout. That call is
        // wrapped in a catch of Throwable, so a failure only prints a trace.
        if (url.contains("/aicourse/chapterList?type=1") || url.contains("/aicourse/chapterList?type=0")) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .init();
        } else {
            if (webView.getSettingsExtension() != null) {
                try {
                    webView.getSettingsExtension().setDisplayCutoutEnable(true);//支持刘海屏
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        pb = findViewById(R.id.pb);
        // Progress arrives as 0 to 100 from onProgressChanged, so the maximum matches it.
        pb.setMax(100);
        WebSettings webSettings = webView.getSettings();
        // Together with JavaScript enabled, this lets page scripts open windows without a user
        // gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 可用JS

        webSettings.setSupportZoom(false);// 不支持缩放
        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Application cache and DOM storage are enabled so that pages relying on local storage
        // work inside the app.
        webSettings.setAppCacheEnabled(true);// 设置启用缓存模式
        webSettings.setDomStorageEnabled(true);// 开启DOM
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // Compatibility mode lets an https page load some http sub-resources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setBlockNetworkImage(false);
        // 设置背景颜色
        webView.setBackgroundColor(Color.WHITE);
        // Exposes AndroidtoJs to page scripts as window.appobject. Every page-to-app command goes
        // through its Interactive method, and removeJavascriptInterface in onDestroy takes it away
        // again.
        webView.addJavascriptInterface(new AndroidtoJs(), "appobject");

        // The extension object is checked for null before scroll-bar fading is turned off.
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (null != extension) {
            extension.setScrollBarFadingEnabled(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100. Any lower value shows it and sets the level.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // A chooser that is still waiting is answered with null before it is replaced, so
                // the earlier page request does not stay open.
                if(uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The chooser intent is built from the page's own accept settings. If no app can
                // handle it, the callback is dropped, a toast is shown and false is returned.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                }catch (ActivityNotFoundException e){
                    uploadMessage = null;
                    showShortToast("Cannot Open File Chooser");
                    return false;
                }
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                // The older single-file path always asks for images through a system chooser. The
                // result comes back under FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Waits 2 seconds before showing the error panel. A later finished load while
                // online hides it again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fail_layout.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }

            // 设置当页面加载结束时可以进行处理
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.showLog(url);
                // After every finished load, connectivity decides the panel: online hides it at
                // once, and offline shows it 2 seconds later through a local handler.
                if (NetworkStatueUtil.isConnectInternet(WebDetailBackActivity.this)) {
                    fail_layout.setVisibility(View.GONE);
                } else {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            fail_layout.setVisibility(View.VISIBLE);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, so links open inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every certificate error cancels the request, so a page or resource with an
                // invalid certificate is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Serves known images and animations from the app's assets instead of the network.
                // Each branch tests whether the requested URL contains a key, opens the matching
                // asset and returns it with no MIME type and the default charset. Branches run
                // from top to bottom and the first match returns, so their order decides the
                // result when a URL contains more than one key.
                String url = webResourceRequest.getUrl().toString();
                InputStream inputStream = null;
                LogUtils.showLog("拦截到的前端资源", url);
                // If the asset cannot be opened, the exception is printed and the response is
                // still returned, carrying a null stream.
                if (!TextUtils.isEmpty(url) && url.contains("cw_bg")) {
                    try {
                        inputStream = getResources().getAssets().open("bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cw_dog001")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog001.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog002")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog002.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cw_dog011")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog011.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog012")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog012.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog021")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog021.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog022")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog022.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cw_dog031")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog031.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog032")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog032.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog041")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog041.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog042")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog042.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog101")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog101.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog102")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog102.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog111")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog111.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog112")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog112.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog121")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog121.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog122")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog122.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog131")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog131.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog132")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog132.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog141")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog141.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog142")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog142.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                // The colour variants follow the pattern cw_dog-colorA-B-C, with A being 0 or 1
                // and B and C running from 0 to 4. Each is served from the gif of the same name.
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-0-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-0-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-0-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-0-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-0-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-0-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-0-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-0-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-0-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-0-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-1-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-1-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-1-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-1-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-1-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-1-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-1-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-1-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-1-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-1-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-2-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-2-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-2-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-2-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-2-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-2-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-2-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-2-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-2-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-2-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-3-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-3-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-3-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-3-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-3-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-3-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-3-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-3-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-3-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-3-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-4-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-4-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-4-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-4-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-4-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-4-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-4-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-4-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color0-4-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color0-4-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-0-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-0-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-0-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-0-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-0-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-0-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-0-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-0-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-0-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-0-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-1-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-1-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-1-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-1-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-1-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-1-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-1-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-1-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-1-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-1-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-2-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-2-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-2-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-2-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-2-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-2-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-2-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-2-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-2-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-2-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-3-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-3-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-3-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-3-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-3-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-3-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-3-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-3-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-3-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-3-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-4-0")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-4-0.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-4-1")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-4-1.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-4-2")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-4-2.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-4-3")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-4-3.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_dog-color1-4-4")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_dog-color1-4-4.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                // From here on, keys and asset names can differ. The cases below show the exact
                // file each key serves.
                if (!TextUtils.isEmpty(url) && url.contains("cw_icon_loading")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_icon_loading.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_icon_transition")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_icon_transition.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                if (!TextUtils.isEmpty(url) && url.contains("cw_shower")) {
                    try {
                        inputStream = getResources().getAssets().open("cw_shower.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                // The key cw_play serves play.gif and the key cw_ready serves playready.gif, so
                // the asset name cannot be derived from the key in these two branches.
                if (!TextUtils.isEmpty(url) && url.contains("cw_play")) {
                    try {
                        inputStream = getResources().getAssets().open("play.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cw_ready")) {
                    try {
                        inputStream = getResources().getAssets().open("playready.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                // The new_cg_*_bg keys serve assets whose names reorder the parts. For example,
                // new_cg_yy_bg serves yy_cg_bg.png and new_cg_sx_bg serves sx_cg_bg.png.
                if (!TextUtils.isEmpty(url) && url.contains("map_2019sjhd")) {
                    try {
                        inputStream = getResources().getAssets().open("map_2019sjhd.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("new_cg_yy_bg")) {
                    try {
                        inputStream = getResources().getAssets().open("yy_cg_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("new_cg_sx_bg")) {
                    try {
                        inputStream = getResources().getAssets().open("sx_cg_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("new_cg_yw_bg")) {
                    try {
                        inputStream = getResources().getAssets().open("yw_cg_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_sx_5")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_sx_5.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_sx_6")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_sx_6.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_sx_7")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_sx_7.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_sx_9")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_sx_9.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                // cg_sx_10 is tested after cg_sx_5, 6, 7 and 9. None of those is a substring of
                // it, so a URL with cg_sx_10 still reaches its own branch. The same holds for the
                // yw and yy series.
                if (!TextUtils.isEmpty(url) && url.contains("cg_sx_10")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_sx_10.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yw_5")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yw_5.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yw_6")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yw_6.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yw_9")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yw_9.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yw_10")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yw_10.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yy_5")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yy_5.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yy_6")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yy_6.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yy_7")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yy_7.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yy_9")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yy_9.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }

                if (!TextUtils.isEmpty(url) && url.contains("cg_yy_10")) {
                    try {
                        inputStream = getResources().getAssets().open("cg_yy_10.gif");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse(null, Charset.defaultCharset().name(), inputStream);
                }
                // No key matched, so the normal loader fetches the resource from the network.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });

        // Replaces the long-press menu of the extended view. Returning true suppresses the menu,
        // and 500 ms later enterSelectionMode(false) is called on the extension.
        webView.setWebViewClientExtension(new ProxyWebViewClientExtension() {
            @Override
            public boolean onShowLongClickPopupMenu() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.getX5WebViewExtension().enterSelectionMode(false);
                    }
                }, 500);
                return true;
            }
        });

        // The selection listener is installed only when the extension exists. Every callback is
        // empty and getText returns null.
        if (webView.getX5WebViewExtension() != null) {
            //文字的选中复制
            webView.getX5WebViewExtension().setSelectListener(new ISelectionInterface() {
                @Override
                public void onSelectionDone(Rect rect, boolean b) {

                }

                @Override
                public void onSelectionBegin(Rect rect, Rect rect1, int i, int i1, short i2) {

                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public void setText(String s, boolean b) {

                }

                @Override
                public void updateHelperWidget(Rect rect, Rect rect1) {

                }

                @Override
                public void onSelectionChange(Rect rect, Rect rect1, int i, int i1, short i2) {

                }

                @Override
                public void onSelectionBeginFailed(int i, int i1) {

                }

                @Override
                public void hideSelectionView() {

                }

                @Override
                public void onSelectCancel() {

                }

                @Override
                public void onRetrieveFingerSearchContextResponse(String s, String s1, int i) {

                }
            });
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long-press handling to the WebView itself and to the
                // extension hook above.
                return false;
            }
        });

        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before reload so the page shows again. A new error or
                // offline check will bring it back.
                fail_layout.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // The Referer header goes only with the initial loadUrl call. The other loadUrl calls in
        // this class pass no header map.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "https://www.edu-portal.example");
        // URL assembly example: a page address with no query string and no token gets
        // ?tbkt_token=T&app_version=V&platform=2. One that already has a query string gets the
        // same values joined with an ampersand. One that already contains tbkt_token= only gets
        // app_version and platform=2.
        if (url.contains("tbkt_token=")) {
            url = url + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
        } else {
            if (url.contains("?")) {
                if (!url.contains("tbkt_token=")) {
                    url = url + "&tbkt_token=" + token + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
                }
            } else {
                if (!url.contains("tbkt_token=")) {
                    url = url + "?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(this) + "&platform=2";
                }
            }
        }

        // mobile_version, mobile_model and a millisecond v are always joined with an ampersand, so
        // the URL must already carry a query part. The two branches that add tbkt_token provide
        // one. The v value makes every initial load address unique.
        webView.loadUrl(url + "&mobile_version=" + Util.getAndroidVersion() + "&mobile_model=" + Util.getDeviceISN() + "&v=" + System.currentTimeMillis(), extraHeaders);
        // An offline device still gets the load attempt, but the error panel appears 2 seconds
        // later.
        if (!NetworkStatueUtil.isConnectInternet(WebDetailBackActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fail_layout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }
    }

    /**
     * Prepares the grading engine for a dafen run. It initialises SkUtil, attaches the result
     * listener and finally passes the fixed host string through SetValue. getSearchSdk calls it
     * only when gradeType is sheng_tong, before startGradeRecord asks for the microphone.
     */
    private void shengTong() {
        skUtil = SkUtil.getInstance();
        skUtil.init(this);
        skUtil.setOnResultListener(new SkUtil.OnResultListener() {
            @Override
            public void onResult(String result) throws JSONException {
                // play_path is refreshed from the stored ST_wavPath value on every result, before
                // the result is parsed.
                play_path = SpUtils.getInstance(WebDetailBackActivity.this).getString("ST_wavPath", "");
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.showLog("result：" + jsonObject.toString());
                // Any result that contains errId counts as an error. Code 20014 shows a toast and
                // closes the screen. Any other error shows a retry toast and stops grading, and an
                // exception from GradeStop is only printed.
                if (result.contains("errId")) {
                    if (result.contains("20014")) {
                        showShortToast("证书过期，请下载最新版本！");
                        finish();
                    } else {
                        showShortToast("识别失败，请重试！");
                        try {
                            skUtil.GradeStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    STResultBean stResultBean = new Gson().fromJson(jsonObject.toString(), STResultBean.class);
                    String path = "https://" + stResultBean.getAudioUrl() + ".mp3";
                    webView.loadUrl("javascript:get_media('" + path + "','" + stResultBean.getResult().getOverall() + "','" + upcheck + "');");
                    LogUtils.showLog("前端方法分数" + stResultBean.getResult().getOverall());
                }
            }
        });
        skUtil.SetValue(this, "sent.eval.cn");
    }

    // 请求相机和媒体权限
    private void checkAndRequestCameraAndStoragePermissions() {
        // Entry point for ys_album. The camera permission and the media-read permission that fits
        // the OS version must both be granted: READ_MEDIA_IMAGES on Android 13 and later,
        // READ_EXTERNAL_STORAGE before that.
        boolean cameraPermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean storagePermitted;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 或以上需检测媒体图片权限
            storagePermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            // 旧版使用外部存储权限
            storagePermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        // If either permission is missing, the explanation dialog is shown instead of asking at
        // once. With both granted, the picture sheet opens on the main thread, since this method
        // runs from a bridge call.
        if (!cameraPermitted || !storagePermitted) {
            showPermissionExplanationDialog();
        } else {
            // 权限已授予，直接打开相册
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectPicture();
                }
            });
        }
    }

    // 显示权限解释弹窗
    private void showPermissionExplanationDialog() {
        // Builds a dialog that cannot be cancelled by back or an outside tap, so its only exits
        // are its two buttons. OK requests camera plus media permissions under
        // REQUEST_CAMERA_AND_STORAGE, and onRequestPermissionsResult opens the picture sheet only
        // if every permission is granted. Cancel just closes it. The custom layout is set after
        // show(), replacing the dialog's own content.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.dialog_privacy_agreement_web, null);
        window.setContentView(view);

        TextView cancelTv = view.findViewById(R.id.cancel);
        TextView okTv = view.findViewById(R.id.ok);
        TextView detailTv = view.findViewById(R.id.tv_content);
        detailTv.setText("需要您允许摄像头权限和相册权限，用于拍摄图片和相册选择图片作为提交作业。");

        // 取消按钮：关闭弹窗
        cancelTv.setOnClickListener(v -> dialog.dismiss());

        // 确定按钮：请求权限
        okTv.setOnClickListener(v -> {
            dialog.dismiss();
            // 根据系统版本请求不同的媒体权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                        REQUEST_CAMERA_AND_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_AND_STORAGE);
            }
        });
    }

    /**
     * Creates musicPlayer if needed and attaches both listeners each time. On prepared, playback
     * starts. On completion, the player is stopped, released and set to null, and the page hears
     * playfinished. Because completion leaves the field null, ys_start_audio calls this before
     * every playAudio.
     */
    private void initAudio() {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.showLog(mp.getDuration() + "------------------------");
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                    //结束-》回调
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
     * Loads a new source into musicPlayer and prepares it. reset() first returns the player to its
     * idle state so a new data source can be set even while another track is loaded. The Referer
     * header is sent with the media request. prepare() runs synchronously on the calling bridge
     * thread, and the prepared listener starts playback. An IOException is printed and nothing
     * plays.
     */
    private void playAudio(String url) {
        try {
            Uri uri = Uri.parse(url);
            musicPlayer.reset();
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://task.m.edu-portal.example");
            musicPlayer.setDataSource(this, uri, header);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen stops page audio and puts a fresh player in place, so later pause, resume
     * and stop commands find an instance. The page is told through playfinished and web_home_stop.
     * The fresh player has no listeners until initAudio runs again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = new MediaPlayer();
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

    // 设置返回键动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and both volume keys are handled here; every other key is swallowed.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Back always stops page audio first, whichever mode returnKey is in.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = new MediaPlayer();
            }
            // With key_web the page handles back itself through play_back and the key is consumed.
            // Otherwise WebView history is used, and the screen closes through the default handler
            // only when there is no history left.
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
                    webView.goBack();// 返回前一个页面
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { //监听音量上键
            // The volume keys change the music stream directly and show the system volume bar.
            // Returning true stops the default handling.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { //监听音量下键
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        // Every other key code, plus the back cases handled above, ends here, so the default
        // handler never sees them.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is first passed to the share SDK, whatever the request code, so share
        // screens opened by ShareUtil can finish their flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are routed by request code. The image picker returns 1004 instead and
        // is handled in the last branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO) {//拍照图片
                if (data != null) {
                    photoPath = data.getStringExtra("path");
                    LogUtils.showLog("拍照交作业路径", photoPath);
                    // Type 1 marks a homework photo. After a successful upload it is posted
                    // together with priper_id.
                    uploadMyFile(new File(photoPath), 1);
                }
            } else if (requestCode == 1009) {
                // 1009 is the GifActivity started by ys_play_result_gif. Its return tells the page
                // the animation has ended.
                webView.loadUrl("javascript:ys_gif_end();");
            } else if (requestCode == 2005) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    // Builds the preview path by prefixing the file name with small_. For example,
                    // a path ending in x.jpg with thumbnail x.jpg gives the same folder with
                    // small_x.jpg. Both paths go to get_media.
                    String thumbnail = "small_" + data.getStringExtra("thumbnail");
                    LogUtils.showLog("path111.." + path);
                    LogUtils.showLog("thumbnail" + thumbnail);
                    String aa = path.replace(data.getStringExtra("thumbnail"), thumbnail);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:get_media('" + path + "','" + aa + "');");
                        }
                    });
                }
            } else if (requestCode == 2019) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 2019 is the preview screen from ys_media_preview. An OK result tells the
                        // page to remove the media.
                        webView.loadUrl("javascript:del_media();");
                    }
                });
            } else if (requestCode == VIDEO) {
                if (data != null) {
                    String videoOnline = data.getStringExtra("videoOnline");
                    String small_image = data.getStringExtra("small_image");
                    LogUtils.showLog("1111111111------" + videoOnline);
                    LogUtils.showLog("1111111111------" + small_image);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:get_media('" + videoOnline + "','" + small_image + "');");
                        }
                    });
                }
            } else if (requestCode == REQUEST_SELECT_FILE) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if(uploadMessage == null){
                        return;
                    }
                    // parseResult turns the returned intent into the Uri array the page expects.
                    // The callback is then cleared so the next chooser starts fresh.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // The single-file path hands over one Uri, or null when no data came back.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (resultCode == 1004) {
            //适配Android 11
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later without all-files access, the system settings screen for
                // that access is opened. The picked images below are still handled in this same
                // call.
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
            // 检查权限是否被授予
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Only logs the current state. startActivity above returns at once, so this
                // reflects the state before the user acts in settings.
                if (Environment.isExternalStorageManager()) {
                    Log.d("Storage", "MANAGE_EXTERNAL_STORAGE permission granted");
                } else {
                    Log.d("Storage", "MANAGE_EXTERNAL_STORAGE permission not granted");
                }
            }
            // Each picked image is compressed to PNG at quality 70 under tbkt_img, named by the
            // current millisecond, and uploaded as type 2. The uploads run in parallel, and images
            // keeps the count that uploadMyFile waits for.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    for (int i= 0;i<images.size();i++){
                        String path = Util.compressImage(images.get(i).path, Environment.getExternalStorageDirectory().getAbsolutePath() + "/tbkt_img/" + System.currentTimeMillis() + ".png", 70);
                        LogUtils.showLog("path==" + path);
                        uploadMyFile(new File(path), 2);
                    }
                }
            }

        }
    }


    //图片上传
    private void uploadMyFile(File file, int type) {
        // Posts one file as a raw octet-stream body to swf_upload, with upcheck re-read from
        // storage, and shows its own loading dialog until an answer arrives. Type 1 goes on to
        // upLoadDataToServer. Type 2 collects the returned link until every picked image is
        // accounted for. The callbacks run on the OkHttp thread, so all UI work is posted to the
        // main thread.
        LoadingNew_view dialog = new LoadingNew_view(WebDetailBackActivity.this, R.style.CustomDialog);
        dialog.show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType MEDIA_TYPE_OCTET_STREAM
                = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file);
        String upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        // upType is always portrait, for homework photos and picked images alike.
        String url1 = upload + "/swf_upload/?upcheck=" + upcheck + "&upType=portrait";
        Request request = new Request.Builder()
                .url(url1)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.showLog("上传失敗");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showShortToast("上传失败");
                        // A failed type 2 upload removes one entry from images, so the expected
                        // total drops by one. If the links already collected now match that total,
                        // they are sent. Example: with 3 images where 2 succeed and 1 fails,
                        // images shrinks to 2 and both links reach the page, whatever the order of
                        // the callbacks.
                        if (type == 2 && images != null && !images.isEmpty()) {
                            images.remove(images.size() - 1);
                            if (selImageList.size() == images.size()) {
                                webView.loadUrl("javascript:returnimglink('" + selImageList.toString().replace(" ", "") + "');");
                                selImageList.clear();
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread, and UpLoadResultBeanObject turns it into
                // a bean whose file_url is the stored location.
                UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The compressed copy is deleted after its link returns, so tbkt_img does
                        // not keep uploaded files.
                        if (type == 2) {
                            if (file != null) {
                                file.delete();
                            }

                            // Links are appended in completion order, not selection order, because
                            // the uploads run at the same time. When the count matches images, the
                            // list goes to returnimglink with spaces removed, so [a, b] becomes
                            // [a,b]. The list is then cleared for the next batch.
                            selImageList.add(bean.file_url);
                            LogUtils.showLog("上传成功6666666==" + bean.file_url);
                            if (selImageList.size() == images.size()) {
                                webView.loadUrl("javascript:returnimglink('" + selImageList.toString().replace(" ", "") + "');");
                                selImageList.clear();
                            }
                        } else {
                            // The paper id comes from priper_id, which ys_photo set before the
                            // camera opened.
                            upLoadDataToServer(bean.file_url, priper_id);
                            showShortToast("上传成功");
                            LogUtils.showLog("上传成功");
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the uploaded photo link and the paper id as form parameters to the xcp photo endpoint.
     * On an ok response the WebView moves to the parent task page for priper_id with the current
     * token. Any other response leaves the page as it is, and a network error only shows a toast.
     */
    private void upLoadDataToServer(String url, String paper_id) {
        Map<String, String> params = new HashMap<>();
        params.put("photo", url);
        params.put("paper_id", paper_id);
        OkHttpManager.getInstance().postRequest(this, xcp + "/xcp/stu/post/test/photo", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(vue_xcp + "/task/parent/" + priper_id + "?tbkt_token="+ SpUtils.getInstance(WebDetailBackActivity.this).getString("token",""));
                        }
                    });
                }
            }

            @Override
            protected void onEror(Call call, int statuCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }


    /**
     * Only the exact string Refresh reloads the page. Other string events, including the
     * tbkt_task_refresh this class posts itself, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (event.equals("Refresh")) {
            LogUtils.showLog("Event: Refresh");
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * zbkj pages have the navigation bar hidden again on every resume. The isflag check runs 500
     * ms later on a new main-thread handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flag.equals("zbkj")) {
            hideNavigationBar();
        }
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
     * Finishes a flow after its permission result. Event id 0 means granted and runs the action
     * for the tag. Any other id shows the explanation dialog for the permission that tag needed.
     * Tags are the strings this class passes to requestMyPermission, so a new flow needs a case in
     * both inner switches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        switch (event.getEventId()) {
            case 0://加权限成功
                switch (event.getPermission()) {
                    case "FOLLOW_RECORDER":
                        try {
                            // Grading starts only when gradeType equals the sheng_tong string.
                            // KwContent and is_pinyin were set by getSearchSdk just before
                            // startGradeRecord asked for this permission, and an exception from
                            // the engine is only printed.
                            if (!gradeType.equals(getString(com.sybelia.model_common.R.string.chi_sheng))
                                    && gradeType.equals(getString(com.sybelia.model_common.R.string.sheng_tong))) {
                                skUtil.setIs_pinyin(is_pinyin);
                                skUtil.GradeStart(KwContent.replace("\"", ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "SXZ":
                        showResult();
                        break;
                    case "PHOTO_CAMERA"://拍照交作业
                        Intent intent = new Intent();
                        intent.setClass(WebDetailBackActivity.this, TakePhotoActivity.class);
                        // The photo returns under PHOTO and is uploaded as type 1 by
                        // onActivityResult.
                        startActivityForResult(intent, PHOTO);
                        break;
                    case "Activity_RW"://相册交作业
                        // The picker limit is what is left of nine. With no links waiting it is 9;
                        // with 3 links collected it is 6.
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent1 = new Intent(this, ImageGridActivity.class);
                        intent1.putExtra("per_type", 1);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                    //拍照
                    case "Activity_CAMERA":
                        /**
                         * 选照片
                         */
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        // Same picker as the album case, but per_type 0 and TAKE true make it open
                        // straight to the camera. The result also comes back under
                        // REQUEST_CODE_SELECT.
                        Intent intent2 = new Intent(this, ImageGridActivity.class);
                        intent2.putExtra("per_type", 0);
                        intent2.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent2, REQUEST_CODE_SELECT);
                        break;
                    case "SHARE_WEB":
                        shareUtil = ShareUtil.getInstance();
                        shareUtil.setContext(WebDetailBackActivity.this, webView);
                        // share_str[0] is the command itself, and fields 1 to 3 are title,
                        // description and link. Exactly 4 fields shares plainly. A longer command
                        // must carry fields 4 to 8, which go to setValue before sharing.
                        String title = share_str[1];
                        String desc = share_str[2];
                        String shareurl = share_str[3];
                        if (share_str.length == 4) {
                            shareUtil.ShareWebActivity(shareurl, desc, title, "", "", "", "");
                        } else {
                            String big = share_str[4];
                            String ic_logo = share_str[5];
                            String ec_path = share_str[6];
                            String old_ec_path = share_str[7];
                            String ec_text = share_str[8];
                            shareUtil.setValue(ic_logo, ec_path, old_ec_path, big, ec_text);
                            shareUtil.ShareWebActivity(shareurl, desc, title, "", "", "", "");
                        }
                        break;
                    case "SHARE_WEBBACK_W":
                        shareUtil = ShareUtil.getInstance();
                        shareUtil.setContext(WebDetailBackActivity.this, webView);
                        // Fields 4 to 7 are stored in the share fields and always passed on.
                        // Exactly 8 fields shares with them. A longer command must carry fields 8
                        // to 12 for setValue.
                        String title1 = share_str[1];
                        String desc1 = share_str[2];
                        String shareurl1 = share_str[3];
                        share_from = share_str[4];
                        object_id = share_str[5];
                        isshare = share_str[6];
                        source = share_str[7];
                        if (share_str.length == 8) {
                            shareUtil.ShareWebActivity(shareurl1, desc1, title1, share_from, object_id, isshare, source);
                        } else {
                            String big1 = share_str[8];
                            String ic_logo1 = share_str[9];
                            String ec_path1 = share_str[10];
                            String old_ec_path1 = share_str[11];
                            String ec_text1 = share_str[12];
                            shareUtil.setValue(ic_logo1, ec_path1, old_ec_path1, big1, ec_text1);
                            shareUtil.ShareWebActivity(shareurl1, desc1, title1, share_from, object_id, isshare, source);
                        }
                        break;
                    case "SHARE_PIC":
                        shareUtil = ShareUtil.getInstance();
                        shareUtil.setContext(WebDetailBackActivity.this, webView);
                        // Two fields, the command and the image, share the image alone. Any other
                        // length must supply fields 2 to 6 for setValue.
                        if (share_img.length != 2) {
                            String big1 = share_img[2];
                            String ic_logo1 = share_img[3];
                            String ec_path1 = share_img[4];
                            String old_ec_path1 = share_img[5];
                            String ec_text1 = share_img[6];
                            shareUtil.setValue(ic_logo1, ec_path1, old_ec_path1, big1, ec_text1);
                        }
                        shareUtil.ShareImage(share_url);
                        break;
                }
                break;
            default:
                // Any non-zero event id counts as a refusal, and each tag gets the dialog for its
                // permission. Both share flows and Activity_RW use the storage dialog; both camera
                // flows use the camera dialog.
                switch (event.getPermission()) {
                    case "FOLLOW_RECORDER":
                        PermissionPopUtil.showMICAndStorePermissionDialog(this);
                        break;
                    case "SHARE_WEB":
                    case "Activity_RW":
                    case "SHARE_WEBBACK_W":
                    case "SHARE_PIC":
                        PermissionPopUtil.showStoragePermissionDialog(this);
                        break;
                    case "SXZ":
                        PermissionPopUtil.showSXZPermissionDialog(this);
                        break;
                    case "PHOTO_CAMERA":
                    case "Activity_CAMERA":
                        PermissionPopUtil.showCameraPermissionDialog(this);
                        break;

                }
                break;
        }
    }

    /**
     * Teardown runs after super. EventBus is unregistered first, so no more events arrive. The
     * bridge is removed, the cache and form data are cleared, the WebView is destroyed, and both
     * players are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // Removing the bridge before destroy means page scripts can no longer call Interactive
            // on this finished screen.
            webView.removeJavascriptInterface("appobject");
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
        }
        // 释放 MediaPlayer 实例
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (shareUtil != null) {
            shareUtil = null;
        }
        if (skUtil != null) {
            skUtil = null;
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber
     */
    private void callPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user places the call,
        // so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);   //调往拨号界面
        intent.setData(data);
        startActivity(intent);
    }

    private void startRecord() {
        // Each start, including a resume after pause, makes a new recorder on the same
        // recorder.mp3. Earlier segments therefore live only in recorded until stopRecord writes
        // them back.
        mRecorder = new MP3Recorder(new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "recorder.mp3"));
        try {
            // Recording begins only when PermissionUtil reports the microphone usable. Otherwise
            // the microphone dialog is shown and nothing is recorded.
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                mRecorder.start();
            } else {
                PermissionPopUtil.showMICPermissionDialog(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecord() {
        // Returns early when nothing is recording, so a pause followed by stop does not save the
        // same segment twice.
        if (!mRecorder.isRecording()) {
            return;
        }
        //留下这一段
        mRecorder.stop();
        // The whole current file is read into memory and appended to recorded, which keeps the
        // segments in the order they were recorded.
        try (RandomAccessFile raf = new RandomAccessFile(new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "recorder.mp3"), "r")) {
            byte[] part = new byte[(int) raf.length()];
            raf.readFully(part);
            recorded.write(part);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a recording and uploads it. The final segment is saved through pauseRecord, all
     * segments are joined into recorder.mp3, the file is cut into chunks, and then the upload
     * starts or a popup asks first.
     */
    private void stopRecord() {
        //暂停前的各段和这一段连起来写回 recorder.mp3
        pauseRecord();
        // Example: start records A, pause saves A, start records B into the cleared file, and stop
        // saves B. recorded then holds A followed by B, and it is written back as one
        // recorder.mp3. reset() empties it for the next recording.
        if (recorded.size() > 0) {
            try (FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "recorder.mp3"))) {
                recorded.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorded.reset();
        }
        // Splitting must come after the write-back, so the chunks cover every segment rather than
        // only the last one.
        splitMp3();
        // Without the INTERNET permission or without a connection, a popup is shown. Its confirm
        // button still starts the upload, because flog is 1.
        if (!checkInternetPermission()) {
            showPopWindow(1);
        } else {
            if (NetworkStatueUtil.isConnectInternet(this)) {
                uploadXunFeiString();
            } else {
                showPopWindow(1);
            }
        }
    }

    /**
     * 显示弹窗
     *
     * @param flog
     */
    private void showPopWindow(final int flog) {
        // Shows a full-screen transparent popup whose layout depends on connectivity: the
        // bad-network layout when offline, the permission layout when online. The confirm button
        // closes it and, for flog 1, starts the chunk upload.
        View contentView;//内容视图
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            contentView = View.inflate(this, R.layout.pop_netbad, null);
        } else {
            contentView = View.inflate(this, R.layout.pop_netperm, null);
        }
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        // The popup is focusable and as large as the screen, so it takes all touches until it is
        // closed.
        final PopupWindow popWnd = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWnd.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWnd.showAtLocation(tv_confirm, Gravity.CENTER, 0, 0);
        popWnd.setAnimationStyle(R.style.popwindow_anim_style);
        popWnd.update();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
                if (flog == 1) {
                    uploadXunFeiString();
                }
            }
        });
    }

    /**
     * 递归分割
     */
    public void splitMp3() {
        directory = getExternalFilesDir(Environment.DIRECTORY_MUSIC);//保存到录音目录
        File transformFile = new File(directory, i + ".mp3");
        // Chunk size comes from preferences as file_size and defaults to 1048576 bytes (1 MiB).
        // The whole chunk buffer is allocated at that size.
        int FILE_SIZE = PreferencesManager.getInstance().getInt("file_size", 1048576);//获取咪头分片大小 默认1M
        int rawFileLength = FILE_SIZE;
        byte[] rawFileBuffer = new byte[FILE_SIZE];
        // Opening in rw mode creates recorder.mp3 if it is missing. The first read then returns -1
        // and no chunk is written.
        try (RandomAccessFile rawLenghthReader = new RandomAccessFile(new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "recorder.mp3"), "rw")) {
            // Chunk i starts at (i - 1) * FILE_SIZE. With the default size, chunk 1 starts at 0
            // and chunk 3 at 2097152. A 2.5 MiB recording becomes 1.mp3 and 2.mp3 at 1 MiB each
            // and 3.mp3 at 0.5 MiB, leaving i at 4.
            rawLenghthReader.seek((i - 1) * FILE_SIZE);
            rawFileLength = rawLenghthReader.read(rawFileBuffer);

            // -1 means the offset is at or past the end of the file. This ends the recursion with
            // i one past the last chunk.
            if (rawFileLength == -1) {
                return;
            }
            try (FileOutputStream rawWriter = new FileOutputStream(transformFile)) {
                rawWriter.write(rawFileBuffer, 0, rawFileLength);
            }
            rawLenghthReader.close();
            // The next chunk is cut by a recursive call, so the call depth grows by one for each
            // chunk. Any exception prints a trace and stops the split.
            i++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传分割音频
     */
    private void uploadXunFeiString() {
        // Builds a client with 60-second connect, read and write timeouts for this upload, then
        // sends the chunks one by one through diGui, starting from the current j.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        diGui();
    }


    /**
     * 上传分割音频递归方法
     */
    private void diGui() {
        // Stops once j passes the last chunk, i - 1. With no chunks, i is 1 and nothing is sent.
        if (j > i - 1) {
            return;
        }
        // user_id defaults to 0 when none is stored.
        int user_id = SpUtils.get(this).getInt("user_id", 0);
        File file = new File(directory, j + ".mp3");
        MultipartBody.Builder bulid = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String filename = file.getName();
        // total is the chunk count and index the 1-based chunk number. lastModified is the file
        // time followed by the user id as text, not their sum: a time of 1234 and a user id of 42
        // give 123442.
        bulid.addFormDataPart("upType", "record")
                .addFormDataPart("lastModified", String.valueOf(file.lastModified()) + user_id)
                .addFormDataPart("total", String.valueOf(i - 1))
                .addFormDataPart("index", String.valueOf(j))
                .addFormDataPart("fileName", filename)
                .addFormDataPart("data", filename, fileBody);
        Request request = new Request.Builder()
                .url(upload + "/block_upload/")
                .post(bulid.build())
                .tag(this)
                .build();
        // Chunks are sent one at a time. The next diGui call is made only from this response, so
        // the server receives the indexes in order.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleanup deletes 0.mp3 up to (i - 1).mp3, covering every numbered chunk
                        // file, then resets both counters so the next recording starts from chunk
                        // 1. The page receives error.
                        for (int a = 0; a < i; a++) {
                            File f = new File(directory, a + ".mp3");
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                        webView.loadUrl("javascript:reciveUpload('error');");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j moves on before the body is parsed, so the next diGui call sends the following
                // chunk.
                j++;
                String info = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String url = jsonObject.optString("url");
                    // An empty url means the server expects more chunks, so this chunk file is
                    // deleted and the next one is sent. A non-empty url marks the whole upload as
                    // complete.
                    if (url.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                diGui();
                            }
                        });
                    } else {
                        // The page receives the server's url with a slash added in front.
                        String finalMes = "/" + url;
                        //合成路径返回
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On completion the current chunk and every numbered chunk file
                                // are deleted, and the counters reset to 1 before the page is
                                // told.
                                file.delete();
                                for (int a = 0; a < i; a++) {
                                    File f = new File(directory, a + ".mp3");
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                i = 1;
                                j = 1;
                                webView.loadUrl("javascript:reciveUpload('" + finalMes + "');");
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed as JSON is treated like a network failure,
                    // which cleans up the chunks and reports error to the page.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 判断网络权限
     *
     * @return
     */
    public boolean checkInternetPermission() {
        // INTERNET is an install-time permission, so this result follows the manifest rather than
        // a choice the user makes at run time.
        return PermissionChecker
                .checkSelfPermission(this, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 隐藏底部导航栏
     */
    @SuppressLint("NewApi")
    private void hideNavigationBar() {
        // Hides the navigation and status bars in two steps: first through the window's layout
        // parameters, then through the decor view flags.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);

        int flags;
        int curApiVersion = Build.VERSION.SDK_INT;
        // From KitKat on, immersive sticky mode is used, so the bars return only briefly on a
        // swipe. Older versions use low-profile mode instead.
        if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
            // 隐藏导航栏
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Sets this window's brightness override, where 0 is darkest and 1 is full. The system
     * brightness setting is not changed.
     */
    public void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Starts a grading recording. From Android M on, it asks for storage and microphone permission
     * with tag FOLLOW_RECORDER, and the PermissionEvent handler starts grading. Earlier versions
     * check the microphone state directly and start at once.
     */
    private void startGradeRecord() {
        String[] permsE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMyPermission(permsE, "FOLLOW_RECORDER");
        } else {
            if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                if (!gradeType.equals(getString(com.sybelia.model_common.R.string.chi_sheng))
                        && gradeType.equals(getString(com.sybelia.model_common.R.string.sheng_tong))) {
                    skUtil.setIs_pinyin(is_pinyin);
                    skUtil.GradeStart(KwContent.replace("\"", ""));
                }
            } else {
                PermissionPopUtil.showMICPermissionDialog(this);
            }
        }
    }

    /**
     * Stops grading only when gradeType is sheng_tong, the same condition under which it was
     * started.
     */
    private void stopGradeRecord() {
        if (!gradeType.equals(getString(R.string.chi_sheng)) && gradeType.equals(getString(R.string.sheng_tong))) {
            skUtil.GradeStop();
        }
    }


    /**
     * 识汉字
     */
    private void showResult() {
        // Opens the handwriting dialog. Clear empties the PaletteView, and the confirm button asks
        // it to recognise what was drawn. upload, the WebView and the dialog are handed to
        // PaletteView through SetPaleeet. A tap outside or the back key closes it.
        dialogResult = new AlertDialog.Builder(this, R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(true);
        dialogResult.setCancelable(true);
        dialogResult.show();
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.show_dialog, null);
        TextView sxb_clear = view.findViewById(R.id.sxb_clear);
        TextView sxb_sure = view.findViewById(R.id.sxb_sure);
        PaletteView search_plate = view.findViewById(R.id.search_plate);
        search_plate.SetPaleeet(sxb_sure, upload, webView, dialogResult);
        window.setContentView(view);
        sxb_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_plate.clear();
            }
        });

        sxb_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_plate.StartDiscern();
            }
        });
    }

    /**
     * 获取评测SDK接口
     * sk_type ”SDK类型（1： 汉字评测sdk، 2： 声通评测sdk，3：斌鑫评测sdk, 4： 英文单词评测sdk，5： 英文句子评测sdk，6： 英文课文评测sdk，7： 听听看评测sdk，8： 打分练习sdk，9：口语交际sdk）,
     */
    private void getSearchSdk(String type, String[] parm , String flag) {
        // Asks the config server which grading engine serves the given type, stores the answer in
        // gradeType, and then continues the flow named by flag. The type values are listed in the
        // comment above; this class uses 4 for words, 6 for lessons and 8 for dafen.
        String url = config + "/api/sdk_search/?id=" + type;
        OkHttpManager.getInstance().getRequest(this, url, new LoadCallBack<String>(this, true) {


            @Override
            protected void onSuccess(Call call, Response response, String s) {
                SdkBean resultGradeBean = new Gson().fromJson(s, SdkBean.class);
                // A response other than ok shows the server's message and clears gradeType, so no
                // grading starts. A network error clears it the same way.
                if (resultGradeBean.getResponse().equals("ok")) {
                    //1： 汉字评测sdk、 2： 声通评测sdk
                    if (resultGradeBean.getData().getSdk_name().equals("1")) {
                        // sdk_name 1 selects chi_sheng and 2 selects sheng_tong. Any other value
                        // leaves gradeType as it was before this call.
                        gradeType = getString(R.string.chi_sheng);
                    } else if (resultGradeBean.getData().getSdk_name().equals("2")) {
                        gradeType = getString(R.string.sheng_tong);
                    }
                    // parm is the whole split command, so parm[0] is the command name and the data
                    // starts at parm[1]. The word and lesson flows both need five values after the
                    // command, mapped to sid, level_id, book_id, cid and hard_mode.
                    if (flag.equals("单词")) {
                        Intent intent = new Intent(WebDetailBackActivity.this, CheckpointWordFollowActivityNew.class);
                        intent.putExtra("sid", parm[1]);
                        intent.putExtra("level_id", parm[2]);
                        intent.putExtra("book_id", parm[3]);
                        intent.putExtra("cid", parm[4]);
                        intent.putExtra("hard_mode", parm[5]);
                        startActivity(intent);
                    } else if (flag.equals("课文")) {
                        Intent intent = new Intent(WebDetailBackActivity.this, CheckpointLessonFollowActivityNew.class);
                        intent.putExtra("sid", parm[1]);
                        intent.putExtra("level_id", parm[2]);
                        intent.putExtra("book_id", parm[3]);
                        intent.putExtra("cid", parm[4]);
                        intent.putExtra("hard_mode", parm[5]);
                        startActivity(intent);
                    } else if (flag.equals("打分")) {
                        // For dafen, the engine is set up first, then the text and pinyin values
                        // are stored, and only then does startGradeRecord ask for the microphone.
                        if (!gradeType.equals(getString(R.string.chi_sheng)) && gradeType.equals(getString(R.string.sheng_tong))) {
                            //声通评测sdk
                            shengTong();
                        }
                        KwContent = parm[1];
                        is_pinyin = parm[2];
                        startGradeRecord();
                    }
                } else {
                    showShortToast(resultGradeBean.getMessage());
                    gradeType = "";

                }
            }

            @Override
            protected void onEror(Call call, int statuCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
                gradeType = "";
            }
        });
    }

    /**
     * Bridge object registered as appobject. Its single method receives every command the page
     * sends.
     */
    public class AndroidtoJs {

        //定义JS需要调用的方法
        @JavascriptInterface
        public void Interactive(String str) {
            // Dispatches one command string. Four commands are compared exactly, most are matched
            // with contains, and arguments follow the command separated by commas. The first match
            // wins, so ys_refresh_task is tested before ys_refresh. Work that touches views is
            // posted to the main thread because bridge calls may not run on it.
            LogUtils.showLog("前端方法", str);
            if ("ys_show_bar".equals(str)) {
                MainHnActivity.showNavigation();
            } else if (str.equals("ys_remove_bar")) {
                MainHnActivity.hideNavigation();
            } else if ("ys_close_grzb".equals(str)) {
                WebDetailBackActivity.this.finish();
            } else if (str.equals("ys_nouser")) {
                // Resets is_agree to 0, opens the login route and then closes every activity
                // tracked by AppManager, including this one.
                SpUtils.getInstance(WebDetailBackActivity.this).save("is_agree", 0);
                ARouter.getInstance().build("/app/login").navigation();

                AppManager.getAppManager().finishAllActivity();


            } else if (str.contains("ys_finish")) {
                // Any command containing ys_finish closes only this screen.
                finish();
            } else if (str.contains("ys_video_nofast")) {
                // The second field is the video address. ys_video_nofast sends type 1 and ys_video
                // sends type 0, and that is the only difference between the two.
                String[] str_arr = str.split(",");
                String videoPath = str_arr[1];//视频地址
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video_url", videoPath);
                intent.putExtra("type", 1);
                intent.setClass(WebDetailBackActivity.this, VideoPlayActivity.class);
                startActivity(intent);
            } else if (str.contains("ys_start_audio")) {
                //开始播放

                String path = str.substring(str.indexOf(",") + 1, str.length());
                initAudio();
                playAudio(path);
            } else if (str.contains("ys_task_detail")) {
                String[] str_arr = str.split(",");
                // Opens the address in the second field in WebViewActivity.
                Intent intent = new Intent(WebDetailBackActivity.this, WebViewActivity.class);
                intent.putExtra("url", str_arr[1]);
                startActivity(intent);
            } else if (str.contains("ys_open_daily")) {
                Intent intent = new Intent(WebDetailBackActivity.this, TaskListActivity.class);
                startActivity(intent);
            } else if (str.contains("ys_pause_audio")) {
                //暂停播放
                runOnUiThread(() -> {
                    // Pause, resume and stop act on musicPlayer on the main thread and do nothing
                    // while it is null, which it is after a track completes.
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                });
            } else if (str.contains("ys_goon_audio")) {
                //继续播放
                runOnUiThread(() -> {
                    if (musicPlayer != null) {
                        musicPlayer.start();
                    }
                });
            } else if (str.contains("ys_stop_audio")) {
                //停止
                runOnUiThread(() -> {
                    if (musicPlayer != null) {
                        musicPlayer.stop();
                        musicPlayer.release();
                        // Stop puts a new player in place of the released one, so later commands
                        // still find an instance.
                        musicPlayer = new MediaPlayer();
                    }
                });
            } else if (str.contains("ys_clean_history")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears history on the main thread, so the back key can then close the
                        // screen instead of going back.
                        webView.clearHistory();
                    }
                });
            } else if (str.contains("ys_video,")) {
                String[] str_arr = str.split(",");
                String videoPath = str_arr[1];//视频地址
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video_url", videoPath);
                intent.putExtra("type", 0);
                intent.setClass(WebDetailBackActivity.this, VideoPlayActivity.class);
                startActivity(intent);
            } else if (str.contains("ys_return_key")) {
                // Everything after the first comma becomes returnKey. ys_return_key,key_web hands
                // the back key to the page.
                returnKey = str.substring(str.indexOf(",") + 1, str.length());
            } else if (str.contains("ys_lesson_chinese_cg")) {
                //跳转汉字闯关
                String[] str_arr = str.split(",");
                // Opens the Chinese checkpoint screen with level_id and hard_mode from fields 1
                // and 2.
                Intent intent = new Intent(WebDetailBackActivity.this, CheckpointTextReadActivity.class);
                intent.putExtra("level_id", str_arr[1]);
                intent.putExtra("hard_mode", str_arr[2]);
                startActivity(intent);
            } else if (str.contains("ys_word_eng_cg")) {
                //英语跟读 word
                String[] str_arr = str.split(",");
                //sk_type ”SDK类型（1： 汉字评测sdk، 2： 声通评测sdk，3：斌鑫评测sdk, 4： 英文单词评测sdk，5： 英文句子评测sdk，6： 英文课文评测sdk，7： 听听看评测sdk，8： 打分练习sdk，9：口语交际sdk）,
                runOnUiThread(() -> getSearchSdk("4",str_arr,"单词"));
            } else if (str.contains("ys_lesson_eng_cg")) {
                // The English word and lesson commands look up the engine first, with type 4 and
                // type 6, and getSearchSdk opens the matching follow-up screen after the lookup.
                // The whole split command is passed on.
                String[] str_arr = str.split(",");
                //sk_type ”SDK类型（1： 汉字评测sdk، 2： 声通评测sdk，3：斌鑫评测sdk, 4： 英文单词评测sdk，5： 英文句子评测sdk，6： 英文课文评测sdk，7： 听听看评测sdk，8： 打分练习sdk，9：口语交际sdk）,
                runOnUiThread(() -> getSearchSdk("6",str_arr,"课文"));
            } else if (str.contains("ys_share")) {
                //分享
                share_str = str.split(",");
                // The share itself runs only after the storage permission event arrives with tag
                // SHARE_WEB. share_str must stay unchanged until then.
                String permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestMyPermission(permissionName, "SHARE_WEB");

            } else if (str.contains("ys_openbrowser")) {
                // Opens the address in the second field in an external app that handles VIEW.
                String[] str_arr = str.split(",");
                //跳转浏览器
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(str_arr[1]);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (str.contains("ys_take_phone")) {
                // Everything after the first comma is passed to the dialer as the number.
                String phone = str.substring(str.indexOf(",") + 1);
                callPhone(phone);
            } else if (str.contains("ys_pic_share")) {
                //分享图片
                share_img = str.split(",");
                // The image address is stored before the permission request, because SHARE_PIC
                // reads it from the event handler.
                share_url = share_img[1];
                String permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestMyPermission(permissionName, "SHARE_PIC");
            } else if (str.contains("ys_get_token")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is sent only when Util.isAppPage accepts the page's current
                        // URL. Otherwise the request is ignored.
                        if (!Util.isAppPage(WebDetailBackActivity.this, webView.getUrl())) return;
                        webView.loadUrl("javascript:window_get_token('" + token + "');");
                    }
                });
            } else if (str.contains("ys_no_class")) {
                ARouter.getInstance().build("/app/supplephone").navigation();
            } else if ("ys_start_record".equals(str)) {
                // The permission request and startRecord run one after the other. startRecord
                // checks the microphone state itself and shows a dialog instead of recording when
                // it is not usable.
                String[] perm = {android.Manifest.permission.RECORD_AUDIO};
                requestMyPermission(perm);
                startRecord();
            } else if ("ys_pause_record".equals(str)) {
                pauseRecord();
            } else if ("ys_stop_record".equals(str)) {
                stopRecord();
            } else if (str.contains("ys_per,1")) {
                // ys_per,1 and ys_per,2 both just call back per_resfun. Because matching uses
                // contains, any command holding either text, such as ys_per,10, also ends up here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:per_resfun()");
                    }
                });
            } else if (str.contains("ys_per,2")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:per_resfun()");
                    }
                });
            } else if (str.contains("ys_play_result_gif")) {
                // A result of 1 picks a random type from 0 to 4, and any other result uses type 5.
                // The screen's OK return under 1009 later calls ys_gif_end on the page.
                String[] strPars = str.split(",");
                String result = strPars[1];
                Random rand = new Random();
                int index = rand.nextInt(5);
                Intent intent = new Intent(WebDetailBackActivity.this, GifActivity.class);
                if (result.equals("1")) {
                    intent.putExtra("type", index);
                } else {
                    intent.putExtra("type", 5);
                }
                startActivityForResult(intent, 1009);
            } else if (str.contains("ys_open_grzb")) {
                //跳转个人装备界面
                String[] strPars = str.split(",");
                // The second field is appended to vue_dress. The zbkj flag is the same value that
                // onResume here checks to hide the navigation bar.
                String id = strPars[1];
                Intent intent = new Intent(WebDetailBackActivity.this, WebViewActivity.class);
                intent.putExtra("url", vue_dress + id);
                intent.putExtra("flag", "zbkj");
                startActivity(intent);

            } else if (str.contains("ys_okfinish")) {
                //开始播放
                if (mp == null) {
                    // The pass sound is created once and reused, so repeated commands replay it
                    // from the same player.
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.pass);
                }
                mp.start();
            } else if (str.contains("ys_horizontalscreen_in")) {
                // Orientation is changed only when it differs from the requested one, so repeated
                // commands have no effect.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (str.contains("ys_horizontalscreen_out")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (str.contains("ys_update_version")) {
                //版本更新
                version_check();
            } else if (str.contains("ys_cw_start_audio")) {
                // Any bundled sound in mp is released first, so only one plays at a time. Field 1
                // picks the sound, from 1 to 7. Field 2 picks the mode: 0 plays once and 1 loops.
                // With any other mode the sound is created but not started.
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                String index = str.split(",")[1];

                String look_flag = str.split(",")[2];
                if (index.equals("1")) {
                    // Example: ys_cw_start_audio,1,1 loops the qg sound until ys_cw_stop_audio or
                    // onDestroy releases it.
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.qg);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("2")) {
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.dj);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("3")) {
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.ws);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("4")) {
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.xz);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("5")) {
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.zc_fs);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("6")) {
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.cdx);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                } else if (index.equals("7")) {
                    // Index 7 is the only sound that also calls the page's playstart, and it does
                    // so only in the play-once mode.
                    mp = MediaPlayer.create(WebDetailBackActivity.this, R.raw.djs);
                    if (look_flag.equals("0")) {
                        //不需要循环播放，正常模式
                        mp.start();
                        //开始播放-》回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:playstart();");
                            }
                        });
                    } else if (look_flag.equals("1")) {
                        //循环播放
                        mp.setLooping(true);
                        mp.start();
                    }
                }
            } else if (str.contains("ys_cw_stop_audio")) {
                //停止播放
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            } else if (str.contains("ys_2019sjhd_kwgd")) {
                // Three fields give message_id and id; two fields give message_id with id 0.
                // source is always sjhd.
                String[] strPars = str.split(",");
                Intent intent = new Intent(WebDetailBackActivity.this, PreviewOfTextActivity.class);
                if (strPars.length == 3) {
                    intent.putExtra("message_id", strPars[1]);
                    intent.putExtra("id", strPars[2]);
                } else if (strPars.length == 2) {
                    intent.putExtra("message_id", strPars[1]);
                    intent.putExtra("id", "0");
                }
                intent.putExtra("source", "sjhd");
                startActivity(intent);
            } else if (str.contains("ys_refresh_task")) {
                // Posts tbkt_task_refresh to other subscribers. This screen's own string
                // subscriber reacts only to Refresh, so it ignores this event.
                EventBus.getDefault().post("tbkt_task_refresh");
            } else if (str.contains("ys_cycle_pay")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second field is passed to the payment helper's GetChat on the main
                        // thread.
                        String[] strParas = str.split(",");
                        new AliPay().GetChat(WebDetailBackActivity.this, strParas[1]);
                    }
                });
            } else if (str.contains("ys_take_video")) {
                //录像
                Intent intent = new Intent(WebDetailBackActivity.this, VideoRecordActivityNew.class);
                // Both video and audio recording open the same recording screen under VIDEO, so
                // both results reach the page through get_media.
                startActivityForResult(intent, VIDEO);
            } else if (str.contains("ys_take_audio")) {
                //录音
                Intent intent = new Intent(WebDetailBackActivity.this, VideoRecordActivityNew.class);
                startActivityForResult(intent, VIDEO);
            } else if (str.contains("ys_take_img")) {
                //拍照
                String[] params = str.split(",");
                // A quick double tap is ignored. A single-field command opens
                // TakePhotoActivityTbyd. Two fields with 0 open TakePhotoActivityNew. Any other
                // form does nothing. Both photo screens return under 2005.
                if (!Util.isFastDoubleClick()) {
                    if (params.length == 1) {
                        Intent intent = new Intent(WebDetailBackActivity.this, TakePhotoActivityTbyd.class);
                        startActivityForResult(intent, 2005);
                    } else if (params.length == 2) {
                        if (params[1].equals("0")) {
                            Intent intent = new Intent(WebDetailBackActivity.this, TakePhotoActivityNew.class);
                            startActivityForResult(intent, 2005);
                        }
                    }

                }
            } else if (str.contains("ys_photo")) {
                // priper_id must be set before the camera opens, since the upload that follows the
                // photo reads it.
                priper_id = str.substring(str.indexOf(",") + 1);
                //拍照交作业
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permissionName = Manifest.permission.CAMERA;
                    requestMyPermission(permissionName, "PHOTO_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        Intent intent = new Intent();
                        intent.setClass(WebDetailBackActivity.this, TakePhotoActivity.class);
                        startActivityForResult(intent, PHOTO);
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(WebDetailBackActivity.this);
                    }
                }
            } else if (str.contains("ys_set_percentage")) {
                String[] str_scale = str.split(",");
                // The second field is a percentage. ys_set_percentage,80% becomes 0.8, which is
                // applied on the main thread.
                float index = Float.parseFloat(str_scale[1].replace("%", "")) / 100;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBrightness(WebDetailBackActivity.this, index);
                    }
                });
            } else if (str.contains("ys_media_preview")) {
                // Three fields give url and type, and four fields also give delIsVisible. Any
                // other length opens the preview with no extras.
                String[] strPars = str.split(",");
                Intent intent = new Intent(WebDetailBackActivity.this, PreviewActivity.class);
                if (strPars.length == 3) {
                    intent.putExtra("url", strPars[1]);
                    intent.putExtra("type", strPars[2]);
                } else if (strPars.length == 4) {
                    intent.putExtra("url", strPars[1]);
                    intent.putExtra("type", strPars[2]);
                    intent.putExtra("delIsVisible", strPars[3]);
                }
                startActivityForResult(intent, 2019);
            } else if (str.contains("ys_start_dafen_audio")) {
                //开始评测
                String[] strPars = str.split(",");
                // Dafen grading looks up the engine first with type 8. The text and pinyin values
                // sit in fields 1 and 2 of the split command.
                runOnUiThread(() -> getSearchSdk("8", strPars, "打分"));
            } else if (str.contains("ys_stop_dafen_audio")) {
                // Stopping goes straight to stopGradeRecord, which acts only when gradeType is
                // sheng_tong.
                stopGradeRecord();
            } else if (str.contains("ys_result_video_list")) {
                //结果视频列表
                String[] strPars = str.split(",");
                // Fields 1 to 5 are article_id, question_id, type, ask_id and flag, so the command
                // must carry all five.
                Intent intent = new Intent(WebDetailBackActivity.this, MyVideoResultListActivity.class);
                intent.putExtra("article_id", strPars[1]);
                intent.putExtra("question_id", strPars[2]);
                intent.putExtra("type", strPars[3]);
                intent.putExtra("ask_id", strPars[4]);
                intent.putExtra("flag", strPars[5]);//交互类型
                startActivity(intent);
            } else if (str.contains("ys_write_show")) {
                //识汉字
                showResult();
            } else if (str.contains("ys_loading_miss")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (str.contains("ys_qnyd_share")) {
                //亲能阅读分享
                share_str = str.split(",");
                // share_str must stay unchanged until the SHARE_WEBBACK_W permission event reads
                // fields 1 to 12.
                LogUtils.showLog("share_str.length =" + share_str.length);

                String permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestMyPermission(permissionName, "SHARE_WEBBACK_W");
            } else if (str.contains("ys_refresh")) {
                // 不做处理
            } else if (str.contains("ys_show_updatepage")) {
                // Opens the update screen. ys_update_version instead calls version_check.
                startActivity(new Intent(WebDetailBackActivity.this, UpdateActivity.class));
            } else if (str.contains("ys_send_sms")) {
                String[] strParas = str.split(",");
                // Field 1 is the recipient and field 2 the message body, both passed to
                // Util.sendSmsWithBody.
                Util.sendSmsWithBody(WebDetailBackActivity.this, strParas[1], strParas[2]);
            } else if (str.contains("ys_album")) {
                // 检查并请求权限
                checkAndRequestCameraAndStoragePermissions();
            } else if (str.contains("ys_preview_imgs")) {
                // The second field joins image addresses with hyphens and the third field is the
                // start position. For example, ys_preview_imgs,a.png-b.png,1 previews [a.png,
                // b.png] starting at b.png. An address that contains a hyphen would be split into
                // parts.
                String[] strPars = str.split(",");
                String url = strPars[1];
                int index = Integer.parseInt(strPars[2]);
                // 分割字符串为数组
                String[] urlArray = url.split("-");
                // 将数组转换为List
                List<String> urlList = Arrays.asList(urlArray);
                ArrayList<String> modifiedImageList = new ArrayList<>(urlList);
                Intent intent = new Intent(WebDetailBackActivity.this, NoticeImagePreviewActivity.class);
                intent.putExtra("imageList", modifiedImageList);
                intent.putExtra("position", index);
                startActivity(intent);
            }
        }
    }

    /**
     * 申请权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the three request codes made directly in this class. Requests made through
        // requestMyPermission come back as PermissionEvent instead. super is called last, after
        // all three checks.
        if (requestCode == REQUEST_CODE_IMG) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已被允许，可以进行后续操作
                loadImagesFromMediaStore();
            } else {
                // 权限被拒绝
                Toast.makeText(this, "权限被拒绝，无法读取图片", Toast.LENGTH_SHORT).show();
            }
        }


        // Every requested media permission must be granted before accessMediaFiles runs. One
        // refusal shows a toast.
        if (requestCode == REQUEST_MEDIA_PERMISSIONS) {
            // Check if all requested permissions are granted
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                // Permission granted, you can now access media
                accessMediaFiles();
            } else {
                // Permission denied, show an error message
                Toast.makeText(this, "权限被拒绝，无法使用相册", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == REQUEST_CAMERA_AND_STORAGE) {
            // An empty result array counts as refused, which the system can deliver when the
            // request is interrupted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                selectPicture();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 检查并请求权限
    private void checkAndRequestPermissions() {
        // Collects only the media permissions not yet held. If none are missing, accessMediaFiles
        // runs at once without a system prompt.
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : MEDIA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[0]),
                    REQUEST_MEDIA_PERMISSIONS);
        } else {
            // All permissions are granted, access media files
            accessMediaFiles();
        }
    }
    // 弹出选择图片的弹窗
    private void selectPicture() {
        // Shows a bottom sheet with camera, album and cancel buttons. It dims the screen while
        // open and restores it when closed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);

        TextView takePhoto = contentView.findViewById(com.sybelia.model_common.R.id.btn_camera);
        TextView selectFromAlbum = contentView.findViewById(com.sybelia.model_common.R.id.btn_photo);
        TextView cancel = contentView.findViewById(com.sybelia.model_common.R.id.btn_cancel);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(com.sybelia.model_common.R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_webview_detail_back, null);
        // The sheet is anchored to a freshly inflated copy of the screen layout and shown at the
        // bottom.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // The window alpha drops to 0.5 while the sheet is open. The dismiss listener sets it back
        // to 1 on every close path.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, camera access goes through requestMyPermission with tag
                // Activity_CAMERA, which opens the picker in camera mode. Earlier versions test
                // the camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permissionName = Manifest.permission.CAMERA;
                    requestMyPermission(permissionName, "Activity_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent2 = new Intent(WebDetailBackActivity.this, ImageGridActivity.class);
                        intent2.putExtra("per_type", 0);
                        intent2.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent2, REQUEST_CODE_SELECT);
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(WebDetailBackActivity.this);
                    }
                }
                popupWindow.dismiss();
            }
        });

        selectFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 13 and later, READ_MEDIA_IMAGES is also checked directly. If it is
                // missing it is requested under REQUEST_CODE_IMG; if it is held, the media store
                // is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // 检查并请求权限
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_CODE_IMG);
                    } else {
                        // 权限已被授予，可以访问图片
                        loadImagesFromMediaStore();
                    }
                }
                // In every case, the picker itself is started through requestMyPermission with tag
                // Activity_RW, which opens ImageGridActivity once permission is granted.
                String permissionName = Manifest.permission.READ_MEDIA_IMAGES;
                requestMyPermission(permissionName, "Activity_RW");
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Queries the device's images newest first, by DATE_ADDED descending, and logs each name with
     * its content URI. Nothing is returned or shown on screen. An error prints a trace, and the
     * cursor is closed before leaving.
     */
    private void loadImagesFromMediaStore() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(collection, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    Log.d("MediaStore", "Image Name: " + name + ", URI: " + contentUri);
                }
            } else {
                Log.d("MediaStore", "No images found");
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th1) {
                }
            }
            th.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reached from checkAndRequestPermissions and from the REQUEST_MEDIA_PERMISSIONS result when
     * every media permission is granted.
     */
    private void accessMediaFiles() {
        // This function will be called when all permissions are granted
    }

    @Override
    public void initData() {
    }

}
