/*
 * Stand-in for the phone's camera (a device this host doesn't have). It is where the app's camera
 * screens get what the lens sees: the QR scanner (model_lib.zxing.CaptureActivity) its preview
 * frames, and the camera view (model_lib.tools.crame.CameraPreviewTbyd) its preview and the JPEG of
 * a taken picture.
 *
 * What the camera sees is a picture file named by a setting: the Java system property
 * `sybelia.camera_picture` (a path to a PNG or JPG, e.g. `./run -Dsybelia.camera_picture=/tmp/qr.png`).
 * The setting is read on every call, so it can change while the app runs. When it is unset or the
 * file can't be read as a picture, there is no camera: every call answers null.
 */
package com.sybelia.stub.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class CameraFrames {

    /** The setting naming the picture the camera sees. */
    public static final String SETTING = "sybelia.camera_picture";

    /**
     * How the stand-in sensor is mounted, as on most phones' back cameras: its pictures must be
     * turned 90 degrees clockwise to stand upright, which the camera screens do.
     */
    public static final int SENSOR_ORIENTATION = 90;

    /** Frames larger than this on their longer side are read at a smaller sample size. */
    private static final int MAX_FRAME_SIDE = 2048;

    private CameraFrames() {
    }

    /** The path of the camera picture as set, or null when the setting is unset or blank. */
    public static String picturePath() {
        String path = System.getProperty(SETTING);
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        return path.trim();
    }

    /** True when there is a camera: the setting names a file that reads as a picture. */
    public static boolean hasCamera() {
        String path = picturePath();
        if (path == null || !new File(path).canRead()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    /**
     * One preview frame, upright as the preview shows it (ARGB_8888), or null when there is no
     * camera.
     */
    public static Bitmap previewFrame() {
        if (!hasCamera()) {
            return null;
        }
        String path = picturePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_FRAME_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Takes a picture: the JPEG the sensor delivers, i.e. the scene turned by
     * {@link #SENSOR_ORIENTATION} degrees counter-clockwise; null when there is no camera.
     */
    public static byte[] takePicture() {
        Bitmap frame = previewFrame();
        if (frame == null) {
            return null;
        }
        Bitmap sensor = rotateCounterClockwise(frame);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!sensor.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
            return null;
        }
        return out.toByteArray();
    }

    /** The picture turned a quarter counter-clockwise, pixel by pixel. */
    private static Bitmap rotateCounterClockwise(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Source (x, y) lands at (y, w - 1 - x) in a picture h wide and w high.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[(w - 1 - x) * h + y] = in[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, h, w, Bitmap.Config.ARGB_8888);
    }
}
