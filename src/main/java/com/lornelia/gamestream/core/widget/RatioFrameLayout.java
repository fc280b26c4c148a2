/*
 * Sizes a FrameLayout and its children to an aspect ratio. A fixed ratio comes from the dl_ratio
 * attribute, parsed once in init from "<width>:<height>", or from setRatio; when it is positive,
 * onMeasure derives one side from the other measured side. When it is not, onMeasure fits the
 * largest box of desireAspectRatio, 16:9 unless setDesiredAspectRatio changes it, inside the
 * incoming spec sizes. A desired ratio of 0 leaves normal FrameLayout measuring.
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
import android.widget.FrameLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * A {@code FrameLayout} that can have a desired aspect ratio. To set the aspect ratio of the view,
 * set the {@code dl_ratio} attribute in XML layout file, or call {@link
 * #setDesiredAspectRatio(double)} with desired aspect ratio.
 */
public class RatioFrameLayout extends FrameLayout {

    private static final String TAG = "RatioFrameLayout";

    /**
     * Fallback ratio, used only while mRatio is not positive; 16f / 9 is a float widened to
     * double, about 1.7777778.
     */
    private double desireAspectRatio = 16f / 9;

    /**
     * Width divided by height; 0 until set, which turns the fixed-ratio path off.
     */
    private float mRatio;

    public RatioFrameLayout(Context context) {
        super(context);
        init(context, null , 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The string is read out before recycle, because the TypedArray must not be used once
        // recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLRatioFrameLayout,
                defStyleAttr, defStyleRes);
        String val = a.getString(R.styleable.DLRatioFrameLayout_dl_ratio);
        a.recycle();
        if (!TextUtils.isEmpty(val)) {
            // "4:3" splits into two digit-only parts and passes, while "4.5:3", "-4:3" or "4:3:1"
            // fail the check and throw.
            String[] numbers = val.split(":");
            if (numbers.length != 2 || !TextUtils.isDigitsOnly(numbers[0]) || !TextUtils
                    .isDigitsOnly(numbers[1])) {
                throw new IllegalArgumentException(
                        "app:ratio should be a string in the format \"<width>:<height>\": " + val);
            }
            // The float cast makes the division fractional, e.g. "4:3" gives 1.3333334 rather than
            // 1; "0:3" gives 0 and leaves the fixed ratio off.
            mRatio = (float) Integer.parseInt(numbers[0]) / Integer.parseInt(numbers[1]);
        }
    }

    public float getRatio() {
        return mRatio;
    }

    /**
     * Sets the aspect ratio for this widget.
     *
     * @param ratio The aspect ratio.
     * @attr ref R.styleable#DLRatioFrameLayout_dl_ratio
     */
    public void setRatio(float ratio) {
        // Relayout is requested only when the value really changes.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
            invalidate();
        }
    }

    public void setRatio(float width, float height) {
        // e.g. setRatio(16, 9) stores 1.7777778.
        setRatio(width / height);
    }

    /**
     * Sets the desired aspect ratio for this widget.
     *
     * @param aspectRatio The aspect ratio.
     */
    public void setDesiredAspectRatio(double aspectRatio) {
        // Always requests a layout, even for the same value, and takes effect only while mRatio is
        // not positive.
        desireAspectRatio = aspectRatio;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The first pass supplies getMeasuredWidth and getMeasuredHeight, which the fixed-ratio
        // branch reads.
        super.onMeasure(widthSpec, heightSpec);
        if (mRatio > 0) {
            int widthMode = MeasureSpec.getMode(heightSpec);
            int width;
            int height;
            // With an EXACTLY height spec the width follows the measured height, e.g. 900 *
            // 1.7777778 rounds to 1600; on API levels above 16 it is raised to at least the
            // minimum width.
            if (widthMode == MeasureSpec.EXACTLY) {
                height = getMeasuredHeight();
                width = Math.round(height * mRatio);
                if (Build.VERSION.SDK_INT > 16) {
                    width = Math.max(width, getMinimumWidth());
                }
            } else {
                // Otherwise the height follows the measured width, e.g. 1920 / 1.7777778 rounds to
                // 1080, raised to the minimum height on API levels above 16.
                width = getMeasuredWidth();
                height = Math.round(width / mRatio);
                if (Build.VERSION.SDK_INT > 16) {
                    height = Math.max(height, getMinimumHeight());
                }
            }
            // Measures the children at this size; the desired fit below is then skipped.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        if (desireAspectRatio == 0) {
            // A zero desired ratio falls back to normal measuring.
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int measureWidth;
        int measureHeight;
        // Picks the larger box of the desired ratio that fits: for 2400 x 1080 the width is capped
        // to (int) (1080 * 1.7777778) = 1920; for 1080 x 1920 the height becomes (int) (1080 /
        // 1.7777778) = 607, truncated.
        if (width > height * desireAspectRatio) {
            measureWidth = (int) (height * desireAspectRatio);
            measureHeight = height;
        } else {
            measureWidth = width;
            measureHeight = (int) (width / desireAspectRatio);
        }
        // Logs the spec sizes and fitted sizes on every pass of the fitting path.
        GSLog.info("RatioFrameLayout width = " + width + " height = " + height + " measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

}
