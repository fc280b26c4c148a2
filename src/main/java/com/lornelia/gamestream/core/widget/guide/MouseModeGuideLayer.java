/*
 * Guide screen for the mouse input mode, inflated from a layout into this LinearLayout, offering a
 * back control and a start-using control. Every constructor leads to initView, which wires both
 * controls to onClick. onClick forwards each tap to the registered OnMouseModeGuideListener and
 * does nothing while no listener is set.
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

public class MouseModeGuideLayer extends LinearLayout implements View.OnClickListener {


    public MouseModeGuideLayer(Context context) {
        super(context);
        initView(context);
    }

    public MouseModeGuideLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MouseModeGuideLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MouseModeGuideLayer(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private LinearLayout backLayout;
    private TextView startUsingView;


    /**
     * Inflating with this as root attaches the layout's views to the layer itself, so findViewById
     * can then find the two controls.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_mouse_mode_guide_layer, this);

        backLayout = (LinearLayout) findViewById(R.id.ll_mouse_mode_guide_back);
        startUsingView = (TextView) findViewById(R.id.tv_mouse_mode_start_using);
        backLayout.setOnClickListener(this);
        startUsingView.setOnClickListener(this);

    }


    public interface OnMouseModeGuideListener {
        void onStartUsing();

        void onBack();
    }

    private OnMouseModeGuideListener listener;

    /**
     * Taps made before setOnMouseModeGuideListener is called are dropped, not queued; other views
     * fall through both checks.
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

    /**
     * Replaces any earlier listener; passing null makes taps do nothing again.
     */
    public void setOnMouseModeGuideListener(OnMouseModeGuideListener listener) {
        this.listener = listener;

    }
}
