/*
 * Process-wide image loading entry point: callers get the single instance, install an
 * IDLImageLoader once with init, and then each displayImage and loadAsBitmap call checks for that
 * loader and passes its arguments to it unchanged. Until init has run, each of those calls throws
 * IllegalStateException. Apart from that, it holds an int array of resource ids for getGuideRes to
 * return. It also decodes local resources to down-sampled bitmaps with BitmapFactory, which does
 * not use the installed loader.
 */
package com.lornelia.gamestream.core.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.IdRes;
import android.widget.ImageView;

/**
 * <图像加载器入口>
 * 
 */
public class DLImageLoader
{
	/**
	 * Delegate set by init and null until then, which makes every forwarding method throw; calling
	 * init again replaces it.
	 */
	private IDLImageLoader mLoader;

    /**
     * 助手图片资源
     */
    private int[] mZswkRes;
	private DLImageLoader()
	{
	}

	/**
	 * The holder class is initialised on the first call, so the instance is created lazily and
	 * only once under the JVM's class initialisation rules.
	 */
	public static DLImageLoader getInstance()
	{
		return InstanceHolder.INSTANCE;
	}
	
    public void init(@NonNull IDLImageLoader loader)
    {
        this.mLoader = loader;
    }


    /**
     * Stores the array reference as given; getGuideRes returns that same array, and returns null
     * until this has been called.
     */
    public void setZswkRes(int[] zswkRes){
        mZswkRes = zswkRes;
    }
    public int[] getGuideRes(){
        return mZswkRes;
    }
	
	public void displayImage(@NonNull ImageView imageView, @NonNull String imageId)
	{
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
	    mLoader.displayImage(imageView, imageId);
	}
	
	/**
	 * <显示图片>
	 */
	public void displayImage(@NonNull ImageView imageView, @NonNull String imageId, int width, int height)
	{
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
		mLoader.displayImage(imageView, imageId, width, height);
	}

    public void displayImage(@NonNull ImageView imageView, @NonNull String url, IDLImageCallback imageCallback)
    {
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
        mLoader.displayImage(imageView, url, imageCallback);
    }

    public void displayImage(@NonNull ImageView imageView, @NonNull String url, int width, int height, IDLImageCallback imageCallback)
    {
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
        mLoader.displayImage(imageView, url, width, height, imageCallback);
    }
    
	public void displayImage(@NonNull ImageView imageView, @IdRes int resId)
	{
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
	        mLoader.displayImage(imageView, resId);
        
	}
	
	public void displayImage(@NonNull ImageView imageView, @IdRes int resId, int width, int height)
	{
		 if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
		mLoader.displayImage(imageView, resId, width, height);
	}
	
    /**
     * Unlike displayImage, the result goes to the callback rather than into a view; w and h are
     * passed on without checks.
     */
    public void loadAsBitmap(@NonNull Context context,@NonNull String imageId, final int w, final int h, IDLImageCallback callback)
    {
        if (isLoaderMissing())
        {
            throw new IllegalStateException("init method should be call first!");
        }
        mLoader.loadAsBitmap(context,imageId, w, h, callback);
    }
    
    private boolean isLoaderMissing()
    {
        // True when no loader is set, which is the case that throws.
        return mLoader == null;
    }
    
    /**
     * <从本地资源文件加载图片>
     * 
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return Bitmap
     */
    public Bitmap decodeBitmapImageFromResouce(Resources res, int resId,
            int reqWidth, int reqHeight)
    {
        // Zero and negative sizes are both rejected before any decoding, although the message
        // mentions only zero.
        if (reqWidth <= 0 || reqHeight <= 0)
        {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions into outWidth and outHeight, without
        // allocating pixels. The sample size is worked out from them, and the flag must be cleared
        // before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = null;
        try
        {
            result = BitmapFactory.decodeResource(res, resId, options);
        }
        catch (Exception | OutOfMemoryError e)
        {
            // 解码失败时以双倍采样率重试
            options.inJustDecodeBounds = true;
            // The bounds pass leaves inSampleSize unchanged, so the doubling applies to the value
            // from caculateInSampleSize (for example 2 becomes 4); if this decode throws too, the
            // error leaves the method.
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = options.inSampleSize * 2;
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeResource(res, resId, options);
        }
        return result;
    }

    /**
     * <计算比例>
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return int
     */
    private int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // The sample size stays 1 when the image fits in both directions. Otherwise it doubles
        // while half the height exceeds reqHeight and half the width is at least reqWidth, and it
        // ends up at least 2. Example: 2000x1000 requested at 500x250 gives halves 1000 and 500;
        // at 1 both hold, at 2 the height part 250 is not above 250, so the result is 2. A 600x400
        // image requested at 500x350 fails the loop at once and is forced to 2.
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize >= reqWidth)
            {
                inSampleSize *= 2;
            }
            if (inSampleSize == 1)
            {
                inSampleSize = 2;
            }
        }
        return inSampleSize;
    }
    
	/**
	 * Holder idiom: INSTANCE is built when this class is first touched, and only getInstance
	 * touches it.
	 */
	private static class InstanceHolder
	{
		private static final DLImageLoader INSTANCE = new DLImageLoader();
	}
}
