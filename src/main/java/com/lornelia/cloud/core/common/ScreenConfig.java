/*
 * Holds the screen width and height in pixels in a shared instance. The values start at 1080 by
 * 1920 and stay there until updateSize reads the real display metrics.
 */
package com.lornelia.cloud.core.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 获取屏幕宽高
 *
 */

public class ScreenConfig {

    public int width = 1080;
    public int height = 1920;
    private static final String TAG = "GlobalConfig";

    private static final class InstanceHolder {
        private static final ScreenConfig INSTANCE = new ScreenConfig();
    }

    public static ScreenConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updateSize() {
        // Each getScreenRect call reads the metrics again and writes its own log line, so this
        // updates the size with two reads.
        width = getScreenRect().width();
        height = getScreenRect().height();
    }

    public static Rect getScreenRect() {
        // System resources are used, so no Context is needed. The values are read fresh on every
        // call rather than cached.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Rect rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        GSLog.info(TAG + " 宽高： " + rect.width() + " " + rect.height());
        return rect;
    }
}
