/*
 * Stand-in for Tencent X5's ValueCallback (a value handed back to the page, e.g. chosen files);
 * the X5 engine can't be had here. The stand-in WebView passes it on to Android's own callback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
