/*
 * Builds a keyboard page from its own layout inside init. Listed keys get the page's keyboardCall,
 * three keys get labelled backgrounds, one rocker sends coordinates to this page and another sends
 * eight-way key-mode state changes to it. A checkbox starts and stops a repeat loop on handler
 * that calls keyboardCall.onMouse every 20 ms, and the loop's state lives in clickCount and
 * repeatRunnable.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * 绝地求生
 *
 */
public class BattleRoyalePage extends BaseKeyboard{
	/**
	 * 含有的key
	 */
	private int[] keyIds = {
			R.id.dl_virtual_qiusheng_1,R.id.dl_virtual_qiusheng_2,R.id.dl_virtual_qiusheng_3,
			R.id.dl_virtual_qiusheng_4,R.id.dl_virtual_qiusheng_5,R.id.dl_virtual_qiusheng_g,
			R.id.dl_virtual_qiusheng_z,R.id.dl_virtual_qiusheng_c,R.id.dl_virtual_qiusheng_f,
			R.id.dl_virtual_qiusheng_x,R.id.dl_virtual_qiusheng_b,R.id.dl_virtual_qiusheng_m,
			R.id.dl_virtual_qiusheng_space,R.id.dl_virtual_qiusheng_r,R.id.dl_virtual_qiusheng_tab,
			R.id.dl_virtual_qiusheng_shift,R.id.dl_virtual_qiusheng_mouse_right,R.id.dl_virtual_qiusheng_mouse_left,
            R.id.dl_virtual_qiusheng_mouse_left_mouse, R.id.dl_virtual_qiusheng_mouse_right_mouse
		};
	/**
	 * Passes context and fm to the base class; views are looked up only in init.
	 */
	public BattleRoyalePage(Context context,FragmentManager fm) {
		super(context,fm);
	}
    private CheckBox doubleClickBox;
    /**
     * Counts repeat-loop ticks. It is reset to 0 when the box is unchecked and wrapped back to 2
     * once it passes 1000.
     */
    private int clickCount;
	@Override
    public void init(Context context, ViewGroup container) {
        // The layout id is set before super.init runs, and rootView and keyboardCall are read only
        // after it returns.
        setContentViewId(R.layout.dl_virtual_keyboard_juediqiusheng);
        super.init(context, container);
		// Every id must resolve in this layout to a CustomKeyView, or the cast or call throws.
		// Keys get the keyboardCall value held at this moment.
		for(int id:keyIds){
			((CustomKeyView)this.rootView.findViewById(id)).setVirtualKeyboardCall(this.keyboardCall);
		}
		//初始化部分按键背景
		setBackground(context.getString(R.string.dl_keylabel_blank_space),rootView.findViewById(R.id.dl_virtual_qiusheng_space));
		setBackground(context.getString(R.string.dl_keylabel_tab),rootView.findViewById(R.id.dl_virtual_qiusheng_tab));
		setBackground(context.getString(R.string.dl_keylabel_shift),rootView.findViewById(R.id.dl_virtual_qiusheng_shift));
		((CustomRockerView)this.rootView.findViewById(R.id.dl_virtual_qiusheng_rockerview_mouse)).setOnCoordinateListener(this);
        CustomRockerView directionRockerView = (CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_qiusheng_rockerview_direction);
        directionRockerView.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE).setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
        doubleClickBox = (CheckBox) rootView.findViewById(R.id.dl_virtual_qiusheng_mouse_right_double);
        KeyBackgroundDrawables.setBackgroundAsKeyOval(doubleClickBox);
        doubleClickBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setRepeatClick(isChecked);
            }
        });
    }

    /**
     * When unchecked, this zeroes the counter, cancels any pending tick and sends onMouse(false,
     * 3, false). When checked, it builds the self-reposting runnable once and posts it at once.
     */
    private void setRepeatClick(final boolean repeat) {
        if (!repeat) {
            clickCount = 0;
            if (repeatRunnable != null) {
                handler.removeCallbacks(repeatRunnable);
            }
            if (keyboardCall != null) {
                keyboardCall.onMouse(false, (byte) 3,false);
            }
        }else {
            if (repeatRunnable == null) {
                repeatRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // repeat is the value captured when the runnable was first built, and it
                        // is only built in the true branch. Trace: tick 1 sends true, tick 2 sends
                        // false, ticks 3 to 1001 send true, then the count drops to 2, so later
                        // ticks keep sending true.
                        if (repeat && keyboardCall != null) {
                            clickCount++;
                            if (clickCount == 2) {
                                keyboardCall.onMouse(false, (byte) 3, false);
                            }else
                                keyboardCall.onMouse(false, (byte) 3, true);
                            if (clickCount > 1000) {
                                clickCount = 2;
                            }
                        }
                        // Reposts unconditionally, so the loop runs every 20 ms until
                        // removeCallbacks in the unchecked branch stops it.
                        handler.postDelayed(this, 20);
                    }
                };
            }
            handler.postDelayed(repeatRunnable, 0);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the page, so the
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable repeatRunnable;
}
