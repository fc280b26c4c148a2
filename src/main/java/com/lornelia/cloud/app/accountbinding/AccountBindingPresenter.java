/*
 * Drives the account-binding screen: it loads account info, binds or unbinds a third-party
 * platform, and turns a WeChat authorization code into WeChat user info, reporting each outcome to
 * the view. The constructor registers with the view and builds one reusable callback per request
 * type. Each public method stores its inputs in fields and starts an API call whose result reaches
 * one of those callbacks. The WeChat flow is a two-step chain: the token callback starts the
 * user-info request, and that request's result ends the chain. Every started call is kept in a
 * field so detachView can cancel it.
 */
package com.lornelia.cloud.app.accountbinding;

import android.text.TextUtils;
import android.view.View;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.accountbinding.AccountBindingApi;
import com.lornelia.cloud.api.callback.AccountBindingCallback;
import com.lornelia.cloud.api.callback.UserInfoCallback;
import com.lornelia.cloud.api.callback.WechatAccessCodeCallback;
import com.lornelia.cloud.api.callback.WechatUserInfoCallback;
import com.lornelia.cloud.api.login.LoginApi;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.accountbinding.AccountBindingRes;
import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

import retrofit2.Call;

public class AccountBindingPresenter implements AccountBindingContract.AccountBindingPresenter {
    private AccountBindingApi accountBindingApi = new AccountBindingApi();
    private LoginApi loginApi = new LoginApi();

    private AccountBindingContract.AccountBindingView view;

    /**
     * Last platform passed to bind or unbind. The bind and unbind callbacks read it only when a
     * result arrives, so they report whichever platform was set most recently.
     */
    private String platform;
    private UserInfoCallback userInfoCallback;
    private WechatAccessCodeCallback wechatAccessCallback;
    private WechatUserInfoCallback wechatUserInfoCallback;
    private AccountBindingCallback bindCallback;
    private AccountBindingCallback unbindCallback;
    private Call loginCall;
    private Call accessTokenCall;
    private Call userInfoCall;
    private Call bindCall;
    private Call unbindCall;

    /**
     * Inputs of the last loadAccountInfo call, kept so the retry dialog can repeat that call with
     * the same arguments.
     */
    private boolean retryEnabled;
    private String phoneNumber;
    private String password;
    private String loginToken;

    /**
     * setPresenter is called before the callbacks are built. The callbacks use the view parameter
     * directly and read the other fields only when a result arrives.
     */
    AccountBindingPresenter(AccountBindingContract.AccountBindingView view) {
        this.view = view;
        view.setPresenter(this);

        userInfoCallback = new UserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, UserInfoRes res, String msg) {
                // A load counts as success only when all three hold: transport success, the
                // server's success flag, and non-null data. Anything else falls to the failure
                // branch.
                if (success && res.isSuccess() && res.getData() != null) {
                    if (retryEnabled) {
                        view.clearMessages();
                    }
                    view.onUserInfoLoaded(true, res, "");

                } else {
                    // With retry enabled, a failure shows a server-error dialog whose button
                    // re-runs loadAccountInfo with the saved inputs. Without retry, the failure
                    // and its message go straight to the view.
                    if (retryEnabled) {
                        view.showDialog(AppInfo.getContext().getString(R.string.server_err), new OnNoDoubleClickListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        loadAccountInfo(phoneNumber, password, loginToken, retryEnabled);
                                    }
                                }
                        );
                    } else {
                        view.onUserInfoLoaded(false, null, msg);
                    }
                }
            }
        };

        wechatAccessCallback = new WechatAccessCodeCallback() {
            @Override
            public void onAccessCodeResult(boolean success, WechatAccessCodeRes res, String msg) {
                if (success) {
                    // On token success the chain continues with the returned access token. The
                    // dialog is not hidden here; it is hidden only on token failure or when the
                    // user-info result arrives.
                    userInfoCall = loginApi.requestWechatUserInfo(res.getAccess_token(), wechatUserInfoCallback);

                } else {
                    view.hideDialog();
                    view.onWechatInfoLoaded(false, null, msg);
                }
            }
        };

        // Assigned after wechatAccessCallback. The token callback reads this field only when its
        // result arrives, which happens after construction, so it gets a non-null value.
        wechatUserInfoCallback = new WechatUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, WechatUserInfoRes res, String msg) {
                view.hideDialog();
                view.onWechatInfoLoaded(success, res, msg);
            }
        };

        bindCallback = new AccountBindingCallback() {
            @Override
            public void onBindResult(boolean success, AccountBindingRes res, String msg) {
                view.hideDialog();
                // A bind succeeds only with transport success, res.isSuccess() and status 10000;
                // the server's message is then shown.
                if (success && res.isSuccess() && res.getStatus() == 10000) {
                    view.onBindResult(platform, true, res.getMsg());

                } else {
                    String defaultErr = AppInfo.getContext().getString(R.string.server_err);
                    // Message fallback order is the transport message, then the server message,
                    // then the generic server_err string. For example, an empty msg with a server
                    // message "x" reports "x".
                    if (TextUtils.isEmpty(msg)) {
                        msg = !TextUtils.isEmpty(res.getMsg()) ? res.getMsg() : defaultErr;
                    }
                    view.onBindResult(platform, false, msg);
                }
            }

            // Empty body: this instance is only passed to bindAccount, and unbind results go to
            // unbindCallback.
            @Override
            public void onUnbindResult(boolean success, AccountBindingRes res, String msg) {

            }
        };

        unbindCallback = new AccountBindingCallback() {

            @Override
            public void onBindResult(boolean success, AccountBindingRes res, String msg) {

            }

            @Override
            public void onUnbindResult(boolean success, AccountBindingRes res, String msg) {
                view.hideDialog();
                // Uses the same success test and message fallback as bindCallback, but reports
                // through onUnbindResult.
                if (success && res.isSuccess() && res.getStatus() == 10000) {
                    view.onUnbindResult(platform, true, res.getMsg());

                } else {
                    String defaultErr = AppInfo.getContext().getString(R.string.server_err);
                    if (TextUtils.isEmpty(msg)) {
                        msg = !TextUtils.isEmpty(res.getMsg()) ? res.getMsg() : defaultErr;
                    }
                    view.onUnbindResult(platform, false, msg);
                }
            }
        };
    }

    @Override
    public void loadAccountInfo(String userName, String password, String loginToken, boolean enableRetry) {
        // The arguments are saved before the request starts, so a retry from the failure dialog
        // repeats exactly this call.
        retryEnabled = enableRetry;
        phoneNumber = userName;
        this.password = password;
        this.loginToken = loginToken;
        view.showInfo("");
        loginCall = accountBindingApi.getUserInfo2(userName, password, loginToken, userInfoCallback);
    }

    @Override
    public void bindThirdParty(String platform, String userName, String password, String bindData) {
        // Only platform is stored for the callback. The request itself receives bindData, not
        // platform.
        this.platform = platform;
        view.showError("");
        bindCall = accountBindingApi.bindAccount(userName, password, bindData, bindCallback);
    }

    @Override
    public void unbindThirdParty(String platform, String userName, String password) {
        this.platform = platform;
        view.showError("");
        unbindCall = accountBindingApi.unbindAccount(userName, password, platform, unbindCallback);
    }

    @Override
    public void bindWechatCode(String code) {
        view.showError("");
        // First step of the WeChat chain; its callback starts the second request.
        accessTokenCall = loginApi.requestWechatToken(code, wechatAccessCallback);
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    @Override
    public void attachView() {
        view.showInfo("");
    }

    @Override
    public void detachView() {
        // Each pending call is cancelled and its reference cleared. The null checks skip calls
        // that were never started or were already cleared by an earlier detach.
        if (loginCall != null) {
            loginCall.cancel();
            loginCall = null;
        }

        if (accessTokenCall != null) {
            accessTokenCall.cancel();
            accessTokenCall = null;
        }

        if (userInfoCall != null) {
            userInfoCall.cancel();
            userInfoCall = null;
        }

        if (bindCall != null) {
            bindCall.cancel();
            bindCall = null;
        }

        if (unbindCall != null) {
            unbindCall.cancel();
            unbindCall = null;
        }
    }
}
