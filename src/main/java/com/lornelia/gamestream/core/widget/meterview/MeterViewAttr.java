/*
 * Reads every MeterView attribute once, in the constructor, and keeps it in a field; the getters
 * only hand those fields out and nothing changes them later. Sizes given in dp are turned into
 * pixels with the display density, and an attribute missing from the XML, style and theme falls
 * back to the default written next to it.
 */
package com.lornelia.gamestream.core.widget.meterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lornelia.gamestream.core.R;

/**
 * The MeterView's XML attributes (styleable MeterView), read once with their defaults. Sizes are
 * in pixels; a padding of 0 means "not set".
 */
public class MeterViewAttr {
    private CharSequence[] tikeStrArray;
    private int tikeStrSize;
    private int tikeColor;
    private int textSize;
    private int textColor;
    private String text;
    private int progressStrokeWidth;
    private int backgroundColor;
    private int startColor;
    private int endColor;
    private int progressColor;
    private int circleColor;
    private int padding;

    public MeterViewAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // Multiplies the dp defaults; the int cast truncates, so a density of 2.625 makes the 10
        // dp tick text 26 px rather than 26.25.
        float density = context.getResources().getDisplayMetrics().density;
        // defStyleAttr lets a theme attribute supply values; the 0 means no default style resource
        // is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeterView, defStyleAttr, 0);
        // getTextArray gives null when the attribute is not set, so getTikeStrArray can return
        // null.
        tikeStrArray = a.getTextArray(R.styleable.MeterView_meterTikeStrArray);
        tikeStrSize = a.getDimensionPixelSize(R.styleable.MeterView_meterTikeStrSize, (int) (10 * density));
        tikeColor = a.getColor(R.styleable.MeterView_meterTikeColor, Color.WHITE);
        textSize = a.getDimensionPixelSize(R.styleable.MeterView_meterTextSize, (int) (14 * density));
        textColor = a.getColor(R.styleable.MeterView_meterTextColor, Color.WHITE);
        text = a.getString(R.styleable.MeterView_meterText);
        // Falls back to an empty string so getText never returns null.
        if (text == null) {
            text = "";
        }
        progressStrokeWidth = a.getDimensionPixelSize(R.styleable.MeterView_meterProgressStrokeWidth, (int) (8 * density));
        backgroundColor = a.getColor(R.styleable.MeterView_meterBackgroundColor, Color.TRANSPARENT);
        startColor = a.getColor(R.styleable.MeterView_meterStartColor, Color.GREEN);
        endColor = a.getColor(R.styleable.MeterView_meterEndColor, Color.RED);
        progressColor = a.getColor(R.styleable.MeterView_meterProgressColor, Color.CYAN);
        circleColor = a.getColor(R.styleable.MeterView_meterCircleColor, Color.DKGRAY);
        padding = a.getDimensionPixelSize(R.styleable.MeterView_meterPadding, 0);
        // The TypedArray must not be read after this, so every attribute is taken out above.
        a.recycle();
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes it for every later
     * caller too.
     */
    public CharSequence[] getTikeStrArray() {
        return tikeStrArray;
    }

    public int getTikeStrSize() {
        return tikeStrSize;
    }

    public int getTikeColor() {
        return tikeColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getPadding() {
        return padding;
    }
}
