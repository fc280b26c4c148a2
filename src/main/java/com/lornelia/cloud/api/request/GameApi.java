/*
 * Runs game-related requests asynchronously: the configured account list, setting the safety-code
 * state, loading safety-code data and checking a game's status. The safety-code and status
 * requests sign their fields with an auth digest, and the safety-code requests take the username
 * from the stored UserPhoneNum preference. Each method enqueues its call, reports to a callback
 * that may be null, and returns the Call so the caller can cancel it.
 */
package com.lornelia.cloud.api.request;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.GameAccountCallback;
import com.lornelia.cloud.api.callback.GameConfigAccountCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.app.accountassistant.bean.StatusBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Module: GameApi
 * <p>
 * Description: 游戏相关的请求都在这处理
 */
public class GameApi {


    /**
     * 获取游戏配置账号列表
     */
    public Call getGameConfigList2(final GameConfigAccountCallback callback, final boolean isBelowVip) {
        // Takes no parameters and no signature.
        Call<ApiResponse<List<GameConfigAccount>>> gameConfigList = ApiFactory.getYunApi().getGameConfigList();
        gameConfigList.enqueue(new Callback<ApiResponse<List<GameConfigAccount>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<GameConfigAccount>>> call, Response<ApiResponse<List<GameConfigAccount>>> response) {
                if (callback != null) {
                    ApiResponse<List<GameConfigAccount>> apiResponse = response.body();
                    // Separates the HTTP level from the server level: a 2xx response with a body
                    // is then checked with apiResponse.isSuccess.
                    if (response.isSuccessful() && apiResponse != null) {
                        if (apiResponse.isSuccess()) {
                            List<GameConfigAccount> accountList = apiResponse.getData();
                            // isBelowVip is not used here and is handed back unchanged to every
                            // callback path.
                            callback.onAccountsLoaded(accountList, isBelowVip);
                        } else {
                            // Every onResult call in this method passes true as the first
                            // argument, so that flag does not tell server-reported errors from
                            // network ones.
                            callback.onResult(true, apiResponse.getMsg(), isBelowVip);
                        }
                    } else {
                        callback.onResult(true, AppInfo.getContext().getString(R.string.net_timeOut), isBelowVip);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<GameConfigAccount>>> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(true, AppInfo.getContext().getString(R.string.net_timeOut), isBelowVip);
                }
            }
        });
        return gameConfigList;
    }

    /**
     * 安全码设置状态
     */
    public Call setSafetyCodeState2(final int state, final IntResultCallback callback) {
        // The username falls back to an empty string when no phone number has been stored.
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("username", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        // The state travels as decimal text, for example 1 becomes "1".
        paramsMap.put("type", state + "");
        // Signing happens before auth is added, so the digest covers only username and type.
        String signStr = ParamSigner.buildSignString(paramsMap);
        paramsMap.put("auth", CryptoUtil.digest(signStr));
        Call<SimpleResult> call = ApiFactory.getYunApi().setSafetyCodeState(paramsMap);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null){
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onError(-1, response.body().getMsg());
                    }else{
                        // A non-2xx response, an empty body and a transport failure all report
                        // code -1, false and the timeout text.
                        callback.onResult(-1,false, AppInfo.getContext().getString(R.string.net_timeOut));
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null){
                    callback.onResult(-1,false, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }


    /**
     * 获取安全码数据
     * */
    public Call getSafetyCodeRestData2(final SafetyCodeCallback callback){
        Map<String, String> paramsMap = new HashMap<>(2);
        // Same stored username and empty-string fallback as the state request, signed alone.
        paramsMap.put("username", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        String signStr = ParamSigner.buildSignString(paramsMap);
        paramsMap.put("auth", CryptoUtil.digest(signStr));
        Call<ApiResponse<SafetyCodeRestBean>> call = ApiFactory.getYunApi().getSafetyCodeRestData(paramsMap);
        call.enqueue(new Callback<ApiResponse<SafetyCodeRestBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<SafetyCodeRestBean>> call, Response<ApiResponse<SafetyCodeRestBean>> response) {
                if (callback != null){
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<SafetyCodeRestBean> apiResponse = response.body();
                        // Server-level success delivers the data object; otherwise the server's
                        // message is reported with true.
                        if (apiResponse.isSuccess()) {
                            callback.onSafetyCodeData(apiResponse.getData());
                        }else{
                            callback.onResult(true,apiResponse.getMsg());
                        }
                    }else{
                        // Network-level failures report false, so here the flag does tell
                        // server-reported errors from network ones.
                        callback.onResult(false,AppInfo.getContext().getString(R.string.net_timeOut));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SafetyCodeRestBean>> call, Throwable t) {
                if (callback != null){
                    callback.onResult(false,AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

    /**
     * 获取游戏状态
     */
    public Call getGameStatus2(final GameAccountInfo accountInfo, final Connect.Meal stream, final GameAccountCallback callback){
        Map<String, String> paramsMap = new HashMap<>(2);
        // accountInfo must be non-null, because getGid is read before the request is built; only
        // game_id is signed.
        paramsMap.put("game_id", accountInfo.getGid() + "");
        String signStr = ParamSigner.buildSignString(paramsMap);
        paramsMap.put("auth", CryptoUtil.digest(signStr));
        Call<ApiResponse<StatusBean>> call = ApiFactory.getYunApi().getGameStatus(paramsMap);
        call.enqueue(new Callback<ApiResponse<StatusBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<StatusBean>> call, Response<ApiResponse<StatusBean>> response) {
                if (callback != null){
                    // Requires the data object too, since its status is read directly.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        // accountInfo and stream are passed back unchanged so the caller can
                        // continue with the same request context.
                        callback.onAccountInfo(response.body().getData().getStatus(),accountInfo, stream);
                    }else{
                        // Failures of every kind report false, an empty message and the original
                        // stream.
                        callback.onFailure(false,"",stream);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<StatusBean>> call, Throwable t) {
                if (callback != null){
                    callback.onFailure(false,"",stream);
                }
            }
        });
        return call;
    }

}
