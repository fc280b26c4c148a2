// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * Size of the cropped picture. The middle of the picked picture is cut to the output's aspect
 * and scaled to it.
 */
public class CropOptions implements Serializable {
    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        /**
         * This stand-in always crops by itself, so there is nothing to choose.
         */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
