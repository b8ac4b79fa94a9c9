/*
 * Stand-in for Tencent X5's ProxyWebViewClientExtension (client hooks of the X5 core); the X5
 * engine can't be had here. The stand-in WebView keeps it but has no X5 core to call it.
 */
package com.tencent.smtt.export.external.extension.proxy;

public class ProxyWebViewClientExtension {
    public boolean onShowLongClickPopupMenu() {
        return false;
    }
}
