/*
 * Sets up a shooter-style layout. init chooses the content layout and runs the base init, then
 * binds each listed key to the callback. Any key whose trimmed text equals the tab label, ignoring
 * case, gets the Esc background instead of the default. The direction rocker reports eight-way
 * state changes to this object as key presses.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;

/**
 * apex英雄
 */
public class ApexKeyboard extends BaseKeyboard {

    /**
     * Ids of keys that must exist as CustomKeyView in the layout. The list includes the in-content
     * tab key and the mouse and scroll buttons.
     */
    private int[] apexKeyIds = {R.id.dl_virtual_apex_1, R.id.dl_virtual_apex_2, R.id.dl_virtual_apex_3,
            R.id.dl_virtual_apex_4, R.id.dl_virtual_apex_space, R.id.dl_virtual_apex_shift, R.id.dl_virtual_apex_r,
            R.id.dl_virtual_apex_g, R.id.dl_virtual_apex_e, R.id.dl_virtual_apex_q, R.id.dl_virtual_apex_m,
            R.id.dl_virtual_apex_z, R.id.dl_virtual_apex_title_tab, R.id.dl_virtual_apex_mouse_left_mouse,
            R.id.dl_virtual_apex_mouse_middle_mouse, R.id.dl_virtual_apex_mouse_right_mouse,
            R.id.dl_virtual_apex_mouse_fire, R.id.dl_virtual_apex_scroll_up, R.id.dl_virtual_apex_scroll_down,
            R.id.dl_virtual_apex_ctrl};

    public ApexKeyboard(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }
    /**
     * Scratch holder for the label of the key being examined in init; after init it keeps only the
     * last key's label.
     */
    private String keyLabel;
    @Override
    public void init(Context context, ViewGroup container) {
        setContentViewId(R.layout.dl_virtual_keyboard_apex);
        super.init(context, container);
        for (int id : apexKeyIds) {
            CustomKeyView customKeyView = (CustomKeyView) rootView.findViewById(id);
            customKeyView.setVirtualKeyboardCall(keyboardCall);
            // Trimmed so spaces around the layout text do not defeat the case-insensitive tab
            // match below.
            keyLabel = customKeyView.getText().toString().trim();
            if(keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
                KeyBackgroundDrawables.setBackgroundAsEsc(customKeyView);
            }
        }

        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_apex_rockerview_direction))
                .setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }
}
