/*
 * Shows a hint with one OK button that back presses cannot dismiss. The dialog can be built by
 * hand, or through static helpers that create, fill and show it in one call. Pressing OK dismisses
 * the dialog and then calls onConfirm on the optional listener. The text setters skip null input,
 * so the layout's own text remains.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class OneButtonDialog extends BaseHintDialog {

    private Button okButton;
    private TextView contentView2;
    private OnConfirmListener callback;
    public OneButtonDialog(Context context) {
        super(context, R.layout.dialog_onebtn);
        setTitleText(getStringRes(R.string.hint));
        // Back presses do not close it; only OK does.
        setCancelable(false);
        contentView2 = (TextView) findView(R.id.dialog_onebtn_content);
        okButton = (Button) findView(R.id.dialog_onebtn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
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

    public static void showMessage(final Context context,String msg){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setContent(msg);
        dialog.show();
    }

    /**
     * The context must be an Activity; it is finished once the dialog is dismissed by any means.
     */
    public static void showAndFinish(final Context context,String msg){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setContent(msg);
        dialog.show();
        // Registered just after show, in the same call, before the user can press OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((Activity)context).finish();
            }
        });
    }
    /**
     * Same as showMessage but with a custom button label, which is ignored when empty.
     */
    public static void showWithButtonText(Context context,String msg,String text){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setContent(msg);
        dialog.setButtonText(text);
        dialog.show();
    }

    public static void showWithButtonTextAndCallback(Context context,String msg,String text,OnConfirmListener callback){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setContent(msg);
        dialog.setButtonText(text);
        dialog.setCallback(callback);
        dialog.show();
    }

    public static void showWithCallback(Context context,String msg,OnConfirmListener callback){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setContent(msg);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void setButtonText(String text) {
        // Null or empty text is ignored and the button keeps its current label.
        if (!TextUtils.isEmpty(text)) {
            okButton.setText(text);
        }
    }

    public void setContent(String text) {
        // Null leaves the text unchanged, while an empty string clears it.
        if (text != null) {
            contentView2.setText(text);
        }
    }

    public void setContentWithGravity(String text, int gravity) {
        // With null text the gravity is not applied either.
        if (text != null) {
            contentView2.setText(text);
            contentView2.setGravity(gravity);
        }
    }

    /**
     * Returns the current content text.
     */
    public String getContent() {
        return contentView2.getText().toString();
    }

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

}
