/*
 * Builds a keyboard page for its layout with the Esc key hidden. Each listed key gets the page's
 * keyboardCall and a background picked from its own label text. A single direction rocker, given
 * type 104, reports eight-way arrow-mode state changes to this page, and no mouse rocker is wired.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * 传奇键盘
 *
 */
public class LegendKeyboardPage extends BaseKeyboard {
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_legend_F10, R.id.dl_virtual_legend_F9, R.id.dl_virtual_legend_F11,
			R.id.dl_virtual_legend_L, R.id.dl_virtual_legend_A, R.id.dl_virtual_legend_ESC,
			R.id.dl_virtual_legend_num_5, R.id.dl_virtual_legend_1, R.id.dl_virtual_legend_2,
			R.id. dl_virtual_legend_3, R.id.dl_virtual_legend_4, R.id.dl_virtual_legend_5,
			R.id.dl_virtual_legend_6, R.id.dl_virtual_legend_F1, R.id.dl_virtual_legend_F3,
			R.id.dl_virtual_legend_F2, R.id.dl_virtual_legend_F4, R.id.dl_virtual_legend_F5,
			R.id.dl_virtual_legend_F6, R.id.dl_virtual_legend_tab, R.id.dl_virtual_legend_mouse_left,
			R.id.dl_virtual_legend_mouse_right
		};

	/**
	 * Hands context and fm to the base class; views come later in init.
	 */
	public LegendKeyboardPage(Context context, FragmentManager fm) {
		super(context, fm);
	}

	@Override
    public void init(Context context, ViewGroup container) {
        setContentViewId(R.layout.dl_virtual_keyboard_legend);
        super.init(context, container);

		//隐藏退出键
		setEscVisibility(View.GONE);

		// Reused for each key's trimmed label.
		String text ="";
		//初始化部分按键背景
		for(int id:keyIds){
			CustomKeyView keyView = ((CustomKeyView)this.rootView.findViewById(id));
			keyView.setVirtualKeyboardCall(this.keyboardCall);
			// The background choice reads the label the layout gives the key, so changing a key's
			// label text in the layout changes which background it gets.
			text = keyView.getText().toString().trim();
			// Labels containing any of these six fragments get the Esc-style background. Failing
			// that, labels containing the run/walk or switch-target strings get the oval one, and
			// all other keys are left untouched here.
			if(text.contains("角色") || text.contains("背包") || text.contains("技能") || text.contains("任务") ||
				text.contains("活动") || text.contains("设置")){
				KeyBackgroundDrawables.setBackgroundAsEsc(keyView);
			} else if (text.contains(keyView.getContext().getString(R.string.dl_lengend_siwtch_run_walk)) ||
					text.contains(keyView.getContext().getString(R.string.dl_lengend_switch_target))){
				KeyBackgroundDrawables.setBackgroundAsKeyOval(keyView);
			}
		}

		CustomRockerView directionRockerView = (CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_legend_rockerView_direction);

		directionRockerView.setRockerType(104);
		// Arrow mode here, unlike the key mode used by the direction rockers in FpsKeyboardPage
		// and BattleRoyalePage.
		directionRockerView.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE).setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, this);
    }
}
