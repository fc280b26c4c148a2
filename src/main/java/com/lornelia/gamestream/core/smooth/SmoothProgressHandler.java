package com.lornelia.gamestream.core.smooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Moves a {@link PercentProgressTarget} to a percent in small steps on the main thread. A percent
 * set on the target from outside (reported through {@link #commitPercent(float)}) stops the
 * moving, so the caller's value is not overwritten by the next step.
 */
public class SmoothProgressHandler extends Handler {

    /** Duration of a smooth move when the caller gives none, in ms. */
    private static final long DEFAULT_DURATION = 1000L;
    /** Time between two steps, in ms (about one frame). */
    private static final long STEP_INTERVAL = 16L;
    private static final int WHAT_STEP = 1;

    /**
     * Held weakly, so a pending step does not keep a closed view alive. Steps stop once the view
     * is gone.
     */
    private final WeakReference<PercentProgressTarget> targetReference;
    private float currentPercent;
    private float aimPercent;
    private float stepPercent;
    /** True while a step sets the target, so its own commit is not taken for an outside one. */
    private boolean stepping;

    public SmoothProgressHandler(WeakReference<PercentProgressTarget> targetReference) {
        // Uses the main looper, so steps reach the target on the UI thread whichever thread made
        // the handler.
        super(Looper.getMainLooper());
        this.targetReference = targetReference;
    }

    /**
     * Called by the target whenever its progress is set.
     */
    public void commitPercent(float percent) {
        // Only an outside set cancels the move. The step's own setPercent also calls back here,
        // with stepping true.
        if (!stepping) {
            removeMessages(WHAT_STEP);
            currentPercent = percent;
            aimPercent = percent;
        }
    }

    public void loopSmooth(float percent) {
        loopSmooth(percent, DEFAULT_DURATION);
    }

    public void loopSmooth(float percent, long duration) {
        PercentProgressTarget target = targetReference.get();
        if (target == null) {
            return;
        }
        removeMessages(WHAT_STEP);
        currentPercent = target.getPercent();
        aimPercent = percent;
        // At least one step. For example, 1000 ms gives 62 steps, so moving from 0 to 1 adds about
        // 0.016 per step; under 16 ms it jumps at once.
        long steps = Math.max(1L, duration / STEP_INTERVAL);
        stepPercent = (aimPercent - currentPercent) / steps;
        sendEmptyMessage(WHAT_STEP);
    }

    @Override
    public void handleMessage(Message msg) {
        PercentProgressTarget target = targetReference.get();
        if (target == null) {
            return;
        }
        float next = currentPercent + stepPercent;
        // The test follows the direction of travel, so an overshooting step lands exactly on the
        // aim.
        boolean reached = stepPercent >= 0 ? next >= aimPercent : next <= aimPercent;
        currentPercent = reached ? aimPercent : next;
        stepping = true;
        target.setPercent(currentPercent);
        stepping = false;
        if (!reached) {
            // Not re-sent once the aim is reached, so the loop ends by itself.
            sendEmptyMessageDelayed(WHAT_STEP, STEP_INTERVAL);
        }
    }
}
