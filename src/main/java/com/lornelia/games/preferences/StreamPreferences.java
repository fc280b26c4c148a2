/*
 * Reads the stream settings from the default shared preferences into a new object whose public
 * fields callers read directly. Every number goes through parsePositive, so a missing, non-numeric
 * or non-positive entry becomes the same default the settings screen starts from.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The stream's resolution, frame rate and bitrate as set on the stream settings screen
 * (StreamSettingsActivity). Unset or unreadable values fall back to 1080p, 60 fps, 10000 kbps.
 */
public class StreamPreferences {
    /**
     * Package-private so that StreamSettingsActivity stores its choices under exactly these keys
     * and defaults.
     */
    static final String RESOLUTION_PREF_STRING = "list_resolution";
    static final String FPS_PREF_STRING = "list_fps";
    static final String BITRATE_PREF_STRING = "edit_bitrate_kbps";

    static final String DEFAULT_RESOLUTION = "1920x1080";
    static final String DEFAULT_FPS = "60";
    static final String DEFAULT_BITRATE = "10000";

    public int width, height, fps;
    /**
     * In kbps.
     */
    public int bitrate;

    public static StreamPreferences getPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StreamPreferences config = new StreamPreferences();

        // "1280x720" splits into width 1280 and height 720; a value without exactly one 'x' makes
        // both sides fall back, giving 1920x1080.
        String[] size = prefs.getString(RESOLUTION_PREF_STRING, DEFAULT_RESOLUTION).split("x");
        config.width = parsePositive(size.length == 2 ? size[0] : null, 1920);
        config.height = parsePositive(size.length == 2 ? size[1] : null, 1080);
        config.fps = parsePositive(prefs.getString(FPS_PREF_STRING, DEFAULT_FPS), 60);
        config.bitrate = parsePositive(prefs.getString(BITRATE_PREF_STRING, DEFAULT_BITRATE), 10000);
        return config;
    }

    private static int parsePositive(String value, int fallback) {
        try {
            // A null part throws on trim and lands in the catch, and "0" or "-5" fail the check,
            // so each of these returns fallback.
            int v = Integer.parseInt(value.trim());
            return v > 0 ? v : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
