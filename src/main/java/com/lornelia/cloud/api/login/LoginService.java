/*
 * Declares the Retrofit form POST calls to the login endpoint, both on one path, so the posted
 * fields, above all "event", tell the requests apart.
 */
package com.lornelia.cloud.api.login;

import com.lornelia.cloud.data.io.login.AlicomParamsRes;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {


    @FormUrlEncoded

    @POST("/api/userLoginController.php")
    Call<AlicomParamsRes> getAlicomParams(@FieldMap Map<String, String> params);


    /**
     * 一键登录
     */
    @FormUrlEncoded

    @POST("/api/userLoginController.php")
    Call<OneKeyLoginRes> oneKeyLogin(@FieldMap Map<String, String> params);


}
