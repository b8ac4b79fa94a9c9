/*
 * Stand-in for Tencent X5's IX5WebViewExtension (extras of the X5 core); the X5 engine can't be had
 * here. The stand-in WebView runs on Android's WebView, so getX5WebViewExtension() returns null, as
 * the real SDK does when the X5 core is not loaded; the app checks for null.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import com.tencent.smtt.export.external.interfaces.ISelectionInterface;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);

    void enterSelectionMode(boolean enter);

    void setSelectListener(ISelectionInterface listener);
}
