/*
 * Runs each login route of the quick-login screen and turns server replies into calls on the view.
 * One-key and third-party logins first fetch a mobile and password from the server and then fall
 * through to loginWithPassword. WeChat login chains a token request into a user-info request,
 * phone-code login checks binding, and tourist login creates a guest account and reconnects the
 * WebSocket. Pending retrofit calls are kept in fields so detachView can cancel them, and
 * phoneNumber is shared between loginWithPhoneCode and its callback.
 */
package com.lornelia.cloud.app.quicklogin;

import android.text.TextUtils;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.OneKeyLoginCallback;
import com.lornelia.cloud.api.callback.OneKeyLoginDataCallback;
import com.lornelia.cloud.api.callback.WechatAccessCodeCallback;
import com.lornelia.cloud.api.callback.WechatUserInfoCallback;
import com.lornelia.cloud.api.login.AccountApi;
import com.lornelia.cloud.api.login.LoginApi;
import com.lornelia.cloud.bean.TouristsAccount;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description :微信登录 接口  游客登录接口 本地密码登录接口
 */
public class QuickLoginController implements QuickLoginContract.Presenter {
    private QuickLoginContract.View2 view;
    private AccountApi accountApi;
    /**
     * Serves both the WeChat token request and the user-info request that follows it.
     */
    private LoginApi wechatApi;

    private OneKeyLoginDataCallback oneKeyCallback;
    private WechatAccessCodeCallback wechatAccessCallback;
    private WechatUserInfoCallback wechatUserCallback;
    private OneKeyLoginCallback phoneLoginCallback;
    private OneKeyLoginDataCallback thirdPartyCallback;

    /**
     * Each Call field holds only the most recent request of its kind, and detachView cancels that
     * one.
     */
    private Call oneKeyCall;
    private Call wechatAccessCall;
    private Call wechatUserCall;
    private Call phoneLoginCall;
    private Call thirdPartyCall;

    /**
     * Set by loginWithPhoneCode and read back when its binding check answers, so a second call
     * before the first answers changes the number reported for the first.
     */
    private String phoneNumber;

    @Override
    public void attachView() {
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    QuickLoginController( QuickLoginContract.View2 view) {
        this.view = view;
        this.view.render(this);

        accountApi = new AccountApi();
        wechatApi = new LoginApi();

        oneKeyCallback = new OneKeyLoginDataCallback() {


            @Override
            public void onLoginData(OneKeyLoginRes res) {
                // Any missing piece (failed flag, no data, empty mobile or empty password) ends
                // the flow with the server message; for example, data with a mobile but an empty
                // pwd still reports failure.
                if (!res.isSuccess()||res.getData() == null||TextUtils.isEmpty(res.getData().getMobile())||TextUtils.isEmpty(res.getData().getPwd())) {
                    view.onLoginResult(false, res.getMsg());
                }else{
                    // Success chains into the password login, whose callback then reports the
                    // final result.
                    loginWithPassword(res.getData().getMobile(), res.getData().getPwd());
                }
            }

            @Override
            public void onError(String message) {
                view.onLoginResult(false, message);
            }
        };

        wechatAccessCallback = new WechatAccessCodeCallback() {

            @Override
            public void onAccessCodeResult(boolean success, WechatAccessCodeRes res, String message) {
                if (success) {
                    // wechatUserCallback is read here when the token arrives, not when this
                    // callback is built, so it is already assigned even though it is created
                    // below.
                    wechatUserCall = wechatApi.requestWechatUserInfo(res.getAccess_token(), wechatUserCallback);
                } else {
                    view.onWechatLoginResult(false, null, message);
                }
            }
        };

        wechatUserCallback = new WechatUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, WechatUserInfoRes res, String message) {
                view.onWechatLoginResult(success, res, message);
            }
        };

        phoneLoginCallback = new OneKeyLoginCallback() {
            @Override
            public void onOneKeyLoginResult(boolean success, OneKeyLoginRes res, String message) {
                // Results that arrive after the view is gone are dropped, leaving the loading
                // state untouched.
                if (view.isActive()) {
                    view.clearMessages();
                    if (success) {
                        // Code 10001 goes to onLoginSuccess and 10000 to onNeedBindPhone with
                        // empty unionId and regFrom; any other code is reported as a failure, even
                        // on a successful call.
                        if (res.getCode() == 10001) {
                            // 未绑定
                            view.onLoginSuccess(phoneNumber);
                        } else if (res.getCode() == 10000) {
                            // 登录成功
                            view.onNeedBindPhone(phoneNumber, "", "");
                        } else {
                            view.onLoginFailed(message);
                        }
                    } else {
                        view.onLoginFailed(message);
                    }
                }
            }
        };
            thirdPartyCallback = new OneKeyLoginDataCallback() {

                @Override
                public void onLoginData(OneKeyLoginRes res) {
                    // Only code 10000 with complete mobile and password data goes on to the
                    // password login; every other reply reaches onError2 with the server's code
                    // and message.
                    if (res.getCode() == 10000) {
                        if (!res.isSuccess()||res.getData() == null||TextUtils.isEmpty(res.getData().getMobile())||TextUtils.isEmpty(res.getData().getPwd())) {
                            view.onError2(res.getCode(), res.getMsg());
                        }else{
                            loginWithPassword(res.getData().getMobile(), res.getData().getPwd());
                        }
                    } else {
                        view.onError2(res.getCode(), res.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    // Transport errors carry no server code, so 1 is passed in its place.
                    view.onError2(1, message);
                }
            };
    }

    @Override
    public void loginWithPassword(String phoneNumber, String password) {
        // The view is updated only while it is active; statuses other than the three checked below
        // are ignored.
        LoginMode.login2(AppInfo.getContext(), phoneNumber, password, new LoginMode.LoginCallback() {
            @Override
            public void onResult(int loginStatus, String errorMsg) {
                if (view.isActive()) {
                    if (loginStatus == CODE_FAILURE) {
                        view.onLoginResult(false, errorMsg);
                    } else if (loginStatus == CODE_BOX_MESSAGE) {
                        // A box message is shown in a dialog rather than as a login result, and
                        // the loading state is cleared here.
                        OneButtonDialog.showMessage(view.getContext(), errorMsg);
                        view.clearMessages();
                    } else if (loginStatus == CODE_SUCCESS) {
                        view.onLoginResult(true, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void loginWithOneKey(String phoneNumber, String token) {
        // The result arrives in oneKeyCallback, which may start a second request through
        // loginWithPassword.
        oneKeyCall = accountApi.mobileLoginCheck(phoneNumber, token, oneKeyCallback);
    }

    @Override
    public void loginWithTourists() {
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("device_unique", IdentityManager.getDeviceId(AppInfo.getContext()));
        // The signature is computed while the map holds only device_unique, because the argument
        // is evaluated before auth is put; the request then carries both entries.
        signParams.put("auth", CryptoUtil.encrypt(ParamSigner.sign(signParams)));
        ApiFactory.getApi().create_tourists_system(signParams).enqueue(new Callback<TouristsAccount>() {
            @Override
            public void onResponse(Call<TouristsAccount> call, Response<TouristsAccount> response) {
                // Success needs an HTTP success, a body and the body's own success flag; anything
                // else falls to the toast branch.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    String tourist_uname = response.body().getData().getUname();
                    // The guest name is saved under tourists_uname and as the user name of a fresh
                    // DLUserInfo whose other fields stay unset.
                    SpUtils.put(AppInfo.getContext(), "tourists_uname", tourist_uname);
                    DLUserInfo userInfo = new DLUserInfo();
                    userInfo.setUserName(tourist_uname);
                    DLUserManager.saveUserInfo(userInfo);
                    // Disconnecting first drops any existing socket before connecting with a URL
                    // built from the guest name.
                    WebSocketClientWrapper.getInstance().disConnect();
                    WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(userInfo.getUserName(), "1"));
                } else {
                    // Prefers the server's message and falls back to the generic server error text
                    // when the body or its message is missing.
                    if(response.body() != null && !TextUtils.isEmpty(response.body().getMsg())){
                        showToast(response.body().getMsg());
                    }else{
                        showToast(AppInfo.getContext().getResources().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<TouristsAccount> call, Throwable t) {
                // Any transport failure is reported with the network timeout text.
                showToast(AppInfo.getContext().getResources().getString(R.string.net_timeOut));
            }
        });
    }

    @Override
    public void loginWithWechatCode(String authCode) {
        // The token reply starts the user-info request in wechatAccessCallback; on success only
        // the user-info result reaches the view.
        wechatAccessCall = wechatApi.requestWechatToken(authCode, wechatAccessCallback);
    }

    @Override
    public void loginWithPhoneCode(String phoneNumber, String phoneCode) {
        // Shows loading before the request; phoneLoginCallback clears it only while the view
        // reports true from isActive.
        view.showInfo(view.getContext().getString(R.string.common_loading_msg));
        this.phoneNumber = phoneNumber;
        phoneLoginCall = accountApi.checkBinding(phoneNumber, phoneCode, phoneLoginCallback);
    }

    @Override
    public void loginWithThirdParty(String json) {
        GSLog.info("-doQQOrWechatLogin-req-> " + json);
        // Logs the full request JSON before sending; thirdPartyCallback handles the reply.
        thirdPartyCall = accountApi.loginWithData(json, thirdPartyCallback);
    }


    @Override
    public void detachView() {
        // The null checks cover flows that were never started; cancelling does not reset the
        // fields.
        if (oneKeyCall != null) {
            oneKeyCall.cancel();
        }

        if (wechatAccessCall != null) {
            wechatAccessCall.cancel();
        }

        if (wechatUserCall != null) {
            wechatUserCall.cancel();
        }

        if (phoneLoginCall != null) {
            phoneLoginCall.cancel();
        }

        if (thirdPartyCall != null) {
            thirdPartyCall.cancel();
        }
    }


    private void showToast(String msg) {
        // Empty or null messages are skipped silently.
        if(!TextUtils.isEmpty(msg)){
            ToastUtil.getInstance().show(msg);
        }
    }
}
