// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent). It answers as a phone
// without the QQ app: QQ is not installed, and a login reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * QQ login for one app id. The login itself runs inside the QQ app; without it no login can
 * complete, so {@link #login} reports an error and a returned activity result reports a cancel.
 */
public class Tencent {

    private static final String TAG = "Tencent";
    /** Error code reported when the QQ app is needed but missing. */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;
    private final QQToken qqToken = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Made once by the application with the app id registered with QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * @return false: the QQ app is not installed on this phone
     */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    /**
     * @return whether the stored session (token, openid, expiry) is still usable
     */
    public boolean checkSessionValid(String appId) {
        return qqToken.isSessionValid();
    }

    /**
     * Starts a QQ login with the given scope. Without the QQ app the listener gets an error on
     * the main thread.
     *
     * @return 0 when the login was started, the error code otherwise
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        Log.i(TAG, "login app=" + appId + " scope=" + scope + ": QQ is not installed");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                            "QQ login needs the QQ app, which is not installed"));
                }
            });
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * Hands the result of the QQ login activity to the listener. No QQ app ever answers here, so
     * an activity result that comes back is the user returning without a login: a cancel.
     *
     * @return true when the result was passed to a listener
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        Log.i(TAG, "activity result " + requestCode + "/" + resultCode + " without a QQ answer: cancel");
        listener.onCancel();
        return true;
    }
}
