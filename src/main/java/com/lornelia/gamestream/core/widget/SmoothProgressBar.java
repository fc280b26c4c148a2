/*
 * A ProgressBar that also serves as a PercentProgressTarget. A percent is progress divided by max,
 * and setPercent converts back by rounding up. Smooth requests go to a SmoothProgressHandler,
 * created lazily on first use and holding this bar only through a WeakReference. Once that handler
 * exists, every setProgress first reports the new fraction to it with commitPercent.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lornelia.gamestream.core.smooth.PercentProgressTarget;
import com.lornelia.gamestream.core.smooth.SmoothProgressHandler;

import java.lang.ref.WeakReference;

/**
 * 平滑设置进度
 */

public class SmoothProgressBar extends ProgressBar implements PercentProgressTarget {
    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (smoothHandler != null) {
            // Skipped until the first setSmoothPercent creates the handler. Float division gives,
            // for example, 25/100 = 0.25.
            smoothHandler.commitPercent((float) progress / getMax());

        }
        super.setProgress(progress);
    }

    private SmoothProgressHandler smoothHandler;

    private SmoothProgressHandler getSmoothHandler() {
        if (smoothHandler == null) {
            smoothHandler = new SmoothProgressHandler(new WeakReference<>((PercentProgressTarget) this));

        }
        return smoothHandler;
    }

    @Override
    public float getPercent() {
        return (float) getProgress() / getMax();
    }

    @Override
    public void setPercent(float percent) {
        // Rounds up: max 100 and percent 0.333 give ceil(33.3) = 34, so any small positive percent
        // yields at least 1.
        int progress = (int) Math.ceil(getMax() * percent);
        setProgress(progress);
    }

    @Override
    public void setSmoothPercent(float percent) {
        getSmoothHandler().loopSmooth(percent);
    }

    @Override
    public void setSmoothPercent(float percent, long duration) {
        getSmoothHandler().loopSmooth(percent, duration);
    }
}
