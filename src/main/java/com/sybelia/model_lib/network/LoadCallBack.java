package com.sybelia.model_lib.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of one OkHttpManager request, called on the main thread. With showLoading a loading
 * dialog stands while the request runs.
 */
public abstract class LoadCallBack<T> {
    private final Context context;
    private final boolean showLoading;
    private ProgressDialog dialog;

    /** Without a loading dialog. */
    public LoadCallBack(Context context) {
        this(context, false);
    }

    public LoadCallBack(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    void onRequestBefore() {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.show();
        }
    }

    void onRequestAfter() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected abstract void onSuccess(Call call, Response response, T result) throws IOException;

    /** statusCode is the HTTP code, or -1 when no answer came. */
    protected void onEror(Call call, int statusCode, Exception e) {
    }
}
