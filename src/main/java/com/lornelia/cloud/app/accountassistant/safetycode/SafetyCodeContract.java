/*
 * Declares both sides of the safety-code screen: the presenter's actions (query status, request
 * reset or modification, cancel, format the remaining time) and the view callbacks the presenter
 * uses to show state, messages and request results.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

public interface SafetyCodeContract {

    interface SafetyCodeContractPresenter extends Presenter {

        /**
         * Lets callers skip work once the view is gone.
         */
        boolean isViewAttached();

        /**
         * 查询安全码状态
         */
        void fetchStatus(boolean isShow);

        /**
         * 申请重置密码
         */
        void requestReset();

        /**
         * 申请修改密码
         */
        void modifyCode();

        /**
         * 取消重置
         */
        void cancelReset(int currentStatus);

        /**
         * 格式化剩余时间
         */
        String formatSurplusTime(long time);

    }

    interface SafetyCodeContractView extends PresenterView<SafetyCodeContract.SafetyCodeContractPresenter> {

        /**
         * 显示重置状态
         */
        void showResetState(int state, String desc);

        /**
         * 显示提示信息
         */
        void showMessage2(String message);

        /**
         * 重置成功
         */
        void onResetSuccess();

        void onModifyAllowed();
    }


}
