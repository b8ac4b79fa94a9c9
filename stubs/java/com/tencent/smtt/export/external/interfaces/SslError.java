/*
 * Stand-in for Tencent X5's SslError (a certificate problem of the page); the X5 engine can't be
 * had here. The app only passes it along, so it carries nothing; the stand-in WebView gives one
 * for each error Android's WebView reports.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
