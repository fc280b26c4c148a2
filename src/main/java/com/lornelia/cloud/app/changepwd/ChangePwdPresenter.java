/*
 * Runs the change-password requests for a View2 that it reaches through a weak reference. The
 * constructor registers itself with the view, and attachView must follow before any request,
 * because it creates the AccountApi and the callbacks that the requests use. Sending a code checks
 * network and phone, starts the view's countdown and then calls the API; a code error resets the
 * button. Resetting validates the map, verifies the SMS code with checkVerifyCode2 and, on its
 * result, calls resetPassword, whose success stores the password, sets result 21 and finishes the
 * activity. detachView cancels pending calls.
 */
package com.lornelia.cloud.app.changepwd;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.MapCallback;
import com.lornelia.cloud.api.callback.StringCallback;
import com.lornelia.cloud.api.callback.VerifyCodeCallback;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ChangePwdPresenter implements ChangePwdContract.Presenter {
    private ChangePwdContract.View2 view;
    /**
     * Callbacks and methods reach the view through this reference and check isViewAttached first,
     * so nothing is shown once the view has been collected.
     */
    private WeakReference<ChangePwdContract.View2> viewRef;
    /**
     * Created on the first request that passes validation and reused; it stays up across both the
     * verify and reset calls until a success or error callback dismisses it.
     */
    private LoadingDialog loadingDialog;
    //account api
    private AccountApi accountApi;
    //api wrapper
    private VerifyCodeCallback sendCodeCallback;  //发送手机验证码
    private StringCallback resetPswCallback; //重置密码Callback
    private MapCallback resetRequestCallback;//重置密码请求Callback
    //请求网络Ref
    private Call sendCodeCall;
    private Call verifyCall;    //验证验证码网络请求ref
    private Call resetCall;     //重置密码网络请求ref

    public ChangePwdPresenter(ChangePwdContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    /**
     * 初始化网络请求及回调
     */
    @Override
    public void attachView() {
        accountApi = new AccountApi();
        initCallbacks();
    }

    private void initCallbacks() {
        //回调-发送验证码
        sendCodeCallback = new VerifyCodeCallback() {
            @Override
            public void onSuccess(String msg) {
                // Success only shows a message; the countdown was already started before the
                // request went out.
                if (isViewAttached()) {
                    viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.verifyCode_send_success),
                            1, -1);
                }
            }

            @Override
            public void onCodeError(int code, String msg) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg, 2, -1);
                    // Re-enables the get-code button so the user can retry at once instead of
                    // waiting out the countdown.
                    viewRef.get().resetVerifyCodeButton();
                }
            }
        };
        //重置密码回调
        resetPswCallback = new StringCallback() {
            @Override
            public void onSuccess(String msg, String password) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isViewAttached()) {
                    viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.resetPsw_success),
                            1, -1);
                    // Saves the new password under UserPsw and returns it to the caller as the
                    // password extra with result code 21; the casts require the view's context to
                    // be the Activity.
                    SpUtils.putString(viewRef.get().getContext(),
                            "UserPsw", password);
                    Intent intent = new Intent();
                    intent.putExtra("password", password);
                    ((Activity) viewRef.get().getContext()).setResult(21, intent);
                    ((Activity) viewRef.get().getContext()).finish();
                }
            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg, 2, -1);
                }
            }
        };
        //点击->重置密码按钮回调
        resetRequestCallback = new MapCallback() {
            @Override
            public void onMapLoaded(HashMap<String, String> result) {
                if (isViewAttached()) {
                    // The reset request sends the map returned by the verify step, not the one the
                    // activity built; the loading dialog stays up until resetPswCallback closes
                    // it.
                    resetCall = accountApi.resetPassword(result, resetPswCallback);
                }
            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg, 2, -1);
                }
            }
        };
    }

    private boolean isViewAttached() {
        // The view counts as attached while its weak reference still resolves; detachView does not
        // clear it.
        return viewRef != null && viewRef.get() != null;
    }

    //解除绑定
    @Override
    public void detachView() {
        // Cancels whichever of the three calls were started; the weak reference and callbacks are
        // left as they are.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (verifyCall != null) {
            verifyCall.cancel();
        }
        if (resetCall != null) {
            resetCall.cancel();
        }
        if (sendCodeCall != null) {
            sendCodeCall.cancel();
        }

    }

    //点击->发送验证码
    @Override
    public void sendVerifyCode(String phoneNum, String verifyCode) {
        if (!isViewAttached()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.no_net),
                    2, -1);
            return;
        }
        // Only an 11-character number passes. The countdown starts before the request is sent, so
        // the button locks at once; otherwise the user is asked to enter the phone number.
        if (phoneNum != null && !"".equals(phoneNum) && phoneNum.length() == 11) {
            viewRef.get().startCountdown();
            sendCodeCall = accountApi.sendVerifyCode(phoneNum,
                    "yzm_pwd", verifyCode, sendCodeCallback);
        } else {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.input_phoneNum),
                    2, -1);
        }
    }

    //点击->重置密码
    @Override
    public void resetPassword(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.no_net),
                    2, -1);
            return;
        }
        // The checks run in a fixed order and stop at the first failure: network, 11-character
        // phone, code, password, repeated password, then equality. For pwd abc1 and pwd2 abc2,
        // only the mismatch message shows.
        String phoneNum = map.get("mobile");
        if (phoneNum == null || "".equals(phoneNum) || phoneNum.length() != 11) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.input_phoneNum),
                    2, -1);
            return;
        }
        String verifyCode = map.get("yzm");
        if ("".equals(verifyCode)) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.input_verifyCode),
                    2, -1);
            return;
        }
        String userPsw1 = map.get("pwd");
        if ("".equals(userPsw1)) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.input_userPsw),
                    2, -1);
            return;
        }
        String userPsw2 = map.get("pwd2");
        if ("".equals(userPsw2)) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.input_comform_userPsw),
                    2, -1);
            return;
        }
        if (!userPsw1.equals(userPsw2)) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.userPsw_not_equl),
                    2, -1);
            return;
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(viewRef.get().getContext());
            }
            loadingDialog.show();
            // The SMS code is verified first; the reset itself is sent from resetRequestCallback
            // once this call returns its map.
            verifyCall = accountApi.checkVerifyCode2(phoneNum, userPsw1, verifyCode, resetRequestCallback);
        }
    }
}
