package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

/**
 * One step of the keyboard and stream guides: a hint and one button. The button stores the step's
 * "seen" flag, closes the dialog and calls {@link #onStepDone(View)}. A step given an anchor is drawn
 * at that {x, y} window position (the keyboard pager) with at least the anchor's width.
 */
abstract class KeyboardGuideStepDialog extends BaseDialog {
    /**
     * The hint and button resources, the seen flag's key, and an optional {x, y} position with a
     * minimum width.
     */
    private final int hintRes;
    private final int buttonRes;
    private final String seenKey;
    private final int[] anchorLocation;
    private final int anchorWidth;

    KeyboardGuideStepDialog(@NonNull Context context, int hintRes, int buttonRes, String seenKey,
                            int[] anchorLocation, int anchorWidth) {
        super(context);
        this.hintRes = hintRes;
        this.buttonRes = buttonRes;
        this.seenKey = seenKey;
        this.anchorLocation = anchorLocation;
        this.anchorWidth = anchorWidth;
    }

    /** Called after the step's button closed the dialog. */
    abstract void onStepDone(View button);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard2_dialog_guide);
        // Not cancelable, so the guide only ends through its button.
        setCancelable(false);
        ((TextView) findViewById(R.id.keyboard2_guide_hint)).setText(hintRes);
        TextView button = (TextView) findViewById(R.id.keyboard2_guide_button);
        button.setText(buttonRes);
        button.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The step counts as seen once its button is tapped.
                SPController.getInstance().setBooleanValue(seenKey, true);
                // Dismissed before onStepDone, so a step the listener opens is not stacked over
                // this one.
                dismiss();
                onStepDone(v);
            }
        });
        // With neither an anchor nor a width, the step keeps the position its layout gives it.
        if (anchorLocation == null && anchorWidth == 0) {
            return;
        }
        final View step = findViewById(R.id.keyboard2_guide_step);
        // Placed after layout, when the step view has its parent's layout params.
        step.post(new Runnable() {
            @Override
            public void run() {
                // A null anchor with a non-zero width only sets the width. A given anchor must
                // hold at least two entries, x then y.
                if (anchorLocation != null) {
                    step.setX(anchorLocation[0]);
                    step.setY(anchorLocation[1]);
                }
                // A width of 0 sets no minimum.
                step.setMinimumWidth(anchorWidth);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Set after super.show(), because the window only exists then. Filling the whole
            // window makes the anchor's {x, y} count from the window's top-left corner.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
