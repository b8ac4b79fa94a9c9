/*
 * Holds one shared OkHttpClient with 10-second connect, read and write timeouts, reached through a
 * lazily created singleton. getRequest and postRequest build a Request and pass it to request.
 * request adds the stored token header, lets the callback show its loading dialog and enqueues the
 * call. OkHttp's background thread reads the whole body, then posts to the main looper, where the
 * dialog is dismissed before onSuccess or onEror runs.
 */
package com.sybelia.model_lib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: GET and form POST with the login token in the "tbkt-token" header; the
 * answer reaches the LoadCallBack on the main thread.
 */
public class OkHttpManager {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two clients.
     */
    private static OkHttpManager instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so posted answers run on the UI thread whatever thread OkHttp
     * calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public void getRequest(Context context, String url, LoadCallBack<String> callBack) {
        request(context, new Request.Builder().url(url).get(), callBack);
    }

    /** Form POST; the values of the map (strings, numbers, ...) are sent as their String.valueOf. */
    public void postRequest(Context context, String url, LoadCallBack<String> callBack, Map<String, ?> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Pairs with a null key or value are skipped rather than sent as "null".
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        request(context, new Request.Builder().url(url).post(body.build()), callBack);
    }

    private void request(Context context, Request.Builder builder, final LoadCallBack<String> callBack) {
        // With no saved token the header is still sent, holding an empty string.
        String token = SpUtils.getInstance(context).getString("token", "");
        final Request request = builder.addHeader("tbkt-token", token).build();
        LogUtils.showLog("OkHttpManager", request.method() + " " + request.url());
        // Runs on the calling thread before enqueueing, so a callback that shows a dialog must be
        // used from the main thread.
        callBack.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> {
                    callBack.onRequestAfter();
                    callBack.onEror(call, -1, e);
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body;
                try {
                    // Read fully on OkHttp's background thread; the main-thread code receives only
                    // the finished string.
                    body = response.body().string();
                } catch (final IOException e) {
                    // A failed body read is handled like a network failure, so the callback sees
                    // status -1.
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> {
                    callBack.onRequestAfter();
                    // A non-2xx answer goes to onEror with its HTTP code even though a body was
                    // read; e.g. a 404 gives statusCode 404.
                    if (!response.isSuccessful()) {
                        callBack.onEror(call, response.code(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        callBack.onSuccess(call, response, body);
                    } catch (IOException e) {
                        // An IOException from onSuccess reaches onEror with the response's code,
                        // after onSuccess has already partly run.
                        callBack.onEror(call, response.code(), e);
                    }
                });
            }
        });
    }
}
