/*
 * A FrameLayout that paints a filled oval across its bottom edge, so the part inside the view
 * shows as an arc below the children. Arc size and color come from styled XML attributes or the
 * setters. The scale value multiplies the oval's vertical extent, and each setter triggers a
 * redraw.
 */
package com.lornelia.cloud.core.common.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.lornelia.cloud.R;

public class ArcLayout extends FrameLayout {

    /**
     * When the view is built in code with no attributes, both sizes stay 0, so the oval has no
     * height and nothing visible is drawn.
     */
    private float arcHeight = 0;
    private float arcWidth = 0;
    /**
     * Defaults to 1, so the arc is drawn at its full height.
     */
    private float scale = 1.0f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ArcLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The arc is drawn in onDraw, which a layout without a background skips unless told.
        setWillNotDraw(false);
        initAttributes(context, attrs);
    }

    public ArcLayout(@NonNull Context context) {
        this(context, null);
    }

    public ArcLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
            // Values are read by index: 1 is the height and 0 is the width, each in pixels with a
            // fallback of 60. Index 2 is the color, which falls back to the theme's window
            // background color.
            arcHeight = array.getDimension(1, 60f);
            arcWidth = array.getDimension(0, 60f);
            int color = array.getColor(2, resolveBackgroundColor(Color.RED));
            paint.setColor(color);
            array.recycle();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScale(float scale) {
        // Negative values are clamped to 0, which flattens the arc to nothing.
        this.scale = scale < 0 ? 0 : scale;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval reaches arcWidth past each side edge and arcHeight*scale above and below the
        // bottom edge. For example, with a height of 400, arcHeight 60 and scale 0.5, it spans 370
        // to 430, so a 30px arc shows inside the view.
        rect.set(-arcWidth, getHeight() - arcHeight * scale, getWidth() + arcWidth, getHeight() + arcHeight * scale);
        canvas.drawOval(rect, paint);
    }

    private int resolveBackgroundColor(int defaultColor) {
        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // windowBackground may resolve to a drawable instead of a color. In that case the type
        // check fails and the given default is returned.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data
                : defaultColor;
    }
}
