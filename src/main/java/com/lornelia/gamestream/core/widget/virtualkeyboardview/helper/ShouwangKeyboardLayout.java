/*
 * Builds one game's on-screen keyboard from a fixed layout resource. Each listed key view is wired
 * to the shared keyboardCall, and the space key gets a text label. The mouse rocker sends
 * coordinates to this object, and the direction rocker sends it eight-way state changes.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 *
 * 守望先锋键盘布局
 *
 */

public class ShouwangKeyboardLayout extends BaseKeyboard {


    /**
     * Thirteen key view ids, each of which must exist in the layout as a CustomKeyView; the space
     * key is listed here and also labelled in init.
     */
    private int[] keyIds = {R.id.dl_virtual_shouwang_r, R.id.dl_virtual_shouwang_1, R.id.dl_virtual_shouwang_2, R.id.dl_virtual_shouwang_shift,
            R.id.dl_virtual_shouwang_e, R.id.dl_virtual_shouwang_q, R.id.dl_virtual_shouwang_c, R.id.dl_virtual_shouwang_z, R.id.dl_virtual_shouwang_h, R.id.dl_virtual_shouwang_space,
            R.id.dl_virtual_shouwang_mouse_right, R.id.dl_virtual_shouwang_mouse_left, R.id.dl_virtual_shouwang_ctrl};

    public ShouwangKeyboardLayout(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void init(Context context, ViewGroup virtualLayout) {
        // The layout id is set before super.init runs, and every rootView lookup comes after that
        // call.
        setContentViewId(R.layout.dl_virtual_keyboard_shouwangxianfeng);
        super.init(context, virtualLayout);

        // If a listed id is missing from the layout, findViewById returns null and the call throws
        // NullPointerException; a view of another class throws ClassCastException.
        for (int id : keyIds) {
            ((CustomKeyView) rootView.findViewById(id)).setVirtualKeyboardCall(keyboardCall);
        }
        // 空格键
        setBackground(context.getString(R.string.dl_keylabel_blank_space), rootView.findViewById(R.id.dl_virtual_shouwang_space));
        // 鼠标坐标摇杆控制
        ((CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_shouwang_rockerView_mouse)).setOnCoordinateListener(this);
        // 方向摇杆控制
        ((CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_shouwang_rockerView_direction)).setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }
}
