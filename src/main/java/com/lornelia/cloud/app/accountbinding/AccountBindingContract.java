/*
 * Pairs the presenter and view interfaces of the account-binding screen. The view asks the
 * presenter to load account info, bind or unbind a platform, or exchange a WeChat code, and its
 * own methods take the results, each with a success flag and a message.
 */
package com.lornelia.cloud.app.accountbinding;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;

/**
 * 账号绑定的Contract
 */
public interface AccountBindingContract {
    interface AccountBindingPresenter  extends Presenter{
        void loadAccountInfo(String userName,String password,String loginToken,boolean enableRetry);

        /**
         * In AccountBindingActivity, type is "3" for QQ and "4" for WeChat, and data is a
         * QQOrWechatBindReq serialized to JSON.
         */
        void bindThirdParty(String type,String userName,String password,String data);

        void unbindThirdParty(String type,String userName,String password);

        void bindWechatCode(String code);
    }

    interface AccountBindingView extends PresenterView<AccountBindingPresenter> {
        void showMessage(String localizedMessage, int preDefinedStyle, int duration);

        void onBindResult(String type,boolean success, String message);

        void onUserInfoLoaded(boolean success, UserInfoRes res, String errorMsg);

        void onWechatInfoLoaded(boolean success, WechatUserInfoRes wechatInfo, String errorMsg);

        void onUnbindResult(String type, boolean success, String message);
    }
}
