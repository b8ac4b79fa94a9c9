/*
 * Shows the privacy policy page in a WebView set up to fit the screen without zooming, with
 * JavaScript and DOM storage on and file access off; back() closes the page.
 */
package com.sybelia.model_common.activity.me;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 隐私政策页面
 */
public class AgreeActivity extends BaseActivity {

    @Override
    public int setLayoutId() {
        return R.layout.activity_agree;
    }

    @Override
    public void initView() {
        WebView webView = (WebView) findViewById(R.id.webView);

        WebSettings webSetting = webView.getSettings();
        /*开启JS支持*/
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 开启DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        //关闭密码保存提醒功能
        webSetting.setSavePassword(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        // Mixed-content mode is set only from Lollipop on, the API level this guard checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setBlockNetworkImage(false);
        webView.setBackgroundColor(Color.WHITE);
        // The extension object can be null, so the scrollbar setting is applied only when it
        // exists.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        webView.requestFocus();
        // The current time in the v parameter gives each load a new URL, so a cached copy of the
        // page is not reused.
        webView.loadUrl(wap+"/qr/privacy?v="+System.currentTimeMillis(),null);
    }

    @Override
    public void initData() {

    }

    /**
     * 顶部标题的返回按钮
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

}
