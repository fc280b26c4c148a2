/*
 * Shows a settings menu whose rows open the transparency dialog and the gyroscope dialog,
 * dismissing this menu first. Each sub-dialog is created on first use and kept in a field, so
 * later clicks reopen the same instance.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.base.db.SPController;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeSettingsDialog;

public class SettingDialog extends Dialog implements View.OnClickListener {

	public SettingDialog(@NonNull Context context) {
		super(context, R.style.dl_style_base_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dl_dialog_virtual_keyboard_function_setting);
		// Clicks are bound after setContentView because findViewById searches the inflated layout.
		bindClicks();
	}

	private TransparencyDialog transDialog;
	private GyroscopeSettingsDialog gyroscopeDialog;

	private void bindClicks() {
		findViewById(R.id.dl_keyboard_function_setting_cancel).setOnClickListener(this);
		findViewById(R.id.dl_keyboard_setting_trans).setOnClickListener(this);
		findViewById(R.id.dl_keyboard_setting_bodyfeeling).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dl_keyboard_function_setting_cancel) {
			dismiss();
		} else if (id == R.id.dl_keyboard_setting_trans) {    //透明度
			dismiss();
			if (transDialog == null) {
				transDialog = new TransparencyDialog(getContext());
			}
			transDialog.show();
			// The stored value, 128 by default, is loaded into the shared AppConfig field. show()
			// runs before setCurTrans because the first show triggers the onCreate that binds the
			// seek bar and the previews.
			AppConfig.transNum = SPController.getInstance().getIntValue("key_trans_num", 128);
			transDialog.setCurTrans(AppConfig.transNum, true);
			DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_transparency");
		} else if (id == R.id.dl_keyboard_setting_bodyfeeling) {    //重力感应设置
			dismiss();
			if (gyroscopeDialog == null) {
				gyroscopeDialog = new GyroscopeSettingsDialog(getContext());
			}
			gyroscopeDialog.show();
		}
	}
}
