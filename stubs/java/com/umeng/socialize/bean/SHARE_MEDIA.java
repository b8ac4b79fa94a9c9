/*
 * Stand-in for Umeng share's SHARE_MEDIA (the share platforms); the SDK can't be had here. The app
 * compares toString() with these names, so they are the enum constants' own names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    DINGTALK("com.alibaba.android.rimet"),
    WXWORK("com.tencent.wework");

    /** Android package of the app that shares to this platform (used by UMShareAPI.isInstall). */
    public final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }
}
