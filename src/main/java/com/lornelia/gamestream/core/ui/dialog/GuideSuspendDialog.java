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
 * First-stream guide: shows where the floating ball opens the menu.
 */
public class GuideSuspendDialog extends BaseDialog {
    private GuideSuspendListener listener;

    public GuideSuspendDialog(@NonNull Context context, GuideSuspendListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard2_dialog_guide);
        // Not cancelable, so the guide only ends through its button.
        setCancelable(false);
        ((TextView) findViewById(R.id.keyboard2_guide_hint)).setText(R.string.keyboard2_guide_suspend_ball);
        TextView button = (TextView) findViewById(R.id.keyboard2_guide_button);
        button.setText(R.string.keyboard2_guide_know);
        button.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The step counts as seen once its button is tapped.
                SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
                dismiss();
                if (listener != null) {
                    listener.onClickedGuideSuspendBall();
                }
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

    public interface GuideSuspendListener {
        void onClickedGuideSuspendBall();
    }
}
