/*
 * Retrofit interface with two form-encoded POST endpoints: one shared by binding and unbinding
 * that returns an encrypted envelope, and one that returns user details directly.
 */
package com.lornelia.cloud.api.accountbinding;

import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountBindingService {


    /**
     * 授权绑定
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> accountBinding(@FieldMap Map<String, String> params);


    /**
     * 通过token获取用户信息
     */
    @FormUrlEncoded
    @POST("api/tech/userdetail.php")
    Call<UserInfoRes> getUserInfo(@FieldMap Map<String, String> params);

}
