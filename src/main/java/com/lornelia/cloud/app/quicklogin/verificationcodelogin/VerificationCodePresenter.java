/*
 * Sends a verification-code request for a phone number and relays the outcome to the view.
 * sendCode shows the view's loading state and keeps the returned Call. The shared callback drops
 * results once the view reports itself inactive; otherwise it clears the loading state and passes
 * success and message on. detachView cancels the pending call and releases the callback.
 */
package com.lornelia.cloud.app.quicklogin.verificationcodelogin;

import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.api.verificationcode.VerificationCodeApi;
import com.lornelia.cloud.core.presenter.PresenterView;

import retrofit2.Call;

public class VerificationCodePresenter implements VerificationCodeLoginContract.Presenter {
    private VerificationCodeLoginContract.View2 view;
    private ResultCallback callback;
    private VerificationCodeApi verificationApi;
    private Call call;

    public VerificationCodePresenter(VerificationCodeLoginContract.View2 view) {
        verificationApi = new VerificationCodeApi();
        this.view = view;
        // The presenter registers with the view before any request, so the view can call sendCode
        // from then on.
        this.view.setPresenter(this);
        callback = new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String msg) {
                if (VerificationCodePresenter.this.view.isActive()) {
                    VerificationCodePresenter.this.view.clearMessages();
                    VerificationCodePresenter.this.view.onResult(isSuccess, msg);
                }
            }
        };
    }

    @Override
    public void attachView() {
    }

    @Override
    public PresenterView getView() {
        return this.view;
    }

    @Override
    public void detachView() {
        if (call != null) call.cancel();
        if (callback != null) callback = null;
    }

    @Override
    public void sendCode(String phone) {
        // An empty info message is what brings up the fragment's loading overlay.
        view.showInfo("");
        // Each call replaces the stored Call, so detachView cancels only the latest request.
        call = verificationApi.verifyPassword(phone, callback);
    }

}
