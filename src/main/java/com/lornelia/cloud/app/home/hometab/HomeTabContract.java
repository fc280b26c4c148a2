/*
 * Defines the contract between the home tab screen and its presenter: the view side offers display
 * methods for user info, banners, ad texts, products, service types and a suspend box, plus state
 * queries, while the presenter side offers the loads, timers and visibility handling that feed
 * those display methods.
 */
package com.lornelia.cloud.app.home.hometab;

import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

public class HomeTabContract {

    /**
     * The visibility and pause queries are read by the presenter's timer callbacks to decide
     * whether to cancel a countdown.
     */
    interface HomeTabView extends PresenterView<HomeTabPresenter> {

        void showUserInfo(UserInfo userInfo);

        void showBanners(List<BannerInfo.BannerInfoDetial> bannerList);

        void showAds(List<AdText> adList);

        void showProducts(List<Products> productsList);

        void showServiceTypes(List<ServiceType> serviceTypeList);

        void reloadData();

        void showSuspendBox(List<BannerInfo.BannerInfoDetial> suspendList);

        void showUserInfoError(String message);

        boolean isHomeVisible();

        boolean isPaused();

        void hideLoading();
    }

    interface HomeTabPresenter extends Presenter {

        void loadBanner();

        void loadAds();

        void loadProducts();

        void loadServiceTypes();

        void startDelayedReload();

        void cancelDelayedReload();

        void stopTimers();

        void onVisibilityChanged(boolean isVisible);

        void checkLogin();

        void loadSuspendBox();

        void refreshView();
    }
}
