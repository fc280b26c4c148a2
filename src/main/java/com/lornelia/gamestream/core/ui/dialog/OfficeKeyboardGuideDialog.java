/*
 * Builds an anchored guide step that differs from OfficeKeyboardDialog only in its hint text and
 * in passing the tapped button to its listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Last keyboard guide step on zswk devices: points at the official keyboard list.
 */
public class OfficeKeyboardGuideDialog extends KeyboardGuideStepDialog {
    private OfficeKeyboardGuideListener listener;

    public OfficeKeyboardGuideDialog(@NonNull Context context, int[] anchorLocation, int anchorWidth, OfficeKeyboardGuideListener listener) {
        // Same seen key as OfficeKeyboardDialog, so finishing either one marks both as seen.
        super(context, R.string.keyboard2_guide_office_keyboard_next, R.string.keyboard2_guide_know, "key_guide_office_keyboard_view", anchorLocation, anchorWidth);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // Runs after dismiss() has been called, so the button handed on belongs to a dialog that
        // is already closing.
        if (listener != null) {
            listener.onClicked(button);
        }
    }

    public interface OfficeKeyboardGuideListener {
        void onClicked(View view);
    }
}
