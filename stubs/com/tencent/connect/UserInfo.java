// Stand-in for the QQ open SDK's profile request (com.tencent.connect.UserInfo). It reaches no QQ
// server: the request reports an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Asks QQ for the signed-in user's profile (nickname, avatar) with the session of a
 * {@link QQToken}.
 */
public class UserInfo {

    private static final String TAG = "UserInfo";
    /** Error code of a profile request that could not be answered. */
    private static final int ERROR_NO_PROFILE = -2;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Reports the answer to the listener on the main thread: without a valid session "not
     * logged in", otherwise "QQ service unreachable", as no QQ server is called here.
     */
    public void getUserInfo(final IUiListener listener) {
        final boolean signedIn = token != null && token.isSessionValid();
        Log.i(TAG, "getUserInfo signedIn=" + signedIn);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(new UiError(ERROR_NO_PROFILE, "not logged in",
                            "no valid QQ session for the profile request"));
                } else {
                    listener.onError(new UiError(ERROR_NO_PROFILE, "QQ service unreachable",
                            "the QQ profile service cannot be reached"));
                }
            }
        });
    }
}
