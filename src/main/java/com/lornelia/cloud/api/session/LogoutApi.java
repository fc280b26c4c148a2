/*
 * Sends logout requests in two forms. logout uses the main API client with the stored phone number
 * and token, calling onComplete for a 2xx response whose body reports success and onFailure for
 * anything else. logoutSilently uses the Yun client with a caller-given uname and no token, and
 * ignores the outcome. Both sign their fields into an auth value and return the enqueued Call.
 */
package com.lornelia.cloud.api.session;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.CompletionCallback;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutApi {

    /**
     * 退出登录
     */
    public Call logout(CompletionCallback callback) {
        // The parameters are built here on the calling thread, so the phone number and token are
        // read from preferences before the request is queued.
        Call<SimpleResult> call = ApiFactory.getApi().loginOut(buildLogoutParams());
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null) {
                    // Retrofit leaves body null for non-2xx responses, so both cases share the
                    // server_err message. Only a parsed body with a false success flag surfaces
                    // the server's own msg.
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                    } else {
                        SimpleResult result = response.body();
                        if (!result.isSuccess()) {
                            callback.onFailure(true, result.getMsg());
                        } else {
                            callback.onComplete();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    // Every transport failure is reported with the timeout string, whatever the
                    // Throwable.
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

    /**
     * 退出登录，不处理结果
     */
    public Call logoutSilently(String uname) {
        // The uname comes from the caller rather than from preferences, and no token field is
        // sent; the signature covers uname alone.
        Map<String, String> params = new HashMap<>(2);
        params.put("uname", uname);
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getYunApi().loginOut(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // 不管成功失败都忽略
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {

            }
        });
        return call;
    }


    /**
     * Signs uname, token and mark. When nothing is stored, uname and token go out as empty strings
     * and are still included in the signature.
     */
    private Map<String, String> buildLogoutParams() {
        Map<String, String> params = new HashMap<>(4);
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        params.put("token", (String) SpUtils.get(AppInfo.getContext(), "UserToken", ""));
        params.put("mark", "1");
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        return params;
    }

}
