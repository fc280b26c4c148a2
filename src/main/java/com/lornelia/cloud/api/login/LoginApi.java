/*
 * Runs the two-step token exchange and user-info lookup against the API given by
 * ApiFactory.getWechatApi(), and reports each outcome through a callback as a success flag, a
 * parsed object and an error text. Responses arrive as raw strings and are sorted by substring
 * before any parsing: a token reply is recognised by "access_token", an error reply by "errcode".
 * Callers are expected to first get an access token from requestWechatToken and then pass it to
 * requestWechatUserInfo.
 */
package com.lornelia.cloud.api.login;

import android.text.TextUtils;

import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.WechatAccessCodeCallback;
import com.lornelia.cloud.api.callback.WechatUserInfoCallback;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatErrorRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录相关的请求方法
 *
 */

public class LoginApi {

    //微信请求以及返回
    public Call requestWechatToken(String code, final WechatAccessCodeCallback callback) {

        // The builder makes an authorization_code grant request from the code received.
        Map<String, String> params = buildTokenParams(code);
        Call<String> call = ApiFactory.getWechatApi().getWxLoginToken(params);


        // The request runs asynchronously, and every branch below ends in exactly one
        // onAccessCodeResult call.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The "access_token" check comes first, so a body holding both that key
                        // and "errcode" takes the success path.
                        String data = response.body();


                        //正常登录
                        if (data.contains("access_token")) {
                            try {

                                WechatAccessCodeRes accessCodeRes = GsonHelper.getGson().fromJson(data, WechatAccessCodeRes.class);


                                // A parsed reply still counts as a failure unless both the access
                                // token and the openid are non-empty.
                                if (accessCodeRes == null || TextUtils.isEmpty(accessCodeRes.getAccess_token()) || TextUtils.isEmpty(accessCodeRes.getOpenid())) {

                                    callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                                    return;
                                }

                                callback.onAccessCodeResult(true, accessCodeRes, "");


                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                            }
                        }//错误返回
                        else if (data.contains("errcode")) {
                            try {
                                // A JSON error reply is parsed, and if it is malformed the generic
                                // failure text is reported.
                                WechatErrorRes errorRes = GsonHelper.getGson().fromJson(data, WechatErrorRes.class);
                                if (errorRes == null || TextUtils.isEmpty(errorRes.getErrcode()) || TextUtils.isEmpty(errorRes.getErrmsg())) {
                                    callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                                    return;
                                }

                                // For example errcode "40001" with errmsg "bad code" gives the
                                // failure text followed by " 40001 bad code".
                                callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed) + " " + errorRes.getErrcode() + " " + errorRes.getErrmsg());
                            } catch (JsonSyntaxException e) {
                                callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                            }


                        } else {

                            // A body holding neither key is treated as a failure without being
                            // parsed.
                            callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                        }


                    } else {
                        // A non-2xx status or a null body also ends here, with no detail added.
                        callback.onAccessCodeResult(false, null, App.i().getString(R.string.wechat_login_failed));
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    // A transport failure is mapped by DLException to a message, and
                    // onAccessCodeResult is called with false and no object.
                    String errorString = DLException.getException(App.i(), t).getExceptionMsg();
                    callback.onAccessCodeResult(false, null, errorString);
                }
            }
        });


        return call;


    }

    public Call requestWechatUserInfo(final String accessToken, final WechatUserInfoCallback callback) {

        // The second argument is not read by buildUserInfoParams.
        Map<String, String> params = buildUserInfoParams(accessToken, "");
        Call<String> call = ApiFactory.getWechatApi().getWxUserInfo(params);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        String data = response.body();


                        // Here the error check comes first, and any other body is parsed as user
                        // info.
                        if (data.contains("errcode")) {
                            try {
                                WechatErrorRes errorRes = GsonHelper.getGson().fromJson(data, WechatErrorRes.class);
                                if (errorRes == null || TextUtils.isEmpty(errorRes.getErrcode()) || TextUtils.isEmpty(errorRes.getErrmsg())) {
                                    callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed));
                                    return;
                                }

                                callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed) + " " + errorRes.getErrcode() + " " + errorRes.getErrmsg());


                            } catch (JsonSyntaxException e) {
                                callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed));
                            }


                        } else {
                            try {
                                // Gson leaves the fields that are missing from the body unset, so
                                // the only check made on the parsed object is for null.
                                WechatUserInfoRes userInfoRes = GsonHelper.getGson().fromJson(data, WechatUserInfoRes.class);

                                // Gson returns null for an empty body, which is reported as a
                                // failure.
                                if (userInfoRes != null)
                                    callback.onUserInfoResult(true, userInfoRes, "");
                                else
                                    callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed));
                            } catch (JsonSyntaxException e) {
                                callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed));
                            }


                        }

                    } else {
                        callback.onUserInfoResult(false, null, App.i().getString(R.string.wechat_login_failed));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                callback.onUserInfoResult(false, null, DLException.getException(App.i(), t).getExceptionMsg());

            }
        });


        return call;

    }


    /**
     * The result uses the standard OAuth 2.0 authorization-code field names, with the caller's
     * code as the only variable value.
     */
    private Map<String, String> buildTokenParams(String authCode) {
        Map<String, String> params = new HashMap<>(4);
        params.put("appid", "");
        params.put("secret", "");
        params.put("code", authCode);
        params.put("grant_type", "authorization_code");
        return params;

    }

    /**
     * The result has two fields, the access token and openid.
     */
    private Map<String, String> buildUserInfoParams(String token, String uniqueId) {


        Map<String, String> params = new HashMap<>(2);

        params.put("access_token", token);
        params.put("openid", "");

        return params;
    }


}
