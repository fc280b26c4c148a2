/*
 * Comment prompt built on the hint dialog frame. It shows a titled layout with cancel and OK
 * buttons and forwards each tap to a CommentActionListener, along with the dialog itself.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lornelia.cloud.R;

public class CommentDialog extends BaseHintDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button okButton;
    private CommentActionListener listener;

    public CommentDialog(Context context) {
        super(context, R.layout.dialog_comment);
        setTitleVisible(true);
        setTitleText(getStringRes(R.string.comment_title));
        cancelButton = (Button) findView(R.id.btn_action_cancel);
        okButton = (Button) findView(R.id.btn_action_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Neither button dismisses the dialog; the listener decides, and with no listener set the taps
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_action_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (view.getId() == R.id.btn_action_ok) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        /**
         * Both callbacks receive this dialog so the receiver can dismiss it.
         */
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }

}
