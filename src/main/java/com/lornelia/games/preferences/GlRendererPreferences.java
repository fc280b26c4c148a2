/*
 * Keeps a renderer string and a fingerprint in a private preferences file. load reads and logs
 * both; callers may change the public fields, then call save to write them back.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.gamestream.core.utils.GSLog;

public class GlRendererPreferences {

    private SharedPreferences preferences;

    public String renderer;

    public String fingerprint;

    private GlRendererPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static GlRendererPreferences load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("GlPreferencs", Context.MODE_PRIVATE);
        GlRendererPreferences glPreferences = new GlRendererPreferences(preferences);

        // Missing keys give empty strings, so neither field is null right after load.
        glPreferences.renderer = preferences.getString("Renderer", "");
        glPreferences.fingerprint = preferences.getString("FingerPrint", "");
        GSLog.info("---GLPreferences readPreferences--> glRenderer = " + glPreferences.renderer + " ,savedFingerprint = " + glPreferences.fingerprint);
        return glPreferences;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean save() {
        return preferences.edit()
                .putString("Renderer", renderer)
                .putString("FingerPrint", fingerprint)
                .commit();
    }
}
