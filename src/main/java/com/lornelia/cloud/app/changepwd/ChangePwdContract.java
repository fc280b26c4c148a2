/*
 * Defines the contract between the change-password screen and its presenter: the view shows
 * messages and drives the code button's countdown, while the presenter sends codes and resets the
 * password.
 */
package com.lornelia.cloud.app.changepwd;

import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.Map;

/**
 * 修改密码
 */

public interface ChangePwdContract {
    interface View2 extends PresenterView<Presenter> {
        void showMessage(String msg, int type, int duration);

        void startCountdown();

        void resetVerifyCodeButton();
    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void sendVerifyCode(String phoneNum, String verifyCode);

        //重置密码
        void resetPassword(Map<String, String> map);
    }
}
