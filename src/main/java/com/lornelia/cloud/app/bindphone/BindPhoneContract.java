/*
 * Declares the view and presenter pair for binding or changing a phone number: the view shows
 * results, snackbars and the resend countdown, while the presenter checks input and sends the
 * requests.
 */
package com.lornelia.cloud.app.bindphone;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

public interface BindPhoneContract {
    interface BindPhoneView extends PresenterView<BindPhonePresenter> {
        /**
         * bindNew true switches the screen to entering a new number; oldPhone is the number
         * already on the account.
         */
        void showVerifyResult(boolean bindNew, String oldPhone);

        void showSnackbar(String content, int level, int length);

        void startCountdown();

        void stopCountdown();

        void focusVerifyCode();
    }

    interface BindPhonePresenter extends Presenter {
        void submitPhone(String phone, String verifyCode, boolean bindingNew);

        boolean isViewAttached();

        void sendVerifyCode(String phone,String captchaCode, boolean bindingNew);
    }
}
