/*
 * Guide screen for the touch-screen input mode, built the same way as the mouse guide: each
 * constructor calls initView, which inflates the layout into this layer and wires the back and
 * start-using controls to onClick. onClick forwards each tap to the registered
 * OnTouchScreenModeGuideListener and ignores taps while none is set.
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
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class TouchScreenModeGuideLayer extends LinearLayout implements View.OnClickListener {


    public TouchScreenModeGuideLayer(Context context) {
        super(context);
        initView(context);
    }

    public TouchScreenModeGuideLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouchScreenModeGuideLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchScreenModeGuideLayer(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private LinearLayout backLayout;
    private TextView startUsingView;

    /**
     * Both ids must exist in the inflated layout with these view types; otherwise a cast or a
     * setOnClickListener call fails during construction.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_touch_screen_mode_guide_layer, this);

        backLayout = (LinearLayout)findViewById(R.id.ll_touch_screen_mode_guide_back);
        startUsingView = (TextView)findViewById(R.id.tv_touch_screen_mode_start_using);

        backLayout.setOnClickListener(this);
        startUsingView.setOnClickListener(this);


    }


    public interface OnTouchScreenModeGuideListener {
        void onStartUsing();

        void onBack();
    }

    /**
     * Set by the hosting layer; stays null until setOnTouchScreenModeGuideListener is called.
     */
    private OnTouchScreenModeGuideListener listener;

    /**
     * Taps on any view other than the two wired controls are ignored.
     */
    @Override
    public void onClick(View v) {
        if (listener != null){
            if (v.equals(backLayout)){
                listener.onBack();
            }else if (v.equals(startUsingView)){
                listener.onStartUsing();
            }
        }
    }

    public void setOnTouchScreenModeGuideListener(OnTouchScreenModeGuideListener listener) {
        this.listener = listener;
    }
}
