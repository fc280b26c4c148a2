/*
 * Background task that writes one bitmap into a DLPicture folder under the public DCIM directory
 * and then asks the media scanner to index the file. doInBackground hands its first parameter to
 * savePicture. The context is held weakly; if it has been collected, no file is written and
 * failure is reported. Failures reach the listener at once, from the worker thread, while success
 * is reported later from onScanCompleted with the scanned path and content Uri.
 */
package com.lornelia.gamestream.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * <保存图片到手机>
 */
public class SavePictureTask extends AsyncTask implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * A weak reference does not keep the context alive; it is read once in savePicture, and a
     * cleared reference leads to a failure report.
     */
    private WeakReference<Context> contextRef;
    private OnDownloadListener listener;
    private Bitmap bitmap;

    public interface OnDownloadListener {
        void onDownload(boolean isSuc, String downloadPath, Uri uri);
    }

    /**
     * 生成文件
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be a String, otherwise the cast throws ClassCastException.
        return savePicture((String) params[0]);
    }

    public SavePictureTask(Context context, Bitmap bitmap, OnDownloadListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.listener = listener;
    }

    /**
     * 保存图片并通知媒体库扫描
     *
     * @return 是否已开始扫描
     */
    protected Boolean savePicture(String... params) {
        File picDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File picDir = new File(picDirPath, "DLPicture");
        // 判断该路径下文件夹是否存在 如果不存在，则创建
        if (!picDir.exists()) {
            // A failed mkdirs is only logged; a missing folder then shows up as the
            // FileOutputStream failure below.
            boolean isSuc = picDir.mkdirs();
            GSLog.info("isSuc: " + isSuc);
        }
        File mFile = null;
        String description = params[0];
        Context ctx = contextRef.get();
        if (ctx != null) {
            /**
             * 首先保存文件到相册中
             */
            mFile = new File(picDir, "DLPicture_" + CommonUtils.getDate() + ".png");
            try {
                FileOutputStream output = new FileOutputStream(mFile.getAbsolutePath());
                // Quality 100 is the highest setting; any exception while opening, compressing or
                // closing the stream is reported as failure.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.close();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onDownload(false, null, null);
                }
                return false;
            }
        }
        /**
         * 保存图片后通知媒体库扫描
         */
        if (mFile == null) {
            if (listener != null) {
                listener.onDownload(false, null, null);
            }
            return false;
        } else {
            // Success is not reported here; the scanner calls onScanCompleted later, and that
            // callback notifies the listener.
            MediaScannerConnection.scanFile(ctx, new String[]{mFile.toString()}, null, this);
        }
        return true;
    }

    /**
     * 刷新相册回调
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (listener != null) {
            // A scan counts as successful only when the path is non-empty and the Uri is present.
            if (!TextUtils.isEmpty(path) && uri != null) {
                listener.onDownload(true, path, uri);
            } else {
                listener.onDownload(false, null, null);
            }
        }
    }
}
