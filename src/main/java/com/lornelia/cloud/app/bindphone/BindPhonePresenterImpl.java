/*
 * Checks phone input and sends the account requests behind the bind and change flows, reporting
 * back to the view. attachView must run after construction; it creates the APIs, the loading
 * dialog and four callbacks, one per request type. sendVerifyCode starts the view's countdown and
 * asks for an SMS code, with a purpose string chosen by bindingNew. submitPhone shows the loading
 * dialog and then either verifies the old number or binds the new one through bindPhone2.
 * Callbacks dismiss the dialog and touch the view only while the weak reference still resolves,
 * and detachView cancels any requests still in flight.
 */
package com.lornelia.cloud.app.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.MessageCallback;
import com.lornelia.cloud.api.callback.TwoStringCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class BindPhonePresenterImpl implements BindPhoneContract.BindPhonePresenter {

    private AccountApi phoneApi;
    private UserInfoApi userInfoApi;

    private BindPhoneContract.BindPhoneView view;
    /**
     * Callbacks reach the view through this reference and skip UI work once it no longer resolves.
     */
    private WeakReference<BindPhoneContract.BindPhoneView> viewRef;

    private MessageCallback verifyCodeCallback;
    private MessageCallback modifyVerifyCallback;
    private TwoStringCallback changeCallback;        // validModifyMobileYzm
    private TwoStringCallback bindCallback;         // resetMobile

    private LoadingDialog loadingDialog;
    /**
     * Each Call is kept only so detachView can cancel it; a new request of the same kind
     * overwrites the previous handle.
     */
    private Call validateCall;
    private Call sendYzmCall;
    private Call resetCall;
    private Call modifyYzmCall;

    /**
     * Registers itself with the view at once, so the view can reach the presenter before
     * attachView runs.
     */
    public BindPhonePresenterImpl(BindPhoneContract.BindPhoneView view) {
        this.view = view;
        viewRef = new WeakReference<>(view);
        this.view.setPresenter(this);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        phoneApi = new AccountApi();
        userInfoApi = new UserInfoApi();
        // Needs the view's context, so attachView must run while the view is alive.
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
        createCallbacks();
    }

    private void createCallbacks() {
        verifyCodeCallback = new MessageCallback() {
            @Override
            public void onSuccess(String msg) {
                BindPhonePresenterImpl.this.dismissLoading();
                if (isViewAttached()) {
                    // Moves focus to the code field so the user can type the SMS code; the
                    // countdown keeps running.
                    viewRef.get().focusVerifyCode();
                    viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.verifyCode_send_success),
                            1, -1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                BindPhonePresenterImpl.this.dismissLoading();
                if (isViewAttached()) {
                    // A failed send stops the countdown so the user can request again without
                    // waiting.
                    viewRef.get().stopCountdown();
                    viewRef.get().showSnackbar(msg, 2, -1);
                }
            }
        };

        modifyVerifyCallback = new MessageCallback() {
            @Override
            public void onSuccess(String msg) {
                BindPhonePresenterImpl.this.dismissLoading();
                if (isViewAttached()) {
                    viewRef.get().focusVerifyCode();
                    // Unlike the bind-mode callback, success here also stops the countdown, so the
                    // resend label comes back at once.
                    viewRef.get().stopCountdown();
                    viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.verifyCode_send_success),
                            1, -1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                BindPhonePresenterImpl.this.dismissLoading();
                if (isViewAttached()) {
                    viewRef.get().stopCountdown();
                    viewRef.get().showSnackbar(msg, 2, -1);
                }
            }
        };

        bindCallback = new TwoStringCallback() {
            @Override
            public void onSuccess(String mobile, String msg) {
                Logger2.log("BY000", "BIND PHONE : " + mobile + " , " + msg);
                dismissLoading();
                if (isViewAttached()) {
                    viewRef.get().showSnackbar(msg, 1, -1);
                    // After binding, a remembered login name of exactly 11 digits is cleared and
                    // other stored names are kept. The screen is then finished, which needs the
                    // view's context to be an Activity.
                    String userInput = (String) SpUtils.get(viewRef.get().getContext(), "UserInputName", "");
                    if ( userInput.length() == 11 && TextUtils.isDigitsOnly(userInput)) {
                        SpUtils.put(viewRef.get().getContext(), "UserInputName", "");
                    }
                    ((Activity) viewRef.get().getContext()).finish();
                }
            }

            @Override
            public void onResult(String mobile, boolean result, String msg) {
                Logger2.log("BY000", "BIND PHONE : " + mobile + " , " + msg);
                dismissLoading();
                // The message is shown only when result is true; with false, the only effect is
                // dismissing the dialog.
                if (isViewAttached() && result) {
                    viewRef.get().showSnackbar(msg, 2, -1);
                }
            }
        };

        changeCallback = new TwoStringCallback() {
            @Override
            public void onSuccess(String mobile, String msg) {
                Logger2.log("BY000", "CHANGE PHONE : " + mobile + " , " + msg);
                dismissLoading();
                if (isViewAttached()) {
                    // Old number verified: the view switches to entering a new number and records
                    // mobile as the bound one.
                    viewRef.get().showVerifyResult(true, mobile);
                }
            }

            @Override
            public void onResult(String mobile, boolean result, String msg) {
                Logger2.log("BY000", "CHANGE PHONE : " + mobile + " , " + msg);
                dismissLoading();
                if (isViewAttached()) {
                    // A non-empty mobile keeps the view in change mode and records it as the bound
                    // number.
                    if (!TextUtils.isEmpty(mobile)) {
                        viewRef.get().showVerifyResult(false, mobile);
                    }
                    if (result) {
                        viewRef.get().showSnackbar(msg, 2, -1);
                    }
                }
            }
        };
    }

    @Override
    public void detachView() {
        dismissLoading();
        if (validateCall != null) {
            validateCall.cancel();
        }
        if (sendYzmCall != null) {
            sendYzmCall.cancel();
        }
        if (resetCall != null) {
            resetCall.cancel();
        }
        if (modifyYzmCall != null) {
            modifyYzmCall.cancel();
        }
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void submitPhone(String phone, String verifyCode, boolean bindingNew) {
        // Repeats the view's checks on the values passed in; the verify code only has to be
        // non-empty.
        if (!isViewAttached()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.no_net),
                    2, -1);
            return;
        }
        if (phone == null || "".equals(phone) || phone.length() != 11) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.input_phoneNum),
                    2, -1);
            return;
        }
        if (verifyCode == null || "".equals(verifyCode)) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.input_verifyCode),
                    2, -1);
            return;
        }

        // Shown before the request is sent; the callbacks set up in createCallbacks dismiss it
        // when the request finishes.
        loadingDialog.show();
        if (bindingNew) {
            requestResetMobile(phone, verifyCode);
        } else {
            validateOldPhone(phone, verifyCode);
        }
    }

    /**
     *  新手机号绑定
     */
    public void requestResetMobile(String phone, String verifyCode) {
        // The purpose string selects the server action; on success bindCallback finishes the
        // screen.
        resetCall = userInfoApi.bindPhone2(phone, verifyCode, "resetMobile", bindCallback);
    }

    /**
     * 验证原手机号码
     */
    public void validateOldPhone(String phone, String verifyCode) {
        // Same endpoint with a different purpose; on success changeCallback moves the view into
        // bind mode.
        validateCall = userInfoApi.bindPhone2(phone, verifyCode, "validModifyMobileYzm", changeCallback);
    }

    @Override
    public void sendVerifyCode(String phone,String captchaCode, boolean bindingNew) {
        if (!isViewAttached()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.no_net),
                    2, -1);
            return;
        }
        if (phone == null || "".equals(phone) || phone.length() != 11) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.input_phoneNum),
                    2, -1);
            return;
        }
        // The countdown starts before the request returns; the error callbacks stop it again.
        viewRef.get().startCountdown();
        if (!bindingNew) {
            // Purpose and callback follow bindingNew: the change flow asks for a code to verify
            // the old number, and bind mode asks for one for the new number.
            modifyYzmCall = phoneApi.sendVerifyCode(phone, "yzm_mobile_modify", captchaCode, modifyVerifyCallback);
        } else {
            sendYzmCall = phoneApi.sendVerifyCode(phone, "yzm_mobile", captchaCode, verifyCodeCallback);
        }
    }

    private void dismissLoading() {
        // Guards against calls made before attachView or while the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
