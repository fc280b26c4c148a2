/*
 * Sends IDC requests: fetching test servers with their delays, saving the selected IDC and
 * uploading the usable IDCs. Each method assembles a string map keyed by a user name read from
 * shared preferences and signs it into auth with ParamSigner and CryptoUtil.signAuth. It then
 * enqueues the Retrofit call and returns it. Transport errors, non-success HTTP replies and empty
 * bodies are all reported with the localized net_timeOut text, while server refusals pass the
 * server message on.
 */
package com.lornelia.cloud.api.idc;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.SelectedIdcCallback;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdcApi {

    /**
     * Requests the test-server list for a product, keyed by the stored phone number and
     * App.getTrunk(). Every failure passes true as the first onFailure argument. On success the
     * data and the caller's isDefNet flag are passed through unchanged.
     */
    public Call getTestServerList2(final String productCode, final boolean isDefNet, final TestServerDelayCallback callback) {
        Map<String, String> params = new HashMap<>(4);
        String mobile = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        params.put("uname", mobile);
        params.put("trunk", App.getTrunk());
        params.put("productcode", productCode);
        // auth is put last because it is derived from the signature of the map as it stands, here
        // exactly uname, trunk and productcode.
        params.put("auth", CryptoUtil.signAuth(ParamSigner.sign(params)));
        Call<TestServerDelayData> call = ApiFactory.getApi().getTestServerList(params);
        call.enqueue(new Callback<TestServerDelayData>() {
            @Override
            public void onResponse(Call<TestServerDelayData> call, Response<TestServerDelayData> response) {
                // A null callback skips all reply handling.
                if (callback == null) return;
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.net_timeOut));
                    return;
                }
                TestServerDelayData testServerDelayData = response.body();
                if (testServerDelayData.isSuccess()) {
                    callback.onDelayData(testServerDelayData, isDefNet);
                } else {
                    callback.onFailure(true, testServerDelayData.getMsg());
                }
            }

            @Override
            public void onFailure(Call<TestServerDelayData> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

    /**
     * Saves the selection as JSON under select_idc. Failures go to onResult with -1 and true. A
     * success goes to onError with -1 and an array holding the product code as text followed by
     * the server message, which is the only use of productCode.
     */
    public Call setSelectedIdc(SelectedIdcData selectedIdcData, final int productCode, final IntResultCallback callback) {
        Map<String, String> params = new HashMap<>(3);
        String mobile = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        params.put("uname", mobile);
        // Gson serializes the whole SelectedIdcData object, so its fields define the content of
        // select_idc.
        params.put("select_idc", new Gson().toJson(selectedIdcData));
        params.put("auth", CryptoUtil.signAuth(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getApi().setSelectedList(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onResult(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
                    return;
                }
                SimpleResult simpleResult = response.body();
                if (simpleResult.isSuccess()) {
                    callback.onError(-1, new String[]{productCode + "", simpleResult.getMsg()});
                } else {
                    callback.onResult(-1, true, simpleResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

    /**
     * Uploads the usable IDCs as JSON together with the mode and the product. Visitors are
     * identified by the tourists_uname preference and tourists=1, other users by UserPhoneNum and
     * tourists=0. Failures pass false to onFailure, unlike getTestServerList2. On success the
     * whole ApiResponse, its message and the isAuto and isDefNet flags reach onSelectedIdcs.
     */
    public Call uploadUseableIdcList2(final String productCode, List<UseableIdc> UseableIdcList, final boolean isAuto, final boolean isDefNet, final SelectedIdcCallback callback) {
        Map<String, String> params = new HashMap<>(6);
        boolean isVisitor = UserUtil.getUserType().equals("visitor");
        if (isVisitor) {
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "tourists_uname", ""));
        } else {
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        }
        params.put("idc_data", new Gson().toJson(UseableIdcList));
        if (isAuto)
            params.put("is_auto", "1");//1是自动 0是手动
        else
            params.put("is_auto", "0");
        params.put("productcode", productCode);
        params.put("tourists", isVisitor ? "1" : "0");
        // Signing happens after all five other entries are set, so a parameter added below this
        // line would be sent but not covered by auth.
        params.put("auth", CryptoUtil.signAuth(ParamSigner.sign(params)));
        Call<ApiResponse<List<SelectedIdcData>>> call = ApiFactory.getApi().uploadUseableIdcList(params);
        call.enqueue(new Callback<ApiResponse<List<SelectedIdcData>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<SelectedIdcData>>> call, Response<ApiResponse<List<SelectedIdcData>>> response) {
                if (callback == null) return;
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(false, AppInfo.getContext().getString(R.string.net_timeOut));
                    return;
                }
                ApiResponse<List<SelectedIdcData>> apiResponse = response.body();
                if (apiResponse.isSuccess()) {
                    callback.onSelectedIdcs(apiResponse, apiResponse.getMsg(), isAuto, isDefNet);
                } else {
                    callback.onFailure(false, apiResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<SelectedIdcData>>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(false, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }
}
