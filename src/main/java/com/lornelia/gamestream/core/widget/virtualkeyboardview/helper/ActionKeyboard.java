/*
 * Builds one game layout on top of BaseKeyboard. init picks the content layout, lets the base
 * inflate the frame and content, and then binds each listed key to the shared keyboard callback.
 * It then restyles the modifier, tab, space and scroll keys through the base setBackground rules.
 * Two rocker views report back to this object: one sends pointer coordinates, and one sends
 * eight-way direction changes as key presses. The layout id must be set before super.init, because
 * the base inflates whatever id it holds at that moment.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class ActionKeyboard extends BaseKeyboard {

    /**
     * Resource ids of the keys in the action layout that must forward input. Each id must resolve
     * to a CustomKeyView in the inflated layout, or the cast or the setter call in init fails.
     */
    private int[] actionKeyIds = {R.id.dl_virtual_action_g, R.id.dl_virtual_action_b, R.id.dl_virtual_action_v,
            R.id.dl_virtual_action_m, R.id.dl_virtual_action_p, R.id.dl_virtual_action_j, R.id.dl_virtual_action_k,
            R.id.dl_virtual_action_l, R.id.dl_virtual_action_q, R.id.dl_virtual_action_e, R.id.dl_virtual_action_r,
            R.id.dl_virtual_action_z, R.id.dl_virtual_action_x, R.id.dl_virtual_action_c, R.id.dl_virtual_action_1,
            R.id.dl_virtual_action_2, R.id.dl_virtual_action_3, R.id.dl_virtual_action_4, R.id.dl_virtual_action_t,
            R.id.dl_virtual_action_f, R.id.dl_virtual_action_space, R.id.dl_virtual_action_shift,
            R.id.dl_virtual_action_ctrl, R.id.dl_virtual_action_alt, R.id.dl_virtual_action_tab,
            R.id.dl_virtual_action_mouse_left, R.id.dl_virtual_action_mouse_right,
            R.id.dl_virtual_action_scroll_down, R.id.dl_virtual_action_scroll_up, R.id.dl_virtual_action_mouse_right_checked};

    public ActionKeyboard(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void init(Context context, ViewGroup container) {
        // Must come before super.init, which inflates contentViewId into the content container.
        setContentViewId(R.layout.dl_virtual_keyboard_action);
        super.init(context, container);
        for (int id: actionKeyIds) {
            CustomKeyView customKeyView = (CustomKeyView) rootView.findViewById(id);
            // keyboardCall is only non-null if setVirtualKeyboardCall ran before init; otherwise
            // each key is handed null.
            customKeyView.setVirtualKeyboardCall(keyboardCall);
        }

        // Each call passes a resource label instead of reading the key's own text, so the chosen
        // style depends only on the string passed. For example, the shift label matches the
        // equality rule and gives the shift key the wide rectangle background.
        setBackground(context.getString(R.string.dl_keylabel_shift), rootView.findViewById(R.id.dl_virtual_action_shift));
        setBackground(context.getString(R.string.dl_keylabel_ctrl), rootView.findViewById(R.id.dl_virtual_action_ctrl));
        setBackground(context.getString(R.string.dl_keylabel_alt), rootView.findViewById(R.id.dl_virtual_action_alt));
        setBackground(context.getString(R.string.dl_keylabel_tab), rootView.findViewById(R.id.dl_virtual_action_tab));
        setBackground(context.getString(R.string.dl_keylabel_blank_space), rootView.findViewById(R.id.dl_virtual_action_space));
        setBackground(context.getString(R.string.dl_keylabel_scroll_up_show), rootView.findViewById(R.id.dl_virtual_action_scroll_up));
        setBackground(context.getString(R.string.dl_keylabel_scroll_down_show), rootView.findViewById(R.id.dl_virtual_action_scroll_down));
        setBackground(context.getString(R.string.dl_keylabel_tab), rootView.findViewById(R.id.dl_virtual_action_tab));

        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_action_rockerView_mouse)).setOnCoordinateListener(this);
        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_action_rockerView_direction))
                .setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, 
                                    CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);

    }
}
