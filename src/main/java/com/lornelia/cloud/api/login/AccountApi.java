/*
 * Builds signed form requests for the account-login endpoint and reports each result
 * asynchronously through a callback. Each public method follows the same path: a private builder
 * fills a string map, the map goes to LoginService, the call is enqueued, and the response or
 * failure is turned into either the parsed body or a user-facing error text. Every builder puts
 * the auth field last so that ParamSigner.sign sees all the other fields. Partner data is read
 * fresh for each request and adds token and channel_code fields only when PartnerUtil returns a
 * value.
 */
package com.lornelia.cloud.api.login;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AlicomParamsCallback;
import com.lornelia.cloud.api.callback.OneKeyLoginCallback;
import com.lornelia.cloud.api.callback.OneKeyLoginDataCallback;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.data.io.login.AlicomLoginParams;
import com.lornelia.cloud.data.io.login.AlicomParamsRes;
import com.lornelia.cloud.data.io.login.LoginUserData;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.util.DeviceUtils;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录相关的请求方法
 *
 */

public class AccountApi {

    /**
     * Used as both the tag and the class name of every fail log made by createFailLog.
     */
    private static final String LOGIN_TAG = "LoginApi";
    public static final String SOURCE_3 = "3";
    public static final String SOURCE_4 = "4";


    /**
     * 一键登录接口
     */
    public Call oneKeyLogin2(String mobileToken, final OneKeyLoginDataCallback callback) {

        // Every login variant posts to the same oneKeyLogin service method; only the fields built
        // here, above all the event value, tell the requests apart.
        Map<String, String> params = buildMobileLoginParams(mobileToken);
        Call<OneKeyLoginRes> call = RetrofitClient.createServiceYun(LoginService.class).oneKeyLogin(params);
        // Enqueue runs the request asynchronously, and this method returns at once with the Call
        // so the caller can cancel it.
        call.enqueue(new Callback<OneKeyLoginRes>() {

            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {
                // With a null callback the request still runs, but its outcome is dropped.
                if (callback != null) {
                    if (response.isSuccessful()) {


                        // Unlike mobileLoginCheck, a successful response is passed on even when
                        // its body is null.
                        callback.onLoginData(response.body());


                    } else {

                        // A non-2xx HTTP status ends up here, reported with the generic server
                        // error text.
                        callback.onError(AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }


            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {
                if (callback != null) {
                    // The fail log records the method name and the throwable, and DLException then
                    // turns that throwable into the message the user sees.
                    DLFailLog log = createFailLog("", "doOneKeyLogin", t);
                    String errorString = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    callback.onError(errorString);
                }


            }


        });


        // The Call returned has already been enqueued, so calling execute on it again would fail.
        return call;

    }


    /**
     * 验证码登录
     */
    public Call verificationCodeLogin(String username, String vcode, final OneKeyLoginDataCallback callback) {


        // Sends the mobile number and the code given by the user, with the yzm_login event,
        // through the same endpoint as the other logins.
        Map<String, String> params = buildYzmLoginParams(username, vcode);
        Call<OneKeyLoginRes> call = RetrofitClient.createServiceYun(LoginService.class).oneKeyLogin(params);
        call.enqueue(new Callback<OneKeyLoginRes>() {
            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {

                if (callback != null) {
                    if (response.isSuccessful()) {


                        callback.onLoginData(response.body());

                    } else {


                        // The raw response text is passed through JsonUtil.toJson and then
                        // searched for a status marker, so the error shown can carry a short code.
                        String str = response.toString();
                        str = JsonUtil.toJson((Object) str);
                        String retCode = "";
                        // If no "code=" appears, retCode stays empty and the message ends in two
                        // spaces and nothing else.
                        if (str.contains("code=")) {
                            //截取
                            if (str.length() >= str.indexOf("code=") + 9) {
                                // The slice takes the eight characters that begin at "code=",
                                // meaning the marker plus three digits. For example "...code=503,
                                // message..." gives "code=503". The length check asks for at least
                                // nine characters from the marker, so a text ending exactly in
                                // "code=503" yields no code.
                                retCode = str.substring(str.indexOf("code="), str.indexOf("code=") + 8);
                            }

                        }


                        // For example this gives the server error text followed by two spaces and
                        // "code=503".
                        callback.onError(AppInfo.getContext().getString(R.string.server_err) + "  " + retCode);
                    }
                }

            }

            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {
                GSLog.info("----> " + t.getMessage());
                if (callback != null) {
                    DLFailLog log = createFailLog("", "doVerificationCodeLogin", t);
                    String errorString = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    callback.onError(errorString);
                }
            }

        });

        return call;
    }


    /**
     * 手机号登录检查
     */
    public Call mobileLoginCheck(String token, String accessToken, final OneKeyLoginDataCallback callback) {


        // The token and access code go into a JSON data field, under the mobile_login_check event.
        Map<String, String> params = buildMobileCheckParams(token, accessToken);
        Call<OneKeyLoginRes> call = RetrofitClient.createServiceYun(LoginService.class).oneKeyLogin(params);
        call.enqueue(new Callback<OneKeyLoginRes>() {
            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {
                if (callback != null) {
                    // This variant also treats an empty body as a server error, so onLoginData
                    // never receives null from here.
                    if (response.isSuccessful() && response.body() != null) {


                        callback.onLoginData(response.body());

                    } else {

                        callback.onError(AppInfo.getContext().getString(R.string.server_err));

                    }
                }
            }

            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {

                if (callback != null) {
                    DLFailLog log = createFailLog("", "doVerificationCodeLogin", t);
                    String errorString = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    callback.onError(errorString);
                }
            }

        });

        return call;


    }

    /**
     * 账号绑定检查
     */
    public Call checkBinding(String from, String uniqueid, final OneKeyLoginCallback callback) {
        // Sends the login platform and the unique id with the bind_check event, and the result
        // comes back through a three-argument callback.
        Map<String, String> map = buildBindCheckParams(from, uniqueid);
        Call<OneKeyLoginRes> call = RetrofitClient.createServiceYun(LoginService.class).oneKeyLogin(map);
        call.enqueue(new Callback<OneKeyLoginRes>() {
            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {
                // On success the flag is true and the message is empty; every failure path passes
                // false, a null body and an error text.
                if (response.isSuccessful() && response.body() != null) {


                    OneKeyLoginRes res = response.body();
                    callback.onOneKeyLoginResult(true, res, "");


                } else {

                    // The error text here comes from App.i() rather than AppInfo.getContext().
                    callback.onOneKeyLoginResult(false, null, App.i().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {

                if (callback != null) {
                    String errorString = DLException.getException(App.i(), t).getExceptionMsg();
                    callback.onOneKeyLoginResult(false, null, errorString);
                }
            }
        });
        return call;
    }


    public Call loginWithData(String toJson, final OneKeyLoginDataCallback callback) {
        // The caller supplies the data field already serialized as JSON; the builder only wraps it
        // with the device, partner and auth fields.
        Map<String, String> params = buildOneKeyParams(toJson);
        Call<OneKeyLoginRes> call = RetrofitClient.createServiceYun(LoginService.class).oneKeyLogin(params);
        call.enqueue(new Callback<OneKeyLoginRes>() {


            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {


                if (response.isSuccessful() && response.body() != null) {

                    callback.onLoginData(response.body());
                } else {
                    callback.onError(AppInfo.getContext().getString(R.string.server_err));

                }
            }


            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {
                if (callback != null) {
                    String errorString = DLException.getException(App.i(), t).getExceptionMsg();
                    callback.onError(errorString);
                }


            }
        });


        return call;

    }


    private Map<String, String> buildOneKeyParams(String data) {

        Map<String, String> params;
        // Partner data may be absent; in that case the request carries no token or channel_code
        // fields.
        PartnerData referrerData = PartnerUtil.getPartnerData(AppInfo.getContext());


        params = new HashMap<>();
        params.put("event", "");
        params.put("mark", "1");
        params.put("version", "" + AppInfo.getVersionCode());
        params.put("imei", DeviceUtils.getImei(AppInfo.getContext()));
        params.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));

        // Both partner fields are added together, so the server sees either both of them or
        // neither.
        if (referrerData != null) {

            // The empty string between the two values makes the expression a string concatenation
            // even if the getters return numbers. The joined text is then digested.
            params.put("token", CryptoUtil.digest(referrerData.getAppKey() + "" + referrerData.getPartnalId()));
            params.put("channel_code", referrerData.getChannelId());


        }


        // The data field must go in before auth is computed, or ParamSigner.sign would not see it.
        params.put("data", data);


        // The auth value is computed from the map as it stands at this point, so it must stay the
        // last put. Any field added after it would not be passed to ParamSigner.sign.
        params.put("auth", CryptoUtil.encode(ParamSigner.sign(params)));
        return params;
    }


    /**
     * Unlike the login builders, this one sends no version, device or partner fields, just the
     * event, mark, platform and uniqueId.
     */
    private Map<String, String> buildBindCheckParams(String loginSource, String uniueId) {
        Map<String, String> map = new HashMap<>(5);
        map.put("event", "bind_check");
        map.put("mark", "1");
        map.put("platform", loginSource);
        map.put("uniqueId", uniueId);
        // The auth field is added last, over the four fields put before it.
        map.put("auth", CryptoUtil.encode(ParamSigner.sign(map)));
        return map;
    }

    /**
     * 初始化接口
     */
    public Call fetchAlicomParams(final String mobile, final AlicomParamsCallback mCallback) {

        // Asks the same endpoint for login parameters, using the mobile_login_init event, and
        // parses the reply as AlicomParamsRes rather than OneKeyLoginRes.
        Map<String, String> params = buildMobileInitParams(mobile);
        Call<AlicomParamsRes> call = RetrofitClient.createServiceYun(LoginService.class).getAlicomParams(params);
        call.enqueue(new Callback<AlicomParamsRes>() {


            @Override
            public void onResponse(Call<AlicomParamsRes> call, Response<AlicomParamsRes> response) {
                if (mCallback != null) {
                    // A null body counts as a server error, so onParams always receives a non-null
                    // result.
                    if (response.isSuccessful() && response.body() != null) {


                        AlicomParamsRes res = response.body();
                        mCallback.onParams(res);
                    } else {

                        mCallback.onError(AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<AlicomParamsRes> call, Throwable t) {
                if (mCallback != null) {
                    String errorString = DLException.getException(AppInfo.getContext(), t).getExceptionMsg();
                    mCallback.onError(errorString);
                }
            }
        });


        return call;
    }

    private Map<String, String> buildMobileInitParams(String mobile) {
        Map<String, String> params = new HashMap<>();


        // Only the mobile number is sent, with no device or partner fields.
        params.put("mobile", mobile);
        params.put("mark", "1");
        params.put("event", "mobile_login_init");

        // The signing step comes after all three fields are in place.
        params.put("auth", CryptoUtil.encode(ParamSigner.sign(params)));

        return params;
    }

    private Map<String, String> buildMobileCheckParams(String mobile, String accessCode) {
        Map<String, String> params;
        PartnerData referrerData = PartnerUtil.getPartnerData(AppInfo.getContext());

        params = new HashMap<>(9);
        params.put("event", "mobile_login_check");
        params.put("mark", "1");


        params.put("version", "" + AppInfo.getVersionCode());
        params.put("imei", DeviceUtils.getImei(AppInfo.getContext()));
        params.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));

        if (referrerData != null) {

            params.put("token", CryptoUtil.digest(referrerData.getAppKey() + "" + referrerData.getPartnalId()));
            params.put("channel_code", referrerData.getChannelId());
        }


        // The mobile number and access code are wrapped in an AlicomLoginParams object so that
        // Gson can serialize them as the JSON data field.
        AlicomLoginParams loginParams = new AlicomLoginParams();
        loginParams.setAccessCode(accessCode);
        loginParams.setMobile(mobile);


        // The data field is serialized before auth is computed, so the signature input includes
        // it.
        params.put("data", GsonHelper.getGson().toJson(loginParams));

        params.put("auth", CryptoUtil.encode(ParamSigner.sign(params)));


        return params;
    }

    /**
     * Same device and partner fields as the check builder, but the caller's data string is passed
     * through as-is under the mobile_login event.
     */
    private Map<String, String> buildMobileLoginParams(String data) {

        Map<String, String> params;
        PartnerData referrerData = PartnerUtil.getPartnerData(AppInfo.getContext());

        params = new HashMap<>(9);
        params.put("event", "mobile_login");
        params.put("mark", "1");


        params.put("version", "" + AppInfo.getVersionCode());
        params.put("imei", DeviceUtils.getImei(AppInfo.getContext()));
        params.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));

        if (referrerData != null) {
            params.put("token", CryptoUtil.digest(referrerData.getAppKey() + "" + referrerData.getPartnalId()));
            params.put("channel_code", referrerData.getChannelId());
        }


        // The data field is put in as received, with no check for null or empty.
        params.put("data", data);


        params.put("auth", CryptoUtil.encode(ParamSigner.sign(params)));


        return params;
    }

    /**
     * The mobile number and code are put into a LoginUserData object, and its JSON becomes the
     * data field.
     */
    private Map<String, String> buildYzmLoginParams(String username, String vcode) {
        Map<String, String> params = new HashMap<>(9);
        PartnerData referrerData = PartnerUtil.getPartnerData(AppInfo.getContext());

        params.put("event", "yzm_login");
        params.put("mark", "1");
        params.put("version", "" + AppInfo.getVersionCode());
        params.put("imei", DeviceUtils.getImei(AppInfo.getContext()));
        params.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));
        if (referrerData != null) {
            params.put("token", CryptoUtil.digest(referrerData.getAppKey() + "" + referrerData.getPartnalId()));
            params.put("channel_code", referrerData.getChannelId());
        }

        // The username argument is stored as the mobile number of the request.
        LoginUserData loginUserData = new LoginUserData();
        loginUserData.setMobile(username);
        loginUserData.setYzm_code(vcode);
        params.put("data", GsonHelper.getGson().toJson(loginUserData));
        params.put("auth", CryptoUtil.encode(ParamSigner.sign(params)));

        return params;
    }


    private DLFailLog createFailLog(String url, String functionName, Throwable t) {
        // Only the function name and the throwable differ between callers, since every call site
        // passes an empty url.
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        failLog.setUrl(url);
        failLog.setThrowable(t);
        failLog.setTag(LOGIN_TAG);
        failLog.setClassName(LOGIN_TAG);
        return failLog;
    }


}
