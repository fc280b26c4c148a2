/*
 * Measures a plain View to an aspect ratio and makes it focusable in touch mode. A fixed ratio
 * comes from the dl_view_ratio attribute as "<width>:<height>" or from setRatio; when positive,
 * onMeasure derives one side from the other measured side. Otherwise it fits the largest box of
 * desiredAspectRatio, 16:9 by default, within the spec sizes, and a desired ratio of 0 keeps the
 * default View measuring. Results are set with setMeasuredDimension, since a View has no children
 * to measure.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * A {@code View} that can have a desired aspect ratio. To set the aspect ratio of the view,
 * set the {@code dl_view_ratio} attribute in XML layout file, or call {@link
 * #setRatio(float, float)} with desired aspect ratio.
 */
public class RatioView extends View {

    /**
     * Fitting ratio used while the fixed ratio is not positive; about 1.7777778 after
     * float-to-double widening.
     */
    private double desiredAspectRatio = 16f / 9;
    /**
     * Fixed width-to-height ratio, 0 until the attribute or setRatio supplies one.
     */
    private float ratio;

    public RatioView(Context context) {
        super(context);
        parseAttributes(context, null, 0, 0);
    }

    public RatioView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RatioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLRatioView,
                defStyleAttr, defStyleRes);
        // Reading the string before recycle matters, since a recycled TypedArray must not be read.
        String val = a.getString(R.styleable.DLRatioView_dl_view_ratio);
        a.recycle();

        if (!TextUtils.isEmpty(val)) {
            // Accepts only two digit-only parts: "21:9" gives 2.3333333, while "21:9:1" or "2.1:1"
            // throw.
            String[] numbers = val.split(":");
            if (numbers.length != 2 || !TextUtils.isDigitsOnly(numbers[0]) || !TextUtils
                    .isDigitsOnly(numbers[1])) {
                throw new IllegalArgumentException(
                        "app:ratio should be a string in the format \"<width>:<height>\": " + val);
            }
            ratio = (float) Integer.parseInt(numbers[0]) / Integer.parseInt(numbers[1]);
        }
        // Runs after any parse, so every constructor leaves the view focusable in touch mode; a
        // bad ratio string throws before reaching it.
        setFocusableInTouchMode(true);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Sets the aspect ratio for this widget.
     *
     * @param aspectRatio The aspect ratio.
     * @attr ref R.styleable#DLRatioView_dl_view_ratio
     */
    public void setRatio(float aspectRatio) {
        // A repeated value causes no relayout or redraw.
        if (ratio != aspectRatio) {
            ratio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    public void setRatio(float width, float height) {
        // e.g. setRatio(21, 9) stores 2.3333333.
        setRatio(width / height);
    }

    /**
     * Sets the desired aspect ratio for this widget.
     *
     * @param aspectRatio The aspect ratio.
     */
    public void setDesiredAspectRatio(double aspectRatio) {
        // Unlike setRatio there is no invalidate, only a layout request, and it applies only while
        // the fixed ratio is not positive.
        desiredAspectRatio = aspectRatio;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Supplies the measured sizes that the fixed-ratio branch reads back.
        super.onMeasure(widthSpec, heightSpec);
        if (ratio > 0) {
            int widthMode = MeasureSpec.getMode(heightSpec);
            int width;
            int height;
            // EXACTLY height mode: width = round(height * ratio), e.g. 900 * 1.7777778 is 1600,
            // lifted to getMinimumWidth on API levels above 16.
            if (widthMode == MeasureSpec.EXACTLY) {
                height = getMeasuredHeight();
                width = Math.round(height * ratio);
                if (Build.VERSION.SDK_INT > 16) {
                    width = Math.max(width, getMinimumWidth());
                }
            } else {
                // Other height modes: height = round(width / ratio), e.g. 1920 / 1.7777778 is
                // 1080, lifted to getMinimumHeight on API levels above 16.
                width = getMeasuredWidth();
                height = Math.round(width / ratio);
                if (Build.VERSION.SDK_INT > 16) {
                    height = Math.max(height, getMinimumHeight());
                }
            }
            // When a ratio is set, this result is final and the fit below is skipped.
            setMeasuredDimension(width, height);
            return;
        }
        if (desiredAspectRatio == 0) {
            // A zero desired ratio falls back to normal measuring.
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int measureWidth;
        int measureHeight;
        // A wide spec of 2400 x 1080 becomes 1920 x 1080; a tall spec of 1080 x 1920 becomes 1080
        // x 607 after (int) truncation.
        if (width > height * desiredAspectRatio) {
            measureWidth = (int) (height * desiredAspectRatio);
            measureHeight = height;
        } else {
            measureWidth = width;
            measureHeight = (int) (width / desiredAspectRatio);
        }
        GSLog.info("RatioFrameLayout width = " + width + " height = " + height + " measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
        // Sets the fitted size directly, with EXACTLY semantics and no second super pass.
        setMeasuredDimension(measureWidth, measureHeight);
    }

}
