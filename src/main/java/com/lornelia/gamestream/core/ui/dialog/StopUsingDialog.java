/*
 * Builds a confirm-only prompt that neither back nor an outside tap can close; confirm closes it,
 * calls the optional listener and finishes the given activity. The listener field is read when
 * confirm is tapped, so setting it any time before that tap is enough.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 停止使用对话框（如余额不足被踢出）：只有确定按钮，不可取消；确定后通知监听者并关闭串流页面
 */
public class StopUsingDialog extends PromptDialog {
    private StopUsingConfirmListener confirmListener;

    public interface StopUsingConfirmListener {
        void onConfrim();
    }

    public StopUsingDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnConfirmClickListener(StopUsingConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void showStopUsingDialog(final Activity activity, String text) {
        setContentText(text);
        // Both flags are needed: one blocks the back key, the other blocks taps outside the
        // window.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // Dismissed first so the dialog window is gone before the activity finishes.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfrim();
                }
                // The activity finishes even with no listener; it need not be the same object as
                // the dialog's context.
                activity.finish();
            }
        });
        show();
        setNoTitle();
        showCancelButton(false);
        changePromptType(0);
    }
}
