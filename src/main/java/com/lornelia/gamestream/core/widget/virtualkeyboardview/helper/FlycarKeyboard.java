/*
 * Sets up a racing layout. init selects the content layout, runs the base init, binds the listed
 * keys to the callback and hooks a mouse rocker for coordinates. A touch listener on the S key
 * makes a press of S call releaseHold on the W key.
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
 * 飞车
 */
public class FlycarKeyboard extends BaseKeyboard {


    /**
     * Ids of the keys bound in init; each must be a CustomKeyView in the flycar layout.
     */
    private int[] flycarKeyIds = {R.id.dl_virtual_flaycar_s, R.id.dl_virtual_flaycar_r,
            R.id.dl_virtual_flaycar_f, R.id.dl_virtual_flaycar_a, R.id.dl_virtual_flaycar_d,
            R.id.dl_virtual_flaycar_space,R.id.dl_virtual_flaycar_ctrl,R.id.dl_virtual_flaycar_shift,
            R.id.dl_virtual_flaycar_w,R.id.dl_virtual_flaycar_mouse_left,R.id.dl_virtual_flaycar_mouse_right};

    /**
     * Looked up in init and read by the S key's touch listener. It is null before init, which is
     * why the listener checks it.
     */
    private CustomKeyView wKey;

    public FlycarKeyboard(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void init(Context context, ViewGroup container) {
        setContentViewId(R.layout.dl_virtual_keyboard_flycar);
        super.init(context, container);
        for (int id: flycarKeyIds) {
            CustomKeyView customKeyView = (CustomKeyView) rootView.findViewById(id);
            customKeyView.setVirtualKeyboardCall(keyboardCall);
        }

        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_flycar_rockerView_mouse)).setOnCoordinateListener(this);
        // Assigned after the base init, so it refers to the current content layout's W key.
        wKey = (CustomKeyView) rootView.findViewById(R.id.dl_virtual_flaycar_w);
        //按下S键时取消W键的吸附
        rootView.findViewById(R.id.dl_virtual_flaycar_s).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press acts; move and release events do not touch W.
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    if(wKey!=null)
                        wKey.releaseHold();
                }
                // Returning false leaves the event unconsumed, so the S key's own touch handling
                // still runs and sends S.
                return false;
            }
        });

    }
}
