/*
 * Loads an image through the Fresco pipeline and puts the decoded bitmap into an ImageView itself,
 * instead of using a Fresco view. The resource-id overload builds an ImageRequest and passes it to
 * loadWithRequest. loadWithRequest fetches the decoded image and subscribes on the UI-thread
 * executor. The subscriber turns the CloseableImage into a Drawable through convertImage and
 * createDrawable, sets it on the view, and then releases the image reference.
 */
package com.lornelia.cloud.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.loader.IDLImageLoader;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco实现的图片展示加载器
 */


public class FrescoImageLoader implements IDLImageLoader {

    @Override
    public void displayImage(@NonNull ImageView view, @NonNull String url) {

    }

    @Override
    public void displayImage(@NonNull ImageView view, @NonNull String url, int w, int h) {

    }

    @Override
    public void displayImage(@NonNull ImageView view, @NonNull String url, IDLImageCallback callback) {

    }

    @Override
    public void displayImage(@NonNull ImageView view, @NonNull String url, int w, int h, IDLImageCallback callback) {

    }

    @Override
    public void displayImage(@NonNull final ImageView imageView, int resigId) {
        // The request is built from the local resource id, so it goes through the same decode and
        // cache pipeline as a URL would.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(resigId)
                .build();
        loadWithRequest(request,imageView );

    }

    private void loadWithRequest(ImageRequest request, final ImageView imageView ) {
        // The null caller context is allowed. The returned DataSource delivers a
        // CloseableReference to the decoded image once the pipeline finishes.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, which
        // imageView.setImageDrawable requires. If the result arrives while already on that thread,
        // it runs inline without posting.
        dataSource.subscribe(
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // getResult hands back a reference that this caller owns and must close,
                        // which is why the finally block below releases it.
                        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        // A finished source can still have no result, and that case takes the same
                        // path as a real failure.
                        if (imageReference == null) {
                            onFailureImpl(dataSource);
                            return;
                        }

                        try {
                            // convertImage throws UnsupportedOperationException for any image that
                            // is not a static bitmap. The catch below turns that into the failure
                            // path.
                            final Drawable drawable = convertImage(imageView.getContext(), imageReference.get());
                            if (drawable == null) {
                                onFailureImpl(dataSource);
                                return;
                            }
                            imageView.setImageDrawable(drawable);
                        } catch (UnsupportedOperationException ex) {
                            onFailureImpl(dataSource);
                        } finally {
                            // Runs on every path out of the try block, including both early
                            // returns, so the reference from getResult is always released.
                            CloseableReference.closeSafely(imageReference);
                        }
                    }
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                },
                UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Wraps a static bitmap in a Drawable and corrects its orientation. For example, an angle of
     * 90 returns an OrientedDrawable turned by 90 degrees, while 0 (no rotation) or -1 (unknown)
     * returns the plain BitmapDrawable.
     */
    private Drawable convertImage(Context context, CloseableImage image) {
        if (image instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
            Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
            BitmapDrawable drawable = createDrawable(context, bitmap);
            // -1 means the rotation angle is unknown
            if ((closeableStaticBitmap.getRotationAngle() != 0) &&
                    (closeableStaticBitmap.getRotationAngle() != -1)) {
                return new OrientedDrawable(drawable, closeableStaticBitmap.getRotationAngle());
            }
            return drawable;
        } else {
            throw new UnsupportedOperationException("Unrecognized image class: " + image);
        }
    }

    /**
     * When the context is present, its Resources set the drawable's density. A null context falls
     * back to a BitmapDrawable without resources.
     */
    private static BitmapDrawable createDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable drawable;

        if (context != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // applyTheme and canApplyTheme exist only from Lollipop on, so the SDK check keeps
            // older devices from calling them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable.canApplyTheme()) {
                drawable.applyTheme(context.getTheme());
            }
        } else {
            drawable = new BitmapDrawable(null, bitmap);
        }

        return drawable;
    }

    @Override
    public void displayImage(@NonNull ImageView view, int resigId, int w, int h) {

    }

    @Override
    public void loadAsBitmap(@NonNull Context context, @NonNull String url, int w, int h, IDLImageCallback callback) {

    }
}
