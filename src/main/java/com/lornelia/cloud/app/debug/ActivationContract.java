/*
 * Pairs the activation presenter, which takes an entered activation code, with a view that
 * receives that presenter.
 */
package com.lornelia.cloud.app.debug;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

public interface ActivationContract {
    interface ActivationPresenter extends Presenter {
        void activate(String activationCode);
    }

    interface ActivationView extends PresenterView<ActivationPresenter> {

    }
}
