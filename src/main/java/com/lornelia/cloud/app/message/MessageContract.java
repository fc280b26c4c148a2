/*
 * Pairs the message screen's presenter and view: the presenter loads local and remote messages and
 * reacts to tab changes, and the view exposes its pager adapter and tab badge controls.
 */
package com.lornelia.cloud.app.message;

import com.lornelia.cloud.core.presenter.PresenterView;

public class MessageContract {
    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        /**
         * 当点击Tab时调用
         */
        void onTabSelected(int index);

        /**
         * 加载本地推送
         */
        void loadLocalPush();

        /**
         * Lets the view ask whether the presenter still reaches it.
         */
        boolean isViewAttached();

        /**
         * 加载远程的消息中心
         */
        void loadRemote();

        /**
         * 显示最新一条推送
         */
        void showLatestPush();
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * The presenter fetches the tab fragments through this adapter.
         */
        MessageViewPagerAdapter getPagerAdapter();

        void setTabCurrent(int index);

        void updateTabOffset(int position, float positionOffset, float positionOffsetPx);
    }
}
