/*
 * Declares both sides of the home screen's presenter–view pair. Presenter lists the loading,
 * reporting, login and permission actions the activity can trigger, and View2 lists the UI updates
 * the presenter sends back. HomePagePresenter implements Presenter and reaches its View2 through a
 * weak reference, so most View2 calls are skipped once the view is gone.
 */
package com.lornelia.cloud.app.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.util.addialog.bean.AdInfo;

import java.util.List;

public class HomePageContract {

    interface Presenter extends com.lornelia.cloud.core.presenter.Presenter {
        void checkAppUpdate();

        void clearMessages(Context context);

        void dismissPermissionDialog();

        BaseImmersionFragment getFragment(int position);

        List<TabInfo> getTabs();

        void loadBanner();

        void loadQueueInfo();

        void loadStatus();

        void loadSwitchControl();

        void login();

        /**
         * Mirrors the activity's permission-result callback; the implementation acts only on the
         * storage request code.
         */
        void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        void reportAdClicks(List<AdInfo> ads);

        void reportLog();
    }

    interface View2 extends PresenterView<Presenter> {
        void initBottomBar();

        void setGuideVisibility(int visibility);

        void setPagerAdapter(PagerAdapter pagerAdapter);

        void setFirstEnterHome(boolean firstEnterHome);

        void showBanners(List<BannerInfo.BannerInfoDetial> banners);

        void showFloatingHint();

        void showLoginResult(boolean isSuccess);

        void showLoginPrompt(String message);
    }
}
