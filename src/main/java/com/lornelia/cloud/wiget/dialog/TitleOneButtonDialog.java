/*
 * Shows a titled message with one OK button in a window sized from a table of dimension resources.
 * The content view is inflated in the constructor, so the text setters work before showing. It is
 * placed into the window only after super.show, when applyLayout also sets the size and centres
 * the window. OK dismisses the dialog and then calls onConfirm if a listener is set.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.fennevia.util.PxDimenIds;

public class TitleOneButtonDialog extends AlertDialog {

    private View contentView;
    private Button okButton;
    private TextView titleView;
    private TextView contentTextView;
    private OnConfirmListener callback;
    /**
     * Zero means wrap content. With the defaults, width 520 and height 0, the window takes the
     * pixel size of table entry 520 as its width and is as tall as its content.
     */
    private int height = 0;
    private int width = 520;
    public TitleOneButtonDialog(Context context) {
        super(context,R.style.loading_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        contentView = getLayoutInflater().inflate(R.layout.dialog_onebtn_title,null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_content);
        okButton = (Button) contentView.findViewById(R.id.dialog_onebtn_ok);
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

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setContentText(String text) {
        if (contentTextView != null){
            contentTextView.setText(text);
        }
    }

    public void setButtonText(String text) {
        if (okButton != null){
            okButton.setText(text);
        }
    }

    @Override
    public void show() {
        try {
            // Showing on a finishing activity is skipped, and any exception from showing or laying
            // out is dropped, so show may return without a visible dialog.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            applyLayout();
        }catch (Exception e){

        }
    }

    public void setSize(int width,int height){
        // Both values must be positive or neither is changed, e.g. setSize(600, 0) keeps the
        // previous width and height.
        if(width > 0 && height > 0){
            this.width = width;
            this.height = height;
        }

    }

    private void applyLayout() {
        // Called after super.show so this view is installed once the dialog has been created.
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (width > 0) {
            params.width = dpToPx(width);
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (height > 0) {
            params.height = dpToPx(height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    /**
     * Uses the value as an index into PxDimenIds.pxIds and returns the pixel size of that
     * dimension resource, so it must be a valid index; e.g. a width of 520 reads pxIds[520].
     */
    public int dpToPx(int i) {
        return getContext().getResources().getDimensionPixelSize(PxDimenIds.pxIds[i]);
    }
    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }
}
