// Stand-in for the Aliyun number-auth SDK's environment check result
// (com.mobile.auth.gatewayauth.model.InitResult).
package com.mobile.auth.gatewayauth.model;

/**
 * Whether one-key login over the carrier's mobile data network can be used, and the number the
 * SIM card reports.
 */
public class InitResult {

    private final boolean can4GAuth;
    private final String simPhoneNumber;

    public InitResult(boolean can4GAuth, String simPhoneNumber) {
        this.can4GAuth = can4GAuth;
        this.simPhoneNumber = simPhoneNumber;
    }

    public boolean isCan4GAuth() {
        return can4GAuth;
    }

    /**
     * @return the SIM card's number, or null when the card does not report one
     */
    public String getSimPhoneNumber() {
        return simPhoneNumber;
    }
}
