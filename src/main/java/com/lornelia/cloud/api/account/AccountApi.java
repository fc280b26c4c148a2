/*
 * Sends account requests as asynchronous Retrofit calls: image and SMS/voice verification codes, a
 * password format check, a verification-code check and a password reset. Each public method builds
 * its parameters, enqueues the call, returns it so the caller can cancel it, and turns the reply
 * into callbacks. Transport failures, non-success HTTP replies and empty bodies map to the
 * localized server_err or net_timeOut strings, while server-side refusals pass the server message
 * on. createTimeToken supplies an hourly token to the code-sending requests. checkVerifyCode2
 * hands back a map holding the mobile and pwd keys that resetPassword reads.
 */
package com.lornelia.cloud.api.account;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ErrorCallback;
import com.lornelia.cloud.api.callback.MapCallback;
import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.api.callback.StepCallback;
import com.lornelia.cloud.api.callback.StringCallback;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.verification.VerificationRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.computers.IdentityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountApi {
    public static final String REG_TYPE = "reg";//注册验证码
    public static final String PWD_TYPE = "pwd";//密码校验
    public static final String MOBILE_TYPE="mobile";
    public static final String YZM_LOGIN_TYPE="yzm_login";//手机验证码登录
    //验证码
    public static final String YZM_MOBILE_CHECK_TYPE="yzm_mobile_check";//验证码校验
    public static final String YZM_MOBILE_TYPE="yzm_mobile";
    public static final String YZM_MOBILE_MODIFY_TYPE="yzm_mobile_modify";
    public static final String YZM_LOGIN_CODE_TYPE="yzm_login";
    public static final String YZM_PWD_TYPE="yzm_pwd";

    /**
     * Error code given to onCodeError when the request fails locally or returns a non-success HTTP
     * reply or an empty body; in sendVerifyCode it is also used when the server refuses.
     */
    public static final int FAILURE_CODE = -1;
    public static final int SPECIAL_CODE = 10006;


    /**
     * Requests a registration code for the mobile number and image code, sending the current
     * millisecond time as text and the device's unique id. Errors and server refusals arrive
     * through onFinish. On success, status 10001 goes to onProgress and every other status goes to
     * onStart, each with the server message.
     */
    public Call sendImgCode(final String mobile, final String code, final StepCallback callback){
        Call<SimpleResult> call = ApiFactory.getYunApi().getImgCode(REG_TYPE,System.currentTimeMillis()+"",
                mobile,code,IdentityManager.getUniqueId());

        // Retrofit calls onResponse for any HTTP reply, so the body and status checks below are
        // what separate success from a server refusal.
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if(!response.isSuccessful() || response.body() == null){
                    if(callback != null){
                        callback.onFinish(AppInfo.getContext().getString(R.string.server_err));
                    }
                    return;
                }

                SimpleResult simpleResult = response.body();
                // When the server reports failure, the caller gets the server message through
                // onFinish.
                if(!simpleResult.isSuccess()){
                    if(callback != null){
                        callback.onFinish(simpleResult.getMsg());
                    }
                    return;
                }
                if(TextUtils.isEmpty(simpleResult.getStatus()+"")) return;
                String msg = simpleResult.getMsg();
                if((simpleResult.getStatus()+"").equals("10001")){
                    if(callback != null){
                        callback.onProgress(msg);
                    }
                }else{
                    if(callback != null){
                        callback.onStart(msg);
                    }
                }

            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if(callback != null){
                    callback.onFinish(AppInfo.getContext().getString(R.string.server_err));
                }
            }
        });

        return call;
    }

    //获取普通验证码
    public Call sendVerifyCode(String mobile, String yzmType, String deviceId, final ErrorCallback callback){
        // Every failure here is reported with FAILURE_CODE rather than a server code. A successful
        // send is reported through onError with the server message, so callers treat onError as
        // the success path.
        Call<SimpleResult> call = ApiFactory.getYunApi().getVerifyCode(mobile,yzmType,deviceId, IdentityManager.getUniqueId(),createTimeToken());
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    if (callback != null) callback.onCodeError(FAILURE_CODE, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                SimpleResult mSimpleResult = response.body();
                if (mSimpleResult.isSuccess()) {
                    //发送成功
                    if (callback != null) callback.onError(mSimpleResult.getMsg());
                } else {
                    callback.onCodeError(FAILURE_CODE, mSimpleResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) callback.onCodeError(FAILURE_CODE, AppInfo.getContext().getString(R.string.net_timeOut));
            }
        });
        return call;
    }
    //发送短信验证码
    public Call sendVerifyCodeWithSign(String mobile, String yzmType, String deviceId,String sign, final ErrorCallback callback){
        // Same flow as sendVerifyCode but with a caller-supplied sign and a VerificationRes body.
        // A server refusal forwards the server's own code to onCodeError, while local failures
        // still use FAILURE_CODE.
        Call<VerificationRes> call = ApiFactory.getYunApi().getVerifyCode(mobile,yzmType,deviceId,IdentityManager.getUniqueId(),createTimeToken(),sign);
        call.enqueue(new Callback<VerificationRes>() {
            @Override
            public void onResponse(Call<VerificationRes> call, Response<VerificationRes> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    if (callback != null) callback.onCodeError(FAILURE_CODE, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                VerificationRes mVerificationRes = response.body();
                if (callback != null) {
                    if (mVerificationRes.isSuccess()) {
                        //发送成功
                        callback.onError(mVerificationRes.getMsg());
                    } else {
                        callback.onCodeError(mVerificationRes.getCode(), mVerificationRes.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<VerificationRes> call, Throwable t) {
                if (callback != null) callback.onCodeError(FAILURE_CODE, AppInfo.getContext().getString(R.string.net_timeOut));
            }
        });
        return call;
    }

    /**
     * 获取语音验证码
     */
    public Call sendVoiceVerifyCode(String mobile, String yzmType, String deviceId, String sign, final ErrorCallback errorCallback){
        // Asks for the code by voice using the fixed action value voiceYzm; otherwise it sends the
        // same arguments as sendVerifyCodeWithSign.
        Call<VerificationRes> call = ApiFactory.getYunApi()
                .getVoiceVerifyCode("voiceYzm", mobile, yzmType, deviceId, IdentityManager.getUniqueId(),createTimeToken(), sign);
        call.enqueue(new Callback<VerificationRes>() {
            @Override
            public void onResponse(Call<VerificationRes> call, Response<VerificationRes> response) {
                // With no callback there is nothing to report, so the reply is ignored entirely.
                if (errorCallback == null) return;

                if (!response.isSuccessful() || response.body() == null) {
                    errorCallback.onCodeError(FAILURE_CODE, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                VerificationRes voiceBean = response.body();
                if (voiceBean.isSuccess()) {
                    //发送成功
                    errorCallback.onError(voiceBean.getMsg());
                } else {
                    errorCallback.onCodeError(voiceBean.getCode(), voiceBean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<VerificationRes> call, Throwable t) {
                if (errorCallback == null) return;

                // The throwable is turned into a DLException, so the callback gets a message
                // describing the specific failure instead of the generic timeout text the other
                // methods use.
                final DLException dlException = DLException.getException(AppInfo.getContext(), t);
                errorCallback.onCodeError(FAILURE_CODE, dlException.getExceptionMsg());
            }
        });
        return call;
    }

    //校验密码是否符合格式
    public Call verifyPassword(String pwd,final ResultCallback callback){
        // The password travels only inside the signed parameter map built by buildVerifyParams.
        HashMap<String,String> map = buildVerifyParams(pwd);
        Call<SimpleResult> call = ApiFactory.getYunApi().verifPassword(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if(!response.isSuccessful() || response.body() == null){
                    if(callback != null){
                        callback.onResult(false,AppInfo.getContext().getString(R.string.server_err));
                    }
                    return;
                }
                SimpleResult simpleResult = response.body();
                // A password passes only when the server reports success and the status is exactly
                // 10000. Any other status on a successful reply still yields false with the server
                // message.
                if(simpleResult.isSuccess()){
                    int status = simpleResult.getStatus();
                    if(status == 10000){
                        callback.onResult(true,simpleResult.getMsg());
                    }else{
                        if(callback != null){
                            callback.onResult(false,simpleResult.getMsg());
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onResult(false,simpleResult.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if(callback != null){
                    callback.onResult(false,AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });

        return call;
    }



    /**
     * Checks the SMS code for a password reset. The reset parameters are built first so that, when
     * the server accepts the code, its message is stored under key. The whole map, holding type,
     * mobile, yzm, pwd and key, is then handed to onMapLoaded.
     */
    public Call checkVerifyCode2(String mobile,String pwd,final String code,final MapCallback callback){
        final HashMap<String,String> map = buildResetParams(mobile, pwd, code);
        final Call<SimpleResult> call = ApiFactory.getYunApi().checkVerifyCode("resetPwdMobile", map.get("mobile"), code);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(AppInfo.getContext().getString(R.string.server_err));
                    return;
                }

                SimpleResult simpleResult = response.body();
                if (simpleResult.isSuccess()) {
                    map.put("key", simpleResult.getMsg());
                    if(callback != null){
                        callback.onMapLoaded(map);
                    }
                } else {
                    callback.onError(simpleResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                callback.onError(AppInfo.getContext().getString(R.string.net_timeOut));
            }
        });

        return call;
    }



    /**
     * Submits the map as given. On success it reads mobile and the plain pwd back from that same
     * map and runs pwd through CryptoUtil.encodePassword, so onSuccess receives the encoded form
     * rather than the text that was sent.
     */
    public Call resetPassword(final HashMap<String,String> map, final StringCallback callback){
        Call<SimpleResult> call = ApiFactory.getYunApi().resetPsw(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if(!response.isSuccessful() || response.body() == null){
                    if(callback != null){
                        callback.onError(AppInfo.getContext().getString(R.string.server_err));
                    }
                    return;
                }

                SimpleResult simpleResult = response.body();

                if(simpleResult.isSuccess()){
                    if(callback != null){
                        String mobile = map.get("mobile");
                        String pwd = map.get("pwd");
                        pwd = CryptoUtil.encodePassword(pwd);
                        callback.onSuccess(mobile,pwd);
                    }
                }else{
                    if(callback != null){
                        callback.onError(simpleResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if(callback != null){
                    callback.onError(AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });

        return call;
    }

    /**
     * Builds the signed parameters for the password check. auth must be added after signing, since
     * it is derived from the signature of the three entries already present.
     */
    private HashMap<String,String> buildVerifyParams(String pwd){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","verified_reg");
        map.put("verified_type","2");
        map.put("mobile",pwd);
        String authsign = ParamSigner.sign(map);
        map.put("auth", CryptoUtil.signAuth(authsign));

        return map;
    }





    /**
     * Collects the reset fields without signing them. checkVerifyCode2 sends only the mobile and
     * the code, and this map itself is what reaches the callback.
     */
    private HashMap<String,String> buildResetParams(String mobile,String pwd,String yzm){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","resetUserMobile");
        map.put("mobile",mobile);
        map.put("yzm",yzm);
        map.put("pwd",pwd);

        return map;
    }
    // Token derived from the current hour: year - month + day - hour, then encoded
    public static String createTimeToken() {
        // HH gives hours 0–23 in the device's default time zone, so the token changes at each
        // local hour, and Integer.parseInt drops leading zeros. For month 3, day 15 and hour 9,
        // the value is year - 3 + 15 - 9, that is year + 3, which is then encoded.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH");
        String date = format.format(new Date(time));
        String[] strs = date.split("-");
        String str = Integer.parseInt(strs[0]) - Integer.parseInt(strs[1])
                + Integer.parseInt(strs[2]) - Integer.parseInt(strs[3]) + "";
        return CryptoUtil.encodeToken(str);
    }
}
