package com.sybelia.model_lib.tools.update;

import com.sybelia.model_lib.tools.LogUtils;

/**
 * Listener of a DownloadManager download, called on the main thread: onNext with the progress
 * (the last state is kept in downloadInfo), then onComplete, or onError.
 */
public abstract class DownLoadObserver {
    /** The latest state of the download; holds the finished file in onComplete. */
    protected DownloadInfo downloadInfo;

    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void onError(Throwable e) {
        LogUtils.showLog("DownLoadObserver", "download failed: " + e);
    }

    public abstract void onComplete();
}
