/*
 * Pairs the launch screen with a presenter that handles startup reporting and launcher banner
 * loading.
 */
package com.lornelia.cloud.app.appstarter;

/**
 * 启动界面
 */
public interface StarterContract {

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void init();

        void loadBanner();
    }

    interface View2 extends com.lornelia.cloud.core.presenter.PresenterView<Presenter> {
    }
}
