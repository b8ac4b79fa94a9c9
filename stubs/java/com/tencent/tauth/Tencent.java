/*
 * Stand-in for Tencent's QQ connect SDK entry point (com.tencent.tauth.Tencent), which can't be
 * had here. The app only tells it whether the user has agreed to the privacy policy; the flag is
 * kept, nothing else happens (no QQ login or share exists in the stand-in).
 */
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
