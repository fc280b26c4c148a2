/*
 * Sets up the sports-game keyboard from its layout resource. Each listed key view is tied to the
 * shared keyboardCall, and the shift, ctrl, alt and tab keys receive text labels. The mouse rocker
 * reports coordinates to this object, and the direction rocker reports eight-way state changes to
 * it.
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
 * 体育竞技键盘布局
 *
 */

public class SportsKeyboardLayout extends BaseKeyboard {


    /**
     * Twenty-one key view ids covering the digits 1 to 4, eleven letters, four modifiers and both
     * mouse buttons, each of which must be a CustomKeyView in the layout.
     */
    private int[] keyIds = {R.id.dl_virtual_sports_1, R.id.dl_virtual_sports_2, R.id.dl_virtual_sports_3, R.id.dl_virtual_sports_4,
            R.id.dl_virtual_sports_q, R.id.dl_virtual_sports_w, R.id.dl_virtual_sports_e, R.id.dl_virtual_sports_a,
            R.id.dl_virtual_sports_s, R.id.dl_virtual_sports_d, R.id.dl_virtual_sports_z, R.id.dl_virtual_sports_x, R.id.dl_virtual_sports_c,
            R.id.dl_virtual_sports_p, R.id.dl_virtual_sports_o,
            R.id.dl_virtual_sports_tab, R.id.dl_virtual_sports_shift, R.id.dl_virtual_sports_ctrl, R.id.dl_virtual_sports_alt, R.id.dl_virtual_sports_mouse_left, R.id.dl_virtual_sports_mouse_right};

    public SportsKeyboardLayout(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void init(Context context, ViewGroup virtualLayout) {
        // As in ShouwangKeyboardLayout, the content view id is set ahead of super.init, and
        // rootView is read only after that call.
        setContentViewId(R.layout.dl_virtual_keyboard_sports);
        super.init(context, virtualLayout);

        // The wiring matches ShouwangKeyboardLayout except that the direction rocker uses
        // SHAKER_DIRECTION_ARROW_MODE instead of key mode. A missing id causes a
        // NullPointerException, and a view of the wrong class causes a ClassCastException.
        for (int id : keyIds) {
            ((CustomKeyView) rootView.findViewById(id)).setVirtualKeyboardCall(keyboardCall);
        }

        //个别键盘特殊处理
        // shift
        setBackground(context.getString(R.string.dl_keylabel_shift), rootView.findViewById(R.id.dl_virtual_sports_shift));
        // Ctrl
        setBackground(context.getString(R.string.dl_keylabel_ctrl), rootView.findViewById(R.id.dl_virtual_sports_ctrl));
        // Alt
        setBackground(context.getString(R.string.dl_keylabel_alt), rootView.findViewById(R.id.dl_virtual_sports_alt));
        // Tab
        setBackground(context.getString(R.string.dl_keylabel_tab), rootView.findViewById(R.id.dl_virtual_sports_tab));

        // 鼠标坐标摇杆控制
        ((CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_sports_rockerView_mouse)).setOnCoordinateListener(this);
        // 方向摇杆控制
        ((CustomRockerView) this.rootView.findViewById(R.id.dl_virtual_sports_rockerView_direction)).setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, this);
    }

}
