/*
 * Connects the node-switch presenter with its view. The presenter starts a switch for a chosen
 * node and row and reports whether its view is still reachable. The view marks a given row as
 * selected when asked.
 */
package com.lornelia.cloud.app.testserver.fragment;

import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.core.presenter.PresenterView;

public class TestServerContract {

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {

        public boolean isViewAttached();

        public void switchIdc(SelectedIdcData data,int selectP);
    }


    interface View2 extends PresenterView<Presenter> {
        void selectItem(int position);
    }
}
