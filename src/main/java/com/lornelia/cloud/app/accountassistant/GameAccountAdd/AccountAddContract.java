/*
 * Defines the two-sided contract for picking a game account and its region when an account is
 * added: the presenter loads accounts and opens pickers, and the view receives each pick. Region
 * picking goes down three levels, region, large area and small area, and each level is reported to
 * the view through its own callback. The find methods turn a picked base item back into the nested
 * bean under its parent, so each level needs the level above it already resolved.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.content.Context;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.core.presenter.Presenter;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * 机选账号时的区域选择和账号选择Contract
 */
public interface AccountAddContract {
    interface AccountAddView extends PresenterView<AccountAddPresenter>{
        void onRegionPicked(GameConfigAccount.RegionBaseBean region);
        void onLargeAreaPicked(GameConfigAccount.RegionBaseBean area);
        void onSmallAreaPicked(GameConfigAccount.RegionBaseBean area);
        void onAccountPicked(GameConfigAccount account);
        /**
         * Receives the loaded account list when loading was asked not to open a picker dialog.
         */
        void showAccounts(List<GameConfigAccount> accounts);

        String getRegionTitle();
        String getAccountTitle();
    }

    interface AccountAddPresenter extends Presenter {
        /**
         * 加载获取账号数据
         */
        void loadAccounts(Context context, boolean canShowDialog);

        void showRegions(Context context, List<GameConfigAccount.RegionBean> regions);

        void showLargeAreas(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean> areas);

        void showSmallAreas(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean> areas);

        /**
         * In the implementation each find method returns null when nothing matches, so callers
         * must check the result before going down a level.
         */
        GameConfigAccount.RegionBean findRegion(GameConfigAccount.RegionBaseBean area, GameConfigAccount account);

        GameConfigAccount.RegionBean.LargeAreaBean findLargeArea(GameConfigAccount.RegionBaseBean area, GameConfigAccount.RegionBean parentRegion);

        GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean findSmallArea(GameConfigAccount.RegionBaseBean area, GameConfigAccount.RegionBean.LargeAreaBean parentArea);

        GameConfigAccount findAccount(GameAccountInfo gameAccountInfo, List<GameConfigAccount> accounts);


        String getString2(int id);

        boolean isAccountAdded(GameAccountInfo gameAccountInfo);

        //目前的view是否已经被添加
        boolean isViewAttached();

    }

}
