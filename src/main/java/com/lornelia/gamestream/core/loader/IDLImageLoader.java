/*
 * Contract for the pluggable loader installed through DLImageLoader.init; each displayImage and
 * loadAsBitmap call on DLImageLoader is forwarded to the matching method here with the same
 * arguments. The variants cover string ids or URLs, resource ids, optional target sizes and
 * optional callbacks.
 */
package com.lornelia.gamestream.core.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.IdRes;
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
    void displayImage(@NonNull ImageView imageView, @NonNull String imageId);
    
    /**
     * <显示图片>
     */
    void displayImage(@NonNull ImageView imageView, @NonNull String imageId, int width, int height);
    
    /**
     * <显示图片>
     */
    void displayImage(@NonNull ImageView imageView, @IdRes int resId);
    
    /**
     * <显示图片>
     */
    void displayImage(@NonNull ImageView imageView, @IdRes int resId, int width, int height);
    
    /**
     * Delivers a bitmap to the callback instead of filling a view, so it takes a Context rather
     * than an ImageView.
     */
    void loadAsBitmap(@NonNull Context context, @NonNull String imageId, final int w, final int h, IDLImageCallback callback);

    void displayImage(@NonNull ImageView imageView, @NonNull String url, IDLImageCallback callback);

    void displayImage(@NonNull ImageView imageView, @NonNull String url, int width, int height, IDLImageCallback callback);
    
}
