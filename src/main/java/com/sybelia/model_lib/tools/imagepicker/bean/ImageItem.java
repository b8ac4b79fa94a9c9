package com.sybelia.model_lib.tools.imagepicker.bean;

import java.io.Serializable;

/** One picked picture: its local path and what MediaStore says about it. */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    /** Local file path of the picture. */
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    /** Two items are the same picture when they have the same path and time. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem) || path == null) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return path.equals(other.path) && addTime == other.addTime;
    }

    @Override
    public int hashCode() {
        return path == null ? System.identityHashCode(this) : path.hashCode();
    }
}
