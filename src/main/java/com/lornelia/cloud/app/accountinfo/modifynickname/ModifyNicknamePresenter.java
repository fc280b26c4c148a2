/*
 * Validates and submits a nickname change for the nickname screen. The constructor gives itself to
 * the view and creates the weak reference; attachView creates the API client and the reply
 * callback. submitNickname checks the input, shows a lazily created loading dialog and sends the
 * request. On success, the cached user gets the new name, and the activity returns that name with
 * result code 20 and finishes.
 */
package com.lornelia.cloud.app.accountinfo.modifynickname;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.StringPairCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class ModifyNicknamePresenter implements ModifyNicknameContract.Presenter {

    private ModifyNicknameContract.View2 view;
    private WeakReference<ModifyNicknameContract.View2> viewRef;
    private UserInfoApi userInfoApi;
    private StringPairCallback modifyCallback;
    private LoadingDialog progressDialog;

    private Call modifyCall;

    public ModifyNicknamePresenter(ModifyNicknameContract.View2 view) {
        this.view = view;
        this.view.render(this);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        userInfoApi = new UserInfoApi();
        initCallbacks();
    }

    private void initCallbacks() {

        modifyCallback = new StringPairCallback() {
            @Override
            public void onSuccess(String msg, String newNickName) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                if (isViewAttached()) {
                    viewRef.get().showSnackbar(msg, 1, -1);

                    UserInfo userInfo = AppCache.loadUserInfo();
                    // The cached user is saved with the new name, which a reopened account info shows.
                    if (userInfo != null) {
                        userInfo.setNickname(newNickName);
                        AppCache.saveUserInfo(userInfo);
                    }

                    // Result code 20 plus the "nickname" extra let the caller read the new name
                    // back.
                    Intent intent = new Intent();
                    intent.putExtra("nickname",newNickName);
                    ((Activity)viewRef.get().getContext()).setResult(20,intent);

                    ((Activity)viewRef.get().getContext()).finish();
                }
            }

            @Override
            public void onFailure(boolean isFail, String msg) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                if (isFail && isViewAttached()) viewRef.get().showSnackbar(msg, 1, -1);
            }
        };
    }

    @Override
    public void detachView() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // Dismisses the dialog and cancels the change request if one was sent.
        if (modifyCall != null) modifyCall.cancel();
    }

    @Override
    public void submitNickname(String oldName, String theNewName) {
        if (oldName == null || theNewName == null || !isViewAttached()) return;
        if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.no_net), 2, -1);
        } else if (theNewName.length() > 10) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.nick_toolong), 2, -1);
        } else if (oldName.equals(theNewName)) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.change_nickname_same), 2, -1);
        } else if (theNewName.equals("")) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.input_new_nickname), 2, -1);
        } else {
            // The dialog is built on the first valid submit and reused after that.
            if (progressDialog == null) progressDialog = new LoadingDialog(viewRef.get().getContext());
            progressDialog.show();
            modifyCall = userInfoApi.changeNickname2(theNewName, modifyCallback);
        }
    }

    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
