/*
 * Pairs a presenter that sets queue assist on or off for a user name with a view that receives
 * success, the response object and a message.
 */
package com.lornelia.cloud.app.ququeassist;

import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.user.SetQueueAssistRes;

public interface QueueAssistContract {
    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {

        /**
         * 设置是否开启排队助手
         * @param open 是否开启
         */
        void setQueueAssist(String userName, boolean open);
    }

    interface View2 extends PresenterView<Presenter> {

        void onSetResult(boolean success, SetQueueAssistRes result, String msg);
    }
}
