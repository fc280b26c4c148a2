/*
 * Callback pair for a search: a list of KeyboardConfigNew on success, or a failure message.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

public interface KeyboardSearchCallback {
    void onSearchSuccess(List<KeyboardConfigNew> keyboardConfigs);

    void onSearchFail(String msg);
}
