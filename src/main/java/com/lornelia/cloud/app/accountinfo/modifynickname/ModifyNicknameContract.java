/*
 * Defines the nickname screen's pair: a presenter that takes the old and new names, and a view
 * that shows a snackbar with a message, style and duration.
 */
package com.lornelia.cloud.app.accountinfo.modifynickname;

import com.lornelia.cloud.core.presenter.PresenterView;

public interface ModifyNicknameContract {

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {

        void submitNickname(String oldName, String theNewName);

    }

    interface View2 extends PresenterView<Presenter> {

        void showSnackbar(String msg, int style, int duration);

    }
}
