/*
 * Upload callback pair: an ApiResponse on success, or a failure message.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

public interface UploadCallback {

    void onUploadSuccess(ApiResponse request);

    void onUploadFaile(String msg);
}
