// Stand-in for the KF5 customer-service SDK's store of downloaded message files
// (com.kf5.sdk.im.cache.MessageFileCache), written from its callers in com.kf5.sdk.im.chat.adapter:
// keeps the local path of a message's file in preferences, keyed by the message time stamp.
package com.kf5.sdk.im.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageFileCache {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("kf5_message_files", Context.MODE_PRIVATE);
    }

    public static void updateLocalPath(Context context, String localPath, long timeStamp) {
        preferences(context).edit().putString(String.valueOf(timeStamp), localPath).apply();
    }

    /** The stored path, or null when none was stored for that time stamp. */
    public static String getLocalPath(Context context, long timeStamp) {
        return preferences(context).getString(String.valueOf(timeStamp), null);
    }
}
