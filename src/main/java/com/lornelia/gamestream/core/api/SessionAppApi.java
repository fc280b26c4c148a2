/*
 * Sends the stream's session requests through Retrofit services built by RetrofitClient, each on
 * one of four hosts. Every public method fills a fresh map, passes it through sign, which adds the
 * auth field computed over the other fields, enqueues the call and hands the Call back at once.
 * Replies come through ListenerCallback, which picks a listener's success or failure method and
 * drops anything from a cancelled call; doRepairServer alone uses its own callback with a status
 * flag. Failures carry a DLFailLog made by createFailLog with the request's address and method
 * name.
 */
package com.lornelia.gamestream.core.api;

import com.google.gson.JsonParseException;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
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
import com.lornelia.gamestream.core.api.listener.OnQuitSessionAppListener;
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener;
import com.lornelia.gamestream.core.api.listener.OnRestartSessionListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSystemResetSessionListener;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;
import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.io.sessionapp.PostDelayTimeRes;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionAppRes;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionTipRes;
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;
import com.lornelia.gamestream.core.io.sessionapp.RestartSessionRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionAppRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionInfoRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SystemResetSessionRes;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The stream side's requests about the running session (see {@link SessionApi}), made for
 * {@link SiteApi}. Each method signs its form fields ("auth", as in {@link LogApi}), enqueues the
 * request and returns the Call so that it can be cancelled.
 * <p>
 * A reply of the server goes to the listener's success method, whether the reply says success or
 * not; no answer, an HTTP error or an empty reply goes to its failure method with a
 * {@link DLFailLog}. A cancelled call and a null listener report nothing.
 */
public class SessionAppApi {

    /**
     * Used as both the tag and the class name of every DLFailLog built here.
     */
    private static final String TAG = "SessionAppApi";

    /**
     * 连接服务
     */
    public Call doGetSessionApp(final OnGetSessionAppListener listener) {
        // No fields are put before signing, so the form carries auth alone.
        Map<String, String> params = new HashMap<>(1);
        // createService reuses the Retrofit cached for the base host and makes a new service proxy
        // on each call.
        Call<SessionAppRes> call = RetrofitClient.createService(SessionApi.class).getSessionApp(sign(params));
        // The address and method name given here only label the DLFailLog on failure; the
        // request's own path is the one declared on SessionApi.
        call.enqueue(new ListenerCallback<SessionAppRes>(listener, BaseApi.SESSION_APP_ADDRESS, "doGetSessionApp") {
            @Override
            void onSuccess(SessionAppRes res) {
                listener.onGetSessionAppSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetSessionAppFailed(failLog);
            }
        });
        // Returned right after enqueue; the reply arrives later on Retrofit's callback executor,
        // which is the main thread on Android, so no result is known when this returns.
        return call;
    }

    /**
     * 退出session
     */
    public Call doQuitSessionApp(String sign, String userName, String token, final OnQuitSessionAppListener listener) {
        Map<String, String> params = new HashMap<>(4);
        // With the fields sorted by name, the signed string reads "sign=...&token=...&uname=...",
        // and only then is auth added.
        params.put("sign", sign);
        params.put("uname", userName);
        params.put("token", token);
        Call<QuitSessionAppRes> call = RetrofitClient.createService(SessionApi.class).quitSession(sign(params));
        call.enqueue(new ListenerCallback<QuitSessionAppRes>(listener, BaseApi.QUIT_SESSION_APP_ADDRESS, "doQuitSessionApp") {
            @Override
            void onSuccess(QuitSessionAppRes res) {
                listener.onQuitSessionAppSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onQuitSessionAppFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 获取session key
     */
    public Call doGetSessionInfo(String sign, final OnGetSessionInfoListener listener) {
        Map<String, String> params = new HashMap<>(2);
        // The session's sign is the only field signed here.
        params.put("sign", sign);
        Call<SessionInfoRes> call = RetrofitClient.createService(SessionApi.class).getSessionInfo(sign(params));
        call.enqueue(new ListenerCallback<SessionInfoRes>(listener, BaseApi.GET_SESSION_INFO_ADDRESS, "doGetSessionInfo") {
            @Override
            void onSuccess(SessionInfoRes res) {
                listener.onGetSessionInfoSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetSessionInfoFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 重启云电脑
     */
    public Call doRestartSession(String sign, String userName, String token, final OnRestartSessionListener listener) {
        Map<String, String> params = new HashMap<>(4);
        // Same three fields as doQuitSessionApp, so for equal arguments both requests sign the
        // same string and differ only in their path.
        params.put("sign", sign);
        params.put("uname", userName);
        params.put("token", token);
        Call<RestartSessionRes> call = RetrofitClient.createService(SessionApi.class).restartSession(sign(params));
        call.enqueue(new ListenerCallback<RestartSessionRes>(listener, BaseApi.RESTART_SESSION_ADDRESS, "doRestartSession") {
            @Override
            void onSuccess(RestartSessionRes res) {
                listener.onRestartSessionSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onRestartSessionFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 系统复位
     */
    public Call doSystemResetSession(String sign, String userName, final OnSystemResetSessionListener listener) {
        Map<String, String> params = new HashMap<>(3);
        // For sign S and user U the signed string is "sign=S&uname=U", and auth becomes the third
        // field.
        params.put("sign", sign);
        params.put("uname", userName);
        Call<SystemResetSessionRes> call = RetrofitClient.createService(SessionApi.class).systemResetSession(sign(params));
        call.enqueue(new ListenerCallback<SystemResetSessionRes>(listener, BaseApi.SYSTEM_RESET_SESSION_ADDRESS, "doSystemResetSession") {
            @Override
            void onSuccess(SystemResetSessionRes res) {
                listener.onSystemResetSessionSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onSystemResetSessionFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 查询使用信息 (stream menu): the app version, the session's cid and type, and the tourists
     * flag.
     */
    public Call doGetSessionUserInfo(String version, String cid, String cType, String tourists,
                                     final OnGetSessionUserInfoListener listener) {
        Map<String, String> params = new HashMap<>(5);
        // Signed in the order c_type, cid, tourists, version, since '_' sorts before 'i'.
        params.put("version", version);
        params.put("cid", cid);
        params.put("c_type", cType);
        params.put("tourists", tourists);
        Call<SessionUserInfoRes> call = RetrofitClient.createService(SessionApi.class).getSessionUserInfo(sign(params));
        call.enqueue(new ListenerCallback<SessionUserInfoRes>(listener, BaseApi.GET_SESSION_USER_INFO_ADDRESS, "doGetSessionUserInfo") {
            @Override
            void onSuccess(SessionUserInfoRes res) {
                listener.onGetSessionUserInfoSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetSessionUserInfoFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 切换为按量计费
     */
    public Call doConsumptionByVolume(String sign, String userName, final OnConsumptionByVolumeListener listener) {
        Map<String, String> params = new HashMap<>(3);
        // Same two fields as doSystemResetSession, sent to the consumption-by-volume path.
        params.put("sign", sign);
        params.put("uname", userName);
        Call<ConsumptionByVolumeRes> call = RetrofitClient.createService(SessionApi.class).consumptionByVolume(sign(params));
        call.enqueue(new ListenerCallback<ConsumptionByVolumeRes>(listener, BaseApi.CONSUMPTION_BY_VOLUME_ADDRESS, "doConsumptionByVolume") {
            @Override
            void onSuccess(ConsumptionByVolumeRes res) {
                listener.onConsumptionByVolumeSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onConsumptionByVolumeFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 获取退出session的提示
     */
    public Call doGetQuitSessionTip(String sid, String userName, String token, final OnGetQuitSessionTipListener listener) {
        Map<String, String> params = new HashMap<>(4);
        // Identifies the session by sid rather than by sign, unlike the quit and restart requests.
        params.put("sid", sid);
        params.put("uname", userName);
        params.put("token", token);
        Call<QuitSessionTipRes> call = RetrofitClient.createService(SessionApi.class).quitSessionTip(sign(params));
        call.enqueue(new ListenerCallback<QuitSessionTipRes>(listener, BaseApi.QUIT_SESSION_TIP_ADDRESS, "doGetQuitSessionTip") {
            @Override
            void onSuccess(QuitSessionTipRes res) {
                listener.onGetQuitSessionTipSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetQuitSessionTipFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 获取定时关机设置 of the session with this cid and type (stream menu).
     */
    public Call doGetTimeOff(String cid, String cType, OnGetTimeOffListener listener) {
        // Both doGetTimeOff overloads end in getTimeOff, so they share the path, the failure
        // labels and the listener methods; only the identifying fields differ.
        Map<String, String> params = new HashMap<>(3);
        params.put("cid", cid);
        params.put("c_type", cType);
        return getTimeOff(params, listener);
    }

    /**
     * 获取定时关机设置 of this user (the hang-up time screen).
     */
    public Call doGetTimeOff(String userName, OnGetTimeOffListener listener) {
        // Identifies the caller by user name alone, with no cid or c_type.
        Map<String, String> params = new HashMap<>(2);
        params.put("uname", userName);
        return getTimeOff(params, listener);
    }

    /**
     * 设置定时关机 of the session with this cid and type: type 0 to 3 are the preset times, 4 a
     * custom time whose length in minutes is value.
     */
    public Call doSetTimeOff(String cid, String cType, String type, String value, OnSetTimeOffListener listener) {
        // type and value are sent as the strings given and signed as they are.
        Map<String, String> params = new HashMap<>(5);
        params.put("cid", cid);
        params.put("c_type", cType);
        params.put("type", type);
        params.put("value", value);
        return setTimeOff(params, listener);
    }

    /**
     * 设置定时关机 of this user, with type and value as in the other form.
     */
    public Call doSetTimeOff(String userName, String type, String value, OnSetTimeOffListener listener) {
        // Both doSetTimeOff overloads end in setTimeOff; this one names the user instead of cid
        // and c_type.
        Map<String, String> params = new HashMap<>(4);
        params.put("uname", userName);
        params.put("type", type);
        params.put("value", value);
        return setTimeOff(params, listener);
    }

    /**
     * 上报延迟, to the statistics host.
     */
    public Call doPostDelayTime(String sid, String userName, String token, final OnPostDelayTimeListener listener) {
        Map<String, String> params = new HashMap<>(4);
        // Same three fields as doGetQuitSessionTip, sent to a path on the statistics host.
        params.put("sid", sid);
        params.put("uname", userName);
        params.put("token", token);
        // Built on the statistics host, while the other session requests here use the base, yun or
        // gateway host.
        Call<PostDelayTimeRes> call = RetrofitClient.createPostDelayTimeService(SessionApi.class).postDelayTime(sign(params));
        call.enqueue(new ListenerCallback<PostDelayTimeRes>(listener, BaseApi.POST_DELAY_TIME_ADDRESS, "doPostDelayTime") {
            @Override
            void onSuccess(PostDelayTimeRes res) {
                listener.onPostDelayTimeSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onPostDelayTimeFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 进入限免时段 of the session cid. type is the consume type the user picked; partnerData is
     * what a partner's consume confirmation returned, or empty outside partner mode.
     */
    public Call doDiscountPeriod(String cid, int type, String partnerData, final OnDiscountPeriodListener listener) {
        Map<String, String> params = new HashMap<>(4);
        params.put("cid", cid);
        // The int is sent as its decimal text, e.g. 2 becomes "2".
        params.put("type", String.valueOf(type));
        // An empty partnerData is still sent, and signed as "partner_data=" with nothing after the
        // '='.
        params.put("partner_data", partnerData);
        Call<DiscountPeriodRes> call = RetrofitClient.createService(SessionApi.class).discountPeriod(sign(params));
        // Failures of this request are labelled with SWITCH_STATUS_ADDRESS.
        call.enqueue(new ListenerCallback<DiscountPeriodRes>(listener, BaseApi.SWITCH_STATUS_ADDRESS, "doDiscountPeriod") {
            @Override
            void onSuccess(DiscountPeriodRes res) {
                listener.onDiscountPeriodSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onDiscountPeriodFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 获取跑马灯 lines, from the yun host's list service.
     */
    public Call doGetMerryGoRound(final OnGetMerryGoRoundListener listener) {
        Map<String, String> params = new HashMap<>(2);
        // The operation name is fixed and is the only field, so the signed string is always
        // "op_type=get_merryGoRound".
        params.put("op_type", "get_merryGoRound");
        // Goes to the yun host, and its failures are labelled with GET_ALL_LIST.
        Call<GetMerryGoRoundRes> call = RetrofitClient.createServiceYun(SessionApi.class).getMerryGoRound(sign(params));
        call.enqueue(new ListenerCallback<GetMerryGoRoundRes>(listener, BaseApi.GET_ALL_LIST, "doGetMerryGoRound") {
            @Override
            void onSuccess(GetMerryGoRoundRes res) {
                listener.onGetMerryGoRoundSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetMerryGoRoundFailed(failLog);
            }
        });
        return call;
    }

    /**
     * 合作方消费确认, on the partner gateway: the partner account, its channel code, token, hand
     * shake and sign token, the product code and the consume type.
     */
    public Call doPartnerConsumeConfirm(String account, String channelCode, String token, String handShake,
                                       String signToken, String productCode, int consumeType,
                                       final OnPartnerConsumeConfirmListener listener) {
        // Signed in name order: account, channel_code, consume_type, hand_shake, productcode,
        // sign_token, token.
        Map<String, String> params = new HashMap<>(8);
        params.put("account", account);
        params.put("channel_code", channelCode);
        params.put("token", token);
        params.put("hand_shake", handShake);
        params.put("sign_token", signToken);
        params.put("productcode", productCode);
        params.put("consume_type", String.valueOf(consumeType));
        // Sent through the partner gateway service, the only request here on that host.
        Call<PartnerConsumeConfirmRes> call = RetrofitClient.createServiceGw(SessionApi.class).partnerConsumeConfirm(sign(params));
        call.enqueue(new ListenerCallback<PartnerConsumeConfirmRes>(listener, BaseApi.PARTNER_CONSUME_CONFIRM, "doPartnerConsumeConfirm") {
            @Override
            void onSuccess(PartnerConsumeConfirmRes res) {
                listener.onPartnerConsumeConfirmSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onPartnerConsumeConfirmFialed(failLog);
            }
        });
        return call;
    }

    /**
     * 一键修复 the connection of the session cid after the stream failed with exception.
     * <p>
     * The listener gets status true with the reply when the server answered, and false with the
     * reason otherwise. Either way exception is handed back, so that the stream can end with it
     * when the repair did not work.
     */
    public Call doRepairServer(String cid, final Exception exception, final OnRepairServerListener listener) {
        Map<String, String> params = new HashMap<>(2);
        params.put("cid", cid);
        Call<RepairServerRes> call = RetrofitClient.createService(SessionApi.class).doRepairServiceConnect(sign(params));
        // Uses its own callback instead of ListenerCallback, because this listener takes a status
        // flag, the reply, a message and the original exception in one method.
        call.enqueue(new Callback<RepairServerRes>() {
            @Override
            public void onResponse(Call<RepairServerRes> call, Response<RepairServerRes> response) {
                // Same guard as ListenerCallback: with no listener or a cancelled call nothing is
                // reported.
                if (listener == null || call.isCanceled()) {
                    return;
                }
                RepairServerRes res = response.body();
                // Only a 2xx reply with a body counts as answered, and its message comes from the
                // reply itself.
                if (response.isSuccessful() && res != null) {
                    listener.onRepairServer(true, res, res.getMsg(), exception);
                } else {
                    // An HTTP error gives a reason such as "HTTP 500" and no reply.
                    listener.onRepairServer(false, null, "HTTP " + response.code(), exception);
                }
            }

            @Override
            public void onFailure(Call<RepairServerRes> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    // A network failure passes the throwable's own message as the reason, with the
                    // original exception still attached.
                    listener.onRepairServer(false, null, t.getMessage(), exception);
                }
            }
        });
        return call;
    }

    /**
     * Shared by both doGetTimeOff overloads; the caller's map already holds the identifying
     * fields, and auth is added here.
     */
    private Call getTimeOff(Map<String, String> params, final OnGetTimeOffListener listener) {
        Call<GetTimeOffRes> call = RetrofitClient.createService(SessionApi.class).getTimeOff(sign(params));
        call.enqueue(new ListenerCallback<GetTimeOffRes>(listener, BaseApi.GET_TIME_OFF_ADDRESS, "doGetTimeOff") {
            @Override
            void onSuccess(GetTimeOffRes res) {
                listener.onGetTimeOffSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onGetTimeOffFailed(failLog);
            }
        });
        return call;
    }

    /**
     * Shared by both doSetTimeOff overloads, so either form is labelled "doSetTimeOff" on failure.
     */
    private Call setTimeOff(Map<String, String> params, final OnSetTimeOffListener listener) {
        Call<SetTimeOffRes> call = RetrofitClient.createService(SessionApi.class).setTimeOff(sign(params));
        call.enqueue(new ListenerCallback<SetTimeOffRes>(listener, BaseApi.SET_TIME_0FF_ADDRESS, "doSetTimeOff") {
            @Override
            void onSuccess(SetTimeOffRes res) {
                listener.onSetTimeOffSuccess(res);
            }

            @Override
            void onFailed(DLFailLog failLog) {
                listener.onSetTimeOffFaild(failLog);
            }
        });
        return call;
    }

    /**
     * Adds "auth", signed over every field put before it.
     */
    private static Map<String, String> sign(Map<String, String> params) {
        // joinParams runs over the current fields before put does, so auth is never part of what
        // it signs; e.g. {cid=7} is signed as "cid=7". The map passed in is changed and returned,
        // not copied.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.joinParams(params)));
        return params;
    }

    /**
     * Builds the failure record for onFailed: the address and public method name tell which
     * request failed, and the throwable gives the cause.
     */
    private static DLFailLog createFailLog(String url, String functionName, Throwable t) {
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        failLog.setUrl(url);
        failLog.setThrowable(t);
        failLog.setTag(TAG);
        failLog.setClassName(TAG);
        return failLog;
    }

    /**
     * Hands a reply to onSuccess, and anything else to onFailed with its cause: the network error,
     * the HTTP error, or a parse error for an empty reply.
     */
    private abstract static class ListenerCallback<T> implements Callback<T> {
        /**
         * Kept only to be null-checked; the subclasses call the listener they captured, so
         * stopping on null here keeps those calls from running.
         */
        private final Object listener;
        private final String url;
        private final String functionName;

        ListenerCallback(Object listener, String url, String functionName) {
            this.listener = listener;
            this.url = url;
            this.functionName = functionName;
        }

        /**
         * Called only with the non-null body of a 2xx reply.
         */
        abstract void onSuccess(T res);

        abstract void onFailed(DLFailLog failLog);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Checked first so that a cancelled call or a null listener reaches neither onSuccess
            // nor onFailed.
            if (listener == null || call.isCanceled()) {
                return;
            }
            // Any non-2xx code becomes an HttpException that keeps the response, so e.g. a 404
            // from the server is reported as a failure.
            if (!response.isSuccessful()) {
                onFailed(createFailLog(url, functionName, new HttpException(response)));
            } else if (response.body() == null) {
                // A 2xx reply with no body, such as a 204, would otherwise reach onSuccess with
                // null, so it is reported with a JsonParseException instead.
                onFailed(createFailLog(url, functionName, new JsonParseException("empty reply")));
            } else {
                onSuccess(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Retrofit also delivers a cancel through onFailure, so the isCanceled check is what
            // keeps a cancelled call silent.
            if (listener != null && !call.isCanceled()) {
                onFailed(createFailLog(url, functionName, t));
            }
        }
    }
}
