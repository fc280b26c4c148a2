/*
 * Drives the reset screen's network flow through AccountApi and reports back to the view. Sending
 * a code first requests an image-code step. Depending on the step callback, the SMS code is then
 * sent straight away, sent after a VerificationDialog check, or reported as failed. Resetting
 * first checks the code, then passes the returned map to resetPassword, stores the returned
 * password and logs in, ending in view.onFinish on success. Each request's Call is kept so
 * detachView can cancel it, and each view-facing callback checks view.isActive before touching the
 * view.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

import android.app.Activity;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ErrorCallback;
import com.lornelia.cloud.api.callback.StringCallback;
import com.lornelia.cloud.api.callback.MapCallback;
import com.lornelia.cloud.api.callback.StepCallback;
import com.lornelia.cloud.wiget.dialog.VerificationDialog;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;

import java.util.HashMap;

import retrofit2.Call;

public class ResetPasswordPresenterImpl implements ResetPasswordContract.ResetPasswordPresenter {
    private ResetPasswordContract.ResetPasswordView view;
    private AccountApi api;
    private String phone;
    private String verifyCode;
    private StepCallback verifyCodeCallback;
    private ErrorCallback resetCallback;
    private MapCallback tokenCallback;
    private StringCallback loginCallback;

    /**
     * verifyCall holds the SMS send, checkCall the image-code request, resetCall the code check
     * and loginCall the reset request.
     */
    private Call verifyCall;
    private Call checkCall;
    private Call resetCall;
    private Call loginCall;

    /**
     * Registers itself with the view before anything else, which the fragment relies on when it
     * calls sendVerificationCode right after construction.
     */
    public ResetPasswordPresenterImpl(ResetPasswordContract.ResetPasswordView view) {
        this.view = view;
        view.setPresenter(this);
        api = new AccountApi();
        // The three steps receive a content string from sendImgCode; onStart and an accepted
        // dialog both forward it to sendVerifyCode with the phone saved by sendVerificationCode.
        verifyCodeCallback = new StepCallback() {
            @Override
            public void onStart(String content) {
                verifyCall = api.sendVerifyCode(phone, "yzm_pwd", content, resetCallback);
            }

            @Override
            public void onProgress(final String content) {
                if (view.isActive()) {
                    // The cast requires the view's context to be an Activity; only an accepted
                    // result dismisses the dialog and sends the code.
                    final VerificationDialog dialog = new VerificationDialog((Activity) view.getContext());
                    dialog.setVerifyCallback(new VerificationDialog.VerifyCallback() {
                        @Override
                        public void onVerifyResult(boolean isOK, String message) {
                            if (isOK) {
                                dialog.dismiss();
                                verifyCall = api.sendVerifyCode(phone, "yzm_pwd", content, resetCallback);
                            }
                        }
                    });
                    dialog.show();
                }

            }

            @Override
            public void onFinish(String message) {
                if (view.isActive()) {
                    view.clearMessages();
                    view.onVerifyCodeSent(false, message);
                }
            }
        };

        // onError with a message is treated as a successful send, which makes the fragment start
        // its countdown; onCodeError is the failure path.
        resetCallback = new ErrorCallback() {
            @Override
            public void onError(String message) {
                if (view.isActive()) {
                    view.onVerifyCodeSent(true, message);
                }
            }

            @Override
            public void onCodeError(int code, String message) {
                if (view.isActive()) {
                    view.clearMessages();
                    view.onVerifyCodeSent(false, message);
                }
            }
        };
        // The map from the code check is passed directly as the reset request's parameters.
        tokenCallback = new MapCallback() {
            @Override
            public void onMapLoaded(HashMap<String, String> map) {
                loginCall = api.resetPassword(map, loginCallback);
            }

            @Override
            public void onError(String message) {
                if (view.isActive()) {
                    view.clearMessages();
                    view.showMessage(message, 2, -1);
                }
            }
        };
        loginCallback = new StringCallback() {
            @Override
            public void onSuccess(String userName, String password) {

                if (view.isActive()) {
                    // The new password is saved under the UserPsw key before logging in with the
                    // returned user name.
                    SpUtils.putString(view.getContext(), "UserPsw", password);
                    login(userName, password);
                }

            }

            @Override
            public void onError(String message) {
                if (view.isActive()) {
                    view.clearMessages();
                    view.showMessage(message, 2, -1);
                }
            }
        };
    }

    private void login(String userName, String userPsw) {
        // Uses the application context from AppInfo rather than the view's. CODE_FAILURE is
        // reported as a message, CODE_BOX_MESSAGE as a one-button dialog, and CODE_SUCCESS by
        // finishing the screen; other codes only hide the overlay.
        LoginMode.login2(AppInfo.getContext(), userName, userPsw, new LoginMode.LoginCallback() {

            @Override
            public void onResult(int code, String msg) {
                if (view.isActive()) {
                    view.clearMessages();
                    if (code == CODE_FAILURE) {
                        view.showMessage(msg, 2, -1);
                    } else if (code == CODE_BOX_MESSAGE) {
                        OneButtonDialog.showMessage(view.getContext(), msg);
                    } else if (code == CODE_SUCCESS) {
                        view.onFinish(true);
                    }
                }

            }
        });
    }

    @Override
    public void sendVerificationCode(String phone) {
        this.phone = phone;
        // Shows the loading overlay, which stays until a later callback clears messages.
        view.showInfo("");
        checkCall = api.sendImgCode(phone, "pwd", verifyCodeCallback);
    }

    @Override
    public void resetPassword(String phone, String psw, String verifyCode) {//重置密码
        this.phone = phone;
        this.verifyCode = verifyCode;

        view.showInfo("");

        // The new password travels with the code check; the reset itself is only issued from
        // tokenCallback.
        resetCall = api.checkVerifyCode2(this.phone, psw, this.verifyCode, tokenCallback);

    }

    @Override
    public PresenterView getView() {
        return view;
    }

    /**
     * Empty: all setup happens in the constructor.
     */
    @Override
    public void attachView() {

    }

    /**
     * Cancels every request still in flight and drops the callbacks; the fragment calls this from
     * onDestroy.
     */
    @Override
    public void detachView() {
        if (checkCall != null) {
            checkCall.cancel();
        }
        if (verifyCall != null) {
            verifyCall.cancel();
        }
        if (resetCall != null) {
            resetCall.cancel();
        }
        if (loginCall != null) {
            loginCall.cancel();
        }
        if (tokenCallback != null) {
            tokenCallback = null;
        }
        if (loginCallback != null) {
            loginCallback = null;
        }
        if (resetCallback != null) {
            resetCallback = null;
        }
        if (verifyCodeCallback != null) {
            verifyCodeCallback = null;
        }
    }
}
