/*
 * Pairs a debug presenter with its view; neither interface adds members beyond its base type.
 */
package com.lornelia.cloud.app.debug;

import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

public interface DebugContract {
    interface DebugPresenter extends Presenter {

    }

    interface DebugView extends PresenterView<DebugPresenter> {

    }

}
