/*
 * Defines the two sides of the password reset screen: the view receives code-sending results,
 * messages and the final outcome, while the presenter sends verification codes and submits the
 * reset.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

public interface ResetPasswordContract {

    interface ResetPasswordView extends PresenterView<ResetPasswordPresenter> {

        void onVerifyCodeSent(boolean isSuccess, String message);

        void showMessage(String message, int type, int duration);

        void onFinish(boolean isOK);

        boolean isActive();
    }

    interface ResetPasswordPresenter extends Presenter {

        void sendVerificationCode(String phone);

        void resetPassword(String phone, String psw, String verifyCode);
    }
}
