package com.lornelia.gamestream.core.api;

import com.lornelia.gamestream.core.io.networkinfo.NetworkInfoRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports to the statistics host (see {@link RetrofitClient#createPostDelayTimeService}).
 */
public interface LogService {

    /**
     * 上报网络信息: the network test result of a failed stream, as built by {@link LogApi}.
     */
    @FormUrlEncoded
    @POST("api/v1/dlclient/network_testing")
    Call<NetworkInfoRes> doPostNotworkInfo(@FieldMap Map<String, String> params);
}
