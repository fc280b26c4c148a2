// Stand-in for the KF5 customer-service SDK's chat message bean (com.kf5.sdk.im.entity.IMMessage),
// written from its callers in com.kf5.sdk.im.chat.adapter: one row of a chat.
package com.kf5.sdk.im.entity;

public class IMMessage {

    /** Send state of a message, shown by the visitor rows. */
    public enum Status {
        SENDING, SUCCESS, FAILED
    }

    private String role;
    private String type;
    private String message;
    private int userId;
    private long timeStamp;
    private int recalledStatus;
    private Upload upload;
    private Status status = Status.SUCCESS;

    /** "visitor", "agent" or "robot". */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /** "chat.msg", "chat.upload", "chat.system", "queue.waiting", "chat.card", "chat.custom", ... */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Id of the user (agent or visitor) who sent the message. */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Time the message was made, in milliseconds. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** 1 when the sender recalled the message. */
    public int getRecalledStatus() {
        return recalledStatus;
    }

    public void setRecalledStatus(int recalledStatus) {
        this.recalledStatus = recalledStatus;
    }

    /** The attached file of a "chat.upload" message, else null. */
    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
