/*
 * Carries out the keyboard main page's actions for a KeyboardActionView. onCreate must run before
 * any request: it registers for EventBus list selections and builds the three callbacks that
 * collectKeyboard, likeKeyboard and recordUse hand to KeyboardRequestManager, each sending the
 * AppConfig user name and the key id as a string. Results reach the view through collectSuccess,
 * likeSuccess or showToast. onDestroy unregisters and cancels outstanding requests, using each
 * callback's toString as the tag.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.api.BaseApi;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

/**
 * 虚拟键盘主页面的操作：选中、收藏、点赞、使用记录和购买实体键盘
 */
public class KeyboardPresenter {

    /**
     * Used only by buyKeyboard, to address and send the broadcast.
     */
    private Context context;
    private KeyboardContract.KeyboardActionView view;
    /**
     * Made in onCreate and cleared in onDestroy. Until onCreate runs it is null when handed to the
     * request manager.
     */
    private SimpleCallbackExt2 collectCallback;
    private SimpleCallbackExt likeCallback;
    private SimpleCallbackAlt recordUseCallback;

    public KeyboardPresenter(Context context, KeyboardContract.KeyboardActionView view) {
        this.context = context;
        this.view = view;
    }

    public void onCreate() {
        EventBus.getDefault().register(this);
        collectCallback = new SimpleCallbackExt2() {
            @Override
            public void onSimpleSuccess(ApiResponse response) {
                // A failed answer shows the server's message, or null when there is no answer at
                // all.
                if (response != null && response.isSuccess()) {
                    view.collectSuccess();
                } else {
                    view.showToast(response == null ? null : response.getMsg());
                }
            }

            @Override
            public void onSimpleFail(String msg) {
                view.showToast(msg);
            }
        };
        likeCallback = new SimpleCallbackExt() {
            @Override
            public void onSimpleSuccess(ApiResponse response) {
                if (response != null && response.isSuccess()) {
                    view.likeSuccess();
                } else {
                    view.showToast(response == null ? null : response.getMsg());
                }
            }

            @Override
            public void onSimpleFail(String msg) {
                view.showToast(msg);
            }
        };
        // A use is only counted; its answer changes nothing on screen.
        recordUseCallback = new SimpleCallbackAlt() {
            @Override
            public void onSimpleSuccess(ApiResponse response) {
            }

            @Override
            public void onSimpleFail(String msg) {
            }
        };
    }

    /**
     * A row picked in any of the keyboard lists becomes the page's selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardSelected(KeyboardEvent event) {
        view.doSelectedTask(event.getType(), event.getPosition(), event.getObject());
    }

    /** Collects the keyboard, or takes it out of the collection when it is already in. */
    public void collectKeyboard(KeyboardConfigNew config) {
        // Flips the state the row currently shows. With is_collect 1, "0" is sent to remove the
        // keyboard; with any other value, "1" is sent to add it. The config itself is not changed
        // here.
        String status = config.getIs_collect() == 1 ? "0" : "1";
        KeyboardRequestManager.getInstance().collectKeyboard(AppConfig.userName, config.getKey_id() + "", status, collectCallback);
    }

    /** Likes the keyboard, or takes the like back. */
    public void likeKeyboard(KeyboardConfigNew config) {
        // Same flip, based on is_like.
        String status = config.getIs_like() == 1 ? "0" : "1";
        KeyboardRequestManager.getInstance().likeKeyboard(AppConfig.userName, config.getKey_id() + "", status, likeCallback);
    }

    public void recordUse(KeyboardConfigNew config) {
        // Its callback ignores the answer either way.
        KeyboardRequestManager.getInstance().recordUse(AppConfig.userName, config.getKey_id() + "", recordUseCallback);
    }

    /**
     * The shop page opens in the app's browser, through the app's broadcast receiver.
     */
    public void buyKeyboard() {
        Intent intent = new Intent("com.lornelia.gamestream.KEY_ACTION_OPEN_URL");
        intent.putExtra("com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS", BaseApi.BUY_KEYBOARD_ADDRESS);
        // The component names one receiver class in this app's package, so only that receiver gets
        // the broadcast.
        intent.setComponent(new ComponentName(context, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        context.sendBroadcast(intent);
    }

    public void onDestroy() {
        // Unregistered first, so no selection event reaches the view during teardown.
        EventBus.getDefault().unregister(this);
        if (collectCallback != null) {
            // Requests are tagged with their callback's toString, so this drops only this
            // presenter's pending calls.
            KeyboardRequestManager.getInstance().cancelRequestByTag(collectCallback.toString());
            collectCallback = null;
        }
        if (likeCallback != null) {
            KeyboardRequestManager.getInstance().cancelRequestByTag(likeCallback.toString());
            likeCallback = null;
        }
        if (recordUseCallback != null) {
            KeyboardRequestManager.getInstance().cancelRequestByTag(recordUseCallback.toString());
            recordUseCallback = null;
        }
    }
}
