package com.lornelia.cloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its caches (images and the like).
 */
public class CacheDirUtil {

    private CacheDirUtil() {
    }

    /**
     * The app's cache folder on the shared storage when that is mounted, else its internal cache
     * folder; "" when neither is available.
     */
    public static String getCacheDirPath(Context context) {
        File dir = null;
        // The external cache is used only while shared storage is mounted, and getExternalCacheDir
        // can still return null, hence the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Callers get "" rather than null.
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
