package com.sybelia.model_lib.tools.update;

import java.io.File;

/** State of one download: its address, the target file, bytes received and bytes in all. */
public class DownloadInfo {
    public static final long TOTAL_ERROR = -1;

    private final String url;
    private long total;
    private long progress;
    private File file;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Length of the content in bytes, -1 when the server did not say. */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /** Bytes written so far. */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
