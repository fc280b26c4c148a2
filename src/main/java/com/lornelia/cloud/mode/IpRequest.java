/*
 * Fetches the client's IP address with a signed request. It reports the result through IpCallback
 * as a success flag plus either the address or a localized error text. For members, the stored
 * phone number is added as uname before signing, so it is covered by auth.
 */
package com.lornelia.cloud.mode;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取ip
 *
 */
public class IpRequest {

    /**
     * Does nothing at all, not even a request, when callback is null. On success, msg carries the
     * IP. The server-error text covers a bad HTTP status, an empty body, an unsuccessful status or
     * an empty IP. The timeout text covers any transport failure.
     */
    public static void getIp2(final Context context, final IpCallback callback) {
        if (callback != null) {

            Map<String, String> params = new HashMap<>();
            // Putting the constant first in equals keeps a null user type from throwing.
            if ("member".equals(UserUtil.getUserType())) {
                params.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
            }
            params.put("type", "getIp");

            // 参数签名
            String signData = ParamSigner.buildSignData(params);
            String auth = CryptoUtil.getAuth(signData);
            // auth is put after signing, so it is not part of the signed data itself.
            params.put("auth", auth);
            ApiFactory.getApi().getIp(params).enqueue(new Callback<ApiResponse<String>>() {
                @Override
                public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onResult(false, getResString(context, R.string.server_err));
                        return;
                    }
                    String ip = response.body().getData();
                    if (!response.body().isSuccess() || TextUtils.isEmpty(ip)) {
                        callback.onResult(false, getResString(context, R.string.server_err));
                        return;
                    }
                    callback.onResult(true, ip);
                }

                @Override
                public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                    callback.onResult(false, getResString(context, R.string.net_timeOut));
                }
            });
        }
    }

    /**
     * msg holds the IP address when isSuccess is true and a display error text when it is false.
     */
    public interface IpCallback {
        void onResult(boolean isSuccess, String msg);
    }

    private static String getResString(Context context, int id) {
        return context.getResources().getString(id);
    }

}
