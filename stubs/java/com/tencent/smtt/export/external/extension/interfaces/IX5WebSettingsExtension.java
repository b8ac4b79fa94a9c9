/*
 * Stand-in for Tencent X5's IX5WebSettingsExtension (settings of the X5 core); the X5 engine can't
 * be had here. The stand-in WebView has no X5 core, so getSettingsExtension() returns null, which
 * the app checks for.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setDisplayCutoutEnable(boolean enable);
}
