/*
 * Builds an anchored guide step over the text keyboard entry; its button marks the step seen,
 * closes it and calls the listener with no arguments.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * First keyboard guide step: points at the text keyboard entry of the keyboard list.
 */
public class TextKeyboardDialog extends KeyboardGuideStepDialog {
    private TextKeyboardListener listener;

    public TextKeyboardDialog(@NonNull Context context, int[] anchorLocation, int anchorWidth, TextKeyboardListener listener) {
        // Shares this seen key with ZswkKeyboardDialog, so finishing one marks both as seen.
        super(context, R.string.keyboard2_guide_text_keyboard, R.string.keyboard2_guide_know, "key_guide_text_keyboard_view", anchorLocation, anchorWidth);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // A null listener is allowed; the flag and the dismiss have already happened.
        if (listener != null) {
            listener.onClickedTextKeyboardClicked();
        }
    }

    public interface TextKeyboardListener {
        void onClickedTextKeyboardClicked();
    }
}
