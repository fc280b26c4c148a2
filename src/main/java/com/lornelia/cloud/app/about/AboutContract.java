/*
 * Pairs the About screen's view and presenter: the view shows the version name and the recommended
 * apps, while the presenter checks for updates, loads the recommendations and downloads a chosen
 * app.
 */
package com.lornelia.cloud.app.about;

import com.lornelia.cloud.bean.AppInfo;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;

import java.util.List;

 public interface AboutContract {



    interface AboutView extends PresenterView<AboutPresenter> {
        void showVersionName(String name);

        void showRecommendApps(List<AppInfo> apps);
    }

    interface AboutPresenter extends Presenter {
        void checkUpdate();

        void loadRecommendApps();

        void downloadApp(AppInfo app);
    }



}
