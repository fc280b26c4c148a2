/*
 * Callback pair for a classify request: a list of ClassifyData on success, or a message on
 * failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

import java.util.List;

public interface KeyboardClassifyCallback {

    void onKeyboardClassifySuccess(List<ClassifyData> list);

    void onKeyboardClassifyFailed(String msg);
}
