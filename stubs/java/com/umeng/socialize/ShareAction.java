/*
 * Stand-in for Umeng share's ShareAction (builds a share and opens the share board), which can't be
 * had here. open() shows the board as a list dialog of the platforms offered. Picking one is what
 * the SDK does on a phone without that platform's app: onStart, then onError (not installed); with
 * the app installed, onStart then onResult. Closing the board without a pick gives onCancel.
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
        Log.i("ShareAction", "share board: " + media + " to " + Arrays.toString(platforms));
        if (platforms.length == 0) return;
        String[] names = new String[platforms.length];
        for (int i = 0; i < names.length; i++) names[i] = platforms[i].name();
        final boolean[] picked = {false};
        new android.app.AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (d, which) -> {
            picked[0] = true;
            SHARE_MEDIA p = platforms[which];
            if (callback == null) return;
            callback.onStart(p);
            if (UMShareAPI.get(activity).isInstall(activity, p)) callback.onResult(p);
            else callback.onError(p, new Throwable(p + " client not installed"));
        }).setOnDismissListener(d -> { if (!picked[0] && callback != null) callback.onCancel(platforms[0]); }).show();
    }
}
