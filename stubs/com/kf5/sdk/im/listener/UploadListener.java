// Stand-in for the KF5 customer-service SDK's file transfer listener
// (com.kf5.sdk.im.listener.UploadListener), written from its callers in com.kf5.sdk.im.chat.adapter.
package com.kf5.sdk.im.listener;

public interface UploadListener {

    enum UploadStatus {
        SUCCESS, FAILURE
    }

    /**
     * Called when a transfer ends, possibly off the main thread.
     *
     * @param id        what was transferred (the URL of a download)
     * @param localPath the bare name of the file in the download folder
     */
    void onResult(UploadStatus status, String id, String localPath);
}
