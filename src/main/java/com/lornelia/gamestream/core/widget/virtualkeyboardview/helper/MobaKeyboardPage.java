/*
 * Builds a keyboard page for its layout. Listed keys get the page's keyboardCall, the space key
 * gets a labelled background, the mouse rocker sends coordinates to this page, and the title tab
 * is made visible; no direction rocker is wired.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * MOBA键盘
 */
public class MobaKeyboardPage extends BaseKeyboard{
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_moba_1,R.id.dl_virtual_moba_2,R.id.dl_virtual_moba_3,
			R.id.dl_virtual_moba_4, R.id.dl_virtual_moba_r,R.id.dl_virtual_moba_e,
			R.id.dl_virtual_moba_f,R.id.dl_virtual_moba_p,R.id.dl_virtual_moba_b,
			R.id.dl_virtual_moba_f1,R.id.dl_virtual_moba_f2, R.id.dl_virtual_moba_f3,
			R.id.dl_virtual_moba_d,R.id.dl_virtual_moba_f,R.id.dl_virtual_moba_q,
			R.id.dl_virtual_moba_w,R.id.dl_virtual_moba_e, R.id.dl_virtual_moba_r,
			R.id.dl_virtual_moba_y,R.id.dl_virtual_moba_space,R.id.keyboard_moba_mouse_left,
			R.id.keyboard_moba_mouse_right
		};
	public MobaKeyboardPage(Context context,FragmentManager fm) {
		super(context,fm);
	}

	@Override
    public void init(Context context, ViewGroup container) {
        setContentViewId(R.layout.dl_virtual_keyboard_moba);
        super.init(context, container);
		// Ids f, e and r are listed twice, so those views are handed the same call a second time.
		// Each id must map to a CustomKeyView.
		for(int id:keyIds){
			((CustomKeyView)this.rootView.findViewById(id)).setVirtualKeyboardCall(this.keyboardCall);
		}
		//初始化部分按键背景
		setBackground(context.getString(R.string.dl_keylabel_blank_space),rootView.findViewById(R.id.dl_virtual_moba_space));
		((CustomRockerView)this.rootView.findViewById(R.id.dl_virtual_moba_rockerView_mouse)).setOnCoordinateListener(this);
		// Among the pages in this package's listed classes, only this one sets the title tab
		// visible.
		setTitleTabVisibility(View.VISIBLE);
    }
}
