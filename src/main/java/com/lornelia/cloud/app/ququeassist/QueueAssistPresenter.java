/*
 * Sends the queue-assist setting through UserInfoApi and hands the response to the view.
 * setQueueAssist encodes the flag and keeps the returned Call. The shared callback hides the
 * view's dialog and then calls onSetResult. detachView cancels the pending call and drops the
 * callback.
 */
package com.lornelia.cloud.app.ququeassist;

import com.lornelia.cloud.api.callback.SetQueueAssistCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.user.SetQueueAssistRes;

import retrofit2.Call;

public class QueueAssistPresenter implements QueueAssistContract.Presenter {
    private QueueAssistContract.View2 view;
    private Call call;
    private SetQueueAssistCallback callback;
    private UserInfoApi api;

    QueueAssistPresenter(QueueAssistContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        api = new UserInfoApi();
        callback = new SetQueueAssistCallback() {
            @Override
            public void onResult(boolean isSuccess, SetQueueAssistRes result, String msg) {
                QueueAssistPresenter.this.view.hideDialog();
                QueueAssistPresenter.this.view.onSetResult(isSuccess, result, msg);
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
        // Cancelling the stored Call stops only the most recent request, since each setQueueAssist
        // call replaces it.
        if (call != null) call.cancel();
        if (callback != null) callback = null;
    }

    @Override
    public void setQueueAssist(String userName, boolean open) {
        view.showError("");
        // true is sent as "1" and false as "0"; the Call is stored so detachView can cancel it.
        call = api.setQueueAssist2(userName, open ? "1" : "0", callback);
    }
}
