/*
 * Serves as the single entry point for the app's network requests. Each public method delegates to
 * SessionAppApi or LogApi, which build and return a Retrofit Call, then files that Call in a
 * shared map under the listener's toString() so it can later be cancelled by that tag. When the
 * listener is null the returned Call is dropped and cannot be cancelled through this class. The
 * instance comes from a lazily initialized holder class, while the map is static and so shared by
 * all callers.
 */
package com.lornelia.gamestream.core.api;

import com.lornelia.base.communication.nvstream.exception.NvStreamException;
import com.lornelia.gamestream.core.api.listener.OnConsumptionByVolumeListener;
import com.lornelia.gamestream.core.api.listener.OnDiscountPeriodListener;
import com.lornelia.gamestream.core.api.listener.OnGetMerryGoRoundListener;
import com.lornelia.gamestream.core.api.listener.OnGetQuitSessionTipListener;
import com.lornelia.gamestream.core.api.listener.OnGetSessionAppListener;
import com.lornelia.gamestream.core.api.listener.OnGetSessionInfoListener;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnPartnerConsumeConfirmListener;
import com.lornelia.gamestream.core.api.listener.OnPostDelayTimeListener;
import com.lornelia.gamestream.core.api.listener.OnPostNetworkInfoListener;
import com.lornelia.gamestream.core.api.listener.OnQuitSessionAppListener;
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener;
import com.lornelia.gamestream.core.api.listener.OnRestartSessionListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSystemResetSessionListener;
import com.lornelia.gamestream.core.io.networkinfo.NetworkInfoReq;

import java.util.HashMap;

import retrofit2.Call;

public class SiteApi {

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SiteApi() {

    }

    //<tag,call>
    private static HashMap<String, Call> callsHashMap = new HashMap<>();


    /**
     * A later call stored under the same tag replaces the earlier one, so only the most recent
     * request per listener can be cancelled; nothing in this class removes entries after a request
     * finishes.
     */
    private void addTag(String tag, Call call) {
        callsHashMap.put(tag, call);
    }


    /**
     * SiteApiHolder is loaded only on the first call here, and the JVM initializes that class
     * once, so every caller gets the same object.
     */
    public static SiteApi getInstance() {
        return SiteApiHolder.INSTANCE;
    }

    /**
     * The tag must equal the listener's toString() at the time the request was made; an unknown
     * tag, or null, finds no entry and the method does nothing. With the default Object.toString
     * (class name plus hash code), two listeners of one class usually get different tags, but a
     * listener that overrides toString can share a tag with another.
     */
    public void cancelRequestByTag(String tag) {
        if (callsHashMap.get(tag) != null) {
            callsHashMap.get(tag).cancel();
        }
    }

    /**
     * Registration happens only after the delegate has returned the Call, so cancelling by this
     * tag cannot reach the request before this method finishes.
     */
    public void getSessionApp(OnGetSessionAppListener listener) {
        Call call = new SessionAppApi().doGetSessionApp(listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void quitSessionApp(String sign, String userName, String token, OnQuitSessionAppListener listener) {
        Call call = new SessionAppApi().doQuitSessionApp(sign, userName, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void getSessionInfo(String sign, OnGetSessionInfoListener listener) {
        Call call = new SessionAppApi().doGetSessionInfo(sign, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void restartSession(String sign, String userName, String token, OnRestartSessionListener listener) {
        Call call = new SessionAppApi().doRestartSession(sign, userName, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void systemResetSession(String sign, String userName, OnSystemResetSessionListener listener) {
        Call call = new SessionAppApi().doSystemResetSession(sign, userName, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void getSessionUserInfo(String sign, String sid, String userName, String token, OnGetSessionUserInfoListener listener) {
        Call call = new SessionAppApi().doGetSessionUserInfo(sign, sid, userName, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void consumpionByVolume(String sign, String userName, OnConsumptionByVolumeListener listener) {
        Call call = new SessionAppApi().doConsumptionByVolume(sign, userName, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void getQuitSessionTip(String sid, String uname, String token, OnGetQuitSessionTipListener listener) {
        Call call = new SessionAppApi().doGetQuitSessionTip(sid, uname, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void getTimeOff(String uname, String token, OnGetTimeOffListener listener) {
        Call call = new SessionAppApi().doGetTimeOff(uname, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    /**
     * Overload without the user name; SessionAppApi decides how the request differs.
     */
    public void getTimeOff(String token, OnGetTimeOffListener listener) {
        Call call = new SessionAppApi().doGetTimeOff(token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void setTimeOff(String uname, String start_time, String end_time, String token, OnSetTimeOffListener listener) {
        Call call = new SessionAppApi().doSetTimeOff(uname, start_time, end_time, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    /**
     * Overload without end_time, delegating to the matching four-argument SessionAppApi method.
     */
    public void setTimeOff(String uname, String start_time, String token, OnSetTimeOffListener listener) {
        Call call = new SessionAppApi().doSetTimeOff(uname, start_time, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void postDelayTime(String sid, String uname, String token, OnPostDelayTimeListener listener) {
        Call call = new SessionAppApi().doPostDelayTime(sid, uname, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void discountPeriod(String sid, int isBuy, String token, OnDiscountPeriodListener listener) {
        Call call = new SessionAppApi().doDiscountPeriod(sid, isBuy, token, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    public void getMerryGoRound(OnGetMerryGoRoundListener listener) {
        Call call = new SessionAppApi().doGetMerryGoRound(listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    /**
     * All seven values, including the integer code, go straight to SessionAppApi; none is checked
     * here.
     */
    public void partnerConsumeConfirm(String ssJSON, String op, String oid, String uname, String sid, String msg, int code, OnPartnerConsumeConfirmListener listener) {
        Call call = new SessionAppApi().doPartnerConsumeConfirm(ssJSON, op, oid, uname, sid, msg, code, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    /**
     * The only method that uses LogApi, whose Call is already enqueued when it returns, so the
     * report may be in flight before the tag is stored.
     */
    public void postNetworkInfo(NetworkInfoReq networkInfoReq, OnPostNetworkInfoListener listener) {
        Call call = new LogApi().doPostNetworkInfo(networkInfoReq, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    //一键修复
    public void repairServer(String sid, NvStreamException nvStreamException, OnRepairServerListener listener) {
        // Passes the stream exception object itself to the delegate, not a message or code taken
        // from it.
        Call call = new SessionAppApi().doRepairServer(sid, nvStreamException, listener);
        if (listener != null)
            addTag(listener.toString(), call);
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first touched, which only
     * getInstance does.
     */
    private static final class SiteApiHolder {
        private static final SiteApi INSTANCE = new SiteApi();
    }
}
