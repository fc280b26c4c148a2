/*
 * Builds an anchored guide step: the caller's window position and width place it over the keyboard
 * list, and its button marks it seen, closes it and tells the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Last keyboard guide step: points at the official keyboard list.
 */
public class OfficeKeyboardDialog extends KeyboardGuideStepDialog {
    private OfficeKeyboardListener listener;

    public OfficeKeyboardDialog(@NonNull Context context, int[] anchorLocation, int anchorWidth, OfficeKeyboardListener listener) {
        // Same seen key as OfficeKeyboardGuideDialog; a null anchorLocation with width 0 leaves
        // the step where the layout puts it, and a null anchorLocation with a width only sets the
        // minimum width.
        super(context, R.string.keyboard2_guide_office_keyboard, R.string.keyboard2_guide_know, "key_guide_office_keyboard_view", anchorLocation, anchorWidth);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // No view is passed; the listener only learns that the step was finished.
        if (listener != null) {
            listener.onClickedOfficeKeyboardClicked();
        }
    }

    public interface OfficeKeyboardListener {
        void onClickedOfficeKeyboardClicked();
    }
}
