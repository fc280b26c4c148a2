/*
 * Declares the two form-encoded POST endpoints that UserInfoApi calls; each map entry becomes one
 * form field, and the paths resolve against the base URL of the Retrofit instance RetrofitClient
 * builds.
 */
package com.lornelia.cloud.api.userinfo;

import com.lornelia.cloud.data.io.user.ActivationCodeRes;
import com.lornelia.cloud.data.io.user.SetQueueAssistRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserInfoService {
    @FormUrlEncoded
    @POST("api/index.php/insideFun/app_auth_check")
    Call<ActivationCodeRes> doAppAuthCheck(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/index.php/user/set_queue_assist")
    Call<SetQueueAssistRes> setQueueAssist(@FieldMap Map<String, String> map);
}
