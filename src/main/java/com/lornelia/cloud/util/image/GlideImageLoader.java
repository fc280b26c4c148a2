package com.lornelia.cloud.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ae;
import android.widget.ImageView;

import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.j;
import com.bumptech.glide.f.b.m;
import com.bumptech.glide.f.f;
import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.b.b_2;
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
    public void displayImage(@ae ImageView imageView, @ae String url) {
        // Exceptions thrown while setting up the load are caught and dropped, so the caller gets
        // no error from this method.
        try {
            l.c(imageView.getContext()).a(url)
                    .h()
                    .d(android.R.color.transparent)
                    .a(imageView);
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
    public void displayImage(@ae ImageView imageView, @ae String url, int wPx, int hPx) {
        try {
            l.c(imageView.getContext()).a(url)
                    .h()
                    .d(android.R.color.transparent)
                    .a(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 根据url来展示图片
     *
     * @param imageView
     */
    @Override
    public void displayImage(@ae ImageView imageView, @ae String url, final IDLImageCallback callback) {
        // The callback may be null; each call into it is guarded.
        try {
            l.c(imageView.getContext())
                    .a(url)
                    .h()
                    .d(android.R.color.transparent)
                    .a(new f<String, b_2>() {
                        @Override
                        public boolean a(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                            // The exception from the failed load is passed to onFail as it is.
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean a(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // onSuccess is called without the image, since the image goes straight
                            // to the view.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .a(imageView);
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
    public void displayImage(@ae final ImageView imageView, @ae String url, int wPx, int hPx, final IDLImageCallback callback) {
        // wPx and hPx go into the load request here, unlike the overload without a callback, which
        // ignores them.
        try {
            l.c(imageView.getContext())
                    .a(url)
                    .h()
                    .e(wPx, hPx)
                    .d(android.R.color.transparent)
                    .a(new f<String, b_2>() {
                        @Override
                        public boolean a(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean a(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .a(imageView);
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
    public void displayImage(@ae ImageView imageView, int resigId) {
        // A resource id is loaded the same way as a url, with a transparent colour passed
        // alongside.
        try {
            l.c(imageView.getContext())
                    .a(resigId)
                    .h()
                    .g()
                    .d(android.R.color.transparent)
                    .a(imageView);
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
    public void displayImage(@ae ImageView imageView, int resigId, int px, int py) {
        // The size pair is passed through as it is and is not checked for zero or negative values.
        try {
            l.c(imageView.getContext())
                    .a(resigId)
                    .h()
                    .e(px, py)
                    .d(android.R.color.transparent)
                    .a(imageView);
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
    public void loadAsBitmap(@ae final Context context, @ae final String url, final int px, final int py, final IDLImageCallback callback) {
        // Exceptions thrown while setting up either branch are caught and dropped, and the
        // callback is not told about them.
        try {
            // A fixed size is used only when both dimensions are positive; zero or a negative
            // value in either one takes the unsized branch.
            if (px > 0 && py > 0) {
                l.c(context)
                        .a(url)
                        .j()
                        .a(px, py)
                        .a(new f<String, Bitmap>() {
                            @Override
                            public boolean a(Exception e, String model, m<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean a(Bitmap resource, String model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    // The loaded model is reported together with the bitmap.
                                    callback.onSuccess(model, resource);
                                }
                                return false;
                            }
                        })
                        .f(px, py);
            } else {
                // Used when no usable size is given.
                l.c(context)
                        .a(url)
                        .j()
                        .a(new f<String, Bitmap>() {
                            @Override
                            public boolean a(Exception e, String model, m<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean a(Bitmap resource, String model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model, resource);
                                }
                                return false;
                            }
                        })
                        .b(new j<Bitmap>() {

                            @Override
                            public void a(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
                                if (callback != null) {
                                    // This path reports the url captured by the method, not the
                                    // model, together with the loaded bitmap.
                                    callback.onSuccess(url, resource);
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

}
