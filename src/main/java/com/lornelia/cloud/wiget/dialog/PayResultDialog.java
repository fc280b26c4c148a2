/*
 * Shows a payment success or failure message with a matching image and one OK button. The static
 * helpers build a dialog, choose the image and text from isSuccess, and show it. OK dismisses the
 * dialog and then calls onConfirm when a listener is set. The dialog cannot be cancelled and its
 * close control is hidden, so OK is the only way out in this code.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class PayResultDialog extends BaseAlertDialog {
    private ImageView resultImage;
    private TextView hintView;
    private OnConfirmListener callback;

    public PayResultDialog(Context context) {
        super(context, R.layout.dialog_payresult);
        setCancelable(false);
        setCloseVisible(false);
        setTitleText(getStringRes(R.string.hint));
        setSize(620, 600);
        resultImage = (ImageView) findView(R.id.dialog_payresult_img);
        hintView = (TextView) findView(R.id.dialog_payresult_hint);
        findView(R.id.dialog_payresult_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * 显示成功或失败提示
     */
    public static void showResult(Context context,boolean isSuccess){
        PayResultDialog dialog = new PayResultDialog(context);
        // Reuses the network test success and failure images; true picks the pay_succ text, false
        // pay_failed.
        dialog.setImage(isSuccess ? R.mipmap.testnet_success : R.mipmap.testnet_failed);
        dialog.setHintText(dialog.getStringRes(isSuccess ? R.string.pay_succ : R.string.pay_failed));
        dialog.show();
    }

    /**
     * 显示成功或失败提示并在关闭后finish
     */
    public static void showResultAndFinish(final Context context,boolean isSuccess){
        PayResultDialog dialog = new PayResultDialog(context);
        dialog.setImage(isSuccess ? R.mipmap.testnet_success : R.mipmap.testnet_failed);
        dialog.setHintText(dialog.getStringRes(isSuccess ? R.string.pay_succ : R.string.pay_failed));
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((Activity)context).finish();
            }
        });
    }

    /**
     * 显示提示并执行确认回调
     */
    public static void showResultWithCallback(Context context, boolean isSuccess, OnConfirmListener callback) {
        PayResultDialog dialog = new PayResultDialog(context);
        // The callback is attached before show, so it is in place for the first OK press.
        dialog.setCallback(callback);
        dialog.setImage(isSuccess ? R.mipmap.testnet_success : R.mipmap.testnet_failed);
        dialog.setHintText(dialog.getStringRes(isSuccess ? R.string.pay_succ : R.string.pay_failed));
        dialog.show();
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public void setImage(int res) {
        resultImage.setImageResource(res);
    }

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

}
