/*
 * Shows progress while a network delay test runs, with one cancel button the caller can disable.
 * Pressing cancel dismisses the dialog and then calls onConfirm on the listener. Each dismissal
 * resets progress to zero and re-enables the button, so the same instance can be shown again in a
 * fresh state.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lornelia.cloud.R;

// 测试网络延迟
public class NetDelayDialog extends BaseAlertDialog implements View.OnClickListener {

    private Button cancelButton;
    private ProgressBar progressBar;
    private OnConfirmListener callback;

    public NetDelayDialog(Context context) {
        super(context, R.layout.dialog_test_netdelay);
        setTitleText(getStringRes(R.string.testNetDelay));
        // Back presses and the close control are both turned off, leaving the cancel button as the
        // only way out while it is enabled.
        setCancelable(false);
        setCloseVisible(false);
        setSize(620,400);
        cancelButton = (Button) findView(R.id.dialog_testNetDelay_cancel);
        progressBar = (ProgressBar) findView(R.id.dialog_testNetDelay_progressBar);
        findView(R.id.dialog_testNetDelay_cancel).setOnClickListener(this);
    }

    /**
     * Disabling also turns off clicks and greys the label; enabling restores the black label.
     */
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
        cancelButton.setClickable(enabled);
        if (enabled) {
            cancelButton.setTextColor(getColorRes(R.color.black));
        } else {
            cancelButton.setTextColor(getColorRes(R.color.gray_text));
        }
    }

    /**
     * 设置测试网络延迟的进度
     */
    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_testNetDelay_cancel) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    @Override
    public void dismiss() {
        // Runs for every dismissal, including the cancel tap, so the reset happens before the
        // listener is called.
        super.dismiss();
        setProgress(0);
        setCancelEnabled(true);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

}
