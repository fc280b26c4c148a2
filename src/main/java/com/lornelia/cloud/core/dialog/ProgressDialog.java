package com.lornelia.cloud.core.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.cloud.R;

/**
 * A spinner with a message, shown while the user waits for the server.
 */
public class ProgressDialog extends BaseDialog {

    private final TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.core_dialog_progress);
        // Only a touch outside is blocked here; whether Back cancels is not changed.
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.core_dialog_progress_message);
    }

    /**
     * Shows the dialog with this message, or updates the message when it is already shown.
     */
    public void showWithMessage(String message) {
        // The text is set before show, so the dialog appears with the new message.
        messageView.setText(message);
        if (!isShowing()) {
            show();
        }
    }
}
