/*
 * Drives the safety-code screen by querying and changing the code's reset state through GameApi
 * and reporting results back to the view. attachView must run before any request method, because
 * it creates the api and the three callbacks those methods pass to it. The status callback writes
 * the resulting state into SafetyCodeActivity's static fields and into SpUtils storage. Reset and
 * modify requests share one loading dialog, which their callbacks dismiss when a response arrives.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.request.GameApi;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class SafetyCodePresenter implements SafetyCodeContract.SafetyCodeContractPresenter {

    private SafetyCodeContract.SafetyCodeContractView view;

    /**
     * Callbacks read the view through this weak reference, so a response that arrives after the
     * view is collected is ignored.
     */
    private WeakReference<SafetyCodeContract.SafetyCodeContractView> viewRef;
    private GameApi api;

    private SafetyCodeCallback statusCallback;

    private IntResultCallback resetCallback;

    private IntResultCallback modifyCallback;
    private LoadingDialog progressDialog;

    public SafetyCodePresenter(SafetyCodeContract.SafetyCodeContractView view) {
        this.view = view;
        viewRef = new WeakReference<>(view);
        // Hands this presenter to the view so the view can call back into it.
        view.render(this);
    }


    @Override
    public PresenterView getView() {
        return view;
    }

    @Override
    public void attachView() {
        api = new GameApi();
        initCallbacks();
    }

    private void initCallbacks() {
        statusCallback = new SafetyCodeCallback() {
            @Override
            public void onSafetyCodeData(SafetyCodeRestBean bean) {
                // A null bean or a vanished view skips everything, including the storage writes. A
                // reset_status other than 0, 1 or 2 leaves the static state unchanged but still
                // stores it.
                if (bean != null && isViewAttached()) {
                    if (bean.getReset_status() == 0) {//未设置
                        SafetyCodeActivity.currentState = 3;
                        SafetyCodeActivity.isResetting = false;
                        viewRef.get().showResetState(SafetyCodeActivity.currentState, "");
                    } else if (bean.getReset_status() == 1) {//申请重置中
                        SafetyCodeActivity.currentState = 3;
                        SafetyCodeActivity.isResetting = true;
                        // Only the pending-reset case shows text: the remaining reset time,
                        // formatted by formatSurplusTime.
                        viewRef.get().showResetState(SafetyCodeActivity.currentState, formatSurplusTime(bean.getReset_time()));
                    } else if (bean.getReset_status() == 2) {//重置成功
                        // Once the reset has completed, the stored code is removed; this is the
                        // same key SafetyCodeVerifyDialog decrypts and compares input against.
                        SpUtils.remove(viewRef.get().getContext(), "key_safety_code");
                        SafetyCodeActivity.currentState = 1;
                        SafetyCodeActivity.isResetting = false;
                        viewRef.get().showResetState(SafetyCodeActivity.currentState, "");
                    }
                    SpUtils.put(viewRef.get().getContext(), "key_safety_code_state", SafetyCodeActivity.currentState);
                    SpUtils.put(viewRef.get().getContext(), "key_is_safety_code_reseting", SafetyCodeActivity.isResetting);
                }
            }

            @Override
            public void onResult(boolean isSuccess, String errMsg) {

            }
        };

        resetCallback = new IntResultCallback() {
            @Override
            public void onError(int requestCode, String... errMsg) {
                if (isViewAttached()) {
                    // Dismisses only a dialog that exists and is showing, since the callback may
                    // fire after it was closed.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    viewRef.get().onResetSuccess();
                }
            }

            @Override
            public void onResult(int requestCode, boolean isSuccess, String errMsg) {
                if (isViewAttached() && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

            }
        };

        modifyCallback = new IntResultCallback() {
            @Override
            public void onError(int requestCode, String... errMsg) {
                if (isViewAttached()) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    viewRef.get().onModifyAllowed();
                }
            }

            @Override
            public void onResult(int requestCode, boolean isSuccess, String errMsg) {
                if (isViewAttached() && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        };
    }


    @Override
    public void fetchStatus(boolean isShow) {

        if (isViewAttached()) {
            api.getSafetyCodeRestData2(statusCallback);
        }

    }

    @Override
    public void requestReset() {

        // With no network the user gets a message, and neither the dialog nor the request is
        // started.
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.net_err));
            return;
        }
        // Created on first use and then reused by both reset and modify, so whichever callback
        // answers can dismiss it.
        if (progressDialog == null)
            progressDialog = new LoadingDialog(viewRef.get().getContext());
        progressDialog.show();
        // Sends state 1 for a reset request, while modifyCode sends 0; the callback decides what
        // the view is told.
        api.setSafetyCodeState2(1, resetCallback);
    }

    @Override
    public void modifyCode() {

        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.net_err));
            return;
        }
        if (progressDialog == null)
            progressDialog = new LoadingDialog(viewRef.get().getContext());

        progressDialog.show();
        api.setSafetyCodeState2(0, modifyCallback);
    }

    @Override
    public void cancelReset(int type) {
        // Sent with a null callback, so no dialog is shown and no response is handled.
        api.setSafetyCodeState2(0, null);
    }

    @Override
    public String formatSurplusTime(long time) {
        // Treats time as seconds and fills the two slots with hours, then minutes. For example, 45
        // gives 0 and 1, 600 gives 0 and 10, and 3725 gives 1 and 2 (125 / 60). Zero or less gives
        // an empty string.
        if (time <= 0)
            return "";
        else if (time < 60)
            return String.format(getView().getContext().getString(R.string.safety_code_suplus_time), "0", "1");
        else if (time < 60 * 60)
            return String.format(getView().getContext().getString(R.string.safety_code_suplus_time), "0", time / 60 + "");
        else
            return String.format(getView().getContext().getString(R.string.safety_code_suplus_time), time / 3600 + "", time % 3600 / 60 + "");
    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isViewAttached() {
        // detachView clears nothing, so this stays true as long as the view object is still
        // reachable.
        return viewRef != null && viewRef.get() != null;
    }


}
