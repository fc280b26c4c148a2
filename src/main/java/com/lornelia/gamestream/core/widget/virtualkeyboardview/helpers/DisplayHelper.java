/*
 * Decides once per process whether the default display's real long side is at least 1.97 times its
 * short side, and caches the answer in two static flags.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * @Desc: 判断是否是全面屏设备，结果只计算一次
 */
public class DisplayHelper {
    private static volatile boolean allScreenChecked;
    private static volatile boolean allScreenResult;

    /***
     * 判断是否是全面屏手机
     */
    public static boolean isAllScreenDevice(Context context) {
        if (allScreenChecked) {
            return allScreenResult;
        }
        // The checked flag is set before the size is read, so the early false returns for API
        // levels below 21 or a missing WindowManager are cached as well.
        allScreenChecked = true;
        allScreenResult = false;
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width, height;
        // Ordering the two sides makes the ratio independent of orientation. Example: 2340x1080
        // gives 2.17 (true) and 1920x1080 gives 1.78 (false).
        if (point.x < point.y) {
            width = point.x;
            height = point.y;
        } else {
            width = point.y;
            height = point.x;
        }
        if (height / width >= 1.97f) {
            //全面屏手机
            allScreenResult = true;
        }
        return allScreenResult;
    }


}
