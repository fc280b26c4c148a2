/*
 * Reports a share-reward event to the server and tells the caller, through one boolean, whether
 * the server accepted it. The signed parameters are encrypted as a whole before sending, and the
 * reply body is decrypted by CryptoUtils with the same key argument before its success flag is
 * read.
 */
package com.lornelia.cloud.api.request2;

import com.lornelia.cloud.api.callback.FlagCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CryptoUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareRewardApi {
    public Call postShareReward(FlagCallback callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("event","shareReward");
        String uid = ParamSigner.sign(params);
        // auth is made from the signature of the single event entry and added before
        // encryptParams, so the encrypted map carries both entries.
        params.put("auth", CryptoUtil.encrypt(uid));
        Map<String,String> reqMap = CryptoUtil.encryptParams(params, "officalNetworkSecret");
        Call<BaseEncryptData> call = ApiFactory.getYunApi().putforwardState(reqMap);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback != null) {
                    // Only the response and its body are checked, not the HTTP status; Retrofit
                    // leaves body() null for non-2xx replies, so those end here as false.
                    if (response != null && response.body() != null) {
                        BaseEncryptData body = response.body();
                        ApiResponse apiResponse = CryptoUtils.decrypt(body, "officalNetworkSecret");
                        // If decryption yields null, the caller gets a failure flag.
                        if (apiResponse != null) {
                            // The flag handed to the callback equals apiResponse.isSuccess().
                            if(!apiResponse.isSuccess()){
                                callback.onResult(false);
                            }else{
                                callback.onResult(true);
                            }
                        } else {
                            callback.onResult(false);
                        }
                    } else {
                        callback.onResult(false);
                    }
                }
            }
            // Transport failures are reported to the callback as a failure flag.
            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        return call;
    }
}
