// Stand-in for OPPO push's entry point (com.coloros.mcssdk.PushManager). It answers as a phone
// without OPPO's push service: a registration reports SERVICE_UNAVAILABLE through the callback and
// gives no registration id. Each request is written to the log (tag "PushManager").
package com.coloros.mcssdk;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.callback.PushCallback;

/**
 * Registers the app with the OPPO push service, which answers through a {@link PushCallback}.
 */
public final class PushManager {

    private static final String TAG = "PushManager";
    /** Result code when the OPPO push service is not on the phone. */
    private static final int SERVICE_UNAVAILABLE = -1;

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        Log.i(TAG, "register " + appKey + ": OPPO push service unavailable");
        if (callback != null) {
            callback.onRegister(SERVICE_UNAVAILABLE, "OPPO push service unavailable");
        }
    }
}
