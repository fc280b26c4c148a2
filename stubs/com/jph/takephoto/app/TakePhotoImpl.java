// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks through the system's picture picker. The picked picture is turned upright if asked, its
 * middle cut to the crop's aspect and scaled to the crop's size, written as JPEG to the output file,
 * then compressed if compression is enabled.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 1001;
    private static final String KEY_OUTPUT = "takephoto_output";
    private static final String KEY_CROP = "takephoto_crop";
    private static final String KEY_COMPRESS = "takephoto_compress";
    private static final String KEY_OPTIONS = "takephoto_options";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Takes back what a pick in progress needs when the activity was made again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUTPUT);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
            takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(KEY_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outPutUri);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
        outState.putSerializable(KEY_OPTIONS, takePhotoOptions);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (data == null || data.getData() == null || outPutUri == null) {
            listener.takeFail(null, "No picture was picked");
            return;
        }
        try {
            Bitmap picture = crop(decode(data.getData()));
            File output = new File(outPutUri.getPath());
            writeJpeg(picture, output, 90);
            String compressPath = null;
            if (compressConfig != null) {
                File compressed = compressConfig.isReserveRaw()
                        ? new File(output.getParentFile(), "compressed_" + output.getName()) : output;
                compress(picture, compressed);
                compressPath = compressed.getPath();
            }
            listener.takeSuccess(TResult.of(new TImage(compressPath)));
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        Bitmap bitmap;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
            bitmap = rotate(bitmap, uri);
        }
        return bitmap;
    }

    private Bitmap rotate(Bitmap bitmap, Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            return bitmap;
        }
        int orientation;
        try {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } finally {
            in.close();
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts the middle of the picture to the crop's aspect and scales it to the crop's size.
     */
    private Bitmap crop(Bitmap bitmap) {
        // TakePhoto lets the user choose the part of the picture to keep in a crop screen. This
        // stub takes no input: it always keeps the centre, and it returns the whole picture when
        // no positive output size is set.
        if (cropOptions == null || cropOptions.getOutputX() <= 0 || cropOptions.getOutputY() <= 0) {
            return bitmap;
        }
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * outY > (long) height * outX) {
            width = (int) ((long) height * outX / outY);
        } else {
            height = (int) ((long) width * outY / outX);
        }
        Bitmap middle = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        return Bitmap.createScaledBitmap(middle, outX, outY, true);
    }

    /**
     * Scales the picture down to the longest side allowed, then lowers the JPEG quality until the
     * file fits the size allowed (or the quality reaches 10).
     */
    private void compress(Bitmap picture, File file) throws IOException {
        int longest = Math.max(picture.getWidth(), picture.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = (float) maxPixel / longest;
            picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                    Math.max(1, Math.round(picture.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            picture.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }

    private void writeJpeg(Bitmap picture, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
