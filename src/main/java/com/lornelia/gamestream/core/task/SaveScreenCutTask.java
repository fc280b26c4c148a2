/*
 * Background task that turns one captured android.media.Image into a bitmap, writes it as a PNG
 * into a DLPicture folder under public DCIM, and has the media scanner index the file.
 * onPreExecute announces the start. saveScreenCut does the conversion and the file work on the
 * worker thread and returns the bitmap, which onPostExecute stores through storeResult. Failures
 * before the scan are reported from the worker thread, and a started scan is reported from
 * onScanCompleted. Each report passes the stored result field, not the bitmap just made.
 */
package com.lornelia.gamestream.core.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <保存截屏到手机>
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SaveScreenCutTask extends AsyncTask implements MediaScannerConnection.OnScanCompletedListener {
    private WeakReference<Context> contextRef;
    private ScreenCutListener listener;
    /**
     * Set only in storeResult during onPostExecute, so the failure reports made inside
     * saveScreenCut always carry null.
     */
    private Bitmap result;

    public interface ScreenCutListener {
        void onStartSave();

        void onSavePic(boolean isSuc, String downloadPath, Uri uri, Bitmap bitmap);
    }

    public SaveScreenCutTask(Context context, ScreenCutListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * 生成文件
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // Every argument must be an Image; otherwise Arrays.copyOf into an Image[] throws
        // ArrayStoreException.
        return saveScreenCut(params == null ? null : Arrays.copyOf(params, params.length, Image[].class));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStartSave();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        storeResult((Bitmap) result);
    }

    /**
     * 将截屏图像保存为图片并通知媒体库扫描
     *
     * @return 截屏图片，失败时为null
     */
    protected Bitmap saveScreenCut(Image... params) {
        Bitmap bitmap = null;
        // With no image there is nothing to save: failure is reported and null is returned, so
        // storeResult stores null.
        if (params == null || params.length < 1 || params[0] == null) {
            if (listener != null) {
                listener.onSavePic(false, null, null, result);
            }
            return null;
        }
        File picDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File picDir = new File(picDirPath, "DLPicture");
        // 判断该路径下文件夹是否存在 如果不存在，则创建
        boolean isExists = picDir.mkdirs();
        GSLog.info("SaveScreenCutTask isMkDirs: " + isExists);
        Image fullImage = params[0];
        int width = fullImage.getWidth();
        int height = fullImage.getHeight();
        final Image.Plane[] planes = fullImage.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Each buffer row can be longer than the visible width, and rowPadding is the extra bytes
        // per row. Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32, so
        // bitmap2 is 1080 + 32/4 = 1088 pixels wide and matches the buffer row for row. The next
        // createBitmap then crops it back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap2 = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap2.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap2, 0, 0, width, height);
        // The Image is closed as soon as its pixels are copied, before any file work begins.
        fullImage.close();
        /**
         * 首先保存文件到相册中
         */
        File mFile = null;
        try {
            if (bitmap != null) {
                mFile = new File(picDir, "DLPicture_" + CommonUtils.getDate() + ".png");
                // createNewFile here only feeds the log; FileOutputStream creates a missing file
                // by itself.
                if (!mFile.exists()) {
                    boolean isCreate = mFile.createNewFile();
                    GSLog.info("SaveScreenCutTask isCreateNewFile: " + isCreate);
                }
                FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            // A write error returns null, so the bitmap is dropped, whereas the missing-context
            // case below still returns it.
            if (listener != null) {
                listener.onSavePic(false, null, null, result);
            }
            return null;
        }
        Context ctx = contextRef.get();
        // When the context has been collected, the file stays written but is not scanned; failure
        // is reported, yet the bitmap is still returned for onPostExecute.
        if (ctx == null || mFile == null) {
            if (listener != null) {
                listener.onSavePic(false, null, null, result);
            }
            return bitmap;
        } else {
            MediaScannerConnection.scanFile(ctx, new String[]{mFile.toString()}, null, this);
        }
        return bitmap;
    }

    /**
     * Runs on the UI thread from onPostExecute; a scan completion that arrives before this passes
     * null as the bitmap.
     */
    protected void storeResult(Bitmap result) {
        super.onPostExecute(result);
        this.result = result;
    }

    /**
     * 刷新相册回调
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The failure report here still passes along whatever path and Uri the scanner gave.
        if (uri == null || TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onSavePic(false, path, uri, result);
            }
        } else {
            if (listener != null) {
                listener.onSavePic(true, path, uri, result);
            }
        }
    }
}
