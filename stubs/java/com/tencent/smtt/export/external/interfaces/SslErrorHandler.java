/*
 * Stand-in for Tencent X5's SslErrorHandler; the X5 engine can't be had here. cancel() refuses the
 * page (the stand-in WebView passes it to Android's android.webkit.SslErrorHandler).
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
