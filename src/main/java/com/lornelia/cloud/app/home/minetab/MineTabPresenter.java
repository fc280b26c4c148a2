/*
 * Drives the "mine" tab: attachView wraps the view in a weak reference, creates the three result
 * callbacks and the two API objects, shows cached data, then calls refresh. refresh requests user
 * info, the share-reward flag and banners, and each result goes to its own callback. Every
 * callback checks that the view is still reachable before touching it. User info and banner
 * results are also written to AppCache, which showCachedData reads on the next start. The API
 * objects and callbacks exist only after attachView has run.
 */
package com.lornelia.cloud.app.home.minetab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.FlagCallback;
import com.lornelia.cloud.api.callback.UserInfoDataCallback;
import com.lornelia.cloud.api.request2.ShareRewardApi;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.receiver.AppBroadCastReceiver;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTabPresenter implements MineTabContract.MineTabView {
    private UserInfoApi userInfoApi;
    private WeakReference<MineTabContract.MineTabPresenter> viewRef;
    private UserInfoDataCallback userInfoCallback;
    private ResultCallback bannerCallback;
    private FlagCallback shareRewardCallback;
    private ShareRewardApi shareRewardApi;
    /**
     * Strong reference set in the constructor; attachView wraps it in viewRef, and the callbacks
     * and loaders reach the view only through viewRef.
     */
    private MineTabContract.MineTabPresenter view;

    /**
     * Hands this instance to the view through setPresenter; nothing is created or loaded until
     * attachView runs.
     */
    public MineTabPresenter(MineTabContract.MineTabPresenter mineTabPresenter) {
        view = mineTabPresenter;
        view.setPresenter(this);
    }

    /**
     * Returns whatever the weak reference still holds, so the result is null once the view has
     * been collected.
     */
    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        // viewRef must be set first, because showCachedData and every callback check
        // isViewAttached before doing anything.
        viewRef = new WeakReference<>(view);
        // Callbacks and APIs are built before refresh, which passes the callbacks to the APIs.
        initCallbacks();
        shareRewardApi = new ShareRewardApi();
        userInfoApi = new UserInfoApi();
        // Cached content is shown before the network requests, so the screen has data even when
        // offline.
        showCachedData();
        refresh();
    }

    private void initCallbacks() {
        // The flag alone decides whether the share prize is visible; onStart does nothing.
        shareRewardCallback = new FlagCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(boolean flag) {
                if (isViewAttached()) {
                    viewRef.get().setSharePrizeVisible(flag);
                }
            }
        };
        userInfoCallback = new UserInfoDataCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                // The cache save below runs even when the view is gone, so a later showCachedData
                // still gets the newest user info.
                if (isViewAttached()) {
                    viewRef.get().showUserInfo(userInfo);
                }
                // 保存到本地，避免没网时的显示
                AppCache.saveUserInfo(userInfo);
            }

            @Override
            public void onStatus(boolean isLogin, boolean isMember, String userLevel) {
                // The login prompt is shown only for members; the level string is passed through
                // unchanged.
                if (isViewAttached() && isMember) {
                    viewRef.get().showLoginPrompt(userLevel);
                }
            }
        };
        // onObject is ignored; lists are shown and cached under "key_mine_banner", the same key
        // showCachedData reads, and strings are shown as messages.
        bannerCallback = new ResultCallback() {
            @Override
            public void onObject(Object resp) {

            }

            @Override
            public void onList(List list) {
                if (isViewAttached()) {
                    viewRef.get().showBanners(list);
                }
                // 保存到本地，避免没网时的显示
                AppCache.saveBannerList(list, "key_mine_banner");
            }

            @Override
            public void onString(String str) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(str);
                }
            }
        };
    }

    @Override
    public void showCachedData() {
        if (!isViewAttached()) return;
        // Cached user info is shown only when UserUtil reports the type "member"; cached banners
        // are shown for every user type.
        if ("member".equals(UserUtil.getUserType())) {
            // 显示本地缓存的用户信息
            viewRef.get().showUserInfo(AppCache.loadUserInfo());
        }
        // 本地取banner数据
        viewRef.get().showBanners(AppCache.loadBannerList("key_mine_banner"));
    }

    @Override
    public void openMarket(boolean showFailureToast) {
        if (!isViewAttached()) return;
        try {
            // Builds a market URI for this app's own package name and asks the system to view it.
            Uri uri = Uri.parse("market://details?id=" + viewRef.get().getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewRef.get().getContext().startActivity(intent);
        } catch (Exception e) {
            // The toast about the missing store only shows when showFailureToast is true;
            // otherwise the failure is silent.
            if (showFailureToast)
                Toast.makeText(viewRef.get().getContext(), viewRef.get().getContext().getResources().getString(R.string.no_market), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void submitFeedback(Context context, int rate, String issue) {
        if (!isViewAttached()) return;
        // When offline, only the net_err toast is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            ToastUtil.getInstance().show(viewRef.get().getContext().getResources().getString(R.string.net_err));
        } else {
            // The parameters read the phone number from the passed context, while the network
            // check uses the view's context.
            Map<String, String> params = buildFeedbackParams(rate, issue, context);
            // enqueue runs the upload asynchronously on Retrofit's thread, so this method returns
            // at once.
            ApiFactory.getLogApi()
                    .uploadFeedback(params)
                    .enqueue(new Callback<SimpleResult>() {
                        @Override
                        public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

                        }

                        @Override
                        public void onFailure(Call<SimpleResult> call, Throwable t) {

                        }
                    });
        }


    }

    @Override
    public void loadUserInfo() {
        if (!isViewAttached()) return;
        // Phone number, password and login token come from SpUtils with "" as the default, so
        // missing values are sent as empty strings.
        String phoneNumber = (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", "");
        String password = (String) SpUtils.get(viewRef.get().getContext(), "UserPsw", "");
        String token = (String) SpUtils.get(viewRef.get().getContext(), "check_login_token_key", "");
        // The result arrives in userInfoCallback, which both shows and caches it.
        userInfoApi.getUserInfo3(phoneNumber, password, token, userInfoCallback);
    }

    @Override
    public void loadShareReward() {
        // Needs shareRewardApi from attachView; the resulting flag reaches shareRewardCallback.
        shareRewardApi.postShareReward(shareRewardCallback);
    }

    @Override
    public void loadBanners() {
        // The arguments "mine", "1" and "" are passed as they are; results reach bannerCallback.
        BannerRequest.getBanners("mine", "1", "", bannerCallback);
    }

    @Override
    public void refresh() {
        // Each of the three requests has its own callback and updates its own part of the view.
        loadUserInfo();
        loadShareReward();
        loadBanners();
    }

    // 用户反馈
    private Map<String, String> buildFeedbackParams(int rate, String issue, Context context) {
        // Fields with no source here are sent as empty strings or "0".
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        params.put("productCode", "");
        params.put("productName", "");
        params.put("serIp", "");
        params.put("dataDelay", "0");
        // The five session keys are added only when AppBroadCastReceiver.quitSessionResponse is
        // non-null; otherwise they are absent from the map.
        if (AppBroadCastReceiver.quitSessionResponse != null) {
            params.put("idcId", "0");
            params.put("idcTitle", "");
            params.put("serverId", "0");
            params.put("startTime", "");
            params.put("endTime", "");
        }

        // Appending "" turns the rating into its decimal text, e.g. 4 becomes "4".
        params.put("evaluateLevel", rate + "");
        params.put("evaluateInfo", issue);
        params.put("type", "2");

        // 加密
        String sign = ParamSigner.sign(params);
        // The signature covers every entry put before this line and not "auth" itself; any
        // parameter added after it would be left out of the signature.
        params.put("auth", CryptoUtil.encrypt(sign));
        return params;
    }

    @Override
    public void detachView() {

    }

    /**
     * False before attachView, because viewRef is still null, and again once the view has been
     * collected.
     */
    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
