package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Base of the keyboard setting dialogs that show their own layout below the common title and
 * cancel button.
 */
public class VirtualKeyboardBaseDialog extends VirtualFuncDialog {

    /**
     * Only the base dialog's setup here; a subclass adds its own layout through initContentView.
     */
    public VirtualKeyboardBaseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Puts the layout res into the content frame; call it from onCreate after super.onCreate.
     */
    protected void initContentView(Context context, int res) {
        inflateContent(context, res);
    }
}
