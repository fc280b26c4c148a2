/*
 * Holds one peripheral record for statistics: an order id with a device type and device name, set
 * in the constructor and changeable through setters.
 */
package com.lornelia.gamestream.core.bean;

public class StatisticsPeripherals implements INoProguard {

    private String OrderId;
    private String DeviceType;
    private String DeviceName;


    /**
     * There is no no-argument constructor, so each instance is built with all three values
     * supplied, even if some are null.
     */
    public StatisticsPeripherals(String orderId, String deviceType, String deviceName) {
        OrderId = orderId;
        DeviceType = deviceType;
        DeviceName = deviceName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
}
