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
 * Last keyboard guide step: points at the official keyboard list.
 */
public class OfficeKeyboardDialog extends BaseDialog {
    private int[] anchorLocation;
    private int anchorWidth;
    private OfficeKeyboardListener listener;

    /**
     * anchorLocation is the {x, y} window position of the keyboard pager and anchorWidth its
     * width; the hint is drawn at that place.
     */
    public OfficeKeyboardDialog(@NonNull Context context, int[] anchorLocation, int anchorWidth, OfficeKeyboardListener listener) {
        super(context);
        this.anchorLocation = anchorLocation;
        this.anchorWidth = anchorWidth;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard2_dialog_guide);
        // Not cancelable, so the guide only ends through its button.
        setCancelable(false);
        ((TextView) findViewById(R.id.keyboard2_guide_hint)).setText(R.string.keyboard2_guide_office_keyboard);
        TextView button = (TextView) findViewById(R.id.keyboard2_guide_button);
        button.setText(R.string.keyboard2_guide_know);
        button.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The step counts as seen once its button is tapped.
                SPController.getInstance().setBooleanValue("key_guide_office_keyboard_view", true);
                dismiss();
                if (listener != null) {
                    listener.onClickedOfficeKeyboardClicked();
                }
            }
        });
        final View step = findViewById(R.id.keyboard2_guide_step);
        // Placed after layout, when the step view has its parent's layout params.
        step.post(new Runnable() {
            @Override
            public void run() {
                if (anchorLocation != null) {
                    step.setX(anchorLocation[0]);
                    step.setY(anchorLocation[1]);
                }
                step.setMinimumWidth(anchorWidth);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public interface OfficeKeyboardListener {
        void onClickedOfficeKeyboardClicked();
    }
}
