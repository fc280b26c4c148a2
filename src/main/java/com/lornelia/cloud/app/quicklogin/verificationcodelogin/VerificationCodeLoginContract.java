/*
 * Pairs a presenter that sends a code to a phone number with a view that receives the result and
 * reports whether it is still usable.
 */
package com.lornelia.cloud.app.quicklogin.verificationcodelogin;

import com.lornelia.cloud.core.presenter.PresenterView;

public interface VerificationCodeLoginContract {
    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {

        void sendCode(String phone);
    }

    interface View2 extends PresenterView<Presenter> {

        void onResult(boolean success, String errorMsg);

        boolean isActive();
    }
}
