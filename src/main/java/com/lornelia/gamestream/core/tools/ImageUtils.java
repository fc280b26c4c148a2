/*
 * Saves images off the main thread. A remote image is first decoded to a Bitmap by DLImageLoader
 * and then handed to SavePictureTask, while a captured screen Image goes straight to
 * SaveScreenCutTask. Both tasks run on the shared GameStreamExecutor pool.
 */
package com.lornelia.gamestream.core.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.task.SavePictureTask;
import com.lornelia.gamestream.core.task.SaveScreenCutTask;
import com.lornelia.gamestream.core.utils.GameStreamExecutor;

public class ImageUtils {

    /**
     * 保存图片
     *
     * @param context
     * @param url
     * @param listener
     */
    public static void downloadImage(final Context context, final String url, final SavePictureTask.OnDownloadListener listener) {
        DLImageLoader.getInstance().loadAsBitmap(context, url, 0, 0, new IDLImageCallback() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap resource) {
                SavePictureTask task = new SavePictureTask(context, resource,listener);
                // The url goes to the task as its single parameter, and the decoded bitmap goes in
                // through the constructor.
                task.executeOnExecutor(GameStreamExecutor.getInstance().getExecutor(), new String[]{url});
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(Throwable errorMsg) {
                // A null listener is allowed. When loading fails, the listener gets false with
                // null for both other values.
                if (listener != null)
                    listener.onDownload(false, null, null);
            }
        });

    }


    /**
     * 保存截图
     *
     * @param image 截屏的图片数据
     */
    public static void saveScreenCut(Context context,Image image, SaveScreenCutTask.ScreenCutListener listener) {
        SaveScreenCutTask task = new SaveScreenCutTask(context,listener);
        task.executeOnExecutor(GameStreamExecutor.getInstance().getExecutor(), new Image[]{image});
    }


}
