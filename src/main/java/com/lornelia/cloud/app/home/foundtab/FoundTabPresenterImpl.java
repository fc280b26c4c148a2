/*
 * Presents the discover tab while holding its view only weakly. attachView builds the API object
 * and the three callbacks, so it must run before loadData or refreshData, which use them. loadData
 * shows the cached feed and banners and then calls refreshData, which starts three independent
 * requests whose Call handles are kept so that detachView can cancel them. Every callback checks
 * that the view still exists, because answers can arrive after detach.
 */
package com.lornelia.cloud.app.home.foundtab;

import android.text.TextUtils;

import com.lornelia.cloud.api.callback.FoundCallback;
import com.lornelia.cloud.api.request2.FoundListApi;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.util.AppCache;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;

/**
 * The discover tab: the feed (get_discoverList, cached under "Found_Key"), the banners
 * (position "find", ad_type 1) and the floating ad (ad_type 2). A load first shows what is
 * cached, then asks the server; the server answers only when the feed has changed since the
 * cached modify time, so the cached list stays on screen otherwise.
 */
public class FoundTabPresenterImpl implements FoundTabContract.FoundTabPresenter {

    /**
     * A weak reference keeps the presenter from holding a destroyed view; get() returns null once
     * it is cleared or collected.
     */
    private final WeakReference<FoundTabContract.FoundTabView> viewRef;
    private FoundListApi foundListApi;
    private FoundCallback foundCallback;
    private ResultCallback bannerCallback;
    private ResultCallback suspendCallback;
    /**
     * These hold only the latest call of each request: a second refreshData overwrites them, so
     * detachView cancels only the newest calls.
     */
    private Call foundCall;
    private Call bannerCall;
    private Call suspendCall;

    public FoundTabPresenterImpl(FoundTabContract.FoundTabView view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public void attachView() {
        foundListApi = new FoundListApi();
        foundCallback = new FoundCallback() {
            @Override
            public void onFoundList(List<Found> founds, ApiResponse<List<Found>> response) {
                // The response is cached before the view check, so a feed that arrives after
                // detach still feeds the next loadData.
                AppCache.saveFound(response);
                if (isViewAttached()) {
                    viewRef.get().showFoundList(founds);
                }
            }

            @Override
            public void onResult(boolean isOndglServer, boolean cookieNull, String msg) {
                if (!isViewAttached()) return;
                // Any result ends the pull-to-refresh, whether or not a message follows.
                viewRef.get().finishRefresh();
                // The error page only stands in for a feed that was never loaded.
                if (AppCache.loadFound() == null) {
                    viewRef.get().showErrorPage();
                }
                if (!TextUtils.isEmpty(msg)) {
                    viewRef.get().showMessage(msg);
                }
            }
        };
        bannerCallback = new ResultCallback() {
            @Override
            public void onObject(Object object) {
            }

            @Override
            public void onString(String json) {
            }

            @Override
            public void onList(List list) {
                // The banners are cached even when the view is gone, like the feed.
                AppCache.saveBannerList(list, AppCache.foundBannerKey);
                if (isViewAttached()) {
                    viewRef.get().showBanners(list);
                }
            }
        };
        suspendCallback = new ResultCallback() {
            @Override
            public void onObject(Object object) {
            }

            @Override
            public void onString(String json) {
            }

            @Override
            public void onList(List list) {
                // The view keeps the list under "key_found_suspend" once it has decided to show it.
                if (isViewAttached()) {
                    viewRef.get().showSuspendAd(list);
                }
            }
        };
    }

    @Override
    public void loadData() {
        if (!isViewAttached()) return;
        List<Found> cached = AppCache.loadFound();
        if (cached != null) {
            viewRef.get().showFoundList(cached);
        }
        // Unlike the feed, the cached banners are passed on whatever loadBannerList returns,
        // without a null check.
        viewRef.get().showBanners(AppCache.loadBannerList(AppCache.foundBannerKey));
        refreshData();
    }

    @Override
    public void refreshData() {
        // The three requests run side by side, and their answers can come back in any order.
        foundCall = foundListApi.getFoundList(foundCallback);
        bannerCall = BannerRequest.getBanners(BannerRequest.TAB_FIND, BannerRequest.VALUE_ONE, "", bannerCallback);
        suspendCall = BannerRequest.getBanners(BannerRequest.TAB_FIND, BannerRequest.VALUE_TWO, "", suspendCallback);
    }

    @Override
    public void detachView() {
        for (Call call : new Call[]{foundCall, bannerCall, suspendCall}) {
            if (call != null) {
                // A handle is null when refreshData never ran.
                call.cancel();
            }
        }
        // After this, isViewAttached is false, so late callbacks do nothing.
        viewRef.clear();
    }

    @Override
    public PresenterView getView() {
        // This is null after detachView or once the view is collected.
        return viewRef.get();
    }

    private boolean isViewAttached() {
        return viewRef.get() != null;
    }
}
