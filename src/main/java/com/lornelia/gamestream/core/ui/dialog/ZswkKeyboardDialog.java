/*
 * Builds an anchored guide step for the soft keyboard entry; its button marks the step seen,
 * closes it and passes the tapped button to the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * First keyboard guide step on zswk devices: points at the soft keyboard entry of the keyboard list.
 */
public class ZswkKeyboardDialog extends KeyboardGuideStepDialog {
    private ZswkKeyboardListener listener;

    public ZswkKeyboardDialog(@NonNull Context context, int[] anchorLocation, int anchorWidth, ZswkKeyboardListener listener) {
        // Reuses TextKeyboardDialog's seen key, so the two steps count as one in the stored flags.
        super(context, R.string.keyboard2_guide_zswk_keyboard, R.string.keyboard2_guide_know, "key_guide_text_keyboard_view", anchorLocation, anchorWidth);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        if (listener != null) {
            // Receives the button view after dismiss() has already been called.
            listener.onClicked(button);
        }
    }

    public interface ZswkKeyboardListener {
        void onClicked(View view);
    }
}
