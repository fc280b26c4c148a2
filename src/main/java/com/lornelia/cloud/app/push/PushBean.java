package com.lornelia.cloud.app.push;

/**
 * Registration of this device with a vendor push service: which service (device) and the id it
 * gave.
 */
public class PushBean {
    /**
     * Which push service registered this device; pushId has a meaning only together with it.
     */
    private String device;
    private String pushId;

    public PushBean(String device, String pushId) {
        this.device = device;
        this.pushId = pushId;
    }

    public String getDevice() {
        return device;
    }

    public String getPushId() {
        return pushId;
    }
}
