/*
 * Stand-in for PictureSelector's Constant; the library can't be had here. IMAGE_CACHE is where the
 * picker's camera would save photos (the stand-in opens no camera).
 */
package com.luck.picture.lib.tools;

import android.os.Environment;

public final class Constant {
    public static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/PictureSelector/camera/";

    private Constant() {
    }
}
