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

import com.bumptech.glide.f.b.j;
import com.bumptech.glide.f.b.m;
import com.bumptech.glide.g.d_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.bumptech.glide.load.resource.b.b_2;
import com.bumptech.glide.load.resource.bitmap.e_2;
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
        // Any exception thrown while starting the load is swallowed; the call then simply does
        // nothing.
        try {
            // Skips finishing activities; nothing happens for a null view or a null or empty url.
            if (activity != null && !activity.isFinishing()) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        l.a(activity).a(url).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                        // radius_in_percent is passed on as the transform's radius in dp, not as a
                        // percentage.
                        l.a(activity).a(url).a(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                        // Requests the given width and height before the rounding transform runs.
                        l.a(activity).a(url).e(width, height).e().a(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                        // Same as loadResizedRoundedImage but without a placeholder drawable.
                        l.a(activity).a(url).e(width, height).e().a(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).a(c_2.ALL).a(imageView);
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
                    // Resource id 0 is treated as "no image" and ignored.
                    if (resourceid != 0) {
                        // Local resources use c_2.NONE, while url loads use c_2.ALL.
                        l.a(activity).a(Integer.valueOf(resourceid)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                        l.a(activity).a(new File(path)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                        l.a(activity).a(Integer.valueOf(resourceid)).a(new ImageLoader.RoundedCornersTransform(activity, radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                        // Circle loads use their own circular placeholder.
                        l.a(activity).a(url).a(new ImageLoader.CircleCropTransform(activity)).d(R.drawable.shape_default_circle_placeholder).a(c_2.NONE).a(imageView);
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
        try {
            if (mFragment != null) {
                if (imageView != null) {
                    if (!TextUtils.isEmpty(url)) {
                        // Only checks that the activity is not null; unlike the other fragment
                        // loaders it does not check isFinishing.
                        if (mFragment.getActivity() != null) {
                            l.a(mFragment).a(url).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                            l.a(mFragment).a(url).a(new ImageLoader.RoundedCornersTransform(mFragment.getActivity(), radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                            l.a(mFragment).a(Integer.valueOf(resourceid)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                            l.a(mFragment).a(Integer.valueOf(resourceid)).a(new ImageLoader.RoundedCornersTransform(mFragment.getActivity(), radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                            l.a(mFragment).a(new File(path)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                            l.a(mFragment).a(url).a(new ImageLoader.CircleCropTransform(mFragment.getActivity())).d(R.drawable.shape_default_circle_placeholder).a(c_2.NONE).a(imageView);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public static void loadContextImage(Context mContext, ImageView imageView, String url) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (url != null && !"".equals(url)) {
                        // Context-based loads have no lifecycle check beyond the null test.
                        l.c(mContext).a(url).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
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
                        l.c(mContext).a(url).a(new ImageLoader.RoundedCornersTransform(mContext, radius_in_percent)).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
                    }
                }
            }
        } catch (Exception ex) {
            // The only context loader that logs the swallowed exception.
            Log.i("applog", "loadimg:" + ex.getMessage());
        }
    }

    public static void loadContextImageResource(Context mContext, ImageView imageView, int resourceid) {
        try {
            if (mContext != null) {
                if (imageView != null) {
                    if (resourceid != 0) {
                        // Unlike the other resource loads, no placeholder is set here.
                        l.c(mContext).a(Integer.valueOf(resourceid)).a(c_2.NONE).a(imageView);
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
                        l.c(mContext).a(new File(path)).d(R.drawable.shape_default_placeholder).a(c_2.NONE).a(imageView);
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
                        // Sets the drawable by hand in a custom target, so no placeholder or
                        // view-size handling applies.
                        l.c(mContext).a(url).a(c_2.ALL).b(new j<b_2>() {
                            @Override
                            public void a(b_2 resource, com.bumptech.glide.f.a.c_2<? super b_2> glideAnimation) {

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
                        l.c(mContext).a(url).a(c_2.ALL).b(new j<b_2>() {
                            @Override
                            public void a(b_2 resource, com.bumptech.glide.f.a.c_2<? super b_2> glideAnimation) {
                                imageView.setImageDrawable(resource);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * No try/catch here, so exceptions from starting the load reach the caller.
     */
    public static void loadImageUnguarded(Activity activity, ImageView imageView, String url) {
        if (activity != null && !activity.isFinishing() && imageView != null && url != null && !"".equals(url)) {
            l.a(activity).a(url).d(R.drawable.shape_default_placeholder).a(c_2.ALL).a(imageView);
        }
    }

    public static void loadImageUncached(Activity activity, ImageView imageView, String url) {
        try {
            if (activity != null && !activity.isFinishing() && imageView != null && url != null && !"".equals(url)) {
                // A key taken from the current time makes each call distinct, so a cached result
                // is never reused; the image is also cropped to a circle.
                l.a(activity).a(url).g().a(new ImageLoader.CircleCropTransform(activity)).a(c_2.NONE).a(new d_2("" + System.currentTimeMillis())).a(imageView);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Glide拓展用自定义的圆形变换类。
     */
    static class CircleCropTransform extends e_2 {

        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap a(com.bumptech.glide.load.b.a.c_2 pool, Bitmap toTransform, int outWidth,
                           int outHeight) {
            return cropToCircle(pool, toTransform);
        }

        private Bitmap cropToCircle(com.bumptech.glide.load.b.a.c_2 pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }
            // Takes a centred square from the larger side; e.g. 200x100 gives size 100 with x
            // offset 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled bitmap when one is available and allocates a new one otherwise.
            Bitmap result = pool.a(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP with a square source of size x size means the circle is filled only with
            // source pixels.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Radius is half of size, so the circle touches all four edges of the output.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String a() {
            // Returns the same id for every instance, which is consistent because this transform
            // has no parameters.
            return getClass().getName();
        }
    }

    /**
     * 拓展用自定义的平滑圆角类。
     */
    public static class RoundedCornersTransform extends e_2 {

        private float cornerRadius = 0.0f;

        public RoundedCornersTransform(Context context) {
            this(context, 5);
        }

        public RoundedCornersTransform(Context context, int radius_pixel) {
            super(context);
            // Converts dp to pixels with the system density; e.g. 5 at density 2.0 gives 10 px.
            cornerRadius = radius_pixel * Resources.getSystem().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap a(com.bumptech.glide.load.b.a.c_2 pool, Bitmap toTransform, int outWidth,
                           int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(com.bumptech.glide.load.b.a.c_2 pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }

            // Output keeps the source dimensions; outWidth and outHeight are ignored.
            Bitmap result = pool.a(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);

            canvas.drawRoundRect(new RectF(0.0f, 0.0f, toTransform.getWidth(), toTransform.getHeight()), cornerRadius, cornerRadius, paint);
            return result;
        }

        @Override
        public String a() {
            // Adds the rounded pixel radius so that transforms with different radii get different
            // ids.
            return getClass().getName() + Math.round(cornerRadius);
        }
    }


    public static void preloadImageSize(Context c, String path, int width, int height) {
        try {
            // Preloads at the given size; exceptions are ignored.
            l.c(c).a(path).a(width, height);
        } catch (Exception e) {

        }
    }


    public static void loadImageIntoTarget(final Context c, final String url, final j<b_2> target) {
        try {
            l.c(c).a(url).a(c_2.ALL).b(target);
        } catch (Exception e) {

        }
    }

    public static void loadBitmapIntoTarget(final Context c, final String url, final m<Bitmap> target) {
        try {
            // Asks for a Bitmap result for the Bitmap target.
            l.c(c).a(url).j().a(c_2.ALL).b(target);
        } catch (Exception e) {
            Logger2.error("cz_tag", e.getMessage());
        }
    }


}
