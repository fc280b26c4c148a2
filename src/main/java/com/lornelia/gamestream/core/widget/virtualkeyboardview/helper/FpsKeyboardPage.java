/*
 * Builds a keyboard page for its layout inside init. Every listed key view receives the page's
 * keyboardCall, and space, tab and shift get labelled backgrounds. The mouse rocker sends
 * coordinates to this page, and the direction rocker sends eight-way key-mode state changes to it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * fps
 */
public class FpsKeyboardPage extends BaseKeyboard{
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_fps_1,R.id.dl_virtual_fps_2,R.id.dl_virtual_fps_3,
			R.id.dl_virtual_fps_4,R.id.dl_virtual_fps_tab,R.id.dl_virtual_fps_r,
			R.id.dl_virtual_fps_q,R.id.dl_virtual_fps_e,R.id.dl_virtual_fps_v,
			R.id.dl_virtual_fps_f,R.id.dl_virtual_fps_b,R.id.dl_virtual_fps_g,
			R.id.dl_virtual_fps_space,R.id.dl_virtual_fps_mouse_right, R.id.dl_virtual_fps_mouse_left,
			R.id.dl_virtual_fps_ctrl, R.id.dl_virtual_fps_shift
		};
	/**
	 * Only hands context and fm to the base class; view lookup waits for init.
	 */
	public FpsKeyboardPage(Context context,FragmentManager fm) {
		super(context,fm);
	}

	@Override
    public void init(Context context, ViewGroup container) {
        // The layout id goes in before super.init, and rootView is read only after it returns.
        setContentViewId(R.layout.dl_virtual_keyboard_fps);
        super.init(context, container);
		// Each id must map to a CustomKeyView in this layout. Keys get whatever keyboardCall holds
		// right now.
		for(int id:keyIds){
			((CustomKeyView)this.rootView.findViewById(id)).setVirtualKeyboardCall(this.keyboardCall);
		}
		//初始化部分按键背景
		setBackground(context.getString(R.string.dl_keylabel_blank_space),rootView.findViewById(R.id.dl_virtual_fps_space));
		setBackground(context.getString(R.string.dl_keylabel_tab),rootView.findViewById(R.id.dl_virtual_fps_tab));
		setBackground(context.getString(R.string.dl_keylabel_shift),rootView.findViewById(R.id.dl_virtual_fps_shift));
		((CustomRockerView)this.rootView.findViewById(R.id.dl_virtual_fps_rockerView_mouse)).setOnCoordinateListener(this);
		CustomRockerView directionRockerView = (CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_fps_rockerView_direction);
		// State-change callbacks with eight directions in key mode, reported to this page.
		directionRockerView.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE).setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }

}
