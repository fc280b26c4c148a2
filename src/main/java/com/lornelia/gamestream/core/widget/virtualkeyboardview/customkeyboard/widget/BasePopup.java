/*
 * Base for popups built from a layout resource. The constructor inflates the layout without a
 * parent, wraps it in a focusable PopupWindow of the given width and height, then calls initPopup.
 * A subclass may override initPopup, but it runs from the base constructor, before the subclass's
 * own field initializers.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup {

    protected Context context;

    protected PopupWindow popupWindow;

    protected View contentView;

    public BasePopup(Context context, int layoutId, int width, int height) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        initPopup();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    protected void initPopup() {
        // Gives the popup a fully transparent color drawable as its background, so only the
        // inflated content is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void showAtLoacation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

}
