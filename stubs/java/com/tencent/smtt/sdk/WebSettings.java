/*
 * Stand-in for Tencent X5's WebSettings, which can't be had here: it sets the same settings on the
 * Android WebView inside the stand-in com.tencent.smtt.sdk.WebView. setAppCacheEnabled has no
 * effect (Android's WebView dropped the application cache).
 */
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        s.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        s.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean flag) {
        s.setSupportZoom(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        s.setUseWideViewPort(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        s.setLoadWithOverviewMode(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setDomStorageEnabled(boolean flag) {
        s.setDomStorageEnabled(flag);
    }

    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean flag) {
        s.setSavePassword(flag);
    }

    public void setAllowFileAccess(boolean flag) {
        s.setAllowFileAccess(flag);
    }

    public void setMixedContentMode(int mode) {
        s.setMixedContentMode(mode);
    }

    public void setBlockNetworkImage(boolean flag) {
        s.setBlockNetworkImage(flag);
    }
}
