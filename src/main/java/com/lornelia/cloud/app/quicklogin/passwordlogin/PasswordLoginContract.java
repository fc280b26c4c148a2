/*
 * Defines what the password login screen must offer its presenter: showing messages, reporting a
 * login result and telling whether it is still usable.
 */
package com.lornelia.cloud.app.quicklogin.passwordlogin;

import com.lornelia.cloud.core.presenter.PresenterView;

/**
 * 密码登录的 View 与 Presenter 接口
 */
public interface PasswordLoginContract {
    interface View extends PresenterView<Presenter> {
        void showMessage(String msg, int type, int timeInSeconds);

        void onLoginResult(boolean success);

        boolean isViewActive();
    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void login(String userName, String password);
    }
}
