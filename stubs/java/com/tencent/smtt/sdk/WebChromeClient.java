/*
 * Stand-in for Tencent X5's WebChromeClient (progress and file choosing); the X5 engine can't be
 * had here. The stand-in WebView calls onProgressChanged and onShowFileChooser from Android's
 * WebChromeClient; FileChooserParams wraps Android's. openFileChooser is the old X5 hook for pages
 * on very old engines: Android's WebView never asks for it, so it is never called.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public Intent createIntent() {
            return params.createIntent();
        }

        public static Uri[] parseResult(int resultCode, Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
    }
}
