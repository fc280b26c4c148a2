/*
 * Sends keyboard configurations to the server: adding or updating, deleting, and a one-time
 * migration of older locally cached layouts. It also forwards two EventBus events to the edit
 * view. onCreate registers with the bus and builds both callbacks, so it must come before any
 * upload. setScreenSize should be called first, because every request sends the stored width and
 * height, which start at 0. User uploads and deletes show a shared loading dialog that
 * uploadCallback closes. Migrations run without the dialog, and oldUploadCallback counts successes
 * to decide when the old cache can be deleted.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyTransEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.MenuHideShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.UploadCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.model.KeyItem;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.model.KeyboardConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.NetLoadingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置上传
 */

public class KeyboardUploadPresenter {

	private Context context;
	private KeyboardContract.KeyboardEditView view;

	private NetLoadingDialog saveDialog;//保存向服务器上传配置的过程的对话框
	private int screenWidth;
	private int screenHeight;
	private UploadCallback uploadCallback;
	private UploadCallback oldUploadCallback;
	/**
	 * Both counters are reset at the start of each compatOld call. uploadedCount rises only when a
	 * migration response reports success.
	 */
	private int oldConfigCount = 0;
	private int uploadedCount = 0;

	public KeyboardUploadPresenter(Context context, KeyboardContract.KeyboardEditView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * The stored size is sent unchanged with every upload and delete request.
	 */
	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	//上传旧版配置
	public void uploadOldKeyboard(KeyboardConfigNew config) {
		//操作新增
		String operation = "add";
		// These two strings fill the same argument slots that uploadKeyboard fills with
		// remindCount and transparent.
		String isOpen = "0";
		String gp_center = "";
		// No dialog is shown. The response goes to oldUploadCallback, which counts it toward the
		// migration.
		KeyboardRequestManager.getInstance().uplaodKeyboard(AppConfig.userName, config.getAuthorname(), config.getCate_name(), screenWidth, screenHeight,
				config.getKey_name(), config.getKey_info(), config.getLine_info(), isOpen, gp_center, operation, oldUploadCallback);
	}

	//上传新配置
	public void uploadKeyboard(KeyboardConfigNew config, int transparent, int remindCount, String operation) {
		showSaveDialog();
		// remindCount and transparent are sent as strings; for example, 0 becomes "0".
		KeyboardRequestManager.getInstance().uplaodKeyboard(AppConfig.userName, config.getAuthorname(), config.getCate_name(), screenWidth, screenHeight,
				config.getKey_name(), config.getKey_info(), config.getLine_info(), remindCount + "", transparent + "", operation, uploadCallback);
	}

	//删除配置
	public void delKeyboard(KeyboardConfigNew config, String operation) {
		showSaveDialog();
		// A null author is sent as "". Key info and line info are blank, and the key id fills the
		// slot before operation; for example, id 42 is sent as "42".
		KeyboardRequestManager.getInstance().uplaodKeyboard(AppConfig.userName, (config.getAuthorname() == null ? "" : config.getAuthorname()),
				config.getCate_name(), screenWidth, screenHeight,
				config.getKey_name(), "", "", "", config.getKey_id() + "", operation, uploadCallback);
	}

	//兼容旧版配置
	public void compatOld() {
		// With no user name, nothing is migrated and the counters keep their previous values.
		if (AppConfig.userName != null) {
			List<KeyboardConfig> keyboardList = GSCache.getMyConfigListOld(AppConfig.userName);
			//重置上传计数
			uploadedCount = 0;
			oldConfigCount = 0;
			if (keyboardList != null && keyboardList.size() > 0) {
				oldConfigCount = keyboardList.size();
				List<KeyboardConfigNew> myConfigList = new ArrayList<KeyboardConfigNew>();
				for (KeyboardConfig keyboardConfig : keyboardList) {
					// The height is passed before the width, and the old author string fills two
					// argument slots.
					KeyboardConfigNew configItem = new KeyboardConfigNew(keyboardConfig.getScreenHeight(), keyboardConfig.getScreenWidth(),
							keyboardConfig.getConfigName(),
							keyboardConfig.getClassifyName(), keyboardConfig.getAuthor(), keyboardConfig.getAuthor(), AppConfig.realName);
					configItem.setRealname(TextUtils.isEmpty(AppConfig.realName) ? AppConfig.realName : keyboardConfig.getAuthor());
					configItem.setAuthorname(keyboardConfig.getAuthor());
					//旧版按键的左右、上下边界换算为宽高
					List<KeyItem> keyItems = keyboardConfig.getKeyConfigList();
					if (keyItems != null && keyItems.size() > 0) {
						List<KeyConfigNew> configNewList = new ArrayList<KeyConfigNew>();

						KeyConfigNew configNew = null;
						for (KeyItem keyItem : keyItems) {
							// The arguments are press mode, name, style, rocker type, top, width,
							// left and height. For example, top 50, bottom 110, left 100 and right
							// 180 become top 50, width 80, left 100 and height 60. The key code is
							// not among the values passed.
							configNew = new KeyConfigNew(keyItem.getKeyPressMode(), keyItem.getKeyName(),
									keyItem.getKeyStyle(), keyItem.getRockerType(),
									keyItem.getKeyTop(), (keyItem.getKeyRight() - keyItem.getKeyLeft()),
									keyItem.getKeyLeft(), (keyItem.getKeyBottom() - keyItem.getKeyTop()));

							configNewList.add(configNew);
						}
						// The converted keys are stored as one JSON string. A layout with no keys
						// skips this step and keeps whatever key_info its constructor set.
						String key_info = JsonUtil.toJson(configNewList);
						configItem.setKey_info(key_info);
					}
					myConfigList.add(configItem);
				}
				// Requests go out only after every layout has been converted. Each response
				// arrives separately at oldUploadCallback.
				for (KeyboardConfigNew configNew : myConfigList) {
					uploadOldKeyboard(configNew);
				}

				//缓存转换后的新版配置
				GSCache.putMyConfigListNew(myConfigList, AppConfig.userName);
			}
		}
	}

	//上传配置展示对话框
	private void showSaveDialog() {
		// The dialog is created on first use and reused by later uploads and deletes until
		// onDestroy.
		if (saveDialog == null) {
			saveDialog = new NetLoadingDialog(context);
		}
		saveDialog.show();
	}

	/**
	 * This handler and the next run on the main thread. They receive events only between the
	 * register call in onCreate and the unregister call in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setKeyTransparency(KeyTransEvent keyTransEvent) {
		view.setKeyTransparency(keyTransEvent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setMenuHideShow(MenuHideShowEvent menuHideShowEvent) {
		view.setMenuHideShow(menuHideShowEvent);
	}

	public void onCreate() {
		EventBus.getDefault().register(this);
		uploadCallback = new UploadCallback() {
			@Override
			public void onUploadSuccess(ApiResponse result) {
				if (saveDialog != null) {
					saveDialog.dismiss();
				}
				if (result.isSuccess()) {
					view.dismissSaveDlg(result.getMsg());
				} else {
					switch (result.getStatus()) {
						// For status 10005, the response data is cast to KeyboardPart and its key
						// id is passed to showSaveTipDlg. If that data is null, the message is
						// shown as a toast instead.
						case 10005:
							KeyboardPart keyboardPart = (KeyboardPart) result.getData();
							if (keyboardPart != null) {
								view.showSaveTipDlg(result.getMsg(), keyboardPart.getKey_id());
							} else {
								view.showToast(result.getMsg());
							}
							break;
						default:
							view.showToast(result.getMsg());
							break;
					}
				}
			}

			@Override
			public void onUploadFaile(String msg) {
				if (saveDialog != null) {
					saveDialog.dismiss();
				}
				view.showToast(msg);
			}
		};

		oldUploadCallback = new UploadCallback() {
			@Override
			public void onUploadSuccess(ApiResponse result) {
				if (result.isSuccess()) {
					uploadedCount++;
				}
				// The check runs after every response, including unsuccessful ones. For example,
				// with 3 old layouts where 2 succeed and 1 fails, the count reaches 2, not 3, so
				// the old cache is kept.
				if (uploadedCount == oldConfigCount && oldConfigCount != 0) {//都上传成功，清空上传的配置
					GSCache.removeMyConfigOld(AppConfig.userName);
				}
			}

			@Override
			public void onUploadFaile(String msg) {
			}
		};
	}

	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (saveDialog != null) {
			// Closing and clearing the dialog here means a later upload would create a new one.
			saveDialog.dismiss();
			saveDialog = null;
		}
	}
}
