// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.model;

/**
 * A picked picture.
 */
public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * File of the compressed picture; null when compression was not enabled.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
