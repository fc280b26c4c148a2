/*
 * Loads the launcher banner and caches its image and details for later launches, and sends the
 * startup and first-install reports once the user leaves the splash. The constructor registers
 * with the view through setPresenter. attachView starts the banner request, and init runs the
 * reports.
 */
package com.lornelia.cloud.app.appstarter;

import android.text.TextUtils;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.components.image.FrescoImageLoader;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.log.LogApi;
import com.lornelia.cloud.logcallback.LogCallback;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.PartnerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页
 */
public class StarterPresenter implements StarterContract.Presenter {

    private StarterContract.View2 view;

    /**
     * Handles the banner response. Only list results are acted on; object and string results are
     * ignored.
     */
    private ResultCallback bannerCallback;

    public StarterPresenter(StarterContract.View2 view) {
        this.view = view;

        view.setPresenter(this);

        bannerCallback = new ResultCallback() {
            @Override
            public void onObject(Object t) {

            }

            @Override
            public void onList(final List t) {
                // Only the first banner is used. An empty list, or a banner without ad_image,
                // leaves the earlier cache untouched.
                if (t != null && !t.isEmpty()) {
                    final BannerInfo.BannerInfoDetial banner = (BannerInfo.BannerInfoDetial) t.get(0);
                    if (banner != null) {
                        if (TextUtils.isEmpty(banner.getAd_image())) {
                            return;
                        }
                        // Saves the picture as starter.png under the loader's starter path and
                        // stores the banner details through AppCache.
                        FrescoImageLoader.getInstance().saveStarterImage(banner.getAd_image(), FrescoImageLoader.getInstance().starterPath, "starter.png");
                        AppCache.saveSplashInfo(banner);
                    }
                }
            }

            @Override
            public void onString(String s) {

            }
        };
    }

    @Override
    public void init() {
        // The first-install report is tried only after the login log call succeeds. A failure of
        // that call is dropped without retry.
        LogApi logApi = LogApi.getInstance();
        logApi.logLogin("1", new LogCallback() {
            @Override
            public void onSuccess(SimpleResult t) {
                // 上报首次安装
                reportFirstInstall();
            }

            @Override
            public void onFailure(DLFailLog failLog) {

            }
        });

        PartnerData partnerData = PartnerUtil.getPartnerData(AppInfo.getContext());
        // Partner tracking needs both the partner id and the app key. If either is empty, the
        // start_up event is not sent.
        if (partnerData != null && !TextUtils.isEmpty(partnerData.getPartnalId()) && !TextUtils.isEmpty(partnerData.getAppKey())) {
            Map<String, Object> map = new HashMap<>();
            map.put("partner_code", partnerData.getPartnalId());
            map.put("appkey", partnerData.getAppKey());
            AnalysysAgent.track(AppInfo.getContext(), "start_up", map);
        }
    }

    /**
     * Reports only while key_first_install is still true (the default when unset) and the app's
     * version code is above 517. The flag is cleared only when the server result reports success,
     * so a failed or rejected report is tried again on the next init.
     */
    private void reportFirstInstall() {
        boolean firstInstall = SPController.getInstance().getBooleanValue("key_first_install", true);
        if (firstInstall && AppInfo.getVersionCode() > 517) {
            PartnerData partnerData = PartnerUtil.getPartnerData(DalongApplication.getInstance());
            LogApi.getInstance().logFirstInstall(partnerData, new LogCallback() {
                @Override
                public void onSuccess(SimpleResult result) {
                    if (result.isSuccess()) {
                        SPController.getInstance().setBooleanValue("key_first_install", false);
                    }
                }

                @Override
                public void onFailure(DLFailLog failLog) {

                }
            });
        }
    }

    @Override
    public void loadBanner() {
        BannerRequest.getBanners("launcher", "1", "", bannerCallback);
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    /**
     * The banner request starts as soon as the view is attached. detachView has nothing to
     * release.
     */
    @Override
    public void attachView() {
        loadBanner();
    }

    @Override
    public void detachView() {

    }

}
