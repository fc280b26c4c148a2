/*
 * Callback pair that reports an ApiResponse on success or a message on failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

public interface SimpleCallback {
    void onSimpleSuccess(ApiResponse request);

    void onSimpleFail(String msg);
}
