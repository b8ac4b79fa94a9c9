/*
 * Stand-in for Umeng share's ShareAction (builds a share and opens the share board), which can't be
 * had here. open() shows no board: it logs what would have been shared and to which platforms,
 * and then behaves as a board the user closed without choosing: the callback gets onCancel (with
 * the first platform offered). onStart/onResult are never called, so the app records no share.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Arrays;

public class ShareAction {
    private final Activity activity;
    private Object media;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        Log.i("ShareAction", "share board (stand-in, not shown): " + media + " to " + Arrays.toString(platforms));
        if (callback != null && platforms.length > 0) {
            callback.onCancel(platforms[0]);
        }
    }
}
