/*
 * Pairs the server-test screen's view and presenter: the view takes delay data and server lists
 * and hands back its current list, while the presenter fetches, filters and uploads.
 */
package com.lornelia.cloud.app.testserver;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

public interface TestServerContract {
    interface View2 extends PresenterView<Presenter> {

        void showDelayData(TestServerDelayData data);

        void showServers(List<TestServerInfo> servers);

        List<TestServerInfo> getServers();

    }

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void fetchServers(boolean showloading);
        /**
         * With needCompareRetry true, a successful reply triggers another server fetch.
         */
        void uploadSelection(boolean equal,boolean needCompareRetry);
        /**
         * The limits are compared against each node's delay; a 0 in either returns the list
         * unchanged.
         */
        List<TestServerInfo> filterServers(List<TestServerInfo> serverLists, int excellentrange, int mediumrange );
        boolean isViewAttached();
    }
}
