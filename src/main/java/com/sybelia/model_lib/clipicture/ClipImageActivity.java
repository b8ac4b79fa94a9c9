package com.sybelia.model_lib.clipicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clips a square out of a picture (the avatar). The picture comes as the intent's data Uri (a
 * file or content Uri); the extra "type" "1" marks the circle an avatar shows. The window starts
 * as the largest centred square and can be dragged. "Use" crops the picture there, writes the
 * square as a JPEG in the app's picture folder and returns RESULT_OK with that file's Uri as the
 * result's data. "Cancel" (or back) returns RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity {

    /** Pictures are read at most this large on their longer side. */
    private static final int MAX_SOURCE_SIDE = 2048;
    /** The clipped square is kept at most this large. */
    private static final int MAX_CLIP_SIDE = 800;

    private ClipView clipView;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        clipView = (ClipView) findViewById(R.id.clip_view);
        clipView.setCircle("1".equals(getIntent().getStringExtra("type")));
        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        source = load(getIntent().getData());
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        clipView.setImageBitmap(source);
    }

    /** The picture behind the Uri, upright (its EXIF turn applied), or null. */
    private Bitmap load(Uri uri) {
        String path = FileUtils.getRealFilePathFromUri(this, uri);
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SOURCE_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = exifDegrees(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private void clip() {
        Rect r = clipView.getClipRect();
        if (source == null || r == null || r.width() <= 0) {
            return;
        }
        Bitmap square = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        if (square.getWidth() > MAX_CLIP_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_CLIP_SIDE, MAX_CLIP_SIDE, true);
        }
        File file = new File(FileUtils.getPictureDir(this), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } catch (IOException e) {
            LogUtils.showLog("ClipImageActivity", "save failed: " + e.getMessage());
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}
