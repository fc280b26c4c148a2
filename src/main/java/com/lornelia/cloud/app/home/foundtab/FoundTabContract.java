/*
 * Pairs the discovery tab's presenter, which loads or refreshes the data, with its view, which
 * gets the results back through the list, banner, floating-ad, refresh-end and error-page
 * callbacks.
 */
package com.lornelia.cloud.app.home.foundtab;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

public class FoundTabContract {

    interface FoundTabPresenter extends Presenter {
        void loadData();
        void refreshData();
    }

    interface FoundTabView extends PresenterView<FoundTabPresenter> {
        void showFoundList(List<Found> foundList);
        void showBanners(List<BannerInfo.BannerInfoDetial> bannerList);
        void showSuspendAd(List<BannerInfo.BannerInfoDetial> bannerList);
        void finishRefresh();
        void showErrorPage();
    }

}
