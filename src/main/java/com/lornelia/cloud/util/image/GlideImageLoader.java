/*
 * Displays images with the Glide 3 request API behind the IDLImageLoader interface. Each display
 * overload starts a request from the ImageView's context, disables Glide's scale-type
 * transformation, shows a transparent placeholder, and loads into the view. The callback overloads
 * attach a RequestListener that passes failure and success on to IDLImageCallback when one is
 * given. loadAsBitmap decodes the URL as a Bitmap instead of a drawable and returns it through
 * onSuccess(model, bitmap). Each method catches any exception thrown while starting the load, so
 * callers never see it.
 */
package com.lornelia.cloud.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.loader.IDLImageLoader;

/**
 * Glide实现图片展示加载器
 */
public class GlideImageLoader implements IDLImageLoader {
    /**
     * 根据url来展示图片
     *
     * @param imageView
     */
    @Override
    public void displayImage(@NonNull ImageView imageView, @NonNull String url) {
        try {
            // Glide.with ties the load to the lifecycle of the view's context. dontTransform keeps
            // Glide from cropping or fitting the image to the view's scale type, so the view's own
            // scaleType decides how it is drawn.
            Glide.with(imageView.getContext()).load(url)
                    .dontTransform()
                    .placeholder(android.R.color.transparent)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据url来展示图片
     *
     * @param imageView
     * @param wPx       希望加载的图片的宽度值
     * @param hPx       希望加载的图片的高度值
     */
    @Override
    public void displayImage(@NonNull ImageView imageView, @NonNull String url, int wPx, int hPx) {
        try {
            // No override is set, so Glide sizes the decode from the ImageView's measured layout,
            // the same as the two-argument overload.
            Glide.with(imageView.getContext()).load(url)
                    .dontTransform()
                    .placeholder(android.R.color.transparent)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据url来展示图片
     *
     * @param imageView
     */
    @Override
    public void displayImage(@NonNull ImageView imageView, @NonNull String url, final IDLImageCallback callback) {
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .dontTransform()
                    .placeholder(android.R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A null callback is accepted, and the load then behaves like the
                            // overload without one.
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据url来展示图片
     *
     * @param imageView
     * @param wPx           希望加载的图片的宽度值
     * @param hPx           希望加载的图片的高度值
     * @param callback 图片加载结束的回调
     */
    @Override
    public void displayImage(@NonNull final ImageView imageView, @NonNull String url, int wPx, int hPx, final IDLImageCallback callback) {
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .dontTransform()
                    .override(wPx, hPx)
                    .placeholder(android.R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据资源id来显示图片
     *
     * @param imageView 展示图片的ImageView实例
     * @param resigId   资源id名称
     */
    @Override
    public void displayImage(@NonNull ImageView imageView, int resigId) {
        try {
            Glide.with(imageView.getContext())
                    .load(resigId)
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(android.R.color.transparent)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据资源id来显示图片
     *
     * @param imageView 展示图片的ImageView实例
     * @param resigId   资源id名称
     * @param px        希望加载的图片的像素值
     */
    @Override
    public void displayImage(@NonNull ImageView imageView, int resigId, int px, int py) {
        try {
            Glide.with(imageView.getContext())
                    .load(resigId)
                    .dontTransform()
                    .override(px, py)
                    .placeholder(android.R.color.transparent)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据url得到bitmap<br/>
     *
     * @param context
     * @param url
     * @param px
     * @param py
     * @param callback
     */
    @Override
    public void loadAsBitmap(@NonNull final Context context, @NonNull final String url, final int px, final int py, final IDLImageCallback callback) {
        try {
            // Both sides must be positive to request a fixed size. For example, px = 200 and py =
            // 0 falls to the else branch and loads without an explicit size.
            if (px > 0 && py > 0) {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .override(px, py)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    // The model here is the URL string passed to load, so callers
                                    // get back the same URL along with the decoded bitmap.
                                    callback.onSuccess(model, resource);
                                }
                                return false;
                            }
                        })
                        .into(px, py);
            } else {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model, resource);
                                }
                                // Returning true tells Glide this listener has handled the
                                // resource, so Glide does not pass it on to the target.
                                return true;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (callback != null) {
                                    callback.onSuccess(url, resource);
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

}
