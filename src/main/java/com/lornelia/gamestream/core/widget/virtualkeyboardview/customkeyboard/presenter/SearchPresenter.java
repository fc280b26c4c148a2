/*
 * Runs paged keyword searches for configurations and shows the results in the view. onCreate
 * registers with the default EventBus and builds the search callback, so it must run before
 * getSearchData. Success hides loading and sets the data, and failure reports loadMoreFail. While
 * registered, posted KeyboardConfigNew objects are forwarded to refreshSelected. onDestroy
 * unregisters and cancels the pending search.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardSearchCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import java.util.List;

/**
 * 搜索
 */

public class SearchPresenter {

	private Context context;
	private KeyboardContract.ConfigMineView view;
	private KeyboardSearchCallback searchCallback;

	public SearchPresenter(Context context, KeyboardContract.ConfigMineView view) {
		this.view = view;
		this.context = context;
	}

	/**
	 * The key and author name are sent as given, and the page number is sent as text; for example,
	 * 3 becomes "3".
	 */
	public void getSearchData(String key, String authorName, int pageNo, boolean showLoading) {
		if (showLoading) {
			view.showLoading();
		}
		KeyboardRequestManager.getInstance().getSearchKeyboards(AppConfig.userName, key, authorName, pageNo + "", searchCallback);
	}

	public void onCreate() {
		EventBus.getDefault().register(this);

		searchCallback = new KeyboardSearchCallback() {
			@Override
			public void onSearchSuccess(List<KeyboardConfigNew> data) {
				view.hideLoading();
				view.setData(data);
			}

			@Override
			public void onSearchFail(String msg) {
				view.hideLoading();
				view.loadMoreFail();
			}
		};
	}

	/**
	 * Receives every KeyboardConfigNew posted to the default bus, on the main thread, for as long
	 * as this presenter is registered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshSelected(KeyboardConfigNew config) {
		view.refreshSelected(config);
	}


	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		if (searchCallback != null) {
			// Cancels by the callback's toString() tag and then drops the callback, so onCreate
			// must run again before the next search.
			KeyboardRequestManager.getInstance().cancelRequestByTag(searchCallback.toString());
			searchCallback = null;
		}
	}
}
