/*
 * Builds a three-item preference screen in code and saves choices under the keys StreamPreferences
 * reads, so a change takes effect the next time getPreferences is called. Resolution and frame
 * rate are lists whose saved values are the strings StreamPreferences parses, and bitrate is free
 * numeric text. One shared change listener keeps each item's summary equal to its saved value.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;

/**
 * Debug screen for the stream's resolution, frame rate and bitrate, which StreamPreferences reads
 * when a fixed-IP stream starts. Each setting shows its current value as its summary.
 */
public class StreamSettingsActivity extends PreferenceActivity {

    public static void setupContent(Context context) {
        context.startActivity(new Intent(context, StreamSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        ListPreference resolution = new ListPreference(this);
        resolution.setKey(StreamPreferences.RESOLUTION_PREF_STRING);
        resolution.setTitle("Resolution");
        resolution.setEntries(new CharSequence[]{"720p", "1080p"});
        // The saved entry value, not the label, is what getPreferences splits on 'x', so every
        // entry value here has to keep the WIDTHxHEIGHT form.
        resolution.setEntryValues(new CharSequence[]{"1280x720", StreamPreferences.DEFAULT_RESOLUTION});
        resolution.setDefaultValue(StreamPreferences.DEFAULT_RESOLUTION);
        screen.addPreference(resolution);

        ListPreference fps = new ListPreference(this);
        fps.setKey(StreamPreferences.FPS_PREF_STRING);
        fps.setTitle("Frame rate");
        fps.setEntries(new CharSequence[]{"30 FPS", "60 FPS"});
        fps.setEntryValues(new CharSequence[]{"30", StreamPreferences.DEFAULT_FPS});
        fps.setDefaultValue(StreamPreferences.DEFAULT_FPS);
        screen.addPreference(fps);

        EditTextPreference bitrate = new EditTextPreference(this);
        bitrate.setKey(StreamPreferences.BITRATE_PREF_STRING);
        bitrate.setTitle("Bitrate (kbps)");
        // Number input allows only digits, but an empty entry can still be saved, and
        // getPreferences then uses 10000.
        bitrate.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        bitrate.setDefaultValue(StreamPreferences.DEFAULT_BITRATE);
        screen.addPreference(bitrate);

        setPreferenceScreen(screen);
        // Returning true lets the new value be saved; the summary shows that raw value, e.g.
        // "1280x720" rather than the label "720p".
        Preference.OnPreferenceChangeListener showValue = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(String.valueOf(newValue));
                return true;
            }
        };
        // Runs after the preferences are added to the screen so that each can read its saved
        // value; a key with nothing saved shows an empty summary.
        for (Preference p : new Preference[]{resolution, fps, bitrate}) {
            p.setOnPreferenceChangeListener(showValue);
            p.setSummary(p.getSharedPreferences().getString(p.getKey(), ""));
        }
    }
}
