/*
 * Builds an unanchored guide step for the floating ball; its button marks the step seen, closes it
 * and then notifies the listener, which gets no view.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * First-stream guide: shows where the floating ball opens the menu.
 */
public class GuideSuspendDialog extends KeyboardGuideStepDialog {
    private GuideSuspendListener listener;

    public GuideSuspendDialog(@NonNull Context context, GuideSuspendListener listener) {
        // Uses the same seen key as GuideNextDialog, so finishing either step sets one shared
        // flag.
        super(context, R.string.keyboard2_guide_suspend_ball, R.string.keyboard2_guide_know, "key_guide_suspension_ball_view", null, 0);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // With a null listener the step still closes and is stored as seen, just without a
        // callback.
        if (listener != null) {
            listener.onClickedGuideSuspendBall();
        }
    }

    public interface GuideSuspendListener {
        void onClickedGuideSuspendBall();
    }
}
