package com.lornelia.gamestream.core.loader;

import android.graphics.Bitmap;

/**
 * Outcome of an image load started through {@link DLImageLoader}.
 */
public interface IDLImageCallback
{
    /**
     * The image was shown in its view.
     */
    void onSuccess();

    /**
     * The image was loaded as a bitmap.
     *
     * @param url    the address that was loaded
     * @param bitmap the loaded image
     */
    void onSuccess(String url, Bitmap bitmap);

    /**
     * The image could not be loaded.
     */
    void onFail(Throwable cause);
}
