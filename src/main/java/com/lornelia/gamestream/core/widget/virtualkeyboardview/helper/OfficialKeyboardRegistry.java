/*
 * Keeps one process-wide list of built-in keyboards. Each entry pairs a display name with the hint
 * string that KeyboardPageFactory.getVirtualKeyboardViewInstance matches to choose a page class.
 * The singleton and its list are both created lazily on first use and reused afterwards.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册默认键盘
 */

public class OfficialKeyboardRegistry {

    private static OfficialKeyboardRegistry instance ;
    /**
     * Built on the first getOfficalKeyboards call and returned as the same list object afterwards.
     */
    private List<OfficalKeyboard> keyboards;
    
    /**
     * Double-checked creation: the unlocked null test skips the lock once an instance exists. The
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static OfficialKeyboardRegistry getInstance(){
        if (instance == null) {
            synchronized (OfficialKeyboardRegistry.class) {
                if (instance == null) {
                    instance = new OfficialKeyboardRegistry();
                }
            }
        }
        return instance;
    }
    /**
     * Strings come from the context of the first call only; later calls ignore their context, so a
     * locale change after that is not reflected. Every caller shares the returned list and can
     * modify it.
     */
    public List<OfficalKeyboard> getOfficalKeyboards(Context context){
        if(keyboards == null){
            keyboards = new ArrayList<>();
            // Entry order here is the order callers see, eleven entries in all. Each hint listed
            // has a matching branch in the factory.
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_lengend_name),context.getString(R.string.dl_offical_keyboard_lengend_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_dnf_name),context.getString(R.string.dl_offical_keyboard_dnf_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_moba_name),context.getString(R.string.dl_offical_keyboard_moba_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_juediqiucheng_name),context.getString(R.string.dl_offical_keyboard_juediqiucheng_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_fps_name),context.getString(R.string.dl_offical_keyboard_fps_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_action_name),context.getString(R.string.dl_offical_keyboard_action_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_role_play_name),context.getString(R.string.dl_offical_keyboard_role_play_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_racing_name),context.getString(R.string.dl_offical_keyboard_racing_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_fly_car_name),context.getString(R.string.dl_offical_keyboard_fly_car_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_sport_game_name),context.getString(R.string.dl_offical_keyboard_sport_game_hint)));
            keyboards.add(new OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_shouwangxianfeng_name),context.getString(R.string.dl_offical_keyboard_shouwangxianfeng_hint)));
        }
        return keyboards;
    }
}
