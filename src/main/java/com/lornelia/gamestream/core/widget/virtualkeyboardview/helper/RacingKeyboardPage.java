/*
 * Builds a keyboard page for its layout. Listed keys, including four arrow keys, get the page's
 * keyboardCall, and the mouse rocker sends coordinates to this page. Touching down on the down
 * arrow first releases any hold on the up arrow.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 *  竞速
 */
public class RacingKeyboardPage extends BaseKeyboard{
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_racing_r,R.id.dl_virtual_racing_f,
			R.id.dl_virtual_racing_ctrl,R.id.dl_virtual_racing_shift,
			R.id.dl_virtual_racing_space, R.id.dl_virtual_racing_arrow_down,R.id.dl_virtual_racing_arrow_left,
			R.id.dl_virtual_racing_arrow_up,R.id.dl_virtual_racing_arrow_right,
			R.id.dl_virtual_racing_mouse_left,R.id.dl_virtual_racing_mouse_right
		};

	public RacingKeyboardPage(Context context, FragmentManager fm) {
		super(context, fm);
	}


	@Override
    public void init(Context context, ViewGroup container) {
        setContentViewId(R.layout.dl_virtual_keyboard_racing);
        super.init(context, container);
		for(int id:keyIds){
			((CustomKeyView)this.rootView.findViewById(id)).setVirtualKeyboardCall(this.keyboardCall);
		}
		((CustomRockerView)this.rootView.findViewById(R.id.dl_virtual_racing_rockerView_mouse)).setOnCoordinateListener(this);

		// Kept in a field so the down-arrow touch listener can reach it.
		arrowUpKey =  ((CustomKeyView)this.rootView.findViewById(R.id.dl_virtual_racing_arrow_up));

		rootView.findViewById(R.id.dl_virtual_racing_arrow_down).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN triggers the release; moves and lifts pass straight through.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					if (arrowUpKey != null)
						arrowUpKey.releaseHold();
				}
				// Returning false leaves the event unconsumed, so the down key's own touch
				// handling still runs after the release.
				return false;
			}
		});
    }

	private CustomKeyView arrowUpKey;
}
