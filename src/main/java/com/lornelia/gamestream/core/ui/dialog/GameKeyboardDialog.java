/*
 * Game keyboard step of the keyboard guide: the base step dialog shows the text and button given
 * in the constructor, and onStepDone hands the pressed button to the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Second keyboard guide step on zswk devices, shown over the soft keyboard: introduces the game keyboard.
 */
public class GameKeyboardDialog extends KeyboardGuideStepDialog {
    private GameKeyboardListener listener;

    public GameKeyboardDialog(@NonNull Context context, GameKeyboardListener listener) {
        super(context, R.string.keyboard2_guide_game_keyboard, R.string.keyboard2_guide_next, "key_guide_show_text_keyboard_view", null, 0);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // A null listener is allowed; the step then finishes without telling anyone.
        if (listener != null) {
            listener.onClicked(button);
        }
    }

    public interface GameKeyboardListener {
        void onClicked(View view);
    }
}
