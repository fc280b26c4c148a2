/*
 * Single Retrofit endpoint that posts a caller-built field map to the v2 update path and parses
 * the reply as UpdateInfo.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.bean.UpdateInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenApi {
    //检测软件更新
    @FormUrlEncoded
    @POST("api/v2/client/update")
    Call<UpdateInfo> checkUpdate(@FieldMap Map<String, String> params);
}
