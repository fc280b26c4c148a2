/*
 * GET calls to WeChat's OAuth endpoints; each sends a caller-built query map and returns the raw
 * body as a String to parse.
 */
package com.lornelia.cloud.mode;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * <p>description：微信接口 </p>
 */

public interface WechatApi {

    /**
     * Absolute base ending in a slash, so the relative paths below resolve beneath it.
     */
    String BASE_URL = "https://api.weixin.qq.com/";

    @GET("sns/oauth2/access_token")
    Call<String> getWxLoginToken(@QueryMap Map<String, String> params);

    @GET("sns/oauth2/refresh_token")
    Call<String> getWxRefreshToken(@QueryMap Map<String, String> params);

    @GET("sns/auth")
    Call<String> isTokenAvailable(@QueryMap Map<String, String> params);

    @GET("sns/userinfo")
    Call<String> getWxUserInfo(@QueryMap Map<String, String> params);

}
