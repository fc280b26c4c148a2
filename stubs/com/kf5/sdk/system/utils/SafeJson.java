// Stand-in for the KF5 customer-service SDK's JSON helpers (obfuscated as com.kf5.sdk.system.f.o),
// written from its caller CustomerServiceUtils: reads that give null or -1 instead of throwing.
package com.kf5.sdk.system.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {

    /** The object in text, or null when text is not a JSON object. */
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The int under key, or -1 when json is null or has no int there. */
    public static Integer getInt(JSONObject json, String key) {
        return json != null ? json.optInt(key, -1) : -1;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json != null ? json.optJSONObject(key) : null;
    }

    public static String getString(JSONObject json, String key) {
        return json != null ? json.optString(key, null) : null;
    }
}
