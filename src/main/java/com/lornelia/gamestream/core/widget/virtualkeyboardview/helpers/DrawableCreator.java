/*
 * Builds key background shapes in code: a caller chains the setters of a Builder in any order,
 * then create() turns the collected values into a new GradientDrawable.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 描述 ： 用代码生成按键背景的形状
 */
public class DrawableCreator {

    /**
     * Builds one solid shape: shape 0 is a rectangle (with optional rounded corners), 1 an oval.
     */
    public static class Builder {
        private final int shape;
        private int color;
        private int strokeWidth;
        private int strokeColor;
        private float cornerRadius;

        public Builder(int shape) {
            this.shape = shape;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setStroke(int width, int color) {
            this.strokeWidth = width;
            this.strokeColor = color;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        /**
         * Any shape other than 1 gives a rectangle; without setColor the fill stays 0, which is
         * fully transparent.
         */
        public Drawable create() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            drawable.setColor(color);
            // A width of 0, the default, skips the border, so a builder without setStroke draws
            // none.
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            // An oval ignores the corner radius.
            if (shape != 1 && cornerRadius > 0) {
                drawable.setCornerRadius(cornerRadius);
            }
            return drawable;
        }
    }
}
