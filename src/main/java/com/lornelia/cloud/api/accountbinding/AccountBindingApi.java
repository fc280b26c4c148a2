/*
 * Sends account bind, unbind and user-info requests through Retrofit and reports each result
 * asynchronously to a callback that may be null. Bind and unbind build a parameter map, add an
 * auth digest over the other fields, and encrypt the whole map with the shared key. They post it
 * to the same endpoint, then decrypt the returned data field and parse it as AccountBindingRes.
 * The user-info request sends plain fields and receives UserInfoRes directly. Every method returns
 * its enqueued Call so the caller can cancel it.
 */
package com.lornelia.cloud.api.accountbinding;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AccountBindingCallback;
import com.lornelia.cloud.api.callback.UserInfoCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.data.io.accountbinding.AccountBindingRes;
import com.lornelia.cloud.data.io.accountbinding.PlatformData;
import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Module: AccountBindingApi
 * <p>
 * Description: 授权相关
 */
public class AccountBindingApi {

    /**
     * 绑定
     */
    public Call bindAccount(String userName, String password, String bindData, final AccountBindingCallback callback) {
        // Parameters are signed and encrypted before the call is created, so the request carries
        // only the encrypted map.
        Map<String, String> paramsMap = buildBindParams(userName, password, bindData);
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(AccountBindingService.class).accountBinding(paramsMap);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback != null) {
                    // Requires an HTTP success, a body and a non-null data field; failing any one
                    // of these reports failure with the server error text.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        String cipherText = response.body().getData();
                        // Uses the same key string that encrypted the request parameters.
                        String decryptText = CryptoUtil.decryptAES(cipherText, "officalNetworkSecret");
                        GSLog.info("=====decryptAES====> " + decryptText);
                        try {
                            // Malformed decrypted JSON is reported as a server error rather than
                            // thrown.
                            AccountBindingRes res = GsonHelper.getGson().fromJson(decryptText, AccountBindingRes.class);
                            // Success always carries an empty message.
                            callback.onBindResult(true, res, "");
                        } catch (JsonSyntaxException e) {
                            callback.onBindResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                        }
                    } else {
                        callback.onBindResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) {
                    // Transport failures are turned into a readable message by DLException.
                    callback.onBindResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        // Returned so the caller can cancel the request; the result still arrives only through the
        // callback.
        return call;
    }

    /**
     * 解绑
     */
    public Call unbindAccount(String userName, String password, String platform, final AccountBindingCallback callback) {
        // Unbinding posts to the same accountBinding endpoint as binding; the two differ only in
        // the method parameter and in the data format.
        Map<String, String> paramsMap = buildUnbindParams(userName, password, platform);
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(AccountBindingService.class).accountBinding(paramsMap);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        String cipherText = response.body().getData();
                        String decryptText = CryptoUtil.decryptAES(cipherText, "officalNetworkSecret");
                        GSLog.info("=====decryptAES====> " + decryptText);
                        try {
                            AccountBindingRes res = GsonHelper.getGson().fromJson(decryptText, AccountBindingRes.class);
                            // Same decrypt-and-parse path as binding, reported through
                            // onUnbindResult instead.
                            callback.onUnbindResult(true, res, "");
                        } catch (JsonSyntaxException e) {
                            callback.onUnbindResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                        }
                    } else {
                        callback.onUnbindResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) {
                    callback.onUnbindResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    private Map<String, String> buildBindParams(String userName, String password, String bindData) {
        // The map ends with eight entries: event, method, uname, pwd, mark, version, data and
        // auth.
        Map<String, String> paramsMap = new HashMap<>(8);
        paramsMap.put("event", "platformBind");
        paramsMap.put("method", "bindingRelationship");
        paramsMap.put("uname", userName);
        paramsMap.put("pwd", password);
        paramsMap.put("mark", "1");
        // Appending an empty string turns the numeric version code into its decimal text.
        paramsMap.put("version", AppInfo.getVersionCode() + "");

        // For binding, the bind data is sent as raw text in data; unbind wraps the platform in
        // PlatformData JSON instead.
        paramsMap.put("data", bindData);
        // The signature covers every field except auth, because auth is added only after signing,
        // so any field added later would not be covered.
        String signStr = ParamSigner.buildSignString(paramsMap);
        paramsMap.put("auth", CryptoUtil.digest(signStr));
        // Returns whatever encryptParams produces from the signed map; the plain map itself is not
        // sent.
        return CryptoUtil.encryptParams(paramsMap, "officalNetworkSecret");
    }


    /**
     * 获取用户信息
     *
     * @param userName 用户名
     * @param password 密码
     * @param token    授权token
     */
    public Call getUserInfo2(final String userName,final String password,final String token,final UserInfoCallback callback) {
        // Unlike bind and unbind, this request is neither signed nor encrypted.
        Map<String, String> paramsMap = buildUserParams(userName, password, token);
        Call<UserInfoRes> call = RetrofitClient.createServiceYun(AccountBindingService.class).getUserInfo(paramsMap);
        call.enqueue(new Callback<UserInfoRes>() {
            @Override
            public void onResponse(Call<UserInfoRes> call, Response<UserInfoRes> response) {
                if (callback != null) {
                    // No field of the body is checked; any non-null body counts as success.
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onUserInfoResult(true, response.body(), "");
                    } else {
                        callback.onUserInfoResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoRes> call, Throwable t) {
                if (callback != null) {
                    callback.onUserInfoResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }


    private Map<String,String> buildUserParams(String userName,String password,String token){
        // Three plain fields, with no event, version or auth entries.
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("uname",userName);
        paramsMap.put("pwd",password);
        paramsMap.put("token",token);
        return paramsMap;
    }

    private Map<String, String> buildUnbindParams(String userName, String password, String platform) {
        Map<String, String> paramsMap = new HashMap<>(8);
        paramsMap.put("event", "platformBind");
        // The method value disengagement is what marks this request as an unbind on the shared
        // endpoint.
        paramsMap.put("method", "disengagement");
        paramsMap.put("uname", userName);
        paramsMap.put("pwd", password);
        paramsMap.put("mark", "1");
        paramsMap.put("version", AppInfo.getVersionCode() + "");
        // The platform is wrapped as PlatformData and sent as JSON in data, not as a bare string.
        PlatformData data = new PlatformData();
        data.setPlatform(platform);
        // The platform goes out as the JSON serialization of a PlatformData object rather than as
        // the raw string.
        paramsMap.put("data", GsonHelper.getGson().toJson(data));
        // Signing happens after data is set, so the JSON payload is covered by the auth digest.
        String signStr = ParamSigner.buildSignString(paramsMap);
        paramsMap.put("auth", CryptoUtil.digest(signStr));
        return CryptoUtil.encryptParams(paramsMap, "officalNetworkSecret");
    }
}
