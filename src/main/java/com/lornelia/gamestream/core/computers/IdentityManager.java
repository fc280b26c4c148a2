package com.lornelia.gamestream.core.computers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;

import java.util.Locale;
import java.util.Random;

/**
 * The identity this install shows to the servers and to the stream host. The unique id is made
 * once, at random, and kept in SharedPreferences, so it stays the same until the app's data is
 * cleared.
 */
public class IdentityManager {
    private static final String PREFS_NAME = "uidStore";
    private static final String UNIQUE_ID_KEY = "uniqueid";

    /**
     * The install's unique id: 16 hex digits, made on first use and read back afterwards.
     */
    public static synchronized String getUniqueId() {
        // Synchronized so that two first calls cannot each make and store a different id.
        return loadOrCreateUniqueId(AppInfo.getContext());
    }

    /**
     * The device's id: the system's ANDROID_ID, or the install's unique id where the system gives
     * none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the install's own id.
        if (TextUtils.isEmpty(androidId)) {
            return getUniqueId();
        }
        return androidId;
    }

    private static String loadOrCreateUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(UNIQUE_ID_KEY, null);
        if (id == null) {
            // %016x pads to 16 digits and prints negative longs as unsigned, e.g. -1 gives
            // ffffffffffffffff.
            id = String.format(Locale.US, "%016x", new Random().nextLong());
            // apply() writes in the background, but the preferences hold the new id at once for
            // the next read.
            prefs.edit().putString(UNIQUE_ID_KEY, id).apply();
        }
        return id;
    }
}
