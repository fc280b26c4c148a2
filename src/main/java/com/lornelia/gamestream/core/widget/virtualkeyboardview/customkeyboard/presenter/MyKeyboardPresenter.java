/*
 * Loads two paged lists into one configuration-list view: the user's own configurations and the
 * ones they have collected. onCreate registers with the default EventBus and builds both
 * callbacks, so it must run before either fetch. Both callbacks call the same setData and
 * loadMoreFail methods, so the view cannot tell which list a response belongs to. While
 * registered, any KeyboardConfigNew posted to the bus is forwarded to refreshSelected. onDestroy
 * unregisters, cancels both pending requests, and drops the callbacks.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import java.util.List;

/**
 * 我的配置
 */

public class MyKeyboardPresenter {

    private Context context;
    private KeyboardContract.ConfigListView view;
    private KeyboardListCallbackAlt myKeyboardCallback;
    private KeyboardListCallbackExt collectKeyboardCallback;

    public MyKeyboardPresenter(Context context, KeyboardContract.ConfigListView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * When showLoading is false, no spinner appears, but the callbacks still call hideLoading when
     * the response arrives.
     */
    public void getMyKeyboards(int pageNo, boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        }
        // The page number is sent as text here, while getCollectKeyboards passes the int
        // unchanged.
        KeyboardRequestManager.getInstance().getMyKeyboardList(AppConfig.userName, pageNo + "", myKeyboardCallback);
    }

    public void getCollectKeyboards(int pageNo, boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        }
        KeyboardRequestManager.getInstance().getCollectKeyboards(AppConfig.userName, pageNo, collectKeyboardCallback);
    }

    /**
     * Runs on the main thread for every KeyboardConfigNew posted to the default bus between
     * onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSelected(KeyboardConfigNew config) {
        view.refreshSelected(config);
    }


    public void onCreate() {
        EventBus.getDefault().register(this);

        myKeyboardCallback = new KeyboardListCallbackAlt() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> data) {
                view.hideLoading();
                view.setData(data);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                view.hideLoading();
                // A failed page is reported with loadMoreFail, and the data already shown is left
                // in place.
                view.loadMoreFail();
            }
        };
        collectKeyboardCallback = new KeyboardListCallbackExt() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> data) {
                view.hideLoading();
                view.setData(data);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                view.hideLoading();
                view.loadMoreFail();
            }
        };
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (myKeyboardCallback != null) {
            // Cancels by each callback's toString() tag. Once the fields are nulled, a fetch made
            // before onCreate runs again would pass a null callback.
            KeyboardRequestManager.getInstance().cancelRequestByTag(myKeyboardCallback.toString());
            myKeyboardCallback = null;
        }
        if (collectKeyboardCallback != null) {
            KeyboardRequestManager.getInstance().cancelRequestByTag(collectKeyboardCallback.toString());
            collectKeyboardCallback = null;
        }
    }
}
