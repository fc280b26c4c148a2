package com.lornelia.gamestream.core.binding.input.capture;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/**
 * Captures the mouse for the stream: while capturing, the pointer is hidden and the mouse reports
 * relative moves (pointer capture, Android 8.0 and later, on the given view). Where the platform
 * has no pointer capture, capturing only records its state and no event has relative axes.
 */
public class InputCaptureProvider {
    private final View captureView;
    private boolean capturing;

    InputCaptureProvider(View captureView) {
        this.captureView = captureView;
    }

    public boolean isCapturingEnabled() {
        return capturing;
    }

    /**
     * The state is recorded even without pointer capture, so isCapturingEnabled reports the
     * request, not whether the pointer is captured.
     */
    public void enableCapture() {
        capturing = true;
        if (hasPointerCapture()) {
            requestCapture(true);
        }
    }

    public void disableCapture() {
        capturing = false;
        if (hasPointerCapture()) {
            requestCapture(false);
        }
    }

    /**
     * Releases the capture for good.
     */
    public void destory() {
        disableCapture();
    }

    /**
     * True for an event of a captured mouse, whose axes are relative moves.
     */
    public boolean eventHasRelativeMouseAxes(MotionEvent event) {
        // All three must hold, so on older platforms or while not capturing, no event counts as
        // relative.
        return capturing && hasPointerCapture() && event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE;
    }

    /**
     * For a relative mouse event, getX and getY carry the move since the last event, not a
     * position.
     */
    public float getRelativeAxisX(MotionEvent event) {
        return event.getX();
    }

    public float getRelativeAxisY(MotionEvent event) {
        return event.getY();
    }

    private static boolean hasPointerCapture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void requestCapture(boolean capture) {
        if (capture) {
            captureView.requestPointerCapture();
        } else {
            captureView.releasePointerCapture();
        }
    }
}
