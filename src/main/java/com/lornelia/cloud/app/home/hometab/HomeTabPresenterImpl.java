/*
 * Drives the home tab: it fetches banners, ad texts, often-used products, service types, user info
 * and a floating suspend box through request helpers, pushes each result to the view and mirrors
 * most results into AppCache so refreshView can redraw from the cache without network. attachView
 * must run before any load, because it creates the callbacks, both API objects and the 5-second
 * poll timer, and stopTimers tears the timers down. Data callbacks reach the view through a weak
 * reference and skip display once it is gone, while the timer callbacks use the strong view field.
 */
package com.lornelia.cloud.app.home.hometab;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.request2.HomeContentApi;
import com.lornelia.cloud.api.callback.UserInfoDataCallback;
import com.lornelia.cloud.api.callback.ProductsCallback;
import com.lornelia.cloud.api.callback.ServiceKindsCallback;
import com.lornelia.cloud.api.callback.AdTextCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.ProductsRequest;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.CountDownHelper;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeTabPresenterImpl implements HomeTabContract.HomeTabPresenter {

    /**
     * Strong reference used by the timers and getView; the weak viewRef beside it is what
     * callbacks check through isViewAttached.
     */
    private HomeTabContract.HomeTabView view;
    private WeakReference<HomeTabContract.HomeTabView> viewRef;
    /**
     * pollTimer counts down 5000 ms before calling reloadData; delayTimer is created lazily by
     * startDelayedReload with a 2000 ms countdown.
     */
    private CountDownHelper pollTimer;
    private CountDownHelper delayTimer;

    private HomeContentApi homeApi;
    private UserInfoApi userInfoApi;

    private ResultCallback bannerCallback;
    private AdTextCallback adCallback;
    private ProductsCallback productCallback;
    private ServiceKindsCallback serviceTypeCallback;
    private UserInfoDataCallback userInfoCallback;
    private ResultCallback suspendCallback;

    private HintDialog hintDialog;
    /**
     * Lets the login-expired dialog from the products callback appear at most once per presenter
     * instance, since onFinish clears it and nothing sets it back.
     */
    private boolean shouldCheckExpiry = true;

    /**
     * The view receives this presenter through render before the weak reference is taken; no load
     * can run yet because attachView has not built the callbacks or API objects.
     */
    public HomeTabPresenterImpl(HomeTabContract.HomeTabView view) {
        this.view = view;
        view.render(this);
        viewRef = new WeakReference<>(view);
    }

    private void initCallbacks() {
        bannerCallback = new ResultCallback() {
            @Override
            public void onObject(Object data) {
            }

            // The banner list is shown when the view is alive and cached under the home banner key
            // either way, so refreshView can show it later.
            @Override
            public void onList(List data) {
                if (isViewAttached()) {
                    viewRef.get().showBanners(data);
                }
                AppCache.saveBannerList(data, "key_home_banner");
            }

            @Override
            public void onString(String error) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(error);
                }
            }
        };

        adCallback = new AdTextCallback() {
            @Override
            public void onAdsLoaded(List<AdText> list, ApiResponse<List<AdText>> response) {
                if (isViewAttached()) {
                    viewRef.get().showAds(list);
                }
                // The whole response, not just the list, is cached for loadAdTexts.
                AppCache.saveAdTexts(response);
            }

            @Override
            public void onFailure(boolean isCancel, String msg) {
                // Failures reach the view only when isCancel is true; otherwise they are dropped.
                if (isViewAttached() && isCancel) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

        productCallback = new ProductsCallback() {
            @Override
            public void onProductsLoaded(List<Products> list) {
                if (isViewAttached()) {
                    viewRef.get().showProducts(list);
                }
            }

            @Override
            public void onProductCodesLoaded(List<ProductCode> list) {
                // Products arrive in two steps: the API first returns product codes, which
                // loadProductsByCode turns into a second request for the full products.
                loadProductsByCode(list);
            }

            @Override
            public void onStart() {
                showNoLoginDialog();
            }

            // Only the first onFinish while the view is alive shows the login-expired dialog;
            // shouldCheckExpiry then stays false.
            @Override
            public void onFinish() {
                if (isViewAttached() && shouldCheckExpiry) {
                    shouldCheckExpiry = false;
                    showLoginExpiredDialog();
                }
            }

            @Override
            public void onFailure(boolean isCancel, String msg) {
                if (isViewAttached() && isCancel) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

        serviceTypeCallback = new ServiceKindsCallback() {
            @Override
            public void onKindsLoaded(List<ServiceType> list, KindsData kinds) {
                if (isViewAttached()) {
                    viewRef.get().showServiceTypes(list);
                }
                // Kinds are cached only when non-null, so a null result never overwrites an
                // earlier cached value.
                if (kinds != null) {
                    AppCache.saveKinds(kinds);
                }
            }

            @Override
            public void onFailure(boolean isCancel, String msg) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

        userInfoCallback = new UserInfoDataCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (isViewAttached()) {
                    viewRef.get().showUserInfo(userInfo);
                }
                AppCache.saveUserInfo(userInfo);
            }

            @Override
            public void onStatus(boolean isOff, boolean isCancel, String msg) {
                if (isViewAttached() && isCancel) {
                    viewRef.get().showUserInfoError(msg);
                }
            }
        };

        suspendCallback = new ResultCallback() {
            @Override
            public void onObject(Object data) {
            }

            // Decides whether the suspend box content is new by comparing digests of the JSON for
            // the cached list and the received list. Example: the cached list digests to X and the
            // new one to Y; they differ, so the showed-time key is cleared and the new list is
            // shown. Equal digests show the cached list instead, and with no cached list the
            // received one is shown directly.
            @Override
            public void onList(List data) {
                List<BannerInfo.BannerInfoDetial> oldList =
                        AppCache.loadBannerList("key_home_suspend");
                if (oldList != null) {
                    String oldEncrypt = CryptoUtil.digest(GsonHelper.getGson().toJson(oldList));
                    String newEncrypt = CryptoUtil.digest(GsonHelper.getGson().toJson(data));
                    if (!oldEncrypt.equals(newEncrypt)) {
                        AppCache.saveString("key_home_box_banner_showed_time", "");
                        if (isViewAttached()) {
                            viewRef.get().showSuspendBox(data);
                        }
                    } else {
                        if (isViewAttached()) {
                            viewRef.get().showSuspendBox(
                                    AppCache.loadBannerList("key_home_suspend"));
                        }
                    }
                } else {
                    if (isViewAttached()) {
                        viewRef.get().showSuspendBox(data);
                    }
                }
            }

            @Override
            public void onString(String error) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(error);
                }
            }
        };
    }

    /**
     * Data callbacks check this before calling viewRef.get(), since a response can return after
     * the view has been collected.
     */
    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void attachView() {
        initCallbacks();
        homeApi = new HomeContentApi();
        userInfoApi = new UserInfoApi();
        if (pollTimer == null) {
            pollTimer = new CountDownHelper(5 * 1000, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (view.isHomeVisible()) {
                        pollTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A paused view cancels the timer, but reloadData is still called in both
                    // cases.
                    if (view.isPaused()) {
                        pollTimer.cancel();
                    }
                    view.reloadData();
                }
            });
        }
        pollTimer.start();
    }

    @Override
    public void detachView() {
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    /**
     * 启动延迟重载（2秒后刷新数据）
     */
    @Override
    public void startDelayedReload() {
        // The delay timer is created once and reused; cancelling before start restarts the
        // countdown on each call.
        if (delayTimer == null) {
            delayTimer = new CountDownHelper(2000, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // no-op
                }

                @Override
                public void onFinish() {
                    view.reloadData();
                }
            });
        }
        delayTimer.cancel();
        delayTimer.start();
    }

    /**
     * 取消延迟重载
     */
    @Override
    public void cancelDelayedReload() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
    }

    /**
     * 停止所有定时器
     */
    @Override
    public void stopTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            // Nulling both timers lets a later attachView or startDelayedReload build fresh ones
            // instead of reusing cancelled timers.
            pollTimer = null;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // A member becoming visible refetches user info from the server, a hidden tab shows cached
        // user info, and a visible visitor gets neither; all five content loads then run whatever
        // the visibility.
        if ("member".equals(UserUtil.getUserType()) && isVisible) {
            checkLogin();
        } else if (!isVisible && isViewAttached()) {
            viewRef.get().showUserInfo(AppCache.loadUserInfo());
        }
        // banner信息
        loadBanner();
        loadAds();
        loadServiceTypes();
        loadSuspendBox();
        loadProducts();
    }

    @Override
    public void loadBanner() {
        // Same request as loadSuspendBox except for the second argument, so the two result sets go
        // to separate callbacks.
        BannerRequest.getBanners("index", "1", "", bannerCallback);
    }

    @Override
    public void loadAds() {
        homeApi.getAdText2(adCallback);
    }

    @Override
    public void loadProducts() {
        // Skipped entirely when the view is gone, since the phone number, token and version code
        // are all read through the view's context.
        if (isViewAttached()) {
            homeApi.getOftenUsedProducts(
                    UserUtil.getUserType(),
                    (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", ""),
                    (String) SpUtils.get(viewRef.get().getContext(), "UserToken", ""),
                    ApkInstaller.getVersionCode(viewRef.get().getContext(), viewRef.get().getContext().getPackageName()),
                    productCallback
            );
        }
    }

    @Override
    public void loadServiceTypes() {
        homeApi.getServiceKinds2(
                UserUtil.getUserType(),
                (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", ""),
                serviceTypeCallback
        );
    }

    @Override
    public void checkLogin() {
        if (isViewAttached()) {
            // Stored phone, password and login token are sent as read; missing entries fall back
            // to the given defaults.
            String phone = (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", "");
            String password = (String) SpUtils.get(viewRef.get().getContext(), "UserPsw", "");
            String token = (String) SpUtils.get(viewRef.get().getContext(), "check_login_token_key", "");
            userInfoApi.getUserInfo3(phone, password, token, userInfoCallback);
        }
    }

    @Override
    public void loadSuspendBox() {
        BannerRequest.getBanners("index", "2", "", suspendCallback);
    }

    @Override
    public void refreshView() {
        // Redraws purely from AppCache with no network calls; user info is shown only for members
        // and service types only when cached kinds exist.
        if (isViewAttached()) {
            if ("member".equals(UserUtil.getUserType())) {
                viewRef.get().showUserInfo(AppCache.loadUserInfo());
            }
            viewRef.get().showBanners(AppCache.loadBannerList("key_home_banner"));
            viewRef.get().showAds(AppCache.loadAdTexts());
            viewRef.get().showProducts(AppCache.loadOftenUsedProducts());
            if (AppCache.loadKinds() != null) {
                viewRef.get().showServiceTypes(AppCache.loadKinds().getData());
            }
        }
    }

    private void showNoLoginDialog() {
        // The dialog is built once and reused on later calls, so its texts and listener are set
        // only the first time.
        if (hintDialog == null && isViewAttached()) {
            hintDialog = new HintDialog(viewRef.get().getContext());
            hintDialog.setButtonTexts(
                    viewRef.get().getContext().getResources().getString(R.string.cancel),
                    viewRef.get().getContext().getResources().getString(R.string.ok)
            );
            hintDialog.setContent(
                    viewRef.get().getContext().getResources().getString(R.string.no_login)
            );
            hintDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onButtonClick(int index) {
                    // Only button index 2 acts, opening the quick login screen.
                    if (index == 2) {
                        QuickLoginActivity.start(viewRef.get().getContext(), 1);
                    }
                }
            });
        }
        hintDialog.show();
    }

    private void showLoginExpiredDialog() {
        if (viewRef != null) {
            OneButtonDialog.showWithButtonTextAndCallback(
                    viewRef.get().getContext(),
                    viewRef.get().getContext().getResources().getString(R.string.loginExpiration),
                    "前往登录",
                    new OneButtonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            UserUtil.setUserType("visitor");
                            SpUtils.remove(viewRef.get().getContext(), "UserPsw");
                            SpUtils.remove(viewRef.get().getContext(), "UserPhoneNum");
                            SpUtils.remove(viewRef.get().getContext(), "UserToken");
                            AppCache.clearAllAndRecordLaunch();
                            WebSocketClientWrapper.getInstance().disConnect();
                            QuickLoginActivity.start(viewRef.get().getContext(), 1);
                            if (viewRef.get().getContext() instanceof HomePageActivity) {
                                ((HomePageActivity) viewRef.get().getContext()).finish();
                            }
                        }
                    }
            );
        }
    }

    private void loadProductsByCode(final List<ProductCode> productCodeList) {
        // Joins the codes into a comma-separated string and drops the trailing comma: codes A and
        // B build "A,B," and become "A,B". A null or empty list shows and caches an empty product
        // list instead.
        if (productCodeList != null && productCodeList.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (ProductCode productCode : productCodeList) {
                builder.append(productCode.getProductcode()).append(",");
            }
            String codes = builder.toString();
            codes = codes.substring(0, codes.length() - 1);

            ProductsRequest.getProducts(codes.toString(), new ProductsRequest.ProductsCallback() {
                @Override
                public void onSuccess(List<Products> products) {
                    bindProductUse(products, productCodeList);
                }

                @Override
                public void onError(String error) {
                    // no-op
                }
            });
        } else {
            List<Products> emptyList = new ArrayList<>();
            if (isViewAttached()) {
                viewRef.get().showProducts(emptyList);
            }
            AppCache.saveOftenUsedProducts(emptyList);
        }
    }

    /**
     * For every product, each code entry with the same product code copies its use value onto it,
     * so with duplicate codes the last match wins and unmatched products keep their own value. A
     * null or empty result returns early without updating the view or the cache.
     */
    private void bindProductUse(List<Products> productsList, final List<ProductCode> productCodeList) {
        if (productsList == null || productsList.size() == 0) {
            return;
        }
        for (Products products : productsList) {
            for (ProductCode productCode : productCodeList) {
                if (productCode.getProductcode() != null
                        && productCode.getProductcode().equals(products.getProductcode())) {
                    products.setLUse(productCode.getUse());
                }
            }
        }
        if (isViewAttached()) {
            viewRef.get().showProducts(productsList);
        }
        AppCache.saveOftenUsedProducts(productsList);
    }
}
