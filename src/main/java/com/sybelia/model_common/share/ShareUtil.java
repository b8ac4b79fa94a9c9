/*
 * Process-wide singleton that opens a share board (WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, DINGTALK,
 * WXWORK) with the Umeng share SDK, sharing either a network image or a web link, and reports each
 * share. Before sharing, callers must call setContext, which stores the Activity and the
 * com.tencent.smtt.sdk WebView and reads three base URLs, and setValue, which fills the ids sent
 * in every report. When a platform is picked, the listener's onStart posts to the share_out
 * endpoint and calls the page's shareover('label'). Web shares whose isShare is "1" also post to a
 * reading-share endpoint. The listeners read the shared fields when they fire, not when sharing
 * starts, so later setValue or ShareWebActivity calls change what gets reported.
 */
package com.sybelia.model_common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShareUtil {
    /**
     * Stored by setValue and read only when a listener's onStart builds the share_out report.
     */
    private String unit_class_id;
    private String school_id;
    private String active_id;
    private String sid;

    /**
     * Values are stored as given, with no checks, and are posted unchanged by Share.
     */
    public void setValue(String unit_class_id,String school_id,String active_id,String sid,String place){
        this.unit_class_id=unit_class_id;
        this.school_id=school_id;
        this.active_id=active_id;
        this.sid=sid;
        this.place=place;
    }

    private Context context;
    private Activity activity;
    private void showShortToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    private WebView webView;
    public void setContext(Context context,WebView webView){
        this.context=context;
        // Precondition: context must be an Activity or this cast throws ClassCastException.
        // ShareAction and the install checks both need the Activity.
        this.activity= (Activity) context;
        this.webView=webView;
        // Base URLs are read once here from SpUtils, falling back to the given defaults. Until
        // setContext runs, qnyd, task and Base_url stay unset.
        qnyd= SpUtils.getInstance(context).getString("qnyd", "https://qnyd.api.example");
        task= SpUtils.getInstance(context).getString("task", "https://task.api.example");
        Base_url= SpUtils.getInstance(context).getString("base", "https://base.api.example");
    }
    private String qnyd;
    private String task;
    private String Base_url;


/**
 * volatile makes the instance built inside the lock visible to threads that pass the unlocked null
 * check.
 */
private static volatile ShareUtil shareUtil;

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building an instance.
     */
    public static ShareUtil getInstance() {
        if (shareUtil == null) {
            synchronized (ShareUtil.class) {
                if (shareUtil == null) {
                    shareUtil = new ShareUtil();
                }
            }
        }
        return shareUtil;
    }


    /**
     * Set on each ShareWebActivity call and read later by umShareListener.onStart and PostShare.
     */
    private String share_from;
    private String object_id;
    private String isshare;
    private String source;
    private String place;

    /**
     * Image share. It reports through umShareListenerimg, which never calls PostShare.
     */
    public void ShareImage(String thumb) {
        // A null or empty thumb returns silently, so no board opens and nothing is reported.
        if (TextUtils.isEmpty(thumb)) {//图片地址不存在，不让分享
            return ;
        }
        // The string is passed to UMImage as an image URL, not as a resource id.
        UMImage image = new UMImage(context, thumb);//网络图片
        ShareBoardConfig config = new ShareBoardConfig();
        // Hides the page indicator on the share board.
        config.setIndicatorVisibility(false);
        new ShareAction(activity).withMedia(image)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.DINGTALK,SHARE_MEDIA.WXWORK)
                .setCallback(umShareListenerimg)
                .open(config);
    }

/**
 * Listener for image shares. It matches web shares except that it makes no PostShare call.
 */
private UMShareListener umShareListenerimg = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Compares the enum constant's name. Any name not listed, including QQ from the display
        // list, falls to the last branch and is reported as "QQ".
        if(share_media.toString().equals("WEIXIN")){
            Share(sid,unit_class_id,school_id,active_id,place,"微信");
            webviewCallback("微信");
        }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
            Share(sid,unit_class_id,school_id,active_id,place,"朋友圈");
            webviewCallback("朋友圈");
        }else if(share_media.toString().equals("QZONE")){
            Share(sid,unit_class_id,school_id,active_id,place,"QQ空间");
            webviewCallback("QQ空间");
        }else if(share_media.toString().equals("WXWORK")){
            Share(sid,unit_class_id,school_id,active_id,place,"企业微信");
            webviewCallback("企业微信");
        }else if(share_media.toString().equals("DINGTALK")){
            Share(sid,unit_class_id,school_id,active_id,place,"钉钉");
            webviewCallback("钉钉");
        }else{
            Share(sid,unit_class_id,school_id,active_id,place,"QQ");
            webviewCallback("QQ");
        }
    }
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // WEIXIN and WXWORK get no success toast. An unlisted platform gets its enum name plus the
        // success text.
        if(share_media.toString().equals("WEIXIN")){
            // 微信分享成功不提示
        }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
            showShortToast("朋友圈分享成功了");
        }else if(share_media.toString().equals("QZONE")){
            showShortToast("QQ空间分享成功了");
        }else if(share_media.toString().equals("WXWORK")){

        }else if(share_media.toString().equals("DINGTALK")){
            showShortToast("钉钉分享成功了");
        }else{
            showShortToast(share_media+"分享成功了");
        }
        if(webView!=null){
            // On success, shareover() is called with no argument, unlike onStart, which passes a
            // platform label.
            webView.loadUrl("javascript:shareover();");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Logs the platform name before the per-platform handling.
        LogUtils.showLog("SHARE_MEDIA",share_media.toString());
        if(share_media.toString().equals("WEIXIN")){
            // Install checks map to host apps: WEIXIN_CIRCLE checks WEIXIN, and QZONE checks QQ.
            // If the app is missing, a prompt replaces the failure toast.
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                showShortToast("请您先安装微信");
                return;
            }
           showShortToast("微信分享失败了");
        }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                showShortToast("请您先安装微信");
                return;
            }
            showShortToast("朋友圈分享失败了");
        }else if(share_media.toString().equals("QZONE")){
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.QQ)){
                showShortToast("请您先安装QQ");
                return;
            }
            showShortToast("QQ空间分享失败了");
        }else if(share_media.toString().equals("DINGTALK")){
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.DINGTALK)){
                showShortToast("请您先安装钉钉");
                return;
            }
            showShortToast("钉钉分享失败了");
        }else if(share_media.toString().equals("WXWORK")){
            // If WXWORK is installed, no failure toast is shown.
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WXWORK)){
                showShortToast("请您先安装企业微信");
                return;
            }
        }else{
            if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.QQ)){
                showShortToast("请您先安装QQ");
                return;
            }
            showShortToast(share_media+"分享失败了");
        }
    }

    // Cancel does nothing. The share_out report and shareover call already went out in onStart, so
    // they are not undone.
    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
};
    /**
     * Fields are stored before the board opens because umShareListener reads them when the user
     * picks a platform.
     */
    public void ShareWebActivity(String WebUrl, String Description, String Title,String share_from,String object_id,String isShare,String source) {
        this.share_from=share_from;
        this.object_id=object_id;
        this.isshare=isShare;
        this.source=source;
        // The thumbnail is always the bundled app logo, whatever the shared page is.
        UMImage image = new UMImage(context, R.drawable.app_logo);//应用图标
        // The fallback URL depends on share_from: empty share_from gets the qnyd path, and any
        // other value gets the site root.
        if (TextUtils.isEmpty(WebUrl)) {
            if(TextUtils.isEmpty(share_from)){
                WebUrl="http://m.site.example/qnyd/";
            }else{
                WebUrl="http://www.site.example";
            }
        }
        if (TextUtils.isEmpty(Description)) {
            Description = "同步课堂分享";
        }
        if (TextUtils.isEmpty(Title)) {
            Title = "同步课堂";
        }
        // Replaces full-width commas with ASCII ones, for example "a，b" becomes "a,b", before the
        // URL is wrapped in UMWeb.
        String Url=WebUrl.replace("，",",");
        UMWeb web = new UMWeb(Url);
        web.setThumb(image);  //缩略图
        web.setDescription(Description);//描述
        web.setTitle(Title);//标题
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        new ShareAction(activity).withMedia(web)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.DINGTALK,SHARE_MEDIA.WXWORK)
                .setCallback(umShareListener).open(config);
    }
    /**
     * Listener for web shares. Its onStart adds PostShare with a numeric share_type per platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if(share_media.toString().equals("WEIXIN")){
                Share(sid,unit_class_id,school_id,active_id,place,"微信");
                webviewCallback("微信");
                // isshare must be non-null here. The share_type codes are WEIXIN "1",
                // WEIXIN_CIRCLE "2", QZONE "3", QQ/other "4", DINGTALK "5" and WXWORK "6".
                if(isshare.equals("1")) {
                    PostShare(share_from,"1",object_id);
                }
            }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
                Share(sid,unit_class_id,school_id,active_id,place,"朋友圈");
                webviewCallback("朋友圈");
                if(isshare.equals("1")) {
                    PostShare(share_from,"2",object_id);
                }
            }else if(share_media.toString().equals("QZONE")){
                Share(sid,unit_class_id,school_id,active_id,place,"QQ空间");
                webviewCallback("QQ空间");
                if(isshare.equals("1")) {
                    PostShare(share_from,"3",object_id);
                }
            }else if(share_media.toString().equals("WXWORK")){
                Share(sid,unit_class_id,school_id,active_id,place,"企业微信");
                webviewCallback("企业微信");
                if(isshare.equals("1")) {
                    PostShare(share_from,"6",object_id);
                }
            }else if(share_media.toString().equals("DINGTALK")){
                Share(sid,unit_class_id,school_id,active_id,place,"钉钉");
                webviewCallback("钉钉");
                if(isshare.equals("1")) {
                    PostShare(share_from,"5",object_id);
                }
            }else{
                Share(sid,unit_class_id,school_id,active_id,place,"QQ");
                webviewCallback("QQ");
                if(isshare.equals("1")) {
                    PostShare(share_from,"4",object_id);
                }
            }
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // WEIXIN and WXWORK stay silent on success. Other platforms get a toast.
            if(share_media.toString().equals("WEIXIN")){
                // 微信分享成功不提示
            }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
                showShortToast("朋友圈分享成功了");
            }else if(share_media.toString().equals("QZONE")){
                showShortToast("QQ空间分享成功了");
            }else if(share_media.toString().equals("DINGTALK")){
                showShortToast("钉钉分享成功了");
            }else if(share_media.toString().equals("WXWORK")){

            }else{
                showShortToast(share_media+"分享成功了");
            }

            if(webView!=null){
                // The second argument is the extra-headers map; passing null sends no extra
                // headers.
                webView.loadUrl("javascript:shareover();",null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            if(share_media.toString().equals("WEIXIN")){
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                    return;
                }
                showShortToast("微信分享失败了");
            }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                    return;
                }
                showShortToast("朋友圈分享失败了");
            }else if(share_media.toString().equals("QZONE")){
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                    return;
                }
                showShortToast("QQ空间分享失败了");
            }else if(share_media.toString().equals("DINGTALK")){
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.DINGTALK)){
                    showShortToast("请您先安装钉钉");
                    return;
                }
                showShortToast("钉钉分享失败了");
            }else if(share_media.toString().equals("WXWORK")){
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WXWORK)){
                    showShortToast("请您先安装企业微信");
                    return;
                }
            }else{
                if(!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                    return;
                }
                showShortToast(share_media+"分享失败了");
            }
            // The throwable is logged only when no install prompt returned earlier.
            if(t!=null){
                LogUtils.showLog("t.getMessage():"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Posts share_from, share_type and object_id. The endpoint depends on source, which must be
     * non-null.
     */
    private void PostShare(String share_from,String share_type,String object_id) {
        Map<String, String> params = new HashMap<>();
        params.put("share_from", share_from);
        params.put("share_type", share_type);
        params.put("object_id", object_id);
        String url = "";
        // For example, source "1" posts to task + "/chinese/check/reading/qnyd/share", and "2" or
        // any other value posts to qnyd + "/reading/share".
        if (source.equals("1")) {
            url = task + "/chinese/check/reading/qnyd/share";
        } else {
            url = qnyd + "/reading/share";
        }
        // Both callbacks are empty, so network failures and responses are ignored, and the share
        // flow never waits on this request.
        OkHttpManager.getInstance().postRequest(context,url, new LoadCallBack<String>(context) {
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, String t) throws IOException {

            }
        }, params);

    }

    /**
     * Public report used by both listeners. It posts the stored ids, the platform label in
     * to_share and a fixed platform value to Base_url + "/share/share_out".
     */
    public void Share(String sid,String unit_class_id,String  school_id,String  active_id,String place,String  to_share){
        Map map=new HashMap();
        map.put("sid",sid);
        map.put("unit_class_id",unit_class_id);
        map.put("school_id",school_id);
        map.put("active_id",active_id);
        map.put("place",place);
        map.put("to_share",to_share);
        map.put("platform","android学生");
        // The result is ignored in both callbacks, as in PostShare.
        OkHttpManager.getInstance().postRequest(context, Base_url+"/share/share_out", new LoadCallBack<String>(context,false) {
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, String t) throws IOException {

            }
        },map);
    }




    /**
     * Calls the page's shareover with the label in single quotes, for example "QQ空间" becomes
     * javascript:shareover('QQ空间');. Without a WebView it does nothing.
     */
    private void webviewCallback(String params)
    {
        if (webView != null) {
            webView.loadUrl("javascript:shareover('" + params + "');", null);
        }

    }
}
