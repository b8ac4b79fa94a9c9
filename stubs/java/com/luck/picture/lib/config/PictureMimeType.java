/*
 * Stand-in for PictureSelector's PictureMimeType; the library can't be had here. Media kinds:
 * 1 image, 2 video, 3 audio. isPictureType maps a MIME type ("video/mp4"...) to its kind.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int isPictureType(String mimeType) {
        if (mimeType == null) return 1;
        if (mimeType.startsWith("video")) return 2;
        if (mimeType.startsWith("audio")) return 3;
        return 1;
    }
}
