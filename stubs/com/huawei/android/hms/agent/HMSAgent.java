// Stand-in for the HMS agent (com.huawei.android.hms.agent.HMSAgent) that connects to Huawei mobile
// services for push. It answers as a phone without those services: connect and token requests
// fail with HMS_UNAVAILABLE. Each request is written to the log (tag "HMSAgent").
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Connects to Huawei mobile services and asks for a push token.
 */
public final class HMSAgent {

    private static final String TAG = "HMSAgent";
    /** Result code when Huawei mobile services are not on the phone. */
    private static final int HMS_UNAVAILABLE = -1;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        Log.i(TAG, "connect from " + (activity == null ? null : activity.getClass().getSimpleName())
                + ": Huawei mobile services unavailable");
        if (handler != null) {
            handler.onConnect(HMS_UNAVAILABLE);
        }
    }

    /**
     * Push: the token arrives later through the push receiver when the request is accepted.
     */
    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            Log.i(TAG, "getToken: Huawei mobile services unavailable");
            if (handler != null) {
                handler.onResult(HMS_UNAVAILABLE);
            }
        }
    }
}
