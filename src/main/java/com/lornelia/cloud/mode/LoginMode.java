/*
 * Runs the account login chain. A signed password login is followed by an encrypted check-login
 * call, whose response sets WebView cookies and a stored token. The account is then saved locally,
 * the websocket is reconnected and several follow-up requests are queued. LoginCallback gets the
 * outcome, and CODE_SUCCESS is sent only from fetchUserInfo, so success means the profile was
 * fetched too. State is shared through SpUtils preferences, such as the check_login_token_key that
 * checkLogin2 writes and fetchUserInfo reads, and through SPController. Every network call goes
 * through Retrofit asynchronously.
 */
package com.lornelia.cloud.mode;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.analysys.AnalysysAgent;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.CheckLoginBean;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.core.tools.CoreUtils;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.CustomerServiceUtils;
import com.lornelia.cloud.util.DeviceUtils;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fennevia.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginMode {

    /**
     * Result sink for the login chain. code is one of the constants below, and msg is a display
     * text, or empty on success.
     */
    public interface LoginCallback {

        int CODE_FAILURE = 1;   // 登录失败
        int CODE_SUCCESS = 2;   // 登录成功
        /**
         * Sent when the login response is unsuccessful and its show field equals box. msg then
         * holds the server message.
         */
        int CODE_BOX_MESSAGE = 3;
        int CODE_RESERVED = 4;

        void onResult(int code, String msg);
    }

    /**
     * 登录时计算参数
     */
    public static Map<String, String> buildLoginParams(Context context, String userName, String userPsw) {
        // Builds the password-login parameters. Signing is done last, so auth covers every entry,
        // including the optional trunk and partner fields.
        Map<String, String> params = new HashMap<>();
        int versionCode = ApkInstaller.getVersionCode(context, context.getPackageName());

        params.put("uname", userName);
        params.put("upasswd", userPsw);
        params.put("mark", "1");
        params.put("versioncode", versionCode + "");
        params.put("mac", DeviceUtils.getWifiMac(context));
        params.put("platform", "0");
        // trunk is added only when it is non-empty, so the set of signed keys depends on it.
        if (!TextUtils.isEmpty(App.getTrunk())) {
            params.put("trunk", App.getTrunk());
        }
        String pushRegistrationId = (String) SpUtils.get(context, "registrationId", "");
        // 推送id
        params.put("registrationId", pushRegistrationId);

        // 合作渠道信息
        PartnerData partnerData = PartnerUtil.getPartnerData(context);
        if (partnerData != null) {
            // The partner token is CryptoUtil.hash applied to the app key, a comma and the partner
            // id. For example, key K with partner id 7 hashes the string K,7.
            String token = CryptoUtil.hash(partnerData.getAppKey() + "," + partnerData.getPartnalId());

            params.put("channel_code", partnerData.getChannelId() + "");
            params.put("token", token + "");
        }


        String signData = ParamSigner.buildSignData(params);
        String auth = CryptoUtil.getAuth(signData);
        params.put("auth", auth);

        return params;
    }


    /**
     * Reports CODE_FAILURE synchronously, without any request, for a null context or an empty name
     * or password. When callback is null, nothing is sent and nothing is reported.
     */
    public static void login2(final Context context, final String userName, final String userPsw, final LoginCallback callback) {
        if (callback != null) {
            if (context == null) {
                callback.onResult(LoginCallback.CODE_FAILURE, "context = null");
                return;
            }

            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPsw)) {
                callback.onResult(LoginCallback.CODE_FAILURE, "userName or userPsw = null");
                return;
            }

            Map<String, String> params = buildLoginParams(context, userName, userPsw);

            Call<ApiResponse<LoginBean>> call = ApiFactory.getApi().login(params);
            call.enqueue(new Callback<ApiResponse<LoginBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<LoginBean>> call, Response<ApiResponse<LoginBean>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<LoginBean> apiResponse = response.body();
                        if (apiResponse.isSuccess()) {
                            // A successful login does not report yet. checkLogin2 continues the
                            // chain, and the final result comes from it or from fetchUserInfo.
                            checkLogin2(context, apiResponse.getData(), userName, userPsw, callback);
                        } else {
                            // The show value decides whether the caller treats the server message
                            // as a box message or as a plain failure.
                            if ("box".equals(apiResponse.getShow())) {
                                callback.onResult(LoginCallback.CODE_BOX_MESSAGE, apiResponse.getMsg());
                            } else {
                                callback.onResult(LoginCallback.CODE_FAILURE, apiResponse.getMsg());
                            }
                        }
                    } else {
                        callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.server_err));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<LoginBean>> call, Throwable t) {
                    // Transport failures are turned into a display message through DLException,
                    // using the application context.
                    callback.onResult(LoginCallback.CODE_FAILURE, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            });
        }
    }


    /**
     * loginBean must be non-null, because its uname is read here before any check. The parameters
     * are signed first and then encrypted as a whole with a named shared key. The response data is
     * decrypted with the same key name before parsing.
     */
    public static void checkLogin2(final Context context, final LoginBean loginBean, final String userName, final String password, final LoginCallback callback) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uname", loginBean.getUname());
        params.put("pwd", password);
        params.put("udid", IdentityManager.getDeviceId(context));
        params.put("app_vision", AppInfo.getVersionCode() + "");

        String signData = ParamSigner.buildSignData(params);
        String auth = CryptoUtil.getAuth(signData);

        // auth is put before encryption, so the signature travels inside the encrypted payload.
        params.put("auth", auth);

        Map<String, String> content = CryptoUtil.encryptParams(params, "officalNetworkSecret");

        ApiFactory.getYunApi().checkLogin(content).enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // A missing encrypted data field is treated the same as an HTTP error.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.server_err));
                    return;
                }
                String data = CryptoUtil.decrypt(response.body().getData(), "officalNetworkSecret");
                // Kept so the login cookies can be written again if the account-switch cleanup
                // below wipes them.
                String cookieAuth = null;
                String cookieSalt = null;
                try {
                    // A JSON syntax error is logged and swallowed. Cookie setup is skipped, but
                    // the chain continues with the loginBean checks below.
                    ApiResponse<CheckLoginBean> apiResponse = new Gson().fromJson(data, new TypeToken<ApiResponse<CheckLoginBean>>() {
                    }.getType());
                    if (apiResponse.getData() != null && apiResponse.getData().getToken() != null) {
                        // Stored token that fetchUserInfo later sends with the profile request.
                        SpUtils.put(context, "check_login_token_key", apiResponse.getData().getToken());
                    }
                    if (apiResponse.getData() != null) {
                        String auth = apiResponse.getData().getAuth();
                        String saltkey = apiResponse.getData().getSaltkey();
                        // Cookies and the stored AUTH_VALUE and SALT_VALUE are written only when
                        // both auth and saltkey are non-empty.
                        if (!TextUtils.isEmpty(auth) && !TextUtils.isEmpty(saltkey)) {
                            String authEncode = "";
                            try {
                                // auth is URL-encoded for use as a cookie value. UTF-8 is always
                                // supported by Java, so the catch is not expected to run.
                                authEncode = URLEncoder.encode(auth, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                GSLog.info("----checkLogin----UnsupportedEncodingException--> " + e.getMessage());
                            }
                            SPController.getInstance().setStringValue("AUTH_VALUE", authEncode);
                            SPController.getInstance().setStringValue("SALT_VALUE", saltkey);
                            setLoginCookies(authEncode, saltkey, ApiFactory.getYunUrl());
                            cookieAuth = authEncode;
                            cookieSalt = saltkey;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Logger2.info("BY", "[LoginMode-checkLogin] e = " + e.getMessage());
                }

                // The first login response is validated only after the check-login side effects.
                // Cookies and the check token may already be stored when this reports failure.
                if (loginBean == null || TextUtils.isEmpty(loginBean.getToken()) || TextUtils.isEmpty(loginBean.getUname())) {
                    callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.server_err));
                    return;
                }

                String originPhoneNum = (String) SpUtils.get(context, "UserPhoneNum", "");
                String originUserInputName = (String) SpUtils.get(context, "UserInputName", "");

                // Cleanup runs only when both stored values exist and the typed name matches
                // neither. For example, with stored phone P and input name A, typing B clears the
                // cache, saved accounts and cookies, while typing A or P does not.
                if (!TextUtils.isEmpty(originPhoneNum) && !TextUtils.isEmpty(originUserInputName) &&
                            !originPhoneNum.equals(userName) && !originUserInputName.equals(userName)) {
                    // 当前账号与之前账号不一致时，需要清理缓存
                    AppCache.clearAllAndRecordLaunch();
                    AccountStorage.clearAccountInfo(context);
                    // 清理cookie
                    CookieManager.getInstance().removeAllCookie();
                    CookieManager.getInstance().removeSessionCookie();
                    // The removal above also dropped the cookies set earlier in this callback, so
                    // they are written again from the saved values.
                    if (cookieAuth != null) {
                        setLoginCookies(cookieAuth, cookieSalt, ApiFactory.getYunUrl());
                    }
                }

                // 记录登录时输入的账号名称
                SpUtils.put(context, "UserInputName", userName);
                // 保存登录信息
                SpUtils.put(context, "UserPhoneNum", loginBean.getUname());
                // UserPhoneNum holds the server's uname and UserInputName holds the typed text.
                // The switch check above compares the next input against both forms.
                SpUtils.put(context, "UserToken", loginBean.getToken());
                SpUtils.put(context, "UserPsw", password);

                // 登录成功默认为member状态
                UserUtil.setUserType("member");
                // 保存推送tag
                UserUtil.setPushTag(loginBean.getPush_tag());
                Logger2.debug("LoginMode", "loginsucc pushTag:" + loginBean.getPush_tag());

                // 客服系统登录
                CustomerServiceUtils.loginCustomService(loginBean.getUname());

                // 保存登录信息到实体类
                DLUserInfo userInfo = new DLUserInfo();
                userInfo.setUserName(loginBean.getUname());
                userInfo.setPassword(password);
                DLUserManager.saveUserInfo(userInfo);

                // Disconnecting first makes the socket reopen for the newly logged-in user name.
                WebSocketClientWrapper.getInstance().disConnect();
                WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(userInfo.getUserName(), "1"));

                GSLog.info("-----websocket-----> connect: " + userInfo.getUserName());

                // This and the requests below are only queued here, and their completion order is
                // not fixed. Only fetchUserInfo reports to the callback.
                submitPushId(loginBean.getUname());

                // 业务系统登录
                loginBusiness2(loginBean.getUname(), password, context);

                // 获取用户信息
                fetchUserInfo(context, loginBean.getUname(), password, callback);

                // 获取线路选择
                updateAutoSelectIdc(loginBean.getUname());
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                // A transport failure of the check-login call ends the chain with CODE_FAILURE,
                // before anything is saved locally.
                callback.onResult(LoginCallback.CODE_FAILURE, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
            }
        });
    }


    /**
     * Registers the cached push id and device for uName. It returns without a request when no push
     * data is cached, and the result is only logged.
     */
    public static void submitPushId(String uName) {
        PushBean pushBean = AppCache.loadPushBean();
        if (pushBean == null) {
            return;
        }

        Map<String, String> param = new HashMap<>(5);
        param.put("type", "set_pushRegisterId");
        param.put("uname", uName);
        param.put("registrationId", pushBean.getPushId());
        param.put("device", pushBean.getDevice());
        // 参数签名
        String signData = ParamSigner.buildSignData(param);
        String auth = CryptoUtil.getAuth(signData);
        param.put("auth", auth);

        ApiFactory.getYunApi().setPushRegisterId(param).enqueue(new Callback<SimpleResult>() {
                @Override
                public void onResponse(Call<SimpleResult> call, retrofit2.Response<SimpleResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Logger2.info("BY000", "submitPushId2..." + response.body().isSuccess());
                    }
                }

                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {

                }
            });
    }


    /**
     * Uses the same signed and then encrypted parameter shape as checkLogin2. Both response
     * callbacks ignore the outcome.
     */
    private static void loginBusiness2(String uName, String psw, Context context) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uname", uName);
        params.put("pwd", psw);
        params.put("udid", IdentityManager.getDeviceId(context));
        params.put("app_vision", AppInfo.getVersionCode() + "");

        String signData = ParamSigner.buildSignData(params);
        String auth = CryptoUtil.getAuth(signData);

        params.put("auth", auth);

        Map<String, String> content = CryptoUtil.encryptParams(params, "officalNetworkSecret");

        ApiFactory.getYunApi().loginBusiness(content).enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {

            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {

            }
        });
    }


    /**
     * 设置WebView的登录cookie
     *
     * @param authEncode URLEncode编码后的auth
     * @param authOrigin 登录返回的saltkey
     * @param url        cookie对应的地址
     */
    private static void setLoginCookies(String authEncode, String authOrigin, String url) {

        // The sync manager instance must exist before CookieSyncManager.getInstance is called in
        // the pre-21 branch below, or that call throws.
        CookieSyncManager.createInstance(App.getInstance().getApplicationContext());
        // Every existing cookie is removed before the three new ones are written, not only the
        // ones for url.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();

        String authCookie = "lCoH_2132_auth=" + authEncode + ";path=/";
        String authOriginCookie = "lCoH_2132_saltkey=" + authOrigin + ";path=/";
        // The partner parameter is URI-encoded so that separators in it do not break the cookie
        // string.
        String partnerCookie = "lCoH_2132_param_pub=" + Uri.encode(PartnerUtil.getParamPub()) + ";path=/";

        CookieManager cookieManager = CookieManager.getInstance();

        // API 21 and later remove session cookies and flush through CookieManager. Older versions
        // sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, authCookie);
        cookieManager.setCookie(url, authOriginCookie);
        cookieManager.setCookie(url, partnerCookie);
        // 不输出cookie内容，只记录是否设置成功
        GSLog.info("----setCookie----> " + (CookieManager.getInstance().getCookie(url) != null));
        GSLog.info("----setCookieUrl----> " + url);

    }


    /**
     * 获取用户信息
     *
     * @param context
     */
    public static void fetchUserInfo(final Context context, final String uname, final String pwd, final LoginCallback callback) {
        // The check-login token is empty when checkLogin2 stored none. CODE_SUCCESS is reported
        // only when the body is successful and has data. Status 10003 forwards the server message,
        // and every other outcome reports CODE_FAILURE with a fixed text.
        String checkLoginTokenKey = (String) SpUtils.get(context, "check_login_token_key", "");
        ApiFactory.getYunApi().getUserInfo(uname, pwd, checkLoginTokenKey).enqueue(new Callback<ApiResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.server_err));
                    return;
                }
                ApiResponse<UserInfo> userInfoApiResponse = response.body();
                if (userInfoApiResponse.isSuccess() && userInfoApiResponse.getData() != null) {
                    String vipGrande = userInfoApiResponse.getData().getVipGrade();
                    // 更新vip等级信息
                    UserUtil.setVipGrade(vipGrande);
                    // 更新是否为vip会员
                    UserUtil.setPreSell(userInfoApiResponse.getData().getPreSell());
                    // 保存用户绑定的手机号码
                    SpUtils.put(context, "UserPhone", userInfoApiResponse.getData().getPhone());

                    // login success, save userinfo
                    AppCache.saveUserInfo(userInfoApiResponse.getData());
                    // Success is reported before the analytics work below, so the caller does not
                    // wait on it.
                    callback.onResult(LoginCallback.CODE_SUCCESS, "");


                    final UserInfo userInfo = userInfoApiResponse.getData();
                    AnalysysAgent.alias(AppInfo.getContext(), userInfo.getUname() + "", "");
                    CoreUtils.logError(userInfo.getUname() + "");

                    // 用户属性上传
                    Map<String, Object> superProperties = new HashMap<>(2);
                    //合作渠道代码
                    superProperties.put("partner_code", PartnerUtil.getPartnerCode());
                    //合作标识
                    superProperties.put("appkey", PartnerUtil.getAppKey());
                    AnalysysAgent.registerSuperProperties(AppInfo.getContext(), superProperties);
                    AnalysysAgent.flush(AppInfo.getContext());


                    Map<String, Object> analysysMap = new HashMap<>(9);

                    //预付费用户
                    analysysMap.put("isMember", userInfo.getPreSell() == 1);
                    //membershipLevel = 会员等级
                    String vipString = "VIP";
                    // membershipLevel example: vipGrade 3 gives VIP3, and an empty grade gives
                    // VIP.
                    vipString = vipString.concat(TextUtils.isEmpty(userInfo.getVipGrade()) ? "" : userInfo.getVipGrade() + "");
                    analysysMap.put("membershipLevel", vipString + "");
                    //cloudBean = 用户云豆
                    analysysMap.put("cloudBean", TextUtils.isEmpty(userInfo.getExt()) ? 0 : Integer.parseInt(userInfo.getExt()));
                    //Integral = 用户积分
                    analysysMap.put("integral", TextUtils.isEmpty(userInfo.getPoints()) ? 0 : Integer.parseInt(userInfo.getPoints()));
                    //newGrowthValue = 用户成长值
                    analysysMap.put("newGrowthValue", TextUtils.isEmpty(userInfo.getGrowUpValue()) ? 0 : Integer.parseInt(userInfo.getGrowUpValue()));
                    //phoneNumber = 用户的手机号
                    analysysMap.put("phoneNumber", TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone());
                    analysysMap.put("uname", TextUtils.isEmpty(userInfo.getUname()) ? "" : userInfo.getUname());
                    //合作渠道代码
                    analysysMap.put("partner_code", PartnerUtil.getPartnerCode());
                    //合作标识
                    analysysMap.put("appkey", PartnerUtil.getAppKey());

                    AnalysysAgent.profileSet(AppInfo.getContext(), analysysMap);
                    AnalysysAgent.flush(AppInfo.getContext());
                } else if (!userInfoApiResponse.isSuccess() && userInfoApiResponse.getStatus() == 10003) {
                    callback.onResult(LoginCallback.CODE_FAILURE, userInfoApiResponse.getMsg());
                } else {
                    callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                // Transport failures here report the maintenance text instead of the DLException
                // message used elsewhere in the chain.
                callback.onResult(LoginCallback.CODE_FAILURE, getResString(context, R.string.net_server_maintenance));
            }
        });

    }

    /**
     * speed_mode 1 turns automatic IDC selection off, and any other value turns it on. HTTP
     * errors, transport failures and unsuccessful bodies leave the setting unchanged.
     */
    private static void updateAutoSelectIdc(String uName) {
        Map<String, String> param = new HashMap<>(2);
        param.put("uname", uName);

        // 参数签名
        String signData = ParamSigner.buildSignData(param);
        String auth = CryptoUtil.getAuth(signData);
        param.put("auth", auth);
        // The response is handled on its own and never reaches the login callback.
        ApiFactory.getApi().getAutoSelectIdcMode(param).enqueue(new Callback<ApiResponse<UserSettingData>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserSettingData>> call, Response<ApiResponse<UserSettingData>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                if (response.body().isSuccess() && response.body().getData() != null) {
                    if (response.body().getData().getSpeed_mode() == 1) {
                        UserUtil.setAutoSelectIdc(false);
                    } else {
                        UserUtil.setAutoSelectIdc(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserSettingData>> call, Throwable t) {

            }
        });
    }

    private static String getResString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
