/*
 * Pairs a presenter that sends codes and logs in with a view that receives each result. The view
 * must be able to report isActive, so that asynchronous callbacks can check it before touching the
 * UI.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

public interface SendVerificationCodeContract {

    interface SendVerificationCodePresenter extends Presenter {
        void sendVerificationCode(boolean isLogin, boolean getVoiceCode, String mobile,
                                  String qqOrWechat);

        void loginWithVerifyCode(String mobile, String verifyCode);

        void loginWithPassword(String mobile, String pwd);
    }

    interface SendVerificationCodeView extends PresenterView<SendVerificationCodePresenter> {

        boolean isActive();

        void onSendCodeResult(boolean success, String result);

        void onVoiceCodeResult(boolean success, String result);

        /**
         * res is meaningful only when success is true; otherwise hint carries the error text.
         */
        void onOneKeyLoginResult(boolean success, OneKeyLoginRes res, String hint);

        void navigateToHome(boolean success);

        void showMessage(String message, int type, int iconRes);
    }
}
