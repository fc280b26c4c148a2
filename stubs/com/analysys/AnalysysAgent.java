// Stand-in for the Analysys Ark analytics SDK's entry point (com.analysys.AnalysysAgent). Nothing is
// sent anywhere: events wait in memory until flush writes them to the log (tag "AnalysysAgent");
// profile settings and the alias are logged when they are given.
package com.analysys;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tracks named events with properties for one user. Super properties are added to every later
 * event; {@link #alias} names the user that later events belong to.
 */
public class AnalysysAgent {

    private static final String TAG = "AnalysysAgent";

    private static final Map<String, Object> superProperties = new TreeMap<>();
    private static final Map<String, Object> profile = new TreeMap<>();
    private static final List<String> pending = new ArrayList<>();
    private static String userId = "";

    private AnalysysAgent() {
    }

    public static void track(Context context, String eventName) {
        track(context, eventName, null);
    }

    /**
     * Keeps the event with its properties and the super properties until the next flush.
     */
    public static synchronized void track(Context context, String eventName, Map<String, ?> properties) {
        Map<String, Object> all = new TreeMap<>(superProperties);
        if (properties != null) {
            all.putAll(properties);
        }
        pending.add("event " + eventName + " user=" + userId + " " + all);
    }

    /**
     * Writes the waiting events to the log and forgets them.
     */
    public static synchronized void flush(Context context) {
        for (String event : pending) {
            Log.i(TAG, event);
        }
        Log.i(TAG, "flush " + pending.size() + " events");
        pending.clear();
    }

    /**
     * Sets properties of the user's profile; the given values replace earlier ones.
     */
    public static synchronized void profileSet(Context context, Map<String, Object> properties) {
        if (properties != null) {
            profile.putAll(properties);
        }
        Log.i(TAG, "profile user=" + userId + " " + profile);
    }

    /**
     * Joins the anonymous user to a known id (e.g. after a login).
     *
     * @param originalId the earlier id; empty for the current anonymous one
     */
    public static synchronized void alias(Context context, String aliasId, String originalId) {
        Log.i(TAG, "alias " + aliasId + " <- " + (originalId == null || originalId.isEmpty() ? userId : originalId));
        userId = aliasId == null ? "" : aliasId;
    }

    public static synchronized void registerSuperProperties(Context context, Map<String, Object> properties) {
        if (properties != null) {
            superProperties.putAll(properties);
        }
        Log.i(TAG, "super properties " + superProperties);
    }
}
