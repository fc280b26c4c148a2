package com.lornelia.dlbaselib.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen measures for windows placed by hand, such as the floating queue window.
 */
public class DisplayUtils {

    /**
     * @return the full screen size in pixels, or null when the context has no window manager
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Point size = new Point();
        // getRealSize includes the system bars, unlike getSize.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * @return the status bar height in pixels, 0 when the platform does not define it
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the platform package; 0 means it is not defined.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
