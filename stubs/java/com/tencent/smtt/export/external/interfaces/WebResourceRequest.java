/*
 * Stand-in for Tencent X5's WebResourceRequest (a resource the page asks for); the X5 engine can't
 * be had here. The stand-in WebView makes one from Android's request.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
