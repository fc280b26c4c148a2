/*
 * Adapts the status bar to vendor ROMs and Android levels. Each public entry point asks OSTools
 * which ROM is running, picks the matching path, and falls back to stock system UI flags.
 * transparentStatusBar lets content draw under a see-through bar, setLigthMode and setDarkMode
 * switch the icon colour, and setStatusBarColor darkens a colour before applying it. No state is
 * kept; every call writes straight to the given Window.
 */
package com.lornelia.gamestream.core.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.gamestream.core.tools.flyme.FlymeStatusBarHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class StatusBarUtils {

    /**
     * The isMiui and isFlyme cases have no API check here. transparentStatusBar, by contrast, does
     * nothing for them below KitKat.
     */
    public static boolean supportTransparentStatusBar() {
        return OSTools.isMiui() ||
                OSTools.isFlyme() ||
                (OSTools.isOppo() && Build.VERSION.SDK_INT >= 21) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度(px)
     */
    public static int getStatusBarHight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. getDimensionPixelSize
        // returns it already converted to pixels for this device's density.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 生成一个View Id
     *
     * @return
     */
    public static int generateViewId() {
        // Below API 17 a random UUID hash is used instead. It can be any int, including a negative
        // one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : UUID.randomUUID().hashCode();
    }

    public static void transparentStatusBar(Window window) {

        // Order matters here. An isMiui or isFlyme device takes this branch even on API 23+, and
        // gets only the translucent flag on API 19-20. Other devices below API 23 are left
        // unchanged, except isOppo on 21+.
        if (OSTools.isMiui() || OSTools.isFlyme()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setTransparentFlags(window);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (OSTools.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransparentFlags(window);
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTransparentFlags(window);
            }
        }
    }


    public static void setLigthMode(Window window) {
        if (OSTools.isMiui()) {
            StatusBarUtils.setMiuiDarkIcon(window, false);
        } else if (OSTools.isFlyme()) {
            StatusBarUtils.setFlymeDarkIcon(window, false);
        } else if (OSTools.isOppo()) {
            StatusBarUtils.setLightStatusBarFlag(window, false);
        } else {
            setAndroidDarkIcon(window, false);
        }

    }

    public static void setDarkMode(Window window) {
        if (OSTools.isMiui()) {
            StatusBarUtils.setMiuiDarkIcon(window, true);
        } else if (OSTools.isFlyme()) {
            StatusBarUtils.setFlymeDarkIcon(window, true);
        } else if (OSTools.isOppo()) {
            StatusBarUtils.setLightStatusBarFlag(window, true);
        } else {
            setAndroidDarkIcon(window, true);
        }
    }


    private static void setLightStatusBarFlag(Window window, boolean isDarkIcon) {
        // Starts from the current visibility bits, so only one bit is toggled and the flags set by
        // setTransparentFlags survive.
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDarkIcon) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDarkIcon) {
                // On API 21-22 the literal 0x10 is set or cleared the same way. Below 21 the
                // visibility is written back unchanged.
                visibility |= 0x10;
            } else {
                visibility &= ~0x10;
            }
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * 设置状态栏字体图标 Flyme
     *
     * @param window
     * @param isDarkIcon
     */
    private static void setFlymeDarkIcon(Window window, boolean isDarkIcon) {
        if (window.getContext() instanceof Activity) {
            FlymeStatusBarHelper.setStatusBarDarkIcon((Activity) window.getContext(), isDarkIcon);
        } else {
            FlymeStatusBarHelper.setStatusBarDarkIcon(window, isDarkIcon);
        }
    }

    /**
     * 设置状态栏字体图标 Miui
     *
     * @param window
     * @param isDarkIcon
     */
    private static void setMiuiDarkIcon(Window window, boolean isDarkIcon) {


        if (window != null) {

            // Before API 23 the dark-icon flag is read by reflection and passed to
            // setExtraFlags(value, mask); a value of 0 with the flag as mask clears it. Any
            // reflection failure is swallowed, and the stock flag is applied afterwards in every
            // case.
            if (Build.VERSION.SDK_INT < 23) {
                Class<? extends Window> clazz = window.getClass();

                try {
                    int darkModeFlag = 0;
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(window, isDarkIcon ? darkModeFlag : 0, darkModeFlag);
                } catch (Exception e) {
                }
            }


            setAndroidDarkIcon(window, isDarkIcon);

        }


    }


    private static void setAndroidDarkIcon(Window window, boolean isDarkIcon) {
        // Replaces all visibility flags instead of merging them. It keeps LAYOUT_FULLSCREEN so
        // content still draws under the bar, but LAYOUT_STABLE is dropped. Does nothing below API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDarkIcon) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTransparentFlags(Window window) {
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        // TRANSLUCENT_STATUS is cleared so it does not override the transparent colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity  需要设置的window
     * @param color     状态栏颜色值
     * @param alphaFrom 状态栏透明度0-255
     */
    public static void setStatusBarColor(Window activity, @ColorInt int color, int alphaFrom) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        activity.setStatusBarColor(applyColorAlpha(color, alphaFrom));
    }

    /**
     * 为颜色添加透明度
     *
     * @param color 原始颜色值
     * @param alpha 透明度0-255
     * @return 透明度颜色值
     */
    private static int applyColorAlpha(@ColorInt int color, int alpha) {
        // Alpha here darkens rather than fades: each RGB channel is scaled by 1 - alpha/255 and
        // rounded, and the result is always opaque. A zero alpha returns the colour untouched.
        // Example: 0x00C86432 with alpha 51 gives a = 0.8, channels 160, 80 and 40, and the result
        // 0xFFA05028.
        if (alpha == 0) return color;
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }

}
