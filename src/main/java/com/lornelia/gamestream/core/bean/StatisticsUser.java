/*
 * Holds one user's session record for statistics: order, user and product identifiers, VIP status,
 * platform and app versions, device name, network type and the server's WAN IP. The ten-argument
 * constructor, the only one, sets every field except Platform, and each field has a getter and a
 * setter.
 */
package com.lornelia.gamestream.core.bean;

public class StatisticsUser implements INoProguard {

    /**
     * Starts as "Android" for every instance; it is not a constructor argument, so only
     * setPlatform changes it.
     */
    private String Platform = "Android";

    private String OrderId;
    private String UserName;
    private String ProductCode;
    /**
     * IsVIP and NetType are plain ints; this class gives their values no meaning and does not
     * check their range.
     */
    private int IsVIP;
    private String VIPLevel;
    private String PlatformVersion;
    private String AppVersion;
    private String DeviceName;
    private int NetType;
    private String ServerWanIp;


    public StatisticsUser(String orderId, String userName, String productCode, int isVIP, String VIPLevel, String platformVersion, String appVersion, String deviceName, int netType, String serverWanIp) {
        OrderId = orderId;
        UserName = userName;
        ProductCode = productCode;
        IsVIP = isVIP;
        // The parameter shares the field's name, so this. is required; a bare VIPLevel = VIPLevel
        // would assign the parameter to itself and leave the field null.
        this.VIPLevel = VIPLevel;
        PlatformVersion = platformVersion;
        AppVersion = appVersion;
        DeviceName = deviceName;
        NetType = netType;
        ServerWanIp = serverWanIp;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(int isVIP) {
        IsVIP = isVIP;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    /**
     * Same name clash as in the constructor: without this. the field would never change.
     */
    public void setVIPLevel(String VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getPlatformVersion() {
        return PlatformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        PlatformVersion = platformVersion;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getNetType() {
        return NetType;
    }

    public void setNetType(int netType) {
        NetType = netType;
    }

    public String getServerWanIp() {
        return ServerWanIp;
    }

    public void setServerWanIp(String serverWanIp) {
        ServerWanIp = serverWanIp;
    }
}
