/*
 * Sends SMS or voice verification codes and performs the two-stage login behind the code page.
 * sendVerificationCode stores its arguments in fields, then calls sendImgCode with a step
 * callback. onStart sends the code request at once, onProgress first shows a VerificationDialog
 * and sends only after it succeeds, and onFinish reports failure. Code results come back through
 * checkCallback or voiceCallback, and code login comes back through oneKeyCallback to the view.
 * loginWithPassword finishes through LoginMode. Each Call is stored so that detachView can cancel
 * it.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ErrorCallback;
import com.lornelia.cloud.api.callback.OneKeyLoginDataCallback;
import com.lornelia.cloud.api.callback.StepCallback;
import com.lornelia.cloud.wiget.dialog.VerificationDialog;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;

import retrofit2.Call;

public class SendVerificationCodePresenterImpl implements SendVerificationCodeContract.SendVerificationCodePresenter {

    private SendVerificationCodeContract.SendVerificationCodeView view;
    private AccountApi codeApi;
    private com.lornelia.cloud.api.login.AccountApi loginApi;
    private StepCallback sendCodeCallback;
    private ErrorCallback checkCallback;
    private ErrorCallback voiceCallback;
    private OneKeyLoginDataCallback oneKeyCallback;
    private boolean isLogin;
    private boolean useVoiceCode;
    /**
     * Set by the latest sendVerificationCode and read when callbacks fire, so a new request made
     * before an earlier one completes changes what the earlier callbacks send.
     */
    private String phone, extra;
    // 方便界面关闭时断开网络的引用
    private Call sendCodeCall, checkCodeCall, checkCodeVoiceCall, loginCall;

    public SendVerificationCodePresenterImpl(@NonNull SendVerificationCodeContract
                                                     .SendVerificationCodeView mView) {
        this.view = mView;
        // Hands this presenter to the view right away, which is how the fragment obtains it.
        this.view.render(this);
        codeApi = new AccountApi();
        loginApi = new com.lornelia.cloud.api.login.AccountApi();
        sendCodeCallback = new StepCallback() {
            @Override
            public void onStart(String key) {
                String type = isLogin ? "yzm_login" : "yzm_mobile_check";
                // In login mode the SMS request omits the extra argument, and the voice request
                // here passes an empty one. The other mode sends extra with both the signed SMS
                // request and the voice request.
                if (isLogin) {
                    if (useVoiceCode) {
                        checkCodeVoiceCall = codeApi.sendVoiceVerifyCode(phone, type, key, "", voiceCallback);
                    } else {
                        checkCodeCall = codeApi.sendVerifyCode(phone, type, key, checkCallback);
                    }
                } else {
                    if (useVoiceCode) {
                        checkCodeVoiceCall = codeApi.sendVoiceVerifyCode(phone, type, key,
                                extra, voiceCallback);
                    } else {
                        checkCodeCall = codeApi.sendVerifyCodeWithSign(phone, type, key, extra, checkCallback);
                    }
                }
            }

            @Override
            public void onProgress(String key) {
                // The dialog is shown only while the view is active; the view's context must be an
                // Activity for the cast.
                if (view.isActive()) {
                    VerificationDialog dialog = new VerificationDialog(
                            (Activity) view.getContext());
                    dialog.setVerifyCallback(new VerificationDialog.VerifyCallback() {
                        @Override
                        public void onVerifyResult(boolean success, String message) {
                            // On failure the dialog stays open and the view hears nothing, so the
                            // loading overlay remains until the dialog succeeds.
                            if (success) {
                                dialog.dismiss();
                                String type = isLogin ? "yzm_login" : "yzm_mobile_check";
                                if (isLogin) {
                                    if (useVoiceCode) {
                                        checkCodeVoiceCall = codeApi.sendVoiceVerifyCode(phone, type, key, extra, voiceCallback);
                                    } else {
                                        checkCodeCall = codeApi.sendVerifyCode(phone, type, key, checkCallback);
                                    }
                                } else {
                                    if (useVoiceCode) {
                                        checkCodeVoiceCall = codeApi.sendVoiceVerifyCode(phone, type, key, extra, voiceCallback);
                                    } else {
                                        checkCodeCall = codeApi.sendVerifyCodeWithSign(phone, type, key, extra, checkCallback);
                                    }
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFinish(String msg) {
                // onFinish is always reported to the view as a failure, with msg as the text to
                // show.
                view.onSendCodeResult(false, msg);
            }
        };

        checkCallback = new ErrorCallback() {
            @Override
            public void onError(String msg) {
                // In this callback onError carries the success path: it reports true with msg,
                // while onCodeError reports false. voiceCallback follows the same mapping.
                view.onSendCodeResult(true, msg);
            }

            @Override
            public void onCodeError(int code, String msg) {
                view.onSendCodeResult(false, msg);
            }
        };

        oneKeyCallback = new OneKeyLoginDataCallback() {

            @Override
            public void onError(String msg) {
                // Passing null res with false lets the view take the hint branch without reading
                // res.
                view.onOneKeyLoginResult(false, null, msg);
            }

            @Override
            public void onLoginData(OneKeyLoginRes data) {
                view.onOneKeyLoginResult(true, data, "");
            }
        };

        voiceCallback = new ErrorCallback() {
            @Override
            public void onError(String msg) {
                view.onVoiceCodeResult(true, msg);
            }

            @Override
            public void onCodeError(int code, String msg) {
                view.onVoiceCodeResult(false, msg);
            }
        };
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    @Override
    public void attachView() {
    }

    @Override
    public void sendVerificationCode(boolean isLogin, boolean useVoiceCode, String mobile,
                                     String qqOrWechat) {
        this.isLogin = isLogin;
        this.useVoiceCode = useVoiceCode;
        this.phone = mobile;
        this.extra = qqOrWechat;
        String type = isLogin ? "yzm_login" : "yzm_mobile_check";
        // Type selects the login or the phone-check purpose and is passed unchanged to each later
        // request.
        sendCodeCall = codeApi.sendImgCode(mobile, type, sendCodeCallback);
    }

    @Override
    public void loginWithVerifyCode(String mobile, String verifyCode) {
        // The response goes to oneKeyCallback, which passes it unchanged to
        // view.onOneKeyLoginResult.
        loginCall = loginApi.verificationCodeLogin(mobile, verifyCode, oneKeyCallback);
    }

    @Override
    public void loginWithPassword(String num, String psw) {
        LoginMode.login2(AppInfo.getContext(), num, psw, new LoginMode.LoginCallback() {

            @Override
            public void onResult(int result, String msg) {
                // Ignores the result when the fragment is gone, because every branch below touches
                // its UI or context.
                if (!view.isActive()) {
                    return;
                }
                view.clearMessages();
                // Failure shows a message, CODE_BOX_MESSAGE shows a one-button dialog, and success
                // goes home; any other value only clears existing messages.
                if (result == CODE_FAILURE) {
                    view.showMessage(msg, 2, -1);
                } else if (result == CODE_BOX_MESSAGE) {
                    OneButtonDialog.showMessage(view.getContext(), msg);
                } else if (result == CODE_SUCCESS) {
                    view.navigateToHome(true);
                }
            }

        });
    }

    @Override
    public void detachView() {
        // Cancels each call that was started and drops the callbacks it nulls, so later results
        // from those calls do not reach a destroyed view.
        if (sendCodeCall != null) {
            sendCodeCall.cancel();
        }
        if (checkCodeCall != null) {
            checkCodeCall.cancel();
        }
        if (loginCall != null) {
            loginCall.cancel();
        }
        if (checkCodeVoiceCall != null) {
            checkCodeVoiceCall.cancel();
        }
        if (oneKeyCallback != null) {
            oneKeyCallback = null;
        }
        if (sendCodeCallback != null) {
            sendCodeCallback = null;
        }
        if (checkCallback != null) {
            checkCallback = null;
        }
    }
}
