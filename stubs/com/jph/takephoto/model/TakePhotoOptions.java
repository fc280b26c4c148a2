// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * How pictures are picked.
 */
public class TakePhotoOptions implements Serializable {
    private boolean correctImage;

    private TakePhotoOptions() {
    }

    /**
     * Whether a picture is turned upright by its EXIF orientation before cropping.
     */
    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        /**
         * This stand-in always picks through the system's picker, so there is nothing to choose.
         */
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
