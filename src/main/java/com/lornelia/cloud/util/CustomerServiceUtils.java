package com.lornelia.cloud.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.kf5.sdk.system.c.b_2;
import com.kf5.sdk.system.d.d_2;
import com.kf5.sdk.system.f.m;
import com.kf5.sdk.system.f.n;
import com.kf5.sdk.system.f.o;
import com.fennevia.util.Logger2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服帮助中心SDK相关工具类
 *
 */
public class CustomerServiceUtils {
    public static void loginCustomService(final String uid) {
        Logger2.info("BY", "loginCustomService...");
        final Map<String, String> map = new ArrayMap<>();
        // Email-style login id built from uid plus the value returned by n.j().
        map.put("email", uid + n.j());
        b_2.a().c(map, new d_2() {
            @Override
            public void a(String data) {
                try {
                    JSONObject json = o.a(data);
                    // Error code 0 means success; any other code falls back to loginUser with the
                    // same parameters.
                    if (o.f(json, "error").intValue() == 0) {
                        JSONObject object = o.c(o.c(json, "data"), "user");
                        if (object != null) {
                            String userToken = object.getString("userToken");
                            int id = object.getInt("id");
                            // Stores the returned token and id through n before deriving the
                            // ticket key.
                            n.b(userToken);
                            n.a(id);
                            String ticket = m.a("kf5_ticket_" + n.a());
                            Logger2.info("BY", ticket);
                        }
                    } else {
                        String message = o.b(json, "message");
                        if (!TextUtils.isEmpty(message)) {
                        }
                        // Called whether or not the error message is empty; the message itself is
                        // not used.
                        loginUser(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are silently ignored, with no retry.
            @Override
            public void b(String error) {

            }
        });
    }

    /**
     * Second attempt using the same parameter map; on success it stores the token and id the same
     * way.
     */
    private static void loginUser(Map<String, String> authLoginParams) {
        b_2.a().e(authLoginParams, new d_2() {
            @Override
            public void a(String data) {
                try {
                    JSONObject json = o.a(data);
                    if (o.f(json, "error").intValue() == 0) {
                        JSONObject dataJSONObject = o.c(o.c(json, "data"), "user");
                        if (dataJSONObject != null) {
                            String userToken = dataJSONObject.getString("userToken");
                            int id = dataJSONObject.getInt("id");
                            n.b(userToken);
                            n.a(id);
                        }
                    } else {
                        if (json != null) {
                            // Throws JSONException if "message" is missing, which the catch below
                            // then logs.
                            String message = json.getString("message");
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("BY", "kf5 loginUser e = " + e.getMessage());
                }
            }

            @Override
            public void b(String error) {

            }
        });
    }
}
