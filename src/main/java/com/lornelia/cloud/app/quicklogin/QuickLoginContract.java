/*
 * Declares the two sides of the quick-login screen: the operations a presenter offers for each
 * sign-in route, and the callbacks through which the controller reports results back to the view.
 */
package com.lornelia.cloud.app.quicklogin;

import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.login.QQUserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;

public interface QuickLoginContract {

    interface View2 extends PresenterView<QuickLoginContract.Presenter> {
        /**
         * The controller checks this before updating the view from phone-code and password
         * results, and drops the result when it is false.
         */
        boolean isActive();

        void onLoginResult(boolean success, String message);

        void onLoginFailed(String message);

        void onLoginSuccess(String number);

        /**
         * The third-party login, when the bind check finds the QQ / WeChat account already bound:
         * phoneNumber carries the platform ("3" QQ, "4" WeChat), unionId and regFrom are empty.
         */
        void onNeedBindPhone(String phoneNumber, String unionId, String regFrom);

        void onWechatLoginResult(boolean success, WechatUserInfoRes loginInfo, String message);

        void onQQLoginResult(boolean success, QQUserInfoRes loginInfo, String message);

        void onPhoneResult(String msg, int type, int duration);

        /**
         * The third-party flow passes the server code here, or 1 when the request itself fails.
         */
        void onError2(int code, String msg);
    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void loginWithPassword(String phoneNumber, String password);

        void loginWithOneKey(String phoneNumber, String token);

        //游客登录
        void loginWithTourists();

        void loginWithWechatCode(String authCode);

        void loginWithPhoneCode(String phoneNumber, String phoneCode);

        void loginWithThirdParty(String json);
    }

}
