/*
 * Stand-in for PictureSelector's LocalMedia (one chosen item); the library can't be had here.
 * getPictureType() is the item's MIME type, getDuration() its length in ms (0 for images).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;
    private final String pictureType;

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getPictureType() {
        return pictureType;
    }
}
