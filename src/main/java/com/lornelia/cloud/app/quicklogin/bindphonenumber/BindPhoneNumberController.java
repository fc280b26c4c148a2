/*
 * Sends a phone-verification request for binding, going through an image-captcha step first.
 * sendVerifyCode stores the number and bind key, shows loading and asks for a captcha code.
 * captchaCallback then either sends the verification at once (onStart), or first shows a
 * VerificationDialog and sends only after it passes (onProgress), or reports failure (onFinish).
 * verifyCallback turns the send's outcome into onVerifyResult, and detachView cancels both pending
 * calls.
 */
package com.lornelia.cloud.app.quicklogin.bindphonenumber;

import android.app.Activity;

import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ErrorCallback;
import com.lornelia.cloud.api.callback.StepCallback;
import com.lornelia.cloud.wiget.dialog.VerificationDialog;
import com.lornelia.cloud.core.presenter.PresenterView;

import retrofit2.Call;

/**
 * Description :绑定手机号
 */
public class BindPhoneNumberController implements BindPhoneNumberContract.Presenter {

    private BindPhoneNumberContract.View2 view;
    private ErrorCallback verifyCallback;
    private StepCallback captchaCallback;

    private AccountApi api         = new AccountApi();
    private String     phoneNumber = null;
    private Call       verifyCall;
    private Call       checkCall;
    /**
     * Holds the bind key from sendVerifyCode, which is sent with every verification request.
     */
    private String ticket;

    BindPhoneNumberController( BindPhoneNumberContract.View2 view) {
        this.view = view;
        this.view.render(this);

        captchaCallback = new StepCallback() {

            @Override
            public void onStart(String code) {
                // verifyCallback is assigned later in the constructor but read only when this
                // runs, so it is set by then.
                checkCall = api.sendVerifyCodeWithSign(phoneNumber, "yzm_mobile_check", code, ticket,
                        verifyCallback);
            }

            @Override
            public void onProgress(final String code) {
                if (!view.isViewActive()) {
                    return;
                }
                // The view's context must be an Activity, or this cast throws.
                final VerificationDialog dialog = new VerificationDialog((Activity) view.getContext());
                dialog.setVerifyCallback(new VerificationDialog.VerifyCallback() {
                    @Override
                    public void onVerifyResult(boolean success, String message) {
                        // A failed check leaves the dialog open and sends nothing.
                        if (success) {
                            dialog.dismiss();
                            checkCall = api.sendVerifyCodeWithSign(phoneNumber, "yzm_mobile_check", code, ticket,
                                    verifyCallback);
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onFinish(String message) {
                view.onVerifyResult(false, -1, message);
            }
        };

        verifyCallback = new ErrorCallback() {

            @Override
            public void onError(String message) {
                // onError reports success as true with code -1, which the fragment treats as a
                // pass.
                view.onVerifyResult(true, -1, message);
            }

            @Override
            public void onCodeError(int code, String message) {
                view.onVerifyResult(false, code, message);
            }
        };
    }

    @Override
    public void attachView() {

    }

    @Override
    public PresenterView getView() {
        return view;
    }

    @Override
    public void detachView() {
        if (verifyCall != null) {
            verifyCall.cancel();
        }

        if (checkCall != null) {
            checkCall.cancel();
        }
    }

    @Override
    public void sendVerifyCode(String phoneNumber, String bindKey) {
        this.phoneNumber = phoneNumber;
        this.ticket =bindKey;
        // This call and the later verification both use the same check type string.
        verifyCall = api.sendImgCode(phoneNumber, "yzm_mobile_check", captchaCallback);
        view.showInfo("");
    }
}
