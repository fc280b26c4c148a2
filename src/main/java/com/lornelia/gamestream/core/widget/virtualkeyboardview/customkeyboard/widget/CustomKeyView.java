/*
 * An on-screen key that turns touches into VirtualKeyboardCall calls for keyboard keys, mouse
 * buttons, the mouse wheel and a fire key. Attributes and the label decide the key mode, and the
 * label (or realLabel when set) is mapped to keyCode. keyCode is a numeric string, parsed as a
 * byte for mouse and wheel calls and as an int for key calls. Wheel keys repeat their scroll every
 * 30 ms through a Handler runnable while pressed. MoveEvent messages arrive through EventBus while
 * the view is attached and decide whether fire-key touches also reach GameStreamActivity.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.MoveEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomDrawableView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.VirtualKeyLabelMapper;

public class CustomKeyView extends CustomDrawableView implements View.OnClickListener {

    /**
     * Stays empty until bindLabel maps a label; while it is empty, onTouchEvent ignores touches
     * and releaseHold does nothing.
     */
    private String keyCode;
    private Runnable scrollRunnable;
    private Handler handler;
    /**
     * 是否按下状态
     */
    private boolean holding = false;
    /**
     * 响应模式 1 立即 2长按
     */
    private int respondMode = 1;

    /**
     * 按键模式 1 键盘 2 鼠标 3 滚轮 4 开火
     */
    private int keyMode = 1;
    private boolean combination;
    private String realLabel;
    /**
     * -100 marks that no scroll value is stored yet; the repeating runnable skips the callback
     * until a wheel press stores the parsed keyCode here.
     */
    private byte scrollValue = -100;
    /**
     * Gates the repeating runnable. Binding a wheel label or reattaching the view sets it, and
     * detaching clears it, which ends the repost loop at its next run.
     */
    private boolean scrolling = false;
    private Context context;
    private boolean needSetBg;

    /**
     * 移动事件的开关
     */
    private boolean moved = true;

    public VirtualKeyboardCall callback;


    public CustomKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * The TypedArray is recycled before the XML text label is applied, and that label can still
     * change keyMode and realLabel through setKeyLabel.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DLCustomKeyView);
        respondMode = ta.getInt(R.styleable.DLCustomKeyView_response_mode, 1);
        keyMode = ta.getInt(R.styleable.DLCustomKeyView_key_mode, 1);
        combination = ta.getBoolean(R.styleable.DLCustomKeyView_is_combination, false);
        needSetBg = ta.getBoolean(R.styleable.DLCustomKeyView_is_need_set_bg, true);
        realLabel = ta.getString(R.styleable.DLCustomKeyView_real_label);
        ta.recycle();
        if (this.context != null) {
            if (getText() != null && !TextUtils.isEmpty(getText().toString())) {
                setKeyLabel(getText().toString().trim());
            }
        }

    }

    /**
     * Derives the key mode from the label, checked in this order. An exact fire label, unless the
     * key is already mouse mode 2, becomes mode 4 with the left-key label as realLabel, so it
     * sends the left button. A label containing a left, right or middle key name becomes mode 2, a
     * wheel label becomes mode 3, and any other label keeps the current mode.
     */
    public void setKeyLabel(String label) {
        setText(label);
        if (label.equals(context.getString(R.string.dl_keylabel_keyboard_fire)) && keyMode != 2) {
            setRealLabel(context.getString(R.string.dl_keylabel_leftkey));
            setKeyMode(4);
        } else if (label.contains(context.getString(R.string.dl_keylabel_leftkey)) || label.contains(context.getString(R.string.dl_keylabel_rightkey)) || label.contains(context.getString(R.string.dl_keylabel_middlekey))) {
            setKeyMode(2);
        } else if (label.contains(context.getString(R.string.dl_keylabel_scroll_down_show)) || label.contains(context.getString(R.string.dl_keylabel_scroll_up_show))) {
            setKeyMode(3);
        }
        if (!TextUtils.isEmpty(realLabel)) {
            bindLabel(realLabel);
        } else {
            bindLabel(label);
        }
    }

    /**
     * Mouse-button and wheel labels get the first oval style and every other label gets the
     * second; an empty label leaves the background unchanged.
     */
    private void setBackground(String label) {
        if (!TextUtils.isEmpty(label)) {
            if (label.contains(getStringById(R.string.dl_keylabel_leftkey)) || label.contains(getStringById(R.string.dl_keylabel_rightkey)) || label.contains(getStringById(R.string.dl_keylabel_middlekey))
                    || label.contains(getStringById(R.string.dl_keylabel_scroll_down_show)) || label.contains(getStringById(R.string.dl_keylabel_scroll_up_show))) {
                // 设置为鼠标的背景
                setBackground(KeyBackgroundDrawables.getOvalDrawableBg(AppConfig.bgStyle, "#000000", "#22877b", "#8000ffd8", 2));
            } else {
                // 设置为普通键盘键的背景
                setBackground(KeyBackgroundDrawables.getOvalDrawableBg(AppConfig.bgStyle, "#000000", "#22877b", "#66898989", 5));
            }
        }
    }

    /**
     * For wheel labels this also prepares the scroll runnable; gravity and background are applied
     * only when needSetBg is true.
     */
    private void bindLabel(String label) {

        if (context == null || TextUtils.isEmpty(label)) {
            return;
        }
        keyCode = VirtualKeyLabelMapper.getStrCode(context, label);

        if (label.contains(getStringById(R.string.dl_keylabel_scroll_down_show)) || label.contains(getStringById(R.string.dl_keylabel_scroll_up_show))) {
            scrolling = true;
            startScrollTimer();
        }
        if (needSetBg) {
            setGravity(Gravity.CENTER);
            setBackground(label);
        }
    }


    /**
     * Only creates the handler and the runnable, once each; nothing is posted here. The first post
     * comes from a wheel press in onTouchEvent.
     */
    private void startScrollTimer() {
        if (handler == null) {
            handler = new Handler();
        }
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (callback == null || !scrolling) {
                        return;
                    }
                    // Keeps reposting even with no stored value, so the loop idles until
                    // scrollValue is set or scrolling turns false.
                    if (scrollValue != -100) {
                        callback.onMouseScroll(scrollValue);
                    }
                    handler.postDelayed(this, 30);
                }
            };
        }
    }

    public CustomKeyView setRespondMode(int respondMode) {
        this.respondMode = respondMode;
        return this;
    }

    public CustomKeyView setKeyMode(int keyMode) {
        this.keyMode = keyMode;
        return this;
    }

    public CustomKeyView setIsCombination(boolean combination) {
        this.combination = combination;
        return this;
    }

    public CustomKeyView setRealLabel(String realLabel) {
        this.realLabel = realLabel;
        return this;
    }

    public int getRespondMode() {
        return respondMode;
    }

    public void setVirtualKeyboardCall(VirtualKeyboardCall callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In normal-touch mode the key behaves as a plain view and sends nothing to the callback.
        if (AppConfig.isNormalTouch) {
            return super.onTouchEvent(event);
        }

        // Returning false leaves the gesture unconsumed, so its later events are not delivered to
        // this view.
        if (callback == null || TextUtils.isEmpty(keyCode)) {
            return false;
        }

        // The fire key presses and releases its mouse button, and its events also go to the
        // activity's own touch handling while moved is true.
        if (keyMode == 4) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
                callback.onMouse(true, Byte.valueOf(keyCode), false);
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                callback.onMouse(false, Byte.valueOf(keyCode), false);
            }
            if (context instanceof GameStreamActivity) {
                if (moved) {
                    ((GameStreamActivity) context).onTouchEvent(event);
                }
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (AppConfig.isNormalTouch) {
                    //设置为普通触控则把技能键的背景设为无
                    setPressed(false);
                } else {
                    setPressed(true);
                }
                if (respondMode == 1) {
                    if (keyMode == 2) {
                        callback.onMouse(true, Byte.valueOf(keyCode), false);
                    } else if (keyMode == 3) {
                        // A wheel press sends one scroll at once, then the runnable repeats it
                        // every 30 ms until the up event removes it.
                        scrollValue = Byte.valueOf(keyCode);
                        callback.onMouseScroll(scrollValue);
                        handler.postDelayed(scrollRunnable, 30);
                    } else {
                        if (!combination) {
                            callback.onKey(true, Integer.valueOf(keyCode), false);
                        }
                    }
                } else if (respondMode == 2) {
                    // The first tap sets holding and sends the hold form of the call, with the
                    // third argument true. The second tap clears holding, and its up event then
                    // calls releaseHold.
                    holding = !holding;
                    if (holding) {

                        if (keyMode == 2) {
                            callback.onMouse(false, Byte.valueOf(keyCode), true);
                        } else if (keyMode == 3) {
                            scrollValue = Byte.valueOf(keyCode);
                            callback.onMouseScroll(scrollValue);
                            handler.postDelayed(scrollRunnable, 30);
                        } else {
                            if (!combination) {
                                callback.onKey(false, Integer.valueOf(keyCode), true);
                            }
                        }
                    }
                }
            }

            // Up and cancel are handled alike, so an interrupted gesture still releases the key.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                if (respondMode == 1) {
                    setPressed(false);
                    if (keyMode == 2) {
                        callback.onMouse(false, Byte.valueOf(keyCode), false);
                    } else if (keyMode == 3) {
                        handler.removeCallbacks(scrollRunnable);
                    } else {
                        if (!combination) {
                            callback.onKey(false, Integer.valueOf(keyCode), false);
                        }
                    }
                } else if (respondMode == 2) {
                    // While a hold is active, the key stays drawn as pressed after the finger
                    // lifts.
                    if (holding && !AppConfig.isNormalTouch) {
                        //设置为非普通触控再设置pressed为true
                        setPressed(true);
                    } else {
                        releaseHold();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ends a respondMode 2 hold: it clears holding and the pressed state, then sends the release
     * or stops the wheel repeats. It does nothing in respondMode 1 or before keyCode is bound.
     */
    public void releaseHold() {
        if (respondMode == 2) {
            if (!TextUtils.isEmpty(keyCode)) {
                holding = false;
                setPressed(false);

                if (keyMode == 2) {
                    callback.onMouse(false, Byte.valueOf(keyCode), false);
                } else if (keyMode == 3) {
                    handler.removeCallbacks(scrollRunnable);
                } else {
                    if (!combination) {
                        callback.onKey(false, Integer.valueOf(keyCode), false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.isNormalTouch) {
            Log.d("BY", "[CustomTextView] onClick0");
        } else {
            Log.d("BY", "[CustomTextView] onClick1");
        }
    }

    private String getStringById(int id) {
        return this.context.getString(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared scrolling and so stopped the loop; reattaching turns it back on only
        // for wheel keys, the only keys with a runnable.
        if (scrollRunnable != null) {
            scrolling = true;
        }
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrolling = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, the same thread where onTouchEvent reads moved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isMoved(MoveEvent moveEvent) {
        moved = moveEvent.isMoved();
    }
}
