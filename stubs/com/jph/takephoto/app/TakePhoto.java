// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * Picks a picture, crops and compresses it, and hands the result to a {@link TakeResultListener}.
 * The activity forwards its lifecycle and results to it.
 */
public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Compresses every picked picture with this configuration. Compressing is quick in this
     * stand-in, so no progress is shown whatever showProgress says.
     */
    void onEnableCompress(CompressConfig config, boolean showProgress);

    void setTakePhotoOptions(TakePhotoOptions options);

    /**
     * Lets the user pick a picture from the gallery, crops it into outPutUri and hands it back.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Told how picking ended.
     */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        /**
         * The result may be null when there is no picture.
         */
        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
