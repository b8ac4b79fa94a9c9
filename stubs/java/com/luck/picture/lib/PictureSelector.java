/*
 * Stand-in for PictureSelector (the app's forked gallery picker), which can't be had here. Instead
 * of its own gallery screen it opens the system picker: forResult(code) starts
 * Intent.ACTION_GET_CONTENT for "image/*" or "video/*" (several items allowed when selectionMode
 * is MULTIPLE and maxSelectNum > 1) with startActivityForResult. obtainMultipleResult(data) reads
 * the chosen item(s) back from the result intent (getClipData or getData) as LocalMedia: a file
 * path (file: URIs as they are; content: URIs through MediaStore's _data column, or copied into
 * the app's cache when there is none), the MIME type, and for videos the duration in ms.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage() or ofVideo(); the fork's second argument is kept only. */
    public PictureSelectionModel openGallery(int mimeType, int mode) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (path == null) continue;
            String mime = mimeOf(uri, path);
            long duration = mime.startsWith("video") || mime.startsWith("audio") ? durationOf(path) : 0;
            list.add(new LocalMedia(path, duration, mime));
        }
        return list;
    }

    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) return null;
        ContentResolver resolver = appContext.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0) && new File(c.getString(0)).exists()) {
                return c.getString(0);
            }
        } catch (Exception ignored) {
            // no _data column: copy below
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + (ext != null ? "." + ext : ""));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String mimeOf(Uri uri, String path) {
        String mime = null;
        if (appContext != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mime = appContext.getContentResolver().getType(uri);
        }
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (mime == null) {
            switch (ext) {
                case "mp4": case "3gp": case "mkv": case "webm": case "mov": case "avi":
                    return "video/" + ext;
                case "mp3": case "wav": case "m4a": case "aac": case "amr": case "ogg":
                    return "audio/" + ext;
                default:
                    return "image/" + (ext.isEmpty() ? "jpeg" : ext);
            }
        }
        return mime;
    }

    private static long durationOf(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d != null ? Long.parseLong(d) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
