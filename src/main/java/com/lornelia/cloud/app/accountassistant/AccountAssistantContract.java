/*
 * Pairs the account assistant view with its presenter, which adds only a check for whether its
 * view is still attached.
 */
package com.lornelia.cloud.app.accountassistant;

import com.lornelia.cloud.core.presenter.PresenterView;

public interface AccountAssistantContract {

    interface View2 extends PresenterView<Presenter> {

    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        boolean isViewAttached();
    }
}
