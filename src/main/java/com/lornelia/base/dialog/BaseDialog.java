package com.lornelia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.R;

/**
 * Dialog without a title bar or window background, so the content layout draws all of it.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        // The window's look comes entirely from this style.
        super(context, R.style.dl_style_base_dialog);
    }
}
