package com.lornelia.gamestream.core.tools.flyme;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark or light status-bar icons on Flyme, which keeps the switch in its own window flags
 * (WindowManager.LayoutParams.meizuFlags) rather than in the system UI visibility. On other
 * systems the fields are missing and nothing changes.
 */
public class FlymeStatusBarHelper {

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        setStatusBarDarkIcon(activity.getWindow(), dark);
    }

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        // Edits the window's attributes, then hands them back through setAttributes so the change
        // takes effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // A static field, so it is read with null. The bit's value comes from the system.
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            // Sets or clears only that bit and leaves the other flags in meizuFlags as they were.
            meizuFlags.setInt(lp, dark ? flags | bit : flags & ~bit);
            window.setAttributes(lp);
        } catch (Exception e) {
            // Not Flyme: the window has no such flags.
        }
    }
}
