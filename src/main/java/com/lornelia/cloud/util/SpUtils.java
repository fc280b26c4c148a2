package com.lornelia.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings (login name, password and token, first-run flags, queue state ...),
 * kept in one SharedPreferences file of the application, so they survive a restart. A value is
 * stored as the type of the object given, and read back as the type of the default given:
 * String, Integer, Boolean, Long or Float.
 */
public class SpUtils {

    /**
     * Renaming this file loses every stored setting, as the old file is no longer read.
     */
    private static final String PREFERENCES_NAME = "SpUtils";

    private SpUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // Looked up on the application context, so it is the same file whichever context is
        // passed.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under the key. A null value removes the key; an object of another type is
     * stored as its toString.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // E.g. a Double 1.5 is stored as the String "1.5" and reads back only with a String
            // default.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background; a get right after already sees the new value in
        // memory.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * The value stored under the key, read as the type of defaultValue; defaultValue when nothing
     * is stored. A null default reads a String. A value stored as another type than the default's
     * gives the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        // Checked first, so a missing key returns the given default as is, even one of an unlisted
        // type.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue == null || defaultValue instanceof String) {
                return preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return preferences.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return preferences.getFloat(key, (Float) defaultValue);
            }
            // Reached for defaults of other types: the value returned is a String, not the
            // default's type.
            return preferences.getString(key, defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
