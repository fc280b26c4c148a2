/*
 * Sends login and first-install log events through a single lazily created instance. Each entry
 * point checks its inputs and returns silently when a check fails; otherwise it hands off to a new
 * LogRequest, which enqueues the HTTP call asynchronously. When a callback is given, the returned
 * Call is kept in a static map keyed by the callback's toString so that it can be cancelled later.
 */
package com.lornelia.cloud.log;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.logcallback.LogCallback;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;

import retrofit2.Call;

public class LogApi {
    private static final String TAG = "DLLogApi";


    /**
     * Putting a second call under the same key replaces the first entry without cancelling it;
     * entries leave the map only through cancelCall.
     */
    private static HashMap<String,Call> pendingCalls = new HashMap<>();

    private LogApi(){

    }


    /**
     * The holder class is loaded on the first getInstance call, so INSTANCE is created then, once,
     * and class loading makes that creation thread-safe.
     */
    private static final class Holder{
        private  static final LogApi INSTANCE = new LogApi();
    }

    public static LogApi getInstance(){
        return LogApi.Holder.INSTANCE;
    }


    private void putCall(String tag,Call call){
        pendingCalls.put(tag,call);
    }

    /**
     * Retrofit still delivers a cancelled call to onFailure, but LogRequest skips the callback
     * when call.isCanceled() is true, so a cancel ends with no callback at all.
     */
    private void cancelCall(String tag){
        if(pendingCalls.get(tag) != null){
            pendingCalls.get(tag).cancel();
            pendingCalls.remove(tag);
        }
    }


    /**
     * 登录行为日志log
     *
     * @param logCallback 回调，可以为null
     */
    public void logLogin(String type, LogCallback logCallback) {
        // The visitor check applies only to type "2"; a type "1" login is still sent for a visitor
        // account, and none of the early returns below call logCallback.
        GSLog.info("DLLogApi --logLogin--> ");
        // 游客登录不记录登录日志
        if (LogRequest.TYPE_TWO.equals(type) && "visitor".equals(UserUtil.getUserType())) {
            GSLog.info("DLLogApi --logLogin--> Visitor");
            return;
        }
        PartnerData partnerData = PartnerUtil.getPartnerData(AppInfo.getContext());
        if (partnerData == null) {
            GSLog.info("DLLogApi --logLogin--> partnerData = null");
            return;
        }

        String userName = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        // The stored phone number defaults to "", so an unset number aborts a type "2" login,
        // while type "1" goes ahead with an empty uname.
        if (LogRequest.TYPE_TWO.equals(type) && TextUtils.isEmpty(userName)) {
            GSLog.info("DLLogApi --logLogin--> isEmpty userName");
            return;
        }
        Call call = new LogRequest().requestLogin(type, userName, partnerData, logCallback);
        if(logCallback != null){
            putCall(logCallback.toString(),call);
        }

    }


    /**
     * 首次安装log
     *
     * @param logCallback 回调，可以为null
     */
    public void logFirstInstall(PartnerData partnerData, LogCallback logCallback) {
        if (partnerData == null) {
            GSLog.info("DLLogApi logFirstInstall partnerData = null.");
            return;
        }
        Call call = new LogRequest().requestFirstInstall(partnerData,logCallback);
        if(call != null && logCallback != null){
            putCall(logCallback.toString(),call);
        }
    }


}
