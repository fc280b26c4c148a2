package com.lornelia.gamestream.core.binding.input.capture;

import android.app.Activity;

import com.lornelia.gamestream.core.binding.input.InputEventListener;

/**
 * Chooses the mouse capture for a stream screen.
 */
public class InputCaptureManager {

    /**
     * The capture works on the activity's window; the listener is the one that receives the
     * captured input.
     */
    public static InputCaptureProvider getInputCaptureProvider(Activity activity, InputEventListener listener) {
        // Capture is requested on the decor view, which holds the whole window's content.
        return new InputCaptureProvider(activity.getWindow().getDecorView());
    }
}
