package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.gamestream.core.tools.StatusBarUtils;

/**
 * Colours the status bar of a screen and switches its icons to dark, through the vendor-aware
 * {@link StatusBarUtils}.
 */
public class SystemBarHelper {

    /**
     * Paints the status bar in a colour.
     *
     * @param color the bar colour
     * @param alpha 0 to 1, how far the colour is darkened toward black (0 keeps it as it is)
     */
    public static void tintStatusBar(Activity activity, @ColorInt int color, float alpha) {
        // A status-bar colour needs Lollipop; older versions keep their bar as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would not show the colour, and the window paints the bar only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Alpha 0 to 1 becomes 0 to 255, e.g. 0.2 gives 51.
        StatusBarUtils.setStatusBarColor(window, color, Math.round(alpha * 255));
    }

    /**
     * Dark status-bar icons, for a light bar.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        StatusBarUtils.setDarkMode(activity.getWindow());
    }
}
