package com.lornelia.cloud.app.quicklogin.bindphonenumber;

import com.lornelia.cloud.core.presenter.PresenterView;

/**
 * Description :绑定手机号
 */
public interface BindPhoneNumberContract {
    /**
     * isViewActive lets the presenter avoid UI work on a detached screen.
     */
    interface View2 extends PresenterView<Presenter> {
        boolean isViewActive();

        /**
         * code holds a server code, or -1 for local and transport errors.
         */
        void onVerifyResult(boolean success, int code, String message);
    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void sendVerifyCode(String phoneNumber, String bindType);
    }

}
