/*
 * A CompoundButton that centers its content in every constructor; it carries the checked state
 * that TabBar toggles, and TabBar finds it by type to number it and wire its clicks.
 */
package com.fennevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

public class TabBarItem extends CompoundButton {
    public TabBarItem(Context context) {
        super(context);

        initGravity(context);
    }

    public TabBarItem(Context context, AttributeSet inAttrs) {
        super(context, inAttrs);

        initGravity(context);
    }

    public TabBarItem(Context context, AttributeSet inAttrs, int defStyle) {
        super(context, inAttrs, defStyle);

        initGravity(context);
    }

    private void initGravity(Context context) {
        setGravity(Gravity.CENTER);
    }
}
