// Stand-in for Umeng analytics' entry point (com.umeng.analytics.MobclickAgent). Nothing is sent
// anywhere: each event and page visit is written to the log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts custom events and the time a user spends on each screen.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    /**
     * @param attributes the event's attributes, e.g. the position of a clicked item
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + (attributes == null ? "{}" : new TreeMap<>(attributes)));
    }

    /**
     * A screen comes to the front; called from its onResume.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    /**
     * A screen leaves the front; called from its onPause.
     */
    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
