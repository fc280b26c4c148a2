/*
 * Hosts a mode-choice menu and the two guide layers, setting all three visibilities on every
 * transition so that only one shows afterwards. Tapping the mouse or touch-screen row in the menu
 * hides the menu and shows that mode's guide; a guide's back control hides both guides and
 * restores the menu. A guide's start-using control reports the choice to the
 * OnMouseModeSelectListener, true for mouse and false for touch screen, without changing any
 * visibility itself.
 */
package com.lornelia.gamestream.core.widget.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;

public class MouseModeLayer extends LinearLayout implements View.OnClickListener {


    public MouseModeLayer(Context context) {
        super(context);
        initView(context);
    }

    public MouseModeLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MouseModeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MouseModeLayer(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private LinearLayout menuLayout;
    private LinearLayout mouseModeLayout;
    private LinearLayout touchScreenModeLayout;
    private MouseModeGuideLayer mouseModeGuide;
    private TouchScreenModeGuideLayer touchScreenModeGuide;

    /**
     * The inflated layout must contain these ids with matching view types; otherwise a cast or a
     * setOnClickListener call fails during construction.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_mouse_mode_layer, this);
        menuLayout = (LinearLayout) findViewById(R.id.ll_mouse_mode_menu);
        mouseModeLayout = (LinearLayout) findViewById(R.id.ll_mouse_mode_);
        touchScreenModeLayout = (LinearLayout) findViewById(R.id.ll_touch_screen_mode);
        mouseModeGuide = (MouseModeGuideLayer) findViewById(R.id.mouse_mode_guide);
        touchScreenModeGuide = (TouchScreenModeGuideLayer) findViewById(R.id.touch_screen_mode_guide);

        mouseModeLayout.setOnClickListener(this);
        touchScreenModeLayout.setOnClickListener(this);

        // The guide listeners are set here, once per instance, so the guides always have a
        // listener; only the outer listener can be null.
        mouseModeGuide.setOnMouseModeGuideListener(new MouseModeGuideLayer.OnMouseModeGuideListener() {
            @Override
            public void onStartUsing() {
                // 鼠标模式
                if (listener != null) {
                    // Visibility is left as it is; hiding the layer after a choice is up to the
                    // listener.
                    listener.onSelectMouseMode(true);
                }
            }

            @Override
            public void onBack() {
                mouseModeGuide.setVisibility(GONE);
                touchScreenModeGuide.setVisibility(GONE);
                menuLayout.setVisibility(VISIBLE);
            }
        });

        touchScreenModeGuide.setOnTouchScreenModeGuideListener(new TouchScreenModeGuideLayer.OnTouchScreenModeGuideListener() {
            @Override
            public void onStartUsing() {
                // 触屏模式
                if (listener != null) {
                    listener.onSelectMouseMode(false);
                }
            }

            @Override
            public void onBack() {
                touchScreenModeGuide.setVisibility(GONE);
                mouseModeGuide.setVisibility(GONE);
                menuLayout.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Only the two menu rows are registered with this listener; any other view passes through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mouseModeLayout)) {
            menuLayout.setVisibility(GONE);
            mouseModeGuide.setVisibility(VISIBLE);
            touchScreenModeGuide.setVisibility(GONE);
        } else if (v.equals(touchScreenModeLayout)) {
            menuLayout.setVisibility(GONE);
            mouseModeGuide.setVisibility(GONE);
            touchScreenModeGuide.setVisibility(VISIBLE);
        }
    }

    public interface OnMouseModeSelectListener {
        void onSelectMouseMode(boolean isUseMouseMode);
    }

    /**
     * Null until setOnMouseModeLayerListener is called; while it is null, start-using taps are
     * ignored, but menu and back navigation still work.
     */
    private OnMouseModeSelectListener listener;

    public void setOnMouseModeLayerListener(OnMouseModeSelectListener listener) {
        this.listener = listener;
    }
}
