/*
 * Supplies the custom-configuration menu with two server lists: the user's own configurations,
 * fetched page by page, and the category list. onCreate builds both callbacks, so it must run
 * before getMyKeyboardList or getClassifyList. A list response hides the loading state and then
 * either delivers data or reports loadMoreFail. A category response is forwarded only when it is
 * non-null. onDestroy has an empty body, so pending requests are not cancelled here.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardClassifyCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import java.util.List;

/**
 * 自定义配置菜单的数据获取
 */
public class KeyboardMenuPresenter{
	private Context context;
	private KeyboardContract.MainView view;
	private KeyboardListCallbackAlt myKeyboardCallback;//获取自定义配置回调
	private KeyboardClassifyCallback classifyCallback;//获取配置分类回调

	public KeyboardMenuPresenter(Context context, KeyboardContract.MainView view) {
		this.context = context;
		this.view = view;
	}

	public void onCreate() {
		myKeyboardCallback = new KeyboardListCallbackAlt() {
			@Override
			public void onKeyboardListSuccess(List<KeyboardConfigNew> data) {
				view.hideLoading();
				view.setMyConfigData(data);
			}

			@Override
			public void onKeyboardListFaile(String msg) {
				view.hideLoading();
				view.loadMoreFail();
			}
		};
		classifyCallback = new KeyboardClassifyCallback() {
			@Override
			public void onKeyboardClassifySuccess(List<ClassifyData> data) {
				// A null category list is dropped, leaving whatever categories the view already
				// shows.
				if (data != null) {
					view.setClassifyData(data);
				}
			}

			@Override
			public void onKeyboardClassifyFailed(String msg) {
			}
		};

	}

	/**
	 * 根据页码，获取用户自定义配置列表
	 */
	public void getMyKeyboardList(int pageNo) {
		// The page number is sent as text; for example, page 2 becomes "2".
		KeyboardRequestManager.getInstance().getMyKeyboardList(AppConfig.userName, pageNo + "", myKeyboardCallback);
	}

	/**
	 * 获取配置种类列表
	 */
	public void getClassifyList() {
		KeyboardRequestManager.getInstance().getClassifyList(AppConfig.userName, classifyCallback);
	}

	/**
	 * Neither callback is cancelled or released here.
	 */
	public void onDestroy() {
	}


}
