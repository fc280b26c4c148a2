/*
 * Treats a call made within 500 ms of the last accepted call as a fast click. Only accepted calls
 * reset the shared static timestamp.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

/**
 * @Desc: 快速点击判断
 */
public class FastClickChecker {

    private static long lastClickTime = 0L;

    public static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        if(curTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
