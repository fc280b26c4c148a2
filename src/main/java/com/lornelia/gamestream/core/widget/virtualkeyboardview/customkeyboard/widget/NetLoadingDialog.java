/*
 * A dialog that shows the network loading layout in the base dialog style, and reuses that same
 * style resource for its window animations.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.R;

public class NetLoadingDialog extends Dialog {
    public NetLoadingDialog(@NonNull Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_net_loading);
        if (getWindow() != null) {

            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }
    }
}
