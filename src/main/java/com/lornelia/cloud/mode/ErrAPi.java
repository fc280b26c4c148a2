/*
 * Retrofit endpoints for reporting failures. Both form-encode a caller-built field map and expect
 * a SimpleResult; they differ only in server path.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ErrAPi {
    //接口错误信息
    @POST("api/app/abnormal.php")
    @FormUrlEncoded
    Call<SimpleResult> uploadErr(@FieldMap Map<String, String> param);

    //异常错误信息
    @POST("api/v1/dlclient/abnormal")
    @FormUrlEncoded
    Call<SimpleResult> abnormal(@FieldMap Map<String, String> param);

}
