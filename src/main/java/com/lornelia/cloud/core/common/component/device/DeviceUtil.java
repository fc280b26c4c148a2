package com.lornelia.cloud.core.common.component.device;

import android.content.res.Configuration;
import android.os.Build;

import com.lornelia.base.components.AppInfo;

/**
 * What the login screens ask of the device when they lay out their top bar.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Whether the screen is tablet-sized (large or extra large).
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout. Sizes are ordered small 1, normal 2,
        // large 3, xlarge 4, so >= LARGE covers both large and extra large.
        int size = AppInfo.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether the status bar can be translucent (Android 4.4 and later), so the screens draw under
     * it and move their top views down.
     */
    public static boolean hasTranslucentBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
