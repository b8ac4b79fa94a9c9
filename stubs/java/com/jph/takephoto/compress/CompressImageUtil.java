// Stand-in for TakePhoto's CompressImageUtil (a library the registry does not serve): compresses a
// picture for upload. It decodes the file, scales it down so that its longer side fits the
// config's maxPixel, JPEG-compresses it at falling quality until it fits maxSize, writes it to the
// cache folder and calls the listener back on the main thread with the new file's path.
package com.jph.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtil {
    private final Context context;
    private final CompressConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A null config means the default limits ({@link CompressConfig#ofDefaultConfig()}). */
    public CompressImageUtil(Context context, CompressConfig config) {
        this.context = context;
        this.config = config != null ? config : CompressConfig.ofDefaultConfig();
    }

    /** Compresses imagePath on a worker thread; the listener hears the result on the main thread. */
    public void compress(final String imagePath, final CompressListener listener) {
        if (imagePath == null || !new File(imagePath).isFile()) {
            deliverFailure(listener, imagePath, "要压缩的文件不存在");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String out = compressNow(imagePath);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompressSuccess(out);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    deliverFailure(listener, imagePath, "压缩失败: " + e.getMessage());
                }
            }
        }, "CompressImageUtil").start();
    }

    private void deliverFailure(final CompressListener listener, final String path, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompressFailed(path, msg);
            }
        });
    }

    private String compressNow(String imagePath) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + imagePath);
        }
        int maxPixel = Math.max(1, config.getMaxPixel());
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxPixel) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + imagePath);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxPixel) {
            float scale = maxPixel / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 5) {
            quality -= 5;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(context.getCacheDir(), "takephoto_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        String name = new File(imagePath).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, "compress_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getAbsolutePath();
    }

    public interface CompressListener {
        void onCompressSuccess(String imgPath);

        void onCompressFailed(String imgPath, String msg);
    }
}
