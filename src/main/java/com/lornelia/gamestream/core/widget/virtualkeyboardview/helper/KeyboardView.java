/*
 * Contract each keyboard page meets so KeyboardPageFactory can drive it: init builds the page into
 * a container, then a key-event callback, the screen aspect ratio and a switch listener are passed
 * in.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

public interface KeyboardView {
    public void init(Context context, ViewGroup container);

    public void removeView();

    /**
     * 设置键盘触发事件回调
     */
    public void setVirtualKeyboardCall(VirtualKeyboardCall keyboardCall);

    /**
     * 传入当前屏幕的宽高比
     */
    public void setDesiredAspectRatio(float ratio);

    public void setSwitchListener(KeyboardPageFactory.SwitchListener listener);
}
