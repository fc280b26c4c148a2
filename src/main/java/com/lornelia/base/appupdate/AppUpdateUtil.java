package com.lornelia.base.appupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lornelia.base.io.appupdate.UpdateAppBean;

import java.io.File;
import java.util.List;

/**
 * Helpers of the download service: where a download is saved, the key its checksum is recorded
 * under, and installing the downloaded APK.
 */
public class AppUpdateUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /** Suffix of the FileProvider authority declared in the manifest. */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private AppUpdateUtil() {
    }

    /**
     * The file the download is saved to: the bean's file name in its target folder. The folder is
     * created if it does not exist.
     */
    public static File getApkFile(UpdateAppBean bean) {
        File dir = new File(bean.getTargetPath());
        if (!dir.exists()) {
            // Creates missing parent folders too.
            dir.mkdirs();
        }
        return new File(dir, bean.getFileName());
    }

    /**
     * The settings key under which the checksum of this download is recorded: one key per file
     * name and version.
     */
    public static String getSpKey(UpdateAppBean bean) {
        // A null version still gives a key: file "app.apk" with version "2.1" gives
        // "key_download_checksum_app.apk_2.1", and with null gives
        // "key_download_checksum_app.apk_".
        String version = bean.getNewVesion() == null ? "" : bean.getNewVesion();
        return "key_download_checksum_" + bean.getFileName() + "_" + version;
    }

    /**
     * An intent that opens the package installer for the APK file. From Android 7 the file is
     * shared through the app's FileProvider.
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context is a service or the application, which have no task of their
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            // Lets the installer read the content URI without holding a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        return intent;
    }

    /**
     * Opens the package installer for the APK file.
     */
    public static void installApk(Context context, File file) {
        context.startActivity(getInstallIntent(context, file));
    }

    /**
     * Whether the app's process is the one the user sees.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                // Only the process named after the package counts. Its importance must be exactly
                // foreground, so a visible but unfocused app gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The app's launcher icon.
     */
    public static Drawable getAppIconDrawable(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * The drawable as a bitmap of its own size (1 x 1 when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables that have none, such as colors. It is clamped to 1
        // because createBitmap rejects sizes of 0 or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
