/*
 * Sets up a side-scrolling brawler layout. init selects the content layout, runs the base init,
 * binds each listed key to the callback and gives keys containing the space label the oval
 * background. A mouse rocker reports coordinates to this object. A direction rocker reports
 * eight-way state changes in arrow mode, where ActionKeyboard and ApexKeyboard use key mode.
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
 * 地下城与勇士
 */
public class DnfKeyboard extends BaseKeyboard {

    /**
     * Ids that must each resolve to a CustomKeyView. The list includes the skill, menu and mouse
     * keys along with space.
     */
    private int[] dnfKeyIds = {R.id.dl_virtual_dnf_1, R.id.dl_virtual_dnf_2, R.id.dl_virtual_dnf_3,
            R.id.dl_virtual_dnf_4, R.id.dl_virtual_dnf_m, R.id.dl_virtual_dnf_i, R.id.dl_virtual_dnf_f1,
            R.id.dl_virtual_dnf_k, R.id.dl_virtual_dnf_z, R.id.dl_virtual_dnf_x, R.id.dl_virtual_dnf_c,
            R.id.dl_virtual_dnf_q, R.id.dl_virtual_dnf_w, R.id.dl_virtual_dnf_e, R.id.dl_virtual_dnf_r,
            R.id.dl_virtual_dnf_t, R.id.dl_virtual_dnf_y, R.id.dl_virtual_dnf_a, R.id.dl_virtual_dnf_s,
            R.id.dl_virtual_dnf_d, R.id.dl_virtual_dnf_f, R.id.dl_virtual_dnf_g, R.id.dl_virtual_dnf_h,
            R.id.dl_virtual_dnf_space, R.id.dl_virtual_dnf_mouse_left, R.id.dl_virtual_dnf_mouse_right};

    public DnfKeyboard(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void init(Context context, ViewGroup container) {
        // Must come before super.init, which inflates this layout.
        setContentViewId(R.layout.dl_virtual_keyboard_dnf);
        super.init(context, container);
        for (int id : dnfKeyIds) {
            CustomKeyView customKeyView = (CustomKeyView) rootView.findViewById(id);
            customKeyView.setVirtualKeyboardCall(keyboardCall);
            // Applies now the same rule that setKeyTrans applies to this class later, so the space
            // key looks the same before and after the first event.
            if (customKeyView.getText().toString().trim().contains(context.getString(R.string.dl_keylabel_blank_space))) {
                KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
            }
        }

        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_dnf_rockerView_mouse)).setOnCoordinateListener(this);
        ((CustomRockerView) rootView.findViewById(R.id.dl_virtual_dnf_rockerview_direction))
                .setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, this);

    }
}
