/*
 * Wraps Fresco setup and one download path for a start-up image. init must run first: it
 * configures a disk cache under the app cache directory, records starterPath and initializes
 * Fresco. saveStarterImage then fetches an image through the pipeline, writes the decoded bitmap
 * to a PNG file through writeBitmap, and stores that file's path in SPController under
 * STARTER_PATH_KEY, or clears it when the fetch fails.
 */
package com.lornelia.cloud.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.core.common.ScreenConfig;
import com.lornelia.cloud.util.CacheDirUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 封装Fresco
 *
 */
public class FrescoImageLoader {

    /**
     * Preference key whose value is the saved PNG's path, or empty after a failed fetch.
     */
    public static final String STARTER_PATH_KEY = "KEY_STARTER_IMAGE_PATH";
    public static final String STARTER_FILE_NAME = "starter.png";
    private static final String TAG = "FrescoLoader";

    /**
     * 磁盘缓存目录
     */
    private static final String DISK_CACHE_DIR_NAME = "ImagePipeLine";

    /**
     * 磁盘缓存大小
     */
    private static final int CACHE_SIZE_VERY_LOW = 20 * 1024 * 1024;
    /**
     * These limits go to the disk cache config as 100 MB normally, 60 MB on low disk space and 20
     * MB on very low disk space.
     */
    private static final int CACHE_SIZE_LOW = 60 * 1024 * 1024;
    private static final int CACHE_SIZE_NORMAL = 100 * 1024 * 1024;
    /**
     * Set by init to the cache directory plus a trailing starter folder, as cacheDir/starter/;
     * stays null until init runs.
     */
    public String starterPath;

    /**
     * 静态内部类单例
     */
    private static class InstanceHolder {
        private static final FrescoImageLoader INSTANCE = new FrescoImageLoader();
    }

    public static FrescoImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化Fresco
     */
    public void init(Context context) {

        ImagePipelineConfig.Builder imagePipelineBuilder = ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true);

        String strCacheDir = CacheDirUtil.getCacheDirPath(context);

        GSLog.info("FrescoLoader init");

        // An empty cache path throws IllegalStateException before Fresco is initialized, so the
        // pipeline is never set up without a disk location.
        if (TextUtils.isEmpty(strCacheDir)) {
            throw new IllegalStateException("the cache dir is null");
        }

        starterPath = strCacheDir + File.separator + "starter" + File.separator;
        GSLog.info("FrescoLoader --mStrStarterPath--> " + starterPath);

        //如果配置了则设置
        if (!TextUtils.isEmpty(strCacheDir)) {
            // Images are cached in an ImagePipeLine folder inside the cache directory, with size
            // limits that shrink as device storage runs low.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(new File(strCacheDir))
                    .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                    .setMaxCacheSize(CACHE_SIZE_NORMAL)
                    .setMaxCacheSizeOnLowDiskSpace(CACHE_SIZE_LOW)
                    .setMaxCacheSizeOnVeryLowDiskSpace(CACHE_SIZE_VERY_LOW)
                    .build();
            imagePipelineBuilder.setMainDiskCacheConfig(diskCacheConfig);
        }

        ImagePipelineConfig imagePipelineConfig = imagePipelineBuilder.build();

        Fresco.initialize(context, imagePipelineConfig);

    }

    /**
     * 网络路径或本地路径，都传这个
     *
     * @param strUri 路径
     */
    public void saveStarterImage(String strUri, final String dirPath, final String fileName) {

        // Both network and local URIs work; the decoded image is resized to the screen dimensions
        // held by ScreenConfig.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(strUri))
                .setResizeOptions(new ResizeOptions(ScreenConfig.getInstance().width, ScreenConfig.getInstance().height))
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline()
                        .fetchDecodedImage(request, DalongApplication.getInstance());

        //异步调用
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(@Nullable final Bitmap bitmap) {

                // A null bitmap or a failed write only logs, leaving any previously stored path
                // unchanged.
                if (bitmap != null) {

                    String strLocalPath = writeBitmap(bitmap, dirPath, fileName);

                    if (!TextUtils.isEmpty(strLocalPath)) {

                        //记录路径
                        SPController.getInstance().setStringValue(STARTER_PATH_KEY, strLocalPath);
                        GSLog.info(TAG + " -------saveImageFromDataSource---success---> " + strLocalPath);

                    } else {
                        GSLog.info(TAG + " -------saveImageFromDataSource---failed---> 1");
                    }

                } else {

                    GSLog.info(TAG + " -------saveImageFromDataSource---failed---> 2");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                // A failed fetch clears the stored path, so readers of STARTER_PATH_KEY see an
                // empty value instead of an older file.
                SPController.getInstance().setStringValue(STARTER_PATH_KEY, "");
                GSLog.info(TAG + " -------saveImageFromDataSource---failed---> 3");
            }
        }, CallerThreadExecutor.getInstance());
    }


    /**
     * Returns the written file's path, dirPath joined with fileName, or an empty string when
     * dirPath is empty or opening or writing the file throws.
     */
    private String writeBitmap(Bitmap bitmap, String dirPath, String fileName) {

        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }

        File dirFile = new File(dirPath);
        // mkdirs also creates missing parent folders; if it cannot, opening the stream below
        // throws FileNotFoundException and the method returns empty.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File pngFile;
        try {

            pngFile = new File(dirPath, fileName);

            // An existing file of the same name is deleted so the new PNG replaces it.
            if (pngFile.exists()) {
                pngFile.delete();
            }

            FileOutputStream out = new FileOutputStream(pngFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            return "";

        } catch (IOException e) {
            return "";

        }

        return pngFile.toString();
    }
}
