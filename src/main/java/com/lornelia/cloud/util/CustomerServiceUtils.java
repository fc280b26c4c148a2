/*
 * Signs the given uid into the customer-service help-desk SDK and keeps the returned user token
 * and id in SPUtils. loginCustomService first asks UserInfoAPI to create a user. When the response
 * carries a non-zero error code, it retries through loginUser with the same parameter map. Both
 * paths store the same two values on success. Results arrive through HttpRequestCallBack, so
 * callers get no return value and the storage happens only after the response comes back.
 */
package com.lornelia.cloud.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.MD5Utils;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.fennevia.util.Logger2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服帮助中心SDK相关工具类
 *
 */
public class CustomerServiceUtils {
    /**
     * Starts the request and returns at once. The token and id are saved only if the create call
     * or the fallback login succeeds; network failures reach onFailure, which stores nothing.
     */
    public static void loginCustomService(final String uid) {
        Logger2.info("BY", "loginCustomService...");
        // Declared final because the anonymous callback reuses this same map for the fallback
        // loginUser call.
        final Map<String, String> map = new ArrayMap<>();
        // Email-style login id built from uid plus the value returned by SPUtils.getHelpAddress().
        map.put("email", uid + SPUtils.getHelpAddress());
        UserInfoAPI.getInstance().createUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = SafeJson.parse(data);
                    // Error code 0 marks success; any other code goes to the else branch and the
                    // login fallback.
                    if (SafeJson.getInt(json, "error").intValue() == 0) {
                        // Reads data.user. getString and getInt throw JSONException if userToken
                        // or id is absent, and because both reads come before the saves, nothing
                        // is stored in that case.
                        JSONObject object = SafeJson.getJSONObject(SafeJson.getJSONObject(json, "data"), "user");
                        if (object != null) {
                            String userToken = object.getString("userToken");
                            int id = object.getInt("id");
                            // Stores the returned token and id through SPUtils before deriving the
                            // ticket key.
                            SPUtils.saveUserToken(userToken);
                            SPUtils.saveUserId(id);
                            // Reads the id back from SPUtils instead of using the local id, so the
                            // hash follows the stored value; the resulting ticket is only logged.
                            String ticket = MD5Utils.md5("kf5_ticket_" + SPUtils.getUserId());
                            Logger2.info("BY", ticket);
                        }
                    } else {
                        String message = SafeJson.getString(json, "message");
                        if (!TextUtils.isEmpty(message)) {
                        }
                        // Passes the identical email map, so the fallback logs in with the same
                        // address the create call used.
                        loginUser(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Mirrors the success handling of loginCustomService but computes no ticket. A non-zero error
     * code leaves the stored values untouched, and a JSONException is logged through Logger2
     * instead of printed.
     */
    private static void loginUser(Map<String, String> authLoginParams) {
        UserInfoAPI.getInstance().loginUser(authLoginParams, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = SafeJson.parse(data);
                    if (SafeJson.getInt(json, "error").intValue() == 0) {
                        JSONObject dataJSONObject = SafeJson.getJSONObject(SafeJson.getJSONObject(json, "data"), "user");
                        if (dataJSONObject != null) {
                            String userToken = dataJSONObject.getString("userToken");
                            int id = dataJSONObject.getInt("id");
                            SPUtils.saveUserToken(userToken);
                            SPUtils.saveUserId(id);
                        }
                    } else {
                        if (json != null) {
                            String message = json.getString("message");
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("BY", "kf5 loginUser e = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
