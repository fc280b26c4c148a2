/*
 * Builds an unanchored guide step that stays at the layout's own position; its button marks the
 * step seen, closes it and notifies the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Second keyboard guide step: tells where the text keyboard opens from.
 */
public class TextKeyboardGuideDialog extends KeyboardGuideStepDialog {
    private TextKeyboardGuideListener listener;

    public TextKeyboardGuideDialog(@NonNull Context context, TextKeyboardGuideListener listener) {
        // Its seen key is used by no other step among these dialogs, unlike the keys of the
        // anchored keyboard steps.
        super(context, R.string.keyboard2_guide_show_text_keyboard, R.string.keyboard2_guide_know, "key_guide_show_text_keyboard_view", null, 0);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // No view is passed; the listener only learns that the step was finished.
        if (listener != null) {
            listener.onClickedShowTextKeyboardClicked();
        }
    }

    public interface TextKeyboardGuideListener {
        void onClickedShowTextKeyboardClicked();
    }
}
