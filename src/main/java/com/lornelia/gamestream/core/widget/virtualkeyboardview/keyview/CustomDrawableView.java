package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that the keys of the virtual keyboards are drawn with: its label is the text, its
 * shape the background drawable the key sets.
 */
public class CustomDrawableView extends TextView {

    /**
     * This is the only constructor, so the view can be inflated from layout XML but not built in
     * code.
     */
    public CustomDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
