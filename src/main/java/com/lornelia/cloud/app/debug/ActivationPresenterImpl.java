/*
 * Sends an activation code to the user-info API and reports the result on the activation view. The
 * constructor registers the presenter with the view and builds one callback that every request
 * reuses. activate keeps the returned call so that detachView can cancel it and drop the callback.
 * When the server accepts the code, the callback shows the server message or a default string. It
 * then turns on debug logging in the default shared preferences and finishes the view's activity.
 */
package com.lornelia.cloud.app.debug;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ActivationCodeCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.user.ActivationCodeRes;

import retrofit2.Call;

public class ActivationPresenterImpl implements ActivationContract.ActivationPresenter {
    private ActivationCodeCallback callback;
    private Call call;
    private ActivationContract.ActivationView view;
    private UserInfoApi userInfoApi;

    ActivationPresenterImpl(ActivationContract.ActivationView view) {
        this.view = view;
        // The view stores this presenter through setPresenter, so the creating code does not need
        // to keep a reference.
        view.setPresenter(this);
        userInfoApi = new UserInfoApi();
        setupCallback();
    }


    private void setupCallback() {
        callback = new ActivationCodeCallback() {
            @Override
            public void onActivationResult(boolean isSuccess, ActivationCodeRes response, String msg) {
                view.hideDialog();
                // The outer flag chooses between reading the response and showing msg; response is
                // only touched when the flag is true.
                if (isSuccess) {
                    if (response.isSuccess()) {
                        // An empty or null server message falls back to the default success
                        // string; the failure branch below does the same with its own string.
                        view.showMessage(TextUtils.isEmpty(response.getMsg()) ? getView().getContext().getString(R.string.successful_activation) : response.getMsg());
                        // A valid activation code turns on debug logging
                        PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putBoolean("key_log_debug", true).apply();
                        ((Activity) view.getContext()).finish();
                    } else {
                        view.showMessage(TextUtils.isEmpty(response.getMsg()) ? getView().getContext().getString(R.string.activation_fails) : response.getMsg());
                    }
                } else {
                    view.showMessage(msg);
                }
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
    public void detachView() {
        // Runs only after activate has stored a call; both the callback and the call are released
        // here.
        if (call != null) {
            callback = null;
            call.cancel();
            call = null;
        }
    }

    @Override
    public void activate(String activationCode) {

        view.showError("");
        // Each call overwrites the stored call, so detachView can cancel only the most recent
        // request.
        call = userInfoApi.checkActivationCode(activationCode, callback);
    }
}
