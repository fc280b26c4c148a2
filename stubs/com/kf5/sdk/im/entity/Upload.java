// Stand-in for the KF5 customer-service SDK's attachment bean (com.kf5.sdk.im.entity.Upload),
// written from its callers in com.kf5.sdk.im.chat.adapter: the file of a "chat.upload" message.
package com.kf5.sdk.im.entity;

public class Upload {

    private String type;
    private String name;
    private String url;
    private String localPath;

    /** MIME type of the file, e.g. "image/png" or "audio/amr". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Where the file can be downloaded. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Path of the file on this device once it is there, else null. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
