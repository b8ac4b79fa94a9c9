package com.sybelia.model_lib.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sybelia.model_lib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files of the app: where camera pictures go, and the local path behind a picked Uri. */
public class FileUtils {

    /**
     * A file of the given name in the app's picture folder (external files "Pictures", or the
     * internal files folder when there is no external storage). The folder is created.
     */
    public static File getFile(String name) {
        return new File(getPictureDir(BaseApplication.getContext()), name);
    }

    public static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The local file path of a Uri: the path of a file Uri, the MediaStore DATA column of a
     * content Uri, or else a copy of the content in the app's cache. Null when it can't be read.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String data = null;
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                LogUtils.showLog("getRealFilePathFromUri: " + e);
            }
            if (data != null && new File(data).canRead()) {
                return data;
            }
            return copyToCache(context, uri);
        }
        return null;
    }

    /** Copies the content behind the Uri into a new file of the cache folder; its path or null. */
    public static String copyToCache(Context context, Uri uri) {
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.showLog("copyToCache: " + e);
            return null;
        }
    }
}
