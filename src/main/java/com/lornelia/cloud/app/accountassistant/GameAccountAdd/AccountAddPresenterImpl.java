/*
 * Presenter that fetches the configured game accounts and drives the picker dialogs for accounts
 * and the three region levels. loadAccounts checks the network, shows a loading dialog and starts
 * a request with the callback built in attachView; when results arrive, the callback either opens
 * an account picker dialog or hands the list to the view. Each picker forwards the chosen item to
 * the matching view callback, but only while the weakly held view can still be reached. The find
 * methods then resolve picked items by id within their parent, and detachView cancels any request
 * still in flight.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.content.Context;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.GameConfigAccountCallback;
import com.lornelia.cloud.api.request.GameApi;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount.RegionBaseBean;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 功能: 机选开游戏账号时的区域和账号选择Presenter实现
 */
public class AccountAddPresenterImpl implements AccountAddContract.AccountAddPresenter{
    /**
     * Callbacks read the view through this weak reference and return early via isViewAttached once
     * it has been cleared.
     */
    private WeakReference<AccountAddContract.AccountAddView> viewRef;//view的弱引用
    private AccountAddContract.AccountAddView view;
    private AccountAddDialog dialog;
    private LoadingDialog loadingDialog;
    private GameApi accountApi;
    /**
     * Handle of the latest request, kept so detachView can cancel it; a second load replaces it.
     */
    private Call accountCall;
    private GameConfigAccountCallback accountCallback;
    private AccountAddDialog.OnAccountSelectListener dialogListener;

    public AccountAddPresenterImpl(AccountAddContract.AccountAddView view) {
        this.view = view;
        this.view.render(this);
        viewRef = new WeakReference<AccountAddContract.AccountAddView>(view);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        // accountApi and both callbacks exist only after this runs, so loadAccounts must follow
        // attachView.
        accountApi = new GameApi();
        initCallbacks();
    }

    private void initCallbacks() {
        accountCallback = new GameConfigAccountCallback() {

            @Override
            public void onAccountsLoaded(List<GameConfigAccount> accounts, boolean canShowDialog) {
                // Both callbacks drop results once the view is gone, and they close the loading
                // dialog before doing anything else.
                if(!isViewAttached())
                    return;
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if(canShowDialog) {

                    // A null or empty list opens no picker and shows no message; the loading
                    // dialog is already closed at this point.
                    if(accounts == null || accounts.size() == 0) {
                        return;
                    }
                    dialog = new AccountAddDialog(viewRef.get().getContext(), AccountAddDialog.TYPE_ACCOUNT);
                    dialog.setOnAccountSelectListener(dialogListener);
                    // show() runs onCreate, which builds the account adapter, and setAccounts only
                    // displays the list after that, so this order matters.
                    dialog.show();
                    dialog.setAccounts(accounts);
                }else {
                    // Without a dialog the view gets the list as it is, which may be null or
                    // empty.
                    viewRef.get().showAccounts(accounts);
                }
            }

            @Override
            public void onResult(boolean valid, String message, boolean auth) {
                if(!isViewAttached())
                    return;
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only a valid result shows its message; otherwise the loading dialog is just
                // closed.
                if(valid) {
                    viewRef.get().showMessage(message);
                }
            }
        };

        //用来监听机选账号的弹出框的事件回调
        dialogListener = new AccountAddDialog.OnAccountSelectListener() {
           //当机选账号被选中时的回调
            @Override
            public void onAccountSelected(GameConfigAccount account) {
                if(isViewAttached()) {
                    viewRef.get().onAccountPicked(account);
                }
            }
        };
    }


    @Override
    public void loadAccounts(Context context, boolean canShowDialog) {
        //判断没有网络的情况下 提示用户
        if(!NetworkUtils.isNetworkAvailable(context)) {

            viewRef.get().showMessage(getString2(R.string.net_err));

            return;
        }
        // One loading dialog is reused across loads, created with the context of the first call.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();

        // The flag travels with the request; onAccountsLoaded receives a flag of the same name and
        // uses it to choose between the dialog and the view.
        accountCall = accountApi.getGameConfigList2(accountCallback, canShowDialog);
    }

    @Override
    public void showRegions(Context context, List<GameConfigAccount.RegionBean> regions) {
        if(regions == null || regions.size() == 0) {
            return;
        }
        // Copies the typed regions into a list of their base type, because the dialog only accepts
        // RegionBaseBean lists; no items are filtered out.
        List<RegionBaseBean> baseRegions = new ArrayList<>();
        for(RegionBaseBean baseBean : regions) {
            baseRegions.add(baseBean);
        }
        // Each call builds a new local dialog, separate from the account dialog field, and the
        // pick is forwarded to onRegionPicked.
        AccountAddDialog dialog = new AccountAddDialog(context, AccountAddDialog.TYPE_REGION);
        dialog.setOnRegionSelectListener(new AccountAddDialog.OnRegionSelectListener() {
            @Override
            public void onRegionSelected(RegionBaseBean region) {
                if(isViewAttached()) {
                    viewRef.get().onRegionPicked(region);
                }
            }
        });
        dialog.show();
        dialog.setRegions(baseRegions);
    }

    @Override
    public void showLargeAreas(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean> areas) {

        // showLargeAreas and showSmallAreas repeat showRegions step for step; they differ only in
        // the element type and in calling onLargeAreaPicked or onSmallAreaPicked.
        if(areas == null || areas.size() == 0) {
            return;
        }
        List<RegionBaseBean> baseRegions = new ArrayList<>();
        for(RegionBaseBean baseBean : areas) {
            baseRegions.add(baseBean);
        }

        AccountAddDialog dialog = new AccountAddDialog(context, AccountAddDialog.TYPE_REGION);
        dialog.setOnRegionSelectListener(new AccountAddDialog.OnRegionSelectListener() {
            @Override
            public void onRegionSelected(RegionBaseBean region) {
                if(isViewAttached()) {
                    viewRef.get().onLargeAreaPicked(region);
                }
            }
        });
        dialog.show();
        dialog.setRegions(baseRegions);

    }

    @Override
    public void showSmallAreas(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean> areas) {
        if(areas == null || areas.size() == 0) {
            return;
        }
        List<RegionBaseBean> baseRegions = new ArrayList<>();
        for(RegionBaseBean baseBean : areas) {
            baseRegions.add(baseBean);
        }

        AccountAddDialog dialog = new AccountAddDialog(context, AccountAddDialog.TYPE_REGION);
        dialog.setOnRegionSelectListener(new AccountAddDialog.OnRegionSelectListener() {
            @Override
            public void onRegionSelected(RegionBaseBean region) {
                if(isViewAttached()) {
                    viewRef.get().onSmallAreaPicked(region);
                }
            }
        });
        dialog.show();
        dialog.setRegions(baseRegions);
    }

    @Override
    public GameConfigAccount.RegionBean findRegion(RegionBaseBean area, GameConfigAccount account) {
        if(area == null || account == null)
            return null;
        List<GameConfigAccount.RegionBean> regions = account.getRegion();
        if(regions == null || regions.size() == 0)
            return null;
        for(GameConfigAccount.RegionBean region : regions) {
            // Matches by id and returns the first hit, so duplicate ids resolve to the earliest
            // entry; returns null when area, account or the list is missing, or when nothing
            // matches.
            if(region.getId() == area.getId()) {
                return region;
            }
        }
        return null;
    }

    @Override
    public GameConfigAccount.RegionBean.LargeAreaBean findLargeArea(RegionBaseBean area, GameConfigAccount.RegionBean parentRegion) {
        if(area == null || parentRegion == null)
            return null;
        // Same lookup one level down, inside the region found by findRegion.
        List<GameConfigAccount.RegionBean.LargeAreaBean> areas = parentRegion.getLarge_area();
        if(areas == null || areas.size() == 0)
            return null;
        for(GameConfigAccount.RegionBean.LargeAreaBean areaBean : areas) {
            if(areaBean.getId() == area.getId()) {
                return areaBean;
            }
        }
        return null;
    }

    @Override
    public GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean findSmallArea(RegionBaseBean area, GameConfigAccount.RegionBean.LargeAreaBean parentArea) {
        if(area == null || parentArea == null)
            return null;
        // Last level of the lookup, inside the large area found by findLargeArea.
        List<GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean> areas = parentArea.getSmall_area();
        if(areas == null || areas.size() == 0)
            return null;
        for(GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean areaBean : areas) {
            if(areaBean.getId() == area.getId()) {
                return areaBean;
            }
        }
        return null;
    }

    @Override
    public GameConfigAccount findAccount(GameAccountInfo gameAccountInfo, List<GameConfigAccount> accounts) {
        if(gameAccountInfo == null || accounts == null || accounts.size() == 0)
            return null;
        for(GameConfigAccount account : accounts) {
            // Matches on game code and returns the first account with the same code.
            if(account.getGame_code() == gameAccountInfo.getGcode()) {
                return account;
            }
        }
        return null;
    }

    @Override
    public boolean isAccountAdded(GameAccountInfo gameAccountInfo) {
        if(!isViewAttached() || gameAccountInfo == null)
            return false;
        // Compares by game code against the accounts read from AccountStorage; returns false when
        // the view is gone, the input is null or storage holds none.
        List<GameAccountInfo> existAccounts = AccountStorage.getGameAccountInfos(viewRef.get().getContext());
        if(existAccounts == null || existAccounts.size() == 0)
            return false;
        for(GameAccountInfo info : existAccounts) {
            if(info.getGcode() == gameAccountInfo.getGcode()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 当前视图是否已经被添加
     */
    @Override
    public boolean isViewAttached() {
        return viewRef!=null && viewRef.get()!=null;
    }

    /**
     * 获取string
     * @param id string的int值
     * @return 对应的String
     */
    @Override
    public String getString2(int id) {
        // Returns an empty string instead of the resource text when the view is gone.
        if (isViewAttached()){
            return viewRef.get().getContext().getString(id);
        }else{
            return "";
        }
    }

    @Override
    public void detachView() {
        // Clearing the handle after cancelling means a second detachView finds null and does
        // nothing.
        if(accountCall != null) {
            accountCall.cancel();
            accountCall = null;
        }
    }
}
