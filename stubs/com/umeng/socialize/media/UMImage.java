// Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share or to show as a thumbnail: an app resource or a bitmap.
 */
public class UMImage extends BaseMediaObject {

    private final int resourceId;
    private final Bitmap bitmap;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.resourceId = 0;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "image " + bitmap.getWidth() + "x" + bitmap.getHeight()
                : "image resource 0x" + Integer.toHexString(resourceId);
    }
}
