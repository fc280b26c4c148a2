/*
 * Pairs the two package-private interfaces of the Mine tab. MineTabView extends Presenter and
 * declares the work: loading banners, user info and share reward, refreshing, showing cached data,
 * submitting feedback and opening the market. MineTabPresenter extends PresenterView<MineTabView>
 * and declares what is shown back: user info, banners, the share-prize entry, the end of a refresh
 * and a login prompt.
 */
package com.lornelia.cloud.app.home.minetab;

import android.content.Context;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

public class MineTabContract {
    interface MineTabView extends Presenter {
        void loadBanners();

        /**
         * Uploads the rating and the text the user wrote as feedback.
         */
        void submitFeedback(Context context, int rate, String issue);

        void openMarket(boolean showFailureToast);

        void loadShareReward();

        void refresh();

        void loadUserInfo();

        void showCachedData();
    }

    interface MineTabPresenter extends PresenterView<MineTabView> {
        void showUserInfo(UserInfo user);

        void showBanners(List<BannerInfo.BannerInfoDetial> bannerList);

        void setSharePrizeVisible(boolean visible);

        void finishRefresh();

        /**
         * Shows the login prompt dialog with the given message.
         */
        void showLoginPrompt(String message);
    }
}
