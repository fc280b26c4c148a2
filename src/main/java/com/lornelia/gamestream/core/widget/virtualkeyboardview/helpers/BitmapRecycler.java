package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 描述 ： 释放ImageView持有的图片
 */
public class BitmapRecycler {

    /**
     * Takes the image off the view and recycles its bitmap, so large guide pictures are freed as
     * soon as their dialog closes. A null view or a non-bitmap image is left alone.
     */
    public static void recycleImageViewBitMap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The image is taken off the view before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap that was already recycled is skipped.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
