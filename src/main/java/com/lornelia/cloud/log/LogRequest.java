/*
 * Builds a signed parameter map for a log event, sends it through the log API from ApiFactory as
 * an asynchronous Retrofit call, and reports the outcome to an optional LogCallback. Both request
 * methods enqueue the call before returning it, so the caller gets a handle it can cancel while
 * the request is in flight. Failures become DLFailLog objects tagged with this class's TAG.
 */
package com.lornelia.cloud.log;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.logcallback.LogCallback;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.DeviceUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.netease.LDNetDiagnoService.LDNetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe 上报日志的请求
 */
public class LogRequest {
    private static final String TAG = "DLLogApp";

    /**
     * LogApi treats TYPE_TWO specially: it is the type skipped for visitors and the one that
     * requires a stored user name.
     */
    public static final String TYPE_ONE = "1";

    public static final String TYPE_TWO = "2";


    public Call requestLogin(String type, String userName, PartnerData partnerData, LogCallback logCallback) {
        Map<String, String> params = buildLoginParams(type, userName, partnerData);
        Call<SimpleResult> call = ApiFactory.getLogApi().logLoginLog(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // A non-2xx response or an empty body calls neither onSuccess nor onFailure, so
                // the callback may never fire.
                if (logCallback != null && response.isSuccessful() && response.body() != null) {
                    logCallback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // Calls cancelled through LogApi also land here; the isCanceled check keeps them
                // from being reported as failures.
                if(logCallback != null && !call.isCanceled()) {
                    // The URL is left empty; the function name is what tells login failures apart
                    // from first-install failures.
                    DLFailLog failLog = buildFailLog("", "doLogLogin", t);
                    logCallback.onFailure(failLog);
                }
            }
        });

        return call;
    }


    public Call requestFirstInstall(PartnerData partnerData, LogCallback logCallback) {
        Map<String, String> params = buildFirstInstallParams(partnerData);
        Call<SimpleResult> call = ApiFactory.getLogApi().logFirstInstall(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (logCallback != null && response.isSuccessful() && response.body() != null) {
                    logCallback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if(logCallback != null && !call.isCanceled()) {
                    DLFailLog failLog = buildFailLog("", "doLogFirstInstall", t);
                    logCallback.onFailure(failLog);
                }
            }
        });
        return call;
    }

    private Map<String, String> buildFirstInstallParams(PartnerData partnerData) {
        // The device id goes under "unidenty" here but under "udid" in the login map, and this map
        // has no type, uname or vip_status.
        Map<String, String> map = new HashMap<>(10);
        map.put("partner", partnerData.getPartnalId());//渠道商id
        map.put("channelcode", partnerData.getChannelId());//渠道号
        map.put("mark", "1");//默认=1；
        String netWorkType;
        // Any result other than exactly "WIFI", including null, maps to "2".
        if ("WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext()))) {
            netWorkType = "1";
        } else {
            netWorkType = "2";
        }
        map.put("nstatus", netWorkType);// 1=wifi,2=其他网络
        map.put("device", CommonUtils.getDeviceModelName());//设备型号
        map.put("version", "" + AppInfo.getVersionCode());//版本号
        map.put("unidenty", IdentityManager.getDeviceId(AppInfo.getContext()));//设备唯一id
        map.put("imei", DeviceUtils.getImei(AppInfo.getContext()));//设备唯一id
        map.put("appkey", "YOUR_APP_KEY");
        // auth must be computed last, because it signs only the entries already in the map: a
        // parameter put after this line would be sent unsigned, and auth itself is not part of the
        // signed string.
        map.put("auth", CryptoUtil.encrypt(ParamSigner.buildSignString(map)));
        return map;
    }


    /**
     * Both failure paths share this helper, which sets TAG as both tag and class name so that
     * their logs group under one name.
     */
    private DLFailLog buildFailLog(String url, String functionName, Throwable t) {
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        failLog.setUrl(url);
        failLog.setThrowable(t);
        failLog.setTag(TAG);
        failLog.setClassName(TAG);
        return failLog;
    }

    private Map<String, String> buildLoginParams(String type, String userName, PartnerData partnerData) {
        // The initial capacity is only a sizing hint; the map grows if more entries are added.
        Map<String, String> map = new HashMap<>(13);
        map.put("type", type);
        map.put("uname", userName);//登录账号
        map.put("mark", "1");//默认=1；
        map.put("partner", partnerData.getPartnalId());//渠道商id
        map.put("channelcode", partnerData.getChannelId());//渠道号
        String netWorkType;
        if ("WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext()))) {
            netWorkType = "1";
        } else {
            netWorkType = "2";
        }
        map.put("nstatus", netWorkType);// 1=wifi,2=其他网络
        map.put("device", CommonUtils.getDeviceModelName());//设备型号
        map.put("version", "" + AppInfo.getVersionCode());//版本号
        map.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));//设备唯一id
        map.put("imei", DeviceUtils.getImei(AppInfo.getContext()));//设备唯一id
        // UserUtil.isVip() is read when the map is built, so the flag reflects the VIP state at
        // the moment of the request.
        map.put("vip_status", UserUtil.isVip() ? "1" : "0");//vip=1；否则=0
        map.put("appkey", "YOUR_APP_KEY");
        map.put("auth", CryptoUtil.encrypt(ParamSigner.buildSignString(map)));
        return map;
    }


}
