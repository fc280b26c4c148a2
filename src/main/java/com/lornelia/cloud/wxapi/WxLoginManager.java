package com.lornelia.cloud.wxapi;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat authorisation through the WeChat OpenSDK: asks WeChat for a login code, which WeChat
 * answers to WXEntryActivity and the callback hands to the login or binding screen or the
 * withdrawal popup; without WeChat on the phone the callback is told at once that it is not
 * installed.
 */
public class WxLoginManager {

    /** The app's id at the WeChat open platform (set for a release build). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String SCOPE = "snsapi_userinfo";
    private static final String STATE_LOGIN = "wx_login";
    private static final String STATE_BIND = "wx_bind";

    /**
     * Created lazily. Access goes through the synchronized getInstance.
     */
    private static WxLoginManager instance;

    private IWXAPI api;
    private LoginCallback callback;

    /**
     * Told once per request: success with the WeChat code, or failure with a message.
     */
    public interface LoginCallback {
        /**
         * On failure the code is null and the message says why.
         */
        void onQuickLogin(boolean success, String code, String errorMessage);
    }

    public static synchronized WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    private IWXAPI getApi() {
        if (api == null) {
            // The API is created and registered under the app id once, before the first request.
            // Later calls reuse it.
            api = WXAPIFactory.createWXAPI(AppInfo.getContext(), WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
        }
        return api;
    }

    public boolean isWxAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    /**
     * Replaces the callback; null stops the results.
     */
    public void setCallback(LoginCallback callback) {
        // Only one callback is held at a time, so a newer screen replaces an older one.
        this.callback = callback;
    }

    /**
     * WeChat's answer, as WXEntryActivity receives it: the login code, or the failure.
     */
    public void onAuthResult(boolean success, String code, String errorMessage) {
        if (callback != null) {
            callback.onQuickLogin(success, code, errorMessage);
        }
    }

    /**
     * Login or account binding with WeChat.
     */
    public void requestQuickLogin() {
        startAuthorize(true);
    }

    /**
     * Sends the authorisation request; forLogin tells the login from a withdrawal binding.
     */
    public void startAuthorize(boolean forLogin) {
        // Without WeChat the failure goes to the callback at once, with no round trip to WeChat.
        if (!isWxAppInstalled()) {
            if (callback != null) {
                callback.onQuickLogin(false, null, AppInfo.getContext().getString(R.string.wx_not_installed));
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        // The state sent with the request tells a login apart from a withdrawal binding.
        req.state = forLogin ? STATE_LOGIN : STATE_BIND;
        // A request WeChat refuses to take is reported with the same not-installed message.
        if (!getApi().sendReq(req) && callback != null) {
            callback.onQuickLogin(false, null, AppInfo.getContext().getString(R.string.wx_not_installed));
        }
    }
}
