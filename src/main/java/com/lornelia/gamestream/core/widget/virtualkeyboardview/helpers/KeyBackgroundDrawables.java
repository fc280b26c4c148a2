/*
 * Builds two-state backgrounds for virtual keyboard keys from hex color strings. The public
 * getters check the strings, add an alpha byte to the normal and pressed colors, parse them with
 * Color.parseColor, and pass the ints to a rectangle or oval builder. combineStateDrawable then
 * joins the normal and pressed drawables into one StateListDrawable. The setBackgroundAs helpers
 * apply fixed palettes using the alpha from AppConfig.keyBackgroundAlpha, and a rejected color
 * gives the view a null background.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lornelia.gamestream.core.config.AppConfig;

/**
 * @Desc: 生产虚拟键盘按键的背景
 */
public class KeyBackgroundDrawables {
    
    public static Drawable getRectangleDrawableBg(int alpha, String bgColor, 
                                                  String pressedBgColor,
                                                  String strokeColor, 
                                                  int strokeSize, float radius){
        // Fill colors must be plain "#RRGGBB", while the stroke may also carry its own alpha as
        // "#AARRGGBB". A bad format returns null instead of throwing, but a null string throws
        // NullPointerException from startsWith.
        if(!isRightColor(bgColor) || !isRightColor(pressedBgColor) 
                || !strokeColor.startsWith("#") || !(strokeColor.length() == 7 || strokeColor.length() == 9)) {
            return null;
        }

        // alpha is expected to be in 0 to 255 and is padded to two hex digits: 10 becomes "0a",
        // which gives "#0a000000" for a black fill. A value of 256 gives "100", a ten-character
        // string that Color.parseColor rejects with IllegalArgumentException.
        String alphaStr = Integer.toHexString(alpha);
        bgColor = "#" + (alphaStr.length() < 2 ? "0" + alphaStr : alphaStr) + bgColor.substring(1).toUpperCase();
        // The pressed color always gets alpha 0x80, about half opacity, whatever alpha is passed
        // in.
        pressedBgColor = "#" + "80" + pressedBgColor.substring(1).toUpperCase();

        return createRectangleStateDrawable(getIntColor(bgColor), getIntColor(pressedBgColor),
                getIntColor(strokeColor), strokeSize, radius);
    }

    public static Drawable getOvalDrawableBg(int alpha, String bgColor, String pressedBgColor, String strokeColor, int strokeSize) {
        if(!isRightColor(bgColor) || !isRightColor(pressedBgColor)
                || !strokeColor.startsWith("#") || !(strokeColor.length() == 7 || strokeColor.length() == 9)) {
            return null;
        }

        String alphaStr = Integer.toHexString(alpha);
        bgColor = "#" + (alphaStr.length() < 2 ? "0" + alphaStr : alphaStr) + bgColor.substring(1).toUpperCase();
        // Case makes no difference to the result, because Color.parseColor accepts upper- and
        // lower-case hex digits.
        pressedBgColor = "#" + "80" + pressedBgColor.substring(1).toLowerCase();

        return createOvalStateDrawable(getIntColor(bgColor), getIntColor(pressedBgColor),
                getIntColor(strokeColor), strokeSize);

    }

    /**
     * 生产矩形drawable
     * @param bgColor 背景色
     * @param pressedColor 按下背景色
     * @param strokeColor 描边颜色
     * @param strokeSize 描边大小
     * @param radius 圆角半径
     */
    private static StateListDrawable createRectangleStateDrawable(int bgColor, int pressedColor, 
                                                                  int strokeColor, int strokeSize, float radius) {
        // 形状 0 为矩形
        Drawable normalDrawable = new DrawableCreator.Builder(0)
                .setColor(bgColor)
                .setStroke(strokeSize, strokeColor)
                .setCornerRadius(radius)
                .create();
        
        Drawable checkedDrawable = new DrawableCreator.Builder(0)
                .setColor(pressedColor)
                .setStroke(strokeSize, strokeColor)
                .setCornerRadius(radius)
                .create();
        
        return combineStateDrawable(normalDrawable, checkedDrawable);
    }

    /**
     * 生产圆形的State Drawable
     * @param bgColor 背景色
     * @param pressedColor 按下的背景色
     * @param strokeColor 描边颜色
     * @param strokeSize  描边大小
     */
    private static StateListDrawable createOvalStateDrawable(int bgColor, int pressedColor, int strokeColor, int strokeSize) {
        // 形状 1 为圆形
        Drawable normalDrawable = new DrawableCreator.Builder(1)
                .setColor(bgColor)
                .setStroke(strokeSize, strokeColor)
                .create();

        Drawable checkedDrawable = new DrawableCreator.Builder(1)
                .setColor(pressedColor)
                .setStroke(strokeSize, strokeColor)
                .create();

        return combineStateDrawable(normalDrawable, checkedDrawable);
    }

    /**
     * 组装成State Drawable
     */
    private static StateListDrawable combineStateDrawable(Drawable normalDrawable, Drawable checkedDrawable) {
        // A null normal drawable gives no background at all, while a null pressed drawable falls
        // back to the normal look.
        if(normalDrawable == null) {
            return null;
        }

        if(checkedDrawable == null) {
            checkedDrawable = normalDrawable;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches. The empty set matches
        // every state, so it must come last as the default; placed first, it would hide the
        // pressed and checked entries.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * 检测颜色字符串是否合规
     */
    public static boolean isRightColor(String color) {
        // Only the leading "#" and the length are checked, not the characters. A string such as
        // "#zzzzzz" passes here, and Color.parseColor throws on it later.
        if(!color.startsWith("#") || color.length()!= 7) {
            return false;
        }
        return true;
    }

    /**
     * 将字符串颜色转为color
     */
    public static int getIntColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * 设置背景为Esc键的drawable
     */
    public static void setBackgroundAsEsc(View v) {
        if(v != null) {
            // Esc key: an oval with a black fill and a black stroke, stroke width 5.
            Drawable bg = getOvalDrawableBg(AppConfig.keyBackgroundAlpha, "#000000", "#22877b", "#000000", 5);
            v.setBackground(bg);
        }
    }

    /**
     * 设置背景为组合键的drawable
     */
    public static void setBackgroundAsRectangleShift(View v) {
        if(v != null) {
            // Here only the stroke color carries its own alpha byte, which getRectangleDrawableBg
            // allows for the stroke alone.
            Drawable backgroundDraw = getRectangleDrawableBg(AppConfig.keyBackgroundAlpha, "#000000", "#22877b", "#99000000",5, 12f);
            v.setBackground(backgroundDraw);
        }
    }

    /**
     * 设置背景为按键的drawable
     */
    public static void setBackgroundAsKeyOval(View v) {
        if(v != null) {
            // Uses the same colors and stroke as the space key; only the shape differs.
            Drawable backgroundDraw = getOvalDrawableBg(AppConfig.keyBackgroundAlpha, "#000000", "#4bffe3", "#66898989",5);
            v.setBackground(backgroundDraw);
        }
    }

    /**
     * 设置背景为空格键的drawable
     */
    public static void setBackgroundAsRectangleSpace(View v) {
        if(v != null) {
            Drawable bg = getRectangleDrawableBg(AppConfig.keyBackgroundAlpha, "#000000", "#4bffe3", "#66898989", 5 , 20f);
            v.setBackground(bg);
        }
    }

    /**
     * 设置背景为鼠标键的drawable
     */
    public static void setBackgroundAsMouse(View v) {
        if(v != null) {
            // Mouse buttons use a thinner stroke of 2, and the stroke color has its own alpha
            // byte.
            Drawable bg = getOvalDrawableBg(AppConfig.keyBackgroundAlpha, "#000000", "#22877b", "#8000ffd8", 2);
            v.setBackground(bg);
        }
    }
}
