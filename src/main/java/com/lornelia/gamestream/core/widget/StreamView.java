/*
 * A SurfaceView for the stream picture that measures itself to the largest size with the desired
 * aspect ratio (16:9 by default) fitting inside the offered width and height. An aspect ratio of 0
 * falls back to normal SurfaceView measuring. Each measurement is logged, and size changes are
 * forwarded to a single optional listener.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 串流画面View
 */

public class StreamView extends SurfaceView {
    //默认设置16：9
    private double desiredAspectRatio = 16f / 9f;
    private OnSizeChangedListener sizeChangedListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamView(Context context) {
        super(context);
    }

    /**
     * The new ratio applies only from the next measure pass.
     */
    public void setDesiredAspectRatio(double aspectRatio) {
        desiredAspectRatio = aspectRatio;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double AR = desiredAspectRatio;
        if (AR == 0) {
            // Resort to the default layout if no aspect ratio is set
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Get the layout params that were provided
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the sizes are read and the spec modes are ignored, so an EXACTLY spec can still end
        // up measured smaller.
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth, measuredHeight;
        // Example with AR 16/9: a 2400x1080 spec gives 1080·1.78 = 1920 < 2400, so the result is
        // 1920x1080. A 1080x2400 spec takes the else branch and gives 1080x607.
        if (widthSpecSize > heightSpecSize * AR) {
            // Limited by narrow height; restrict the width
            measuredWidth = (int) (heightSpecSize * AR);
            measuredHeight = heightSpecSize;
        } else {
            // Limited by wide width; restrict the height
            measuredWidth = widthSpecSize;
            measuredHeight = (int) (widthSpecSize / AR);
        }

        GSLog.info("StreamView width = " + widthSpecSize + " height = " + heightSpecSize +
                " measureWidth = " + measuredWidth + " measureHeight = " + measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            // Forwarded after the superclass handling, with both the new and the old size. Setting
            // a listener replaces the previous one.
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }

    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;

    }
}
