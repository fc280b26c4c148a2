/*
 * Wraps the user-account HTTP requests. Each public method builds its form parameters, enqueues a
 * Retrofit call asynchronously and turns the outcome into calls on a caller-supplied callback. It
 * returns the Call so the caller can cancel it. Some requests go through ApiFactory's shared API
 * and others through a UserInfoService built by RetrofitClient. Several requests are signed by
 * digesting the parameter string and adding the result as an auth field. The nickname change also
 * encrypts the signed map and decrypts the reply, and the nickname and phone-binding requests read
 * the stored login name and password from SpUtils instead of taking them as arguments.
 */
package com.lornelia.cloud.api.userinfo;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ActivationCodeCallback;
import com.lornelia.cloud.api.callback.SetQueueAssistCallback;
import com.lornelia.cloud.api.callback.StringPairCallback;
import com.lornelia.cloud.api.callback.TextResultCallback;
import com.lornelia.cloud.api.callback.TwoStringCallback;
import com.lornelia.cloud.api.callback.UserInfoDataCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.data.io.user.ActivationCodeRes;
import com.lornelia.cloud.data.io.user.SetQueueAssistRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CryptoUtils;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoApi {

    /**
     * Only a successful server reply reaches onUserInfo. An HTTP failure, an empty body or a
     * server rejection gives onStatus(true, false, message), except status 10003. A transport
     * failure gives (false, false, message), with the text built by DLException. The callback is
     * checked only inside the handlers, so the request is sent even when it is null.
     */
    public Call getUserInfo3(String phoneNum, String psw, String type, final UserInfoDataCallback callback) {
        final Call<ApiResponse<UserInfo>> call = ApiFactory.getYunApi().getUserInfo(phoneNum, psw, type);
        call.enqueue(new Callback<ApiResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                if (callback == null) return;
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onStatus(true, false, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                ApiResponse<UserInfo> body = response.body();
                if (body.isSuccess()) {
                    callback.onUserInfo(body.getData());
                } else {
                    // Status 10003 is the only server code singled out, and its two flags are
                    // swapped relative to the other server-side rejections.
                    if (!body.isSuccess() && body.getStatus() == 10003) {
                        callback.onStatus(false, true, body.getMsg());
                    } else {
                        callback.onStatus(true, false, body.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                if (callback == null) return;
                callback.onStatus(false, false, DLException.getException(AppInfo.getContext(),t).getExceptionMsg());
            }
        });
        return call;
    }

    /**
     * 设置匹配是否插队
     *
     * @param onCompleteListener 对返回结果的监听
     */
    public Call setQueueAssist2(String uname, String status, final SetQueueAssistCallback onCompleteListener) {
        // The uname and status arguments are sent as uname and is_open, plus the auth field that
        // buildAuthParams adds.
        Map<String, String> params = buildAuthParams(uname,status);
        UserInfoService service = RetrofitClient.createService(UserInfoService.class);
        final Call<SetQueueAssistRes> call = service.setQueueAssist(params);
        call.enqueue(new Callback<SetQueueAssistRes>() {

            @Override
            public void onResponse(Call<SetQueueAssistRes> call, Response<SetQueueAssistRes> response) {
                if (onCompleteListener != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Any HTTP-successful reply with a body counts as success here, whatever
                        // result it carries, so the caller must inspect the SetQueueAssistRes
                        // itself; the message is then empty.
                        onCompleteListener.onResult(true, response.body(), "");
                    } else {
                        onCompleteListener.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<SetQueueAssistRes> call, Throwable t) {
                if (onCompleteListener != null) {
                    onCompleteListener.onResult(false, null, DLException.getException(AppInfo.getContext(),t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /**
     * Returns uname and is_open plus auth, the digest of the parameter string built from those two
     * entries. The digest covers only the entries present when buildParamString runs, so any field
     * put into the map after auth is not covered by it.
     */
    private Map<String, String> buildAuthParams(String uname, String flag) {
        Map<String, String> params = new HashMap<>(3);//值的个数
        params.put("uname", uname);
        params.put("is_open", flag);
        String param = ParamSigner.buildParamString(params);
        String auth = CryptoUtil.digest(param);
        params.put("auth", auth);
        return params;
    }


    /**
     * Sends the file as an avatar upload for the given user, built by
     * ApiFactory.buildAvatarUpload. An HTTP failure, an empty body and a transport failure all
     * report the same upload_failed string through onError. A server rejection passes on the
     * server's own message. Success reports the upload_succ string rather than anything from the
     * reply.
     */
    public Call uploadFile(String uname, File file, final TextResultCallback callback) {
        Call<SimpleResult> call = ApiFactory.getYunApi().upload(ApiFactory.buildAvatarUpload(uname, file));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;

                if (!response.isSuccessful()) {
                    callback.onError(AppInfo.getContext().getString(R.string.upload_failed));
                    return;
                }

                SimpleResult result = response.body();
                if (response.body() == null) {
                    callback.onError(AppInfo.getContext().getString(R.string.upload_failed));
                    return;
                }

                if (result.isSuccess()) {
                    callback.onSuccess(AppInfo.getContext().getString(R.string.upload_succ));
                } else {
                    callback.onError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    callback.onError(AppInfo.getContext().getString(R.string.upload_failed));
                }
            }
        });
        return call;
    }

    /**
     * Changes the nickname of the stored account, taking uname and pwd from the UserPhoneNum and
     * UserPsw preferences, which default to "" when nothing is stored. The map is signed first.
     * Then the whole map, auth included, is encrypted with CryptoUtil.encryptParams, and the reply
     * is decrypted by CryptoUtils with the same key string.
     */
    public Call changeNickname2(final String nickname, final StringPairCallback callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));//登录用户名
        params.put("pwd", (String) SpUtils.get(AppInfo.getContext(), "UserPsw", ""));//登录密码
        params.put("nick_name", nickname);//新昵称
        String param = ParamSigner.buildParamString(params);
        String auth = CryptoUtil.digest(param);
        params.put("auth", auth);
        // Only the encrypted content map is sent; the plain params map is not passed on.
        Map<String, String> content = CryptoUtil.encryptParams(params, "officalNetworkSecret");


        Call<BaseEncryptData> call = ApiFactory.getYunApi().changeNickname(content);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback != null) {
                    // A reply whose data payload is missing is treated like an HTTP error, so
                    // decrypt runs only when data is present.
                    if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                        callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                        return;
                    }

                    // A null result from decrypt also reports server_err, with the server-side
                    // flag true.
                    ApiResponse apiResponse = CryptoUtils.decrypt(response.body(), "officalNetworkSecret");
                    if (apiResponse == null) {
                        callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                        return;
                    }

                    if (apiResponse.isSuccess()) {
                        // On success the callback gets the server message, or "" when it is null,
                        // together with the nickname passed in rather than a value read from the
                        // reply.
                        callback.onSuccess(apiResponse.getMsg() == null ? "" : apiResponse.getMsg(), nickname);
                    } else {
                        callback.onFailure(true, apiResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback == null) return;
                // The first flag separates transport failures (false, with an empty message) from
                // server-side ones (true).
                callback.onFailure(false,"");
            }
        });
        return call;
    }

    /**
     * Binds a new mobile number to the stored account. It sends the verification code yzm, the
     * type and the app version code along with the stored UserPhoneNum and UserPsw. No auth field
     * is added and the map is not encrypted. An HTTP error gives onResult("", true, server_err),
     * and a server rejection gives (mobile, true, server message). A transport failure gives ("",
     * false, ""), and success calls onSuccess with the mobile number and the bind_success string.
     */
    public Call bindPhone2(final String mobile, String yzm, String type, final TwoStringCallback callback) {
        Map<String, String> params = new HashMap<>(6);
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));//登录用户名
        params.put("type", type);
        // The version code is sent as its decimal string.
        params.put("version", "" + AppInfo.getVersionCode());
        params.put("pwd", (String) SpUtils.get(AppInfo.getContext(), "UserPsw", ""));//登录密码
        params.put("mobile", mobile);//新手机
        params.put("yzm", yzm);//验证码


        Call<SimpleResult> call = ApiFactory.getYunApi().bindPhone(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;

                if (!response.isSuccessful() || response.body() == null) {
                    callback.onResult("",true,AppInfo.getContext().getString(R.string.server_err));
                    return;
                }

                SimpleResult result = response.body();

                if (result.isSuccess()) {
                    callback.onSuccess(mobile, AppInfo.getContext().getString(R.string.bind_success));
                } else {
                    callback.onResult(mobile,true,result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback == null) return;
                callback.onResult("",false,"");
            }
        });
        return call;
    }

    /**
     * Sends the device model as deviceInfo and the phoneNum argument as activationCode, signed
     * with auth over those two fields, to doAppAuthCheck. As in setQueueAssist2, any
     * HTTP-successful reply with a body is passed on with true and an empty message, leaving the
     * caller to read the ActivationCodeRes. Failures pass null with a server_err or DLException
     * message.
     */
    public Call checkActivationCode(String phoneNum, final ActivationCodeCallback callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("deviceInfo", CommonUtils.getDeviceModelName());//设备信息
        params.put("activationCode", phoneNum);
        String param = ParamSigner.buildParamString(params);
        String auth = CryptoUtil.digest(param);
        params.put("auth", auth);
        UserInfoService service = RetrofitClient.createService(UserInfoService.class);
        final Call<ActivationCodeRes> call = service.doAppAuthCheck(params);
        call.enqueue(new Callback<ActivationCodeRes>() {

            @Override
            public void onResponse(Call<ActivationCodeRes> call, Response<ActivationCodeRes> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onActivationResult(true, response.body(), "");
                    } else {
                        callback.onActivationResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivationCodeRes> call, Throwable t) {
                if (callback != null) {
                    callback.onActivationResult(false, null, DLException.getException(AppInfo.getContext(),t).getExceptionMsg());
                }
            }
        });
        return call;
    }
}
