/*
 * Declares the two interfaces that link the service-info screen's logic with its display.
 * ServiceInfoView, which extends Presenter, lists the requests and actions the screen can trigger,
 * such as fetching service state, banners or contacts, starting a connection, repairing a server
 * and updating the queue order. ServiceInfoPresenter, which extends PresenterView typed to
 * ServiceInfoView, lists what can be shown or read back, such as service info, status messages,
 * banners, button visibility, the chosen account and the product code.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.view.ViewGroup;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

public class ServiceInfoContract {
    interface ServiceInfoView extends Presenter {
        void saveServiceAd();

        void requestServiceState();

        boolean isAttached();

        void startConnect(String gameMark);

        void dismissQueueDialog();

        void openTestServer();

        void setDismissOnCancel(boolean dismissOnCancel);

        void requestGameAccount(GameAccountInfo info);

        void checkLogout(String cid, String deviceCode);

        void checkFixResult();

        void requestServiceInfo(String productCode);

        void requestBanner(String resid);

        void repairServer(String repairIp, String repairPort);

        void requestContact(String cid);


        void updateQueueOrder(String order);

        void setGameMark(String gameMark);

    }

    interface ServiceInfoPresenter extends PresenterView<ServiceInfoView> {
        void setServiceInfo(ServiceInfo serviceInfo);

        void setServiceState(ServiceState serviceState);

        /**
         * style and duration are passed as raw ints; their values are set by the caller and the
         * implementation.
         */
        void updateStatus(String message, int style, int duration);

        void setBanners(List<BannerInfo.BannerInfoDetial> data);

        void setButtonsVisible(boolean isNormal, boolean restarting);

        boolean isAssistantEnabled();

        ServiceInfoAd getAdInfo();

        void setAccountSelected(boolean selected, GameAccountInfo info);

        String getTitleText();

        String getProductCode();

        ViewGroup getLayoutView();

        void showRegisterHint();

        void connect();
    }
}
