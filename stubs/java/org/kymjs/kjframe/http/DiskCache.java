// Stand-in for KJFrame's DiskCache (a library the registry does not serve): a cache folder of at
// most maxSizeMb megabytes. KJHttp hands the folder and its size to OkHttp's own cache.
package org.kymjs.kjframe.http;

import java.io.File;

public class DiskCache implements Cache {
    private final File directory;
    private final int maxSizeMb;

    public DiskCache(File directory, int maxSizeMb) {
        this.directory = directory;
        this.maxSizeMb = maxSizeMb;
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    public long getMaxSizeBytes() {
        return maxSizeMb * 1024L * 1024L;
    }
}
