// Stand-in for KJFrame's KJHttp (a library the registry does not serve), handing on to OkHttp 3:
// jsonPost sends the params' JSON body with their headers; download saves a URL to a file, first
// as savePath + ".tmp", renamed to savePath once it is complete. The callback runs on the main
// thread, as KJFrame's does.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KJHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpConfig config = new HttpConfig();
    private OkHttpClient client = build(config);

    public void setConfig(HttpConfig config) {
        this.config = config;
        this.client = build(config);
    }

    private static OkHttpClient build(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (config.mCache != null && config.mCache.getDirectory() != null) {
            long size = config.mCache instanceof DiskCache
                    ? ((DiskCache) config.mCache).getMaxSizeBytes() : 5L * 1024 * 1024;
            builder.cache(new okhttp3.Cache(config.mCache.getDirectory(), size));
        }
        return builder.build();
    }

    /** POSTs params' JSON body with its headers; useCache is kept for the callers (POSTs are not cached). */
    public void jsonPost(String url, HttpParams params, boolean useCache, final HttpCallBack callback) {
        Request.Builder request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, params.getJsonParams()));
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        } catch (IllegalArgumentException e) { // a bad URL or header fails the request, as KJFrame's worker does
            fail(callback, -1, e.getMessage());
            return;
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] body = response.body().bytes();
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    /** Saves url to savePath (creating its folder); onSuccess gets the file's bytes. */
    public void download(final String savePath, String url, final HttpCallBack callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(callback, -1, "bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    fail(callback, response.code(), response.message());
                    return;
                }
                final byte[] body = response.body().bytes();
                File file = new File(savePath);
                File temp = new File(savePath + ".tmp");
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(temp)) {
                    out.write(body);
                } catch (IOException e) {
                    fail(callback, -1, String.valueOf(e.getMessage()));
                    return;
                }
                if (!temp.renameTo(file)) {
                    fail(callback, -1, "could not write " + savePath);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    private static void fail(final HttpCallBack callback, final int errorNo, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorNo, message);
            }
        });
    }
}
