/*
 * Turns a keyboard hint string into a page object, initialises it in a fixed container and
 * forwards callbacks to it. Calls run in order: getVirtualKeyboardViewInstance or
 * setOfficalKeyboardView picks the page, initView builds it and applies ratio, and the two setters
 * then reach that same page. keyboardView is the one piece of state all these methods share.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

/**
 * View页面初始化
 *
 */
public class KeyboardPageFactory {
    private Context context;
    private ViewGroup container;

    /**
     * Aspect ratio applied by initView; it defaults to 16 / 9f, about 1.778.
     */
    private float ratio = 16 / 9f;
    private KeyboardView keyboardView;
    private FragmentManager fragmentManager;

    public KeyboardPageFactory(Context context, ViewGroup container, FragmentManager fragmentManager) {
        this.context = context;
        this.container = container;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Compares the hint with each string resource in turn and stores the first match as
     * keyboardView. A hint matching none leaves the previous page in place, which is null on a
     * fresh factory. A null hint throws on equals.
     */
    public KeyboardView getVirtualKeyboardViewInstance(String hint) {
        if (hint.equals(context.getString(R.string.dl_offical_keyboard_lengend_hint))) {
            keyboardView = new LegendKeyboardPage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_apex_hint))) {
            keyboardView = new ApexKeyboard(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_moba_hint))) {
            keyboardView = new MobaKeyboardPage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_juediqiucheng_hint))) {
            keyboardView = new BattleRoyalePage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_dnf_hint))) {
            keyboardView = new DnfKeyboard(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_fps_hint))) {
            keyboardView = new FpsKeyboardPage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_action_hint))) {
            keyboardView = new ActionKeyboard(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_role_play_hint))) {
            keyboardView = new RolePlayKeyboardPage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_racing_hint))) {
            keyboardView = new RacingKeyboardPage(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_fly_car_hint))) {
            keyboardView = new FlycarKeyboard(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_sport_game_hint))) {
            keyboardView = new SportsKeyboardLayout(context, fragmentManager);
        } else if (hint.equals(context.getString(R.string.dl_offical_keyboard_shouwangxianfeng_hint))) {
            keyboardView = new ShouwangKeyboardLayout(context, fragmentManager);
        }
        return keyboardView;
    }

    /**
     * Lets a caller supply a page directly instead of by hint, and returns this for chaining with
     * initView.
     */
    public KeyboardPageFactory setOfficalKeyboardView(KeyboardView view) {
        keyboardView = view;
        return this;
    }

    /**
     * Does nothing when no page is stored. init runs first, so the page is built before the ratio
     * is set.
     */
    public KeyboardPageFactory initView() {
        if (keyboardView != null) {
            keyboardView.init(context, container);
            keyboardView.setDesiredAspectRatio(ratio);
        }
        return this;
    }

    /**
     * 设置屏幕宽高比
     */
    public void setRatio(float ratio) {
        // Only affects pages initialised by later initView calls.
        this.ratio = ratio;
    }


    /**
     * Requires a stored page, or this throws. Pages such as FpsKeyboardPage copy keyboardCall into
     * their keys inside init, so those keys get the value the page held when initView ran.
     */
    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        keyboardView.setVirtualKeyboardCall(call);
    }

    /**
     * Also requires a stored page.
     */
    public void setSwitchKeyboardListener(SwitchListener listener) {
        keyboardView.setSwitchListener(listener);
    }

    /**
     * Callback pair forwarded to the current page through setSwitchListener; the page decides when
     * switchKeyboard or exitKeyboard fires.
     */
    public interface SwitchListener {
        void switchKeyboard();

        void exitKeyboard();
    }

}
