/*
 * Stand-in for Umeng share's UMImage (an image to share, from a URL or a drawable resource); the
 * SDK can't be had here. It only holds what it was given.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    @Override
    public String toString() {
        return url != null ? "image " + url : "image resource 0x" + Integer.toHexString(resId);
    }
}
