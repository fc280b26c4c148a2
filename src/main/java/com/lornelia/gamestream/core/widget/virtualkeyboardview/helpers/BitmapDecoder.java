/*
 * Decodes drawable resources into smaller bitmaps to save memory. Both decode methods get
 * BitmapFactory.Options from getOptions, which sets RGB_565 and a sample size, and then call
 * BitmapFactory.decodeResource. On an Exception or OutOfMemoryError they retry with a larger
 * sample size. The width and height variant first runs a bounds-only decode so
 * calculateInSampleSize can use the image's real size. One shared instance is reached through
 * getInstence.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/***
 *  描述 ： 图片资源解码工具（单例）
 */
public class BitmapDecoder {
    private static BitmapDecoder instance = null;

    private BitmapDecoder() {
    }

    /**
     * Creates the shared instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static BitmapDecoder getInstence() {
        if (instance == null) {
            instance = new BitmapDecoder();
        }

        return instance;
    }

    /**
     * 加载图片
     */
    public Bitmap decodeBitmapResource(Resources res, int resId, BitmapFactory.Options options) {
        Bitmap result = null;

        // With no options given, decoding starts at sample size 2 (half width and height) and
        // falls back to 4 (a quarter) if that fails. A failure of the second decode is not caught
        // here.
        if (options == null) {
            // 先以采样率 2 加载，失败时改用采样率 4
            try {
                options = getOptions(2);
                result = BitmapFactory.decodeResource(res,
                        resId,
                        options);
            } catch (Exception | OutOfMemoryError e) {
                result = BitmapFactory.decodeResource(res,
                        resId,
                        getOptions(4));
            }

        } else {
            try {
                result = BitmapFactory.decodeResource(res, resId, options);
            } catch (Exception | OutOfMemoryError e) {
                // The caller's Options object is changed in place, so its inSampleSize stays
                // doubled after this call. This inner catch takes only Exception, so an
                // OutOfMemoryError here reaches the caller.
                try {
                    // 重试一遍，采样率设置得更高一点
                    options.inJustDecodeBounds = true;
                    options.inSampleSize *= 2;
                    options.inJustDecodeBounds = false;
                    BitmapFactory.decodeResource(res, resId, options);
                } catch (Exception outOfMemoryError) {
                    decodeBitmapResource(res, resId, options);
                }

                // The returned bitmap comes from this decode, which uses the doubled sample size.
                result = BitmapFactory.decodeResource(res, resId, options);
            }
        }

        return result;
    }

    /**
     * 根据需要的宽高加载图片
     */
    public Bitmap decodeBitmapResource(Resources res, int resId,
                                       int reqWidth, int reqHeight) {
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }

        Bitmap result = null;
        // outWidth and outHeight are still 0 at this point, so the sample size computed inside
        // getOptions is 1. The real value is set below.
        BitmapFactory.Options options = getOptions(reqWidth, reqHeight);
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values before the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        try {
            result = BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception | OutOfMemoryError e) {
            // 二次采样
            try {
                options.inJustDecodeBounds = true;
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeResource(res, resId, options);
            } catch (Exception outOfMemoryError) {
                decodeBitmapResource(res, resId, reqWidth /= 2, reqHeight /= 2);
                result = BitmapFactory.decodeResource(res, resId, options);
            }
        }

        return result;
    }

    /**
     * 获取 默认的采样率，压缩率
     *
     * @param sampleSize 采样率，小于 0 时使用 2
     */
    public BitmapFactory.Options getOptions(int sampleSize) {
        // Only negative values are replaced. A value of 0 is kept, and BitmapFactory treats any
        // value of 1 or less as 1.
        if (sampleSize < 0) {
            sampleSize = 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;// 设为 false
        return options;
    }

    public BitmapFactory.Options getOptions(int reqWidth, int reqHeight) {
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;// 设为 false
        return options;
    }

    /**
     * 获取缩放大小，根据传入的宽高
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // Keeps doubling while half the image, divided by the current factor, still meets both
        // requested sizes, so the result is a power of two. Example: a 1000x800 image with a
        // 200x200 request passes at 1 and 2 and fails at 4 (125 < 200), giving 4 and a 250x200
        // bitmap. An image larger than the request but less than twice its size, such as 300x300,
        // gives 1, which is raised to 2.
        if (height > reqHeight || width > reqWidth)
        {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) >= reqWidth
                    && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }

            if (inSampleSize == 1) {
                inSampleSize = 2;
            }
        }

        return inSampleSize;
    }

}
