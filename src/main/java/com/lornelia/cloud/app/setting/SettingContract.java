/*
 * Defines the two interfaces through which the settings screen and its presenter talk. The view
 * exposes display updates and string lookups, and the presenter takes user choices and starts
 * actions.
 */
package com.lornelia.cloud.app.setting;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

/**
 * 类名： SettingContract
 */

public interface SettingContract {

    /**
     * SettingActivity calls setUserPhone on resume, setRootEnabled after the root switch changes,
     * setAutoSelect from the selection dialog and startNetworkDetection from the network check
     * item.
     */
    interface SettingPresenter extends Presenter {

        /**
         * 设置root权限
         */
        void setRootEnabled(boolean rootEnabled);

        /**
         * 获取root权限的当前开关状态
         */
        boolean isRootEnabled();

        /**
         * 手机号
         */
        void setUserPhone(String phone);

        /**
         * 智能选区开关
         */
        void setAutoSelect(boolean isAutoSelect);

        void refreshSettings();

        void startNetworkDetection();
    }

    /**
     * SettingActivity implements this, and the presenter reaches it through setPresenter from
     * PresenterView.
     */
    interface SettingView extends PresenterView<SettingPresenter> {

        /**
         * 设置root设置是否可见
         */
        void setRootAllowed(boolean rootAllowed);

        /**
         * 刷新智能选区开关当前状态
         */
        void refreshSelection(boolean isToast);

        /**
         * 设置排队助手开关状态
         */
        void setQueueAssist(boolean open);

        /**
         * 网络检测标题描述句
         */
        List<String> getNetworkDetectionTitles();

        /**
         * 弹窗通示
         */
        void showSnackbar(String msg, int state, int time);
    }
}
