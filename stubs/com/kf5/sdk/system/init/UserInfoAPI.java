// Stand-in for the KF5 customer-service SDK's user API (obfuscated as com.kf5.sdk.system.c.b_2),
// written from its caller CustomerServiceUtils. The help desk is not served here, so every request
// answers that the service can't be reached.
package com.kf5.sdk.system.init;

import com.kf5.sdk.system.internet.HttpRequestCallBack;

import java.util.Map;

public class UserInfoAPI {

    private static final String UNREACHABLE = "The customer service can't be reached";
    private static final UserInfoAPI INSTANCE = new UserInfoAPI();

    public static UserInfoAPI getInstance() {
        return INSTANCE;
    }

    /** Makes a help-desk user from params (e.g. "email"). */
    public void createUser(Map<String, String> params, HttpRequestCallBack callBack) {
        callBack.onFailure(UNREACHABLE);
    }

    /** Logs an existing help-desk user in with params. */
    public void loginUser(Map<String, String> params, HttpRequestCallBack callBack) {
        callBack.onFailure(UNREACHABLE);
    }
}
