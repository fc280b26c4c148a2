/*
 * Holds the network report for one stream connection as a mutable bean: each field has a plain
 * getter and setter with no checks, so any field the caller leaves unset stays 0 or null when the
 * report is read.
 */
package com.lornelia.gamestream.core.io.networkinfo;

/**
 * Network report of a stream connection: who, which client and system, which network type and
 * screen resolution, and the server address.
 */
public class NetworkInfoReq {
    /**
     * The report's kind, stored exactly as given; this class gives no meaning to its values.
     */
    private int type;
    private String uname;
    private int clientVersion;
    private int networkType;
    /**
     * Screen resolution kept as one string rather than as width and height numbers, in whatever
     * format the caller sets.
     */
    private String resolvingPower;
    private String systemVersion;
    private String serIp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getResolvingPower() {
        return resolvingPower;
    }

    public void setResolvingPower(String resolvingPower) {
        this.resolvingPower = resolvingPower;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSerIp() {
        return serIp;
    }

    public void setSerIp(String serIp) {
        this.serIp = serIp;
    }
}
