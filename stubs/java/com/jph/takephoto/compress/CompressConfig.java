// Stand-in for TakePhoto's CompressConfig (a library the registry does not serve): the limits the
// compressor works to. The app passes null to CompressImageUtil, which then uses these defaults.
package com.jph.takephoto.compress;

public class CompressConfig {
    /** Longest side in pixels a compressed picture may keep. */
    private final int maxPixel = 1200;
    /** Largest size in bytes of the compressed JPEG (the quality is lowered to reach it). */
    private final int maxSize = 100 * 1024;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
