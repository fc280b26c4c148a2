/*
 * Builds a keyboard page for its layout. Thirty listed keys, among them the mouse buttons and
 * roller up and down, get the page's keyboardCall, and five keys get backgrounds chosen by label
 * string. The mouse rocker sends coordinates to this page, and no direction rocker is wired.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * 角色
 */
public class RolePlayKeyboardPage extends BaseKeyboard{
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_roleplay_1,R.id.dl_virtual_roleplay_2,R.id.dl_virtual_roleplay_3,
			R.id.dl_virtual_roleplay_4,R.id.dl_virtual_roleplay_5,R.id.dl_virtual_roleplay_6,
			R.id.dl_virtual_roleplay_7,R.id.dl_virtual_roleplay_8,R.id.dl_virtual_roleplay_g,
			R.id.dl_virtual_roleplay_b,R.id.dl_virtual_roleplay_v,R.id.dl_virtual_roleplay_m,
			R.id.dl_virtual_roleplay_p, R.id.dl_virtual_roleplay_j,R.id.dl_virtual_roleplay_k,
			R.id.dl_virtual_roleplay_l,R.id.dl_virtual_roleplay_f1,R.id.dl_virtual_roleplay_f2,
			R.id.dl_virtual_roleplay_f3, R.id.dl_virtual_roleplay_f4,R.id.dl_virtual_roleplay_f5,
			R.id.dl_virtual_roleplay_space,R.id.dl_virtual_roleplay_shift, R.id.dl_virtual_roleplay_ctrl,
			R.id.dl_virtual_roleplay_alt,R.id.dl_virtual_roleplay_tab,R.id.dl_virtual_roleplay_mouse_left,
			R.id.dl_virtual_roleplay_mouse_right, R.id.dl_virtual_roleplay_roller_up,R.id.dl_virtual_roleplay_roller_down
		};
	/**
	 * Hands context and fm to the base class; views are looked up in init.
	 */
	public RolePlayKeyboardPage(Context context,FragmentManager fm) {
		super(context,fm);
	}


	@Override
    public void init(Context context, ViewGroup container) {
        // The layout id is set before super.init, and rootView is read only afterwards.
        setContentViewId(R.layout.dl_virtual_keyboard_roleplay);
        super.init(context, container);
		// Each id must map to a CustomKeyView. Keys get the keyboardCall value held now, so a
		// later change to that field does not reach them from here.
		for(int id:keyIds){
			((CustomKeyView)this.rootView.findViewById(id)).setVirtualKeyboardCall(this.keyboardCall);
		}
		//初始化部分按键背景
		setBackground(context.getString(R.string.dl_keylabel_shift),rootView.findViewById(R.id.dl_virtual_roleplay_shift));
		// Each modifier key's background is picked by passing its label string, along with the
		// view, to the base setBackground.
		setBackground(context.getString(R.string.dl_keylabel_ctrl),rootView.findViewById(R.id.dl_virtual_roleplay_ctrl));
		setBackground(context.getString(R.string.dl_keylabel_alt),rootView.findViewById(R.id.dl_virtual_roleplay_alt));
		setBackground(context.getString(R.string.dl_keylabel_tab),rootView.findViewById(R.id.dl_virtual_roleplay_tab));
		setBackground(context.getString(R.string.dl_keylabel_blank_space),rootView.findViewById(R.id.dl_virtual_roleplay_space));
	    ((CustomRockerView)this.rootView.findViewById(R.id.dl_virtual_roleplay_rockerView_mouse)).setOnCoordinateListener(this);
	}
}
