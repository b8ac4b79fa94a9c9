/*
 * Runs file downloads over one shared OkHttp client, writing each response body to a file in the
 * app's external downloads folder, a cache subfolder or the temp directory, and reporting to a
 * DownLoadObserver. download builds the request, registers the call in calls keyed by address, and
 * enqueues it. The OkHttp callback thread saves the body, posts throttled progress, and clears the
 * call from calls before posting onNext plus onComplete, or onError, to the main thread through
 * handler. calls is shared between those threads and each access to it is synchronized on it.
 */
package com.sybelia.model_lib.tools.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sybelia.model_lib.base.BaseApplication;
import com.sybelia.model_lib.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp into the app's download folder (named after the last part of the
 * address). The observer hears the progress, the end or the failure on the main thread. A second
 * download of an address already running is refused.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client;
    /**
     * Every observer call is posted through this main-thread handler, since OkHttp runs its
     * callbacks on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Running calls by address; an entry exists from before enqueue until the call ends or is
     * cancelled, and its presence is what turns away a second download of the same address.
     */
    private final Map<String, Call> calls = new HashMap<>();

    private DownloadManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, final DownLoadObserver observer) {
        if (url == null || url.isEmpty()) {
            // Posted rather than called directly, so the observer hears the error on the main
            // thread wherever download was called from.
            handler.post(() -> observer.onError(new IllegalArgumentException("no download address")));
            return;
        }
        final Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for an address that is not a valid
            // http or https one; it is reported like a network error.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> observer.onError(e));
            return;
        }
        // A duplicate address returns without calling the observer at all; only a log line is
        // written.
        synchronized (calls) {
            if (calls.containsKey(url)) {
                LogUtils.showLog("DownloadManager", "already downloading " + url);
                return;
            }
        }
        final DownloadInfo info = new DownloadInfo(url);
        info.setFile(new File(getDownloadDir(), fileName(url)));
        Call call = client.newCall(request);
        synchronized (calls) {
            calls.put(url, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removes the entry only if it is still this call, so a cancelled call failing
                // late cannot remove a newer download of the same address.
                finish(url, call);
                handler.post(() -> observer.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Runs on OkHttp's thread and blocks it while the file is written.
                    save(response.body(), info, observer);
                    finish(url, call);
                    // The last onNext carries info itself, with progress and total final, just
                    // before onComplete; earlier progress posts carry copies.
                    handler.post(() -> {
                        observer.onNext(info);
                        observer.onComplete();
                    });
                } catch (IOException e) {
                    finish(url, call);
                    // A failed or non-2xx download deletes whatever was written to the target
                    // file.
                    info.getFile().delete();
                    handler.post(() -> observer.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Stops the download of the address, if it is running. */
    public void cancel(String url) {
        Call call;
        synchronized (calls) {
            call = calls.remove(url);
        }
        if (call != null) {
            call.cancel();
        }
    }

    private void finish(String url) {
        synchronized (calls) {
            calls.remove(url);
        }
    }

    private void finish(String url, Call call) {
        synchronized (calls) {
            if (calls.get(url) == call) {
                calls.remove(url);
            }
        }
    }

    private void save(ResponseBody body, final DownloadInfo info, final DownLoadObserver observer) throws IOException {
        if (body == null) {
            throw new IOException("empty answer");
        }
        // contentLength is -1 when the server gives no length; the total is fixed after the copy.
        info.setTotal(body.contentLength());
        File file = info.getFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long lastReport = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                info.setProgress(done);
                long now = System.currentTimeMillis();
                // Progress goes to the main thread at most once per 200 ms, each post with its own
                // copy so later loop updates don't change what the observer sees; the first chunk
                // is always reported because lastReport starts at 0.
                if (now - lastReport > 200) {
                    lastReport = now;
                    final DownloadInfo snapshot = copy(info);
                    handler.post(() -> observer.onNext(snapshot));
                }
            }
        }
        // With no length from the server the total becomes the bytes received, so a 3000-byte body
        // of unknown length ends with total and progress both 3000.
        if (info.getTotal() <= 0) {
            info.setTotal(info.getProgress());
        }
    }

    private static DownloadInfo copy(DownloadInfo info) {
        DownloadInfo c = new DownloadInfo(info.getUrl());
        c.setFile(info.getFile());
        c.setTotal(info.getTotal());
        c.setProgress(info.getProgress());
        return c;
    }

    private static String fileName(String url) {
        String path = url;
        // The query is cut off before the last path segment is taken: /a/app.apk?v=2 gives
        // app.apk, while an address ending in a slash gives an empty name and so a time-based one.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
    }

    private static File getDownloadDir() {
        Context context = BaseApplication.getContext();
        // Without an application context the JVM temp directory is used.
        if (context == null) {
            return new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        return dir;
    }
}
