/*
 * Drives password login for a PasswordLoginContract.View: it encrypts the password, passes it with
 * the user name to LoginMode.login2, and turns the result code into a view action. The constructor
 * hands itself to the view through render, so the view can reach this presenter from construction
 * on.
 */
package com.lornelia.cloud.app.quicklogin.passwordlogin;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;

public class LoginPresenter implements PasswordLoginContract.Presenter {

    private PasswordLoginContract.View view;

    public LoginPresenter(PasswordLoginContract.View view) {
        this.view = view;
        view.render(this);
    }

    @Override
    public void login(String userName, String password) {
        String encrypt = CryptoUtil.encrypt(password);
        LoginMode.login2(AppInfo.getContext(), userName, encrypt, new LoginMode.LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The callback can arrive after the screen is gone; an inactive view drops the
                // result, otherwise clearMessages runs first so earlier messages and loading state
                // are removed.
                if (view.isViewActive()) {
                    view.clearMessages();

                    // A code other than these three leaves the view with messages cleared and
                    // nothing new shown.
                    if (code == CODE_FAILURE) {
                        view.showMessage(msg, 2, -1);
                    } else if (code == CODE_BOX_MESSAGE) {
                        OneButtonDialog.showMessage(view.getContext(), msg);
                    } else if (code == CODE_SUCCESS) { // 登录验证成功
                        view.onLoginResult(true);
                    }
                }
            }
        });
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

    }
}
