/*
 * Callback pair for a keyboard list: a list of KeyboardConfigNew on success, or a failure message.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

public interface KeyboardListCallback {
    void onKeyboardListSuccess(List<KeyboardConfigNew> list);
    void onKeyboardListFaile(String msg);
}
