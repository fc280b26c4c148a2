/*
 * Sends three asynchronous requests for app control data: whether to show the novice guide, a
 * switch-control bean and the user's queue info. Each method fills a string map, signs it with
 * ParamSigner, adds the encrypted signature as "auth", enqueues the Retrofit call and returns it
 * at once. Results reach the given callback later, and a null callback means the response is
 * dropped. Only getNoviceGuide encrypts the whole parameter map and decrypts the reply; the other
 * two read plain ApiResponse objects.
 */
package com.lornelia.cloud.api.request2;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.QueueInfoCallback;
import com.lornelia.cloud.api.callback.SwitchControlCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ControlStatusApi {

    public Call getNoviceGuide(IntResultCallback callback) {
        Map<String, String> reqMap = new HashMap<>(2);
        reqMap.put("client_type", "1");
        // The signature covers only client_type, because auth is put in after signing;
        // encryptParams then wraps every entry, auth included.
        String nc = ParamSigner.sign(reqMap);
        reqMap.put("auth", CryptoUtil.encrypt(nc));
        // encryptParams gets the same key argument that decryptData uses below, so the request and
        // the reply are coded with one key.
        Map<String, String> params = CryptoUtil.encryptParams(reqMap, "officalNetworkSecret");
        Call<BaseEncryptData> call = ApiFactory.getYunApi().isShowNoviceGuide(params);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        BaseEncryptData body = response.body();
                        // A reply with a null data field has nothing to decrypt and reports
                        // onResult(-1, false, "") before decryptData runs.
                        if (body.getData() == null) {
                            callback.onResult(-1,false,"");
                            return;
                        }
                        String data = body.getData();
                        String json = CryptoUtil.decryptData(data, "officalNetworkSecret");
                        if (json == null) {
                            callback.onResult(-1,false,"");
                        } else {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type
                            // ApiResponse<SimpleResult> at runtime, so Gson can build a
                            // SimpleResult for getData().
                            Type type = new TypeToken<ApiResponse<SimpleResult>>() {
                            }.getType();
                            ApiResponse<SimpleResult> ac = gson.fromJson(json, type);
                            // A successful decoded reply is passed on through onError with the
                            // SimpleResult status; a success with null data is reported like any
                            // other failure.
                            if (ac.isSuccess() && ac.getData() != null) {
                                callback.onError(ac.getData().getStatus());
                            } else {
                                callback.onResult(-1,false,"");
                            }
                        }

                    } else {
                        callback.onResult(-1,false,"");
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(-1,false,"");
                }
            }
        });
        // The Call is returned as soon as it is queued, so the caller can keep it or cancel it
        // before the callback fires.
        return call;
    }

    public Call getSwitchControl2(SwitchControlCallback callback){
        PartnerData partnerData = PartnerUtil.getPartnerData(AppInfo.getContext());
        Map<String,String> params = new HashMap<>();
        // appkey is sent only when partner data exists with both a non-empty partner id and a
        // non-empty app key; otherwise the signature is made over an empty map and auth is the
        // only entry.
        if(partnerData !=null && !TextUtils.isEmpty(partnerData.getPartnalId()) && !TextUtils.isEmpty(partnerData.getAppKey())){
            params.put("appkey",partnerData.getAppKey());
        }
        String md5 = ParamSigner.sign(params);
        params.put("auth", CryptoUtil.encrypt(md5));

        Call<ApiResponse<SwitchControlBean>> call = ApiFactory.getYunApi().getSwitchControl(params);
        call.enqueue(new Callback<ApiResponse<SwitchControlBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<SwitchControlBean>> call, Response<ApiResponse<SwitchControlBean>> response) {
                if(callback !=null){
                    // Data is passed on only when the HTTP status is 2xx and both body and data
                    // are present; the ApiResponse success flag is not read here.
                    if(response.isSuccessful() && response.body() !=null && response.body().getData() !=null){
                        ApiResponse<SwitchControlBean> body = response.body();
                        callback.onSwitchControl(body.getData());
                    }else{
                        callback.onFailure(false,"");
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<SwitchControlBean>> call, Throwable t) {
                if(callback !=null){
                    callback.onFailure(false,"");
                }
            }
        });
        return call;
    }

    public Call getQueueInfo2(QueueInfoCallback callback){
        Map<String,String> params = new HashMap<>();
        // The phone number stored under UserPhoneNum is the uname; if none is stored, the default
        // "" is sent.
        params.put("uname",(String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        String md5 = ParamSigner.sign(params);
        params.put("auth",CryptoUtil.encrypt(md5));

        // This request goes through ApiFactory.getApi(), while the other two use getYunApi().
        Call<ApiResponse<QueueInfo>> call = ApiFactory.getApi().getQueueInfo(params);

        call.enqueue(new Callback<ApiResponse<QueueInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<QueueInfo>> call, Response<ApiResponse<QueueInfo>> response) {
                if(callback !=null){
                    if(response.isSuccessful() && response.body() !=null && response.body().getData() !=null){
                        callback.onQueueInfo(response.body().getData());
                    }else{
                        callback.onFailure(false,"");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<QueueInfo>> call, Throwable t) {
                if(callback !=null){
                    callback.onFailure(false,"");
                }
            }
        });
        return call;
    }

}
