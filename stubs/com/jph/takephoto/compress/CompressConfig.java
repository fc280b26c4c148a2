// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.compress;

import java.io.Serializable;

/**
 * Limits for compressing a picked picture.
 */
public class CompressConfig implements Serializable {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;
    private boolean reserveRaw;

    private CompressConfig() {
    }

    /**
     * Largest compressed file, in bytes.
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Longest side of the compressed picture, in pixels.
     */
    public int getMaxPixel() {
        return maxPixel;
    }

    /**
     * Whether the uncompressed file is kept beside the compressed one (otherwise it is replaced).
     */
    public boolean isReserveRaw() {
        return reserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
