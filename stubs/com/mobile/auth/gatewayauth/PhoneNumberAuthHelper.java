// Stand-in for the Aliyun number-auth (one-key login) SDK's entry point
// (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper). It answers as a phone without the carrier's
// auth service: one-key login is unavailable and a token request fails.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.InitResult;

/**
 * One-key login: the carrier confirms the phone number of the SIM over mobile data and hands
 * out a token. No carrier service is reachable here, so the environment check says it is
 * unavailable and every token request ends in {@link TokenResultListener#onTokenFailed(String)}.
 */
public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private boolean debugMode;

    private PhoneNumberAuthHelper() {
    }

    /**
     * @return the one helper, now answering to the given listener
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * @return a result saying one-key login over mobile data is unavailable, with no SIM number
     */
    public InitResult checkAuthEnvEnable() {
        if (debugMode) {
            Log.d(TAG, "checkAuthEnvEnable: no carrier auth service");
        }
        return new InitResult(false, null);
    }

    /**
     * Asks the carrier for a token; the listener hears on the main thread that it failed.
     *
     * @param timeoutMillis how long the request may take
     */
    public void getAuthToken(int timeoutMillis) {
        Log.i(TAG, "getAuthToken timeout=" + timeoutMillis + ": carrier auth unavailable");
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed("carrier auth service unavailable");
            }
        });
    }

    /**
     * Closes the carrier's auth page; none is ever shown here.
     */
    public void quitAuthActivity() {
        if (debugMode) {
            Log.d(TAG, "quitAuthActivity");
        }
    }

    /**
     * Drops the listener, so no answer reaches a destroyed screen.
     */
    public void onDestroy() {
        listener = null;
    }
}
