package com.lornelia.gamestream.core.loader;

import android.content.Context;
import android.support.annotation.ae;
import android.support.annotation.v;
import android.widget.ImageView;

/**
 * 
 * 图片加载器
 * 
 */
public interface IDLImageLoader
{

    /**
     * <显示图片>
     */
    void displayImage(@ae ImageView imageView, @ae String imageId);
    
    /**
     * <显示图片>
     */
    void displayImage(@ae ImageView imageView, @ae String imageId, int width, int height);
    
    /**
     * <显示图片>
     */
    void displayImage(@ae ImageView imageView, @v int resId);
    
    /**
     * <显示图片>
     */
    void displayImage(@ae ImageView imageView, @v int resId, int width, int height);
    
    /**
     * Decodes without an ImageView, delivering the result through the callback; w and h give the
     * target size.
     */
    void loadAsBitmap(@ae Context context, @ae String imageId, final int w, final int h, IDLImageCallback callback);

    /**
     * The callback variants let the caller observe the outcome of the load.
     */
    void displayImage(@ae ImageView imageView, @ae String url, IDLImageCallback callback);

    void displayImage(@ae ImageView imageView, @ae String url, int width, int height, IDLImageCallback callback);
    
}
