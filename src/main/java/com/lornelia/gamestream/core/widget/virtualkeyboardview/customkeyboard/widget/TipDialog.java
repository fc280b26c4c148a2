/*
 * Two-button confirmation prompt built on PromptDialog. It shows a message without a title and
 * forwards the cancel or confirm choice to an optional TipDialogListener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class TipDialog extends PromptDialog {

    private Context context;
    private TipDialogListener listener;

    public TipDialog(@NonNull Context context,TipDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void showTipDialog(String tip){
        // The text is set before show(); the title, buttons and click listeners are set up after
        // it.
        setContentText(tip);
        show();
        setNoTitle();
        showCancelButton(true);
        setCancelable(true);
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog tipDialog) {
                // Cancel notifies the listener before dismissing, while confirm dismisses first. A
                // null listener just closes the dialog.
                if(listener != null){
                    listener.onCancel();
                }
                TipDialog.this.dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog tipDialog) {
                TipDialog.this.dismissWithAnimation();
                if(listener != null){
                    listener.onConfim();
                }
            }
        });
    }

    public  interface TipDialogListener{
            void onCancel();
            void onConfim();
    }


}
