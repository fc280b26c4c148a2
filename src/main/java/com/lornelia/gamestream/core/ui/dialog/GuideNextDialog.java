/*
 * Builds a guide step with no anchor, so it stays where the layout puts it, and hands the tapped
 * button to the listener after the step is marked seen and closed.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * First-stream guide on zswk devices: introduces the menu, which opens on Next.
 */
public class GuideNextDialog extends KeyboardGuideStepDialog {
    private GuideNextListener listener;

    public GuideNextDialog(@NonNull Context context, GuideNextListener listener) {
        // Shares its seen key with GuideSuspendDialog, so finishing either step sets one and the
        // same flag.
        super(context, R.string.keyboard2_guide_next_menu, R.string.keyboard2_guide_next, "key_guide_suspension_ball_view", null, 0);
        this.listener = listener;
    }

    @Override
    void onStepDone(View button) {
        // A null listener is allowed; the seen flag and the dismiss have already happened.
        if (listener != null) {
            listener.onNextClicked(button);
        }
    }

    public interface GuideNextListener {
        void onNextClicked(View view);
    }
}
