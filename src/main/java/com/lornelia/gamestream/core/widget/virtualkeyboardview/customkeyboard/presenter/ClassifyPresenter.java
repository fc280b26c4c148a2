/*
 * Fetches the current user's configuration categories and shows them in the category view.
 * onCreate builds the callback, so it must run before getClassifyData. Otherwise the request is
 * made with a null callback. On success the list is cached in GSCache and then given to the view.
 * On failure the message is shown as a toast. onDestroy cancels the pending request and drops the
 * callback.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardClassifyCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import java.util.List;

/**
 * 按键配置分类
 */

public class ClassifyPresenter {

    private Context context;
    private KeyboardContract.ClassifyView view;
    private KeyboardClassifyCallback classifyCallback;//按键配置分类获取回调
    private String cacheKey = "keyboard";

    public ClassifyPresenter(Context context, KeyboardContract.ClassifyView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * When showLoading is false, no spinner is shown, but both callback paths still call
     * hideLoading.
     */
    public void getClassifyData(boolean showLoading) {
        if (showLoading) {
            view.showLoding();
        }
        KeyboardRequestManager.getInstance().getClassifyList(AppConfig.userName, classifyCallback);
    }

    public void onCreate() {
        createCallback();
    }

    private void createCallback() {
        classifyCallback = new KeyboardClassifyCallback() {
            @Override
            public void onKeyboardClassifySuccess(List<ClassifyData> data) {
                view.hideLoading();
                // Caches the list before the view receives it, so the cache already holds it while
                // the view handles setData.
                GSCache.putClassifyData(data);
                view.setData(data);
            }

            @Override
            public void onKeyboardClassifyFailed(String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        };
    }

    public void onDestroy() {
        if (classifyCallback != null) {
            // Cancels by the callback's toString() tag. Once the field is nulled, onCreate must
            // run again before the next fetch.
            KeyboardRequestManager.getInstance().cancelRequestByTag(classifyCallback.toString());
            classifyCallback = null;
        }
    }

}
