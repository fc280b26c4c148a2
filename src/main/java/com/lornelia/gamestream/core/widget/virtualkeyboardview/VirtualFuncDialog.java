/*
 * Base dialog with a title, a cancel button and a content frame. Subclasses call super.onCreate
 * first, then inflateContent to place their own layout in the frame, and setTitle to label it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class VirtualFuncDialog extends Dialog {

    private TextView titleView;
    private FrameLayout contentFrame;

    public VirtualFuncDialog(@NonNull Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_virtual_base_func);
        bindViews();
    }

    private void bindViews() {
        contentFrame = (FrameLayout) findViewById(R.id.dl_virtual_func_content);
        titleView = (TextView) findViewById(R.id.dl_virtual_func_title);
        findViewById(R.id.dl_virtual_func_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * titleView is bound in onCreate, so this works only after the dialog is created. It is an
     * overload that takes a String.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    protected void inflateContent(Context context, int res) {
        // attachToRoot is true, so the inflated views are added straight into contentFrame.
        LayoutInflater.from(context).inflate(res, contentFrame, true);
    }
}
