/*
 * Builds GradientDrawable shapes with a fill color and rounded corners, using either one radius
 * for every corner or a per-corner radii array, and optionally a border. It also pairs two such
 * shapes into a StateListDrawable for the pressed and not-pressed states. The selector method
 * converts its radius from dp, picks which corners to round from a gravity code, and delegates to
 * the shape builders for both colors.
 */
package com.lornelia.cloud.core.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.lornelia.gamestream.core.utils.CommonUtils;

public class DrawableUtils {

    /**
     * 纯色圆角drawable
     *
     * @param color 背景色
     * @param radius 圆角
     * @return 纯色图形drawable
     */
    public static Drawable createRoundedDrawable(int color, float radius) {
        // The radius is in pixels and applies equally to all four corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 带圆角的drawable
     *
     * @param color 背景色
     * @param radiis 圆角
     * @return 带圆角的drawable
     */
    public static Drawable createRadiiDrawable(int color, float radiis[]) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable reads eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(radiis);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 带边框色的图形drawable
     *
     * @param color 背景色
     * @param radiis 圆角
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框色
     * @return 边框色图形drawable
     */
    public static Drawable createStrokedDrawable(int color, float radiis[], int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radiis);
        // The stroke width is in pixels and is drawn along the same rounded outline as the fill.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 创建可选drawable
     *
     * @param context 上下文
     * @param radius 半径
     * @param normalColor 正常颜色
     * @param checkedColor 选中颜色
     * @param gravity 方向（0、1、-1、-2）
     * @return
     */
    public static StateListDrawable createSelectorDrawable(Context context, float radius, int normalColor, int checkedColor, int gravity) {
        // The radius argument is taken as dp and reused below as pixels. For example, 8dp at
        // density 3 becomes 24.
        radius = CommonUtils.dp2px(context, radius);
        StateListDrawable drawable = new StateListDrawable();
        Drawable bgNormalDrawable = null;
        Drawable bgPressedDrawable = null;
        // Gravity 0 fills only entries 6 and 7, so only the bottom-left corner is rounded.
        if (gravity == 0) {
            bgNormalDrawable = DrawableUtils.createRadiiDrawable(normalColor, new float[]{0f, 0f, 0f, 0f, 0f, 0f, radius, radius});
            bgPressedDrawable = DrawableUtils.createRadiiDrawable(checkedColor, new float[]{0f, 0f, 0f, 0f, 0f, 0f, radius, radius});
        } else if (gravity == 1) {
            bgNormalDrawable = DrawableUtils.createRadiiDrawable(normalColor, new float[]{0f, 0f, 0f, 0f, radius, radius, 0f, 0f});
            bgPressedDrawable = DrawableUtils.createRadiiDrawable(checkedColor, new float[]{0f, 0f, 0f, 0f, radius, radius, 0f, 0f});
        } else if (gravity == -1) {
            bgNormalDrawable = DrawableUtils.createRadiiDrawable(normalColor, new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius});
            bgPressedDrawable = DrawableUtils.createRadiiDrawable(checkedColor, new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius});
        } else if (gravity == -2) {
            bgNormalDrawable = DrawableUtils.createRoundedDrawable(normalColor, radius);
            bgPressedDrawable = DrawableUtils.createRoundedDrawable(checkedColor, radius);
        }
        // The state list is matched in order, so the not-pressed entry catches every state without
        // state_pressed, and the pressed entry is used only while pressed.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, bgNormalDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, bgPressedDrawable);

        return drawable;
    }

}
