/*
 * Static helpers that load images into views through Glide, in variants for an Activity, a
 * Fragment or a plain Context host. Each helper first checks that the host is usable, the view is
 * non-null and the source is non-empty. It then builds one request with an optional placeholder,
 * transform and disk cache strategy, and swallows any exception so a failed load never reaches the
 * caller. Two nested BitmapTransformation classes supply circle cropping and rounded corners, and
 * their getId values become part of Glide's cache key. A few helpers hand results to
 * caller-supplied targets instead of views.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lornelia.cloud.R;
import com.fennevia.util.Logger2;

import java.io.File;

/**
 * Glide加载图片
 */
public class ImageLoader {


    /**
     * 加载一般图片
     *
     * @param activity  上下文
     * @param imageView 加载到的ImageView
     * @param url       图片地址
     */
    public static void loadImage(Activity activity, ImageView imageView, String url) {
        // Any exception from the guard or from Glide is caught and dropped, so callers get no
        // signal that loading failed.
        try {
            // A finishing activity is skipped because Glide.with(activity) ties the request to
            // that activity's lifecycle.
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded
                        // result on disk, so repeat loads of the same url skip the network.
                        Glide.with(activity).load(url).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 加载带平滑圆角的矩形图片   根据整数传入圆角弧度
     *
     * @param activity          上下文
     * @param imageView         加载到的ImageView
     * @param url               图片地址
     * @param radius_in_percent 圆角的弧度
     */
    public static void loadRoundedImage(Activity activity, ImageView imageView, String url, int radius_in_percent) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // RoundedCornersTransform scales the value passed as radius_in_percent by
                        // screen density; for example, 8 on a density-3.0 screen gives a 24-pixel
                        // corner.
                        Glide.with(activity).load(url).transform(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 加载带平滑圆角的矩形图片   根据整数传入圆角弧度
     *
     * @param activity          上下文
     * @param imageView         加载到的ImageView
     * @param url               图片地址
     * @param radius_in_percent 圆角的弧度
     */
    public static void loadResizedRoundedImage(Activity activity, ImageView imageView, String url, int width, int height, int radius_in_percent) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // override asks Glide for this pixel size instead of the view's measured
                        // size, and the rounding is applied to the bitmap decoded at that size.
                        Glide.with(activity).load(url).override(width, height).fitCenter().transform(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 加载带平滑圆角的矩形图片   根据整数传入圆角弧度   不设置占位图
     *
     * @param activity          上下文
     * @param imageView         加载到的ImageView
     * @param url               图片地址
     * @param radius_in_percent 圆角的弧度
     */
    public static void loadResizedRoundedImageNoPlaceholder(Activity activity, ImageView imageView, String url, int width, int height, int radius_in_percent) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // Same chain as loadResizedRoundedImage except that no placeholder is set.
                        Glide.with(activity).load(url).override(width, height).fitCenter().transform(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载资源文件图片 方法扩展
     *
     * @param activity   上下文
     * @param imageView  加载到的ImageView
     * @param resourceid 资源文件id
     */
    public static void loadImageResource(Activity activity, ImageView imageView, int resourceid) {
        try {
            if (activity != null && !activity.isFinishing()) {

                if (imageView != null) {
                    // Resource id 0 is never a valid Android resource, so it serves as the "no
                    // image" value.
                    if (resourceid != 0) {
                        // Local resources use DiskCacheStrategy.NONE, while url loads use DiskCacheStrategy.ALL.
                        Glide.with(activity).load(Integer.valueOf(resourceid)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载本地图片 方法扩展
     *
     * @param activity  上下文
     * @param imageView 加载到的ImageView
     * @param path      图片路径
     */
    public static void loadFileImage(Activity activity, ImageView imageView, String path) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (path != null && !"".equals(path)) {
                        // A local file is decoded from its path on every load, since
                        // DiskCacheStrategy.NONE writes no disk cache entry.
                        Glide.with(activity).load(new File(path)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载资源文件图片   自定义圆角    方法扩展
     *
     * @param activity          上下文
     * @param imageView         加载到的ImageView
     * @param resourceid        资源文件id
     * @param radius_in_percent 圆角的弧度
     */
    public static void loadRoundedImageResource(Activity activity, ImageView imageView, int resourceid, int radius_in_percent) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (resourceid != 0) {
                        Glide.with(activity).load(Integer.valueOf(resourceid)).transform(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载圆形图片
     *
     * @param activity
     * @param imageView
     * @param url
     */
    public static void loadCircleImage(Activity activity, ImageView imageView, String url) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // Circle loads use the circular placeholder and no disk cache, so every
                        // load decodes and crops again.
                        Glide.with(activity).load(url).transform(new ImageLoader.CircleCropTransform(activity)).placeholder(R.drawable.shape_default_circle_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 在Fragment中加载图片
     *
     * @param mFragment
     */
    public static void loadFragmentImage(Fragment mFragment, ImageView imageView, String url) {
        // Checks TextUtils.isEmpty for the url and only that the fragment has an activity, not
        // that the activity is finishing as the other fragment loaders do.
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (!TextUtils.isEmpty(url)) {
                        if (mFragment.getActivity() != null) {
                            // Glide.with(fragment) binds the request to the fragment's lifecycle
                            // instead of the activity's.
                            Glide.with(mFragment).load(url).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public static void loadFragmentRoundedImage(Fragment mFragment, ImageView imageView, String url, int radius_in_percent) {
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            // The transform gets the fragment's activity as its context, while the
                            // request itself is bound to the fragment.
                            Glide.with(mFragment).load(url).transform(new ImageLoader.RoundedCornersTransform(mFragment.getActivity(), radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public static void loadFragmentImageResource(Fragment mFragment, ImageView imageView, int resourceid) {
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (resourceid != 0) {
                        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            Glide.with(mFragment).load(Integer.valueOf(resourceid)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadFragmentRoundedImageResource(Fragment mFragment, ImageView imageView, int resourceid, int radius_in_percent) {
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (resourceid != 0) {
                        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            Glide.with(mFragment).load(Integer.valueOf(resourceid)).transform(new ImageLoader.RoundedCornersTransform(mFragment.getActivity(), radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadFragmentFileImage(Fragment mFragment, ImageView imageView, String path) {
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (path != null && !"".equals(path)) {
                        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            Glide.with(mFragment).load(new File(path)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void loadFragmentCircleImage(Fragment mFragment, ImageView imageView, String url) {
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            Glide.with(mFragment).load(url).transform(new ImageLoader.CircleCropTransform(mFragment.getActivity())).placeholder(R.drawable.shape_default_circle_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * A plain Context offers no finishing state, so only null and empty checks guard the request.
     */
    public static void loadContextImage(Context mContext, ImageView imageView, String url) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        Glide.with(mContext).load(url).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public static void loadContextRoundedImage(Context mContext, ImageView imageView, String url, int radius_in_percent) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (!TextUtils.isEmpty(url)) {
                        Glide.with(mContext).load(url).transform(new ImageLoader.RoundedCornersTransform(mContext, radius_in_percent)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }
        } catch (Exception ex) {
            // The only loader that logs the swallowed exception, under tag "applog".
            Log.i("applog", "loadimg:" + ex.getMessage());
        }
    }

    public static void loadContextImageResource(Context mContext, ImageView imageView, int resourceid) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (resourceid != 0) {
                        // Unlike the other resource loaders, no placeholder is set here.
                        Glide.with(mContext).load(Integer.valueOf(resourceid)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadContextFileImage(Context mContext, ImageView imageView, String path) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (path != null && !"".equals(path)) {
                        Glide.with(mContext).load(new File(path)).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadContextDrawable(Context mContext, final ImageView imageView, String url) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // The SimpleTarget is not bound to the ImageView, so requests for the same
                        // view do not cancel one another; whichever finishes last sets the
                        // drawable. No placeholder or transform is applied.
                        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {

                                imageView.setImageDrawable(resource);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadContextDrawableCopy(Context mContext, final ImageView imageView, String url) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // Same request and target as loadContextDrawable.
                        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageDrawable(resource);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public static void loadImageUnguarded(Activity activity, ImageView imageView, String url) {
        // The guards match loadImage, but there is no try/catch here, so any exception from Glide
        // reaches the caller.
        if (activity != null && !activity.isFinishing() && imageView != null && url != null && !"".equals(url)) {
            Glide.with(activity).load(url).placeholder(R.drawable.shape_default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    public static void loadImageUncached(Activity activity, ImageView imageView, String url) {
        try {
            if (activity != null && !activity.isFinishing() && imageView != null && url != null && !"".equals(url)) {
                // The signature built from the current time gives every call a new cache key, so
                // neither memory nor disk cache is reused, and two calls a millisecond apart fetch
                // separately. dontAnimate shows the result without a fade.
                Glide.with(activity).load(url).dontAnimate().transform(new ImageLoader.CircleCropTransform(activity)).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new StringSignature("" + System.currentTimeMillis())).into(imageView);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Glide拓展用自定义的圆形变换类。
     */
    static class CircleCropTransform extends BitmapTransformation {

        /**
         * Glide's BitmapTransformation constructor takes a Context, which it uses to reach the
         * shared bitmap pool.
         */
        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth,
                           int outHeight) {
            // outWidth and outHeight are ignored; the output size comes only from the source
            // bitmap.
            return cropToCircle(pool, toTransform);
        }

        private Bitmap cropToCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }
            // Takes the centred square. For example, a 300x200 source gives size 200, x = 50 and y
            // = 0, which trims 50 pixels from each side.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled ARGB_8888 bitmap of the square size when one is available, otherwise
            // allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the square's pixels, and drawing a circle of radius size/2 at the
            // centre keeps only the inscribed disc.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // A constant id means every circle crop shares one cache key part, which fits because
            // the transform has no parameters.
            return getClass().getName();
        }
    }

    /**
     * 拓展用自定义的平滑圆角类。
     */
    public static class RoundedCornersTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels, already scaled by screen density in the constructor.
         */
        private float cornerRadius = 0.0f;

        public RoundedCornersTransform(Context context) {
            // Default radius of 5 before density scaling.
            this(context, 5);
        }

        public RoundedCornersTransform(Context context, int radius_pixel) {
            super(context);
            // Uses the system display density, not the one from the context; for example, 5 at
            // density 2.0 gives a 10-pixel radius.
            cornerRadius = radius_pixel * Resources.getSystem().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth,
                           int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }

            // The output keeps the source width and height, drawn into a pooled bitmap when one of
            // matching size exists.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);

            // Rounds all four corners of a rectangle covering the whole bitmap, using the same x
            // and y radius.
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, toTransform.getWidth(), toTransform.getHeight()), cornerRadius, cornerRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Appends the rounded pixel radius, for example "...RoundedCornersTransform24" for
            // 24.0, so different radii get separate cache entries; radii that round to the same
            // integer share one.
            return getClass().getName() + Math.round(cornerRadius);
        }
    }


    /**
     * downloadOnly starts a background fetch into Glide's disk cache at the given size and returns
     * at once; the returned future is discarded and errors are dropped.
     */
    public static void preloadImageSize(Context c, String path, int width, int height) {
        try {
            Glide.with(c).load(path).downloadOnly(width, height);
        } catch (Exception e) {

        }
    }


    public static void loadImageIntoTarget(final Context c, final String url, final SimpleTarget<GlideDrawable> target) {
        try {
            // The caller's target receives the drawable directly; there is no host-state check,
            // placeholder or transform.
            Glide.with(c).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        } catch (Exception e) {

        }
    }

    public static void loadBitmapIntoTarget(final Context c, final String url, final Target<Bitmap> target) {
        try {
            // asBitmap delivers a decoded Bitmap instead of a GlideDrawable; exceptions are logged
            // under "cz_tag" instead of being dropped.
            Glide.with(c).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        } catch (Exception e) {
            Logger2.error("cz_tag", e.getMessage());
        }
    }


}
