/*
 * Stand-in for PictureSelector's PictureSelectionModel (the picker's options, then forResult), which
 * can't be had here. The system picker it opens knows only the media type and whether several
 * items may be chosen; the other options (theme, grid, preview, camera, compression, GIFs, sounds,
 * video length) are kept and have no effect.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int styleRes) { return this; }

    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }

    /**
     * minSelectNum is ignored, whereas the library refuses to finish with fewer items and the
     * system picker does not.
     */
    public PictureSelectionModel minSelectNum(int n) { return this; }

    public PictureSelectionModel imageSpanCount(int n) { return this; }

    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }

    public PictureSelectionModel previewImage(boolean on) { return this; }

    public PictureSelectionModel previewVideo(boolean on) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean on) { return this; }

    public PictureSelectionModel isCamera(boolean on) { return this; }

    public PictureSelectionModel isZoomAnim(boolean on) { return this; }

    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    public PictureSelectionModel compress(boolean on) { return this; }

    public PictureSelectionModel compressMode(int mode) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel isGif(boolean on) { return this; }

    public PictureSelectionModel openClickSound(boolean on) { return this; }

    public PictureSelectionModel videoSecond(int seconds) { return this; }

    public PictureSelectionModel compressMaxKB(int kb) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        // maxSelectNum only switches multiple choice on; the system picker sets no upper count,
        // whereas the library stops selection at that number.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
