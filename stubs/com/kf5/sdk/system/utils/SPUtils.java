// Stand-in for the KF5 customer-service SDK's stored settings (obfuscated as com.kf5.sdk.system.f.n),
// written from its caller CustomerServiceUtils. Kept in memory for the life of the process; no help
// desk is configured here.
package com.kf5.sdk.system.utils;

public class SPUtils {

    private static String userToken;
    private static int userId;

    /** Suffix that turns a user id into the help-desk login address; empty without a help desk. */
    public static String getHelpAddress() {
        return "";
    }

    public static void saveUserToken(String token) {
        userToken = token;
    }

    public static void saveUserId(int id) {
        userId = id;
    }

    public static int getUserId() {
        return userId;
    }
}
