/*
 * Stand-in for Tencent X5's WebView (the X5 browser engine), which can't be had here. It stands on
 * Android's own WebView: a FrameLayout holding an android.webkit.WebView that does all the work, so
 * loadUrl (also "javascript:..." URLs), loadDataWithBaseURL, addJavascriptInterface (methods marked
 * @android.webkit.JavascriptInterface), history, reload and caches really happen there. The X5
 * clients the app sets are driven by Android's events: page finished, errors, URL overriding,
 * certificate errors, intercepted requests (the app's WebResourceResponse is served), progress and
 * file choosing. There is no X5 core, so getX5WebViewExtension() and getSettingsExtension() return
 * null (as the real SDK does on the system engine) and the ProxyWebViewClientExtension is kept
 * but never called. getUrl() is the page's address: the last URL loaded that is not "javascript:...".
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Each call is passed on to the inner android.webkit.WebView, and the client adapters hand
 * WebView.this to the app's callbacks, not the inner view.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private final WebSettings settings;
    private ProxyWebViewClientExtension clientExtension;
    /**
     * Set only by loadUrl, so it stays null until the first loadUrl that is not "javascript:..."
     * and does not follow redirects, link clicks, goBack or loadDataWithBaseURL, unlike Android's
     * getUrl, which reports the page currently shown.
     */
    private String url;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void setWebViewClientExtension(ProxyWebViewClientExtension extension) {
        clientExtension = extension;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            web.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // The SslError handed on carries only Android's error text through toString,
                // unlike X5's, which also gives the primary error and the certificate.
                client.onReceivedSslError(WebView.this, handler::cancel, new SslError() {
                    @Override
                    public String toString() {
                        return String.valueOf(error);
                    }
                });
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, final android.webkit.WebResourceRequest request) {
                WebResourceResponse r = client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                });
                return r == null ? null : new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            web.setWebChromeClient(null);
            return;
        }
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams(params));
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        web.removeJavascriptInterface(name);
    }

    public String getUrl() {
        return url;
    }

    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) this.url = url;
        web.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!url.startsWith("javascript:")) this.url = url;
        if (additionalHttpHeaders == null) {
            web.loadUrl(url);
        } else {
            web.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        web.reload();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void clearHistory() {
        web.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        web.clearFormData();
    }

    public void destroy() {
        removeView(web);
        web.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        web.setBackgroundColor(color);
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        web.setOnLongClickListener(listener == null ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onLongClick(WebView.this);
            }
        });
    }
}
