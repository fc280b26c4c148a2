/*
 * Lets the user pick a custom number of minutes for timed shutdown and reports the result through
 * a single listener. OK passes the picker's minute and leaves this layer showing; the owner hides
 * it after the save succeeds. Cancel hides the layer itself and reports zero, which the receiver
 * treats as no selection.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.NumberScrollPickerViewNew;

/**
 * 自定义定时关机时间
 */
public class TimedShutdownCustomSelectLayer extends LinearLayout implements View.OnClickListener {
    private TextView cancelText;
    private TextView okText;
    private NumberScrollPickerViewNew pickerView;

    private TimedShutdownCustomListener listener;

    public TimedShutdownCustomSelectLayer(Context context) {
        super(context);
        initView(context);
    }

    public TimedShutdownCustomSelectLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimedShutdownCustomSelectLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_layout_timed_shutdown_custom, this);
        cancelText = (TextView) findViewById(R.id.tv_action_cancel);
        okText = (TextView) findViewById(R.id.tv_action_ok);
        pickerView = (NumberScrollPickerViewNew) findViewById(R.id.nspv_hung_up_time);

        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setOnTimedShutdownCustomListener must be called before cancel can be tapped, because
        // this branch calls the listener directly.
        if (v.equals(cancelText)) {
            setVisibility(GONE);
            listener.onSelect(0);
        } else if (v.equals(okText)) {
            if (listener != null) {
                // The minute comes straight from the picker. A zero here makes the receiving
                // setCustom skip the save.
                listener.onSelect(pickerView.getMinute());
            }
        }
    }

    public void setOnTimedShutdownCustomListener(TimedShutdownCustomListener listener) {
        this.listener = listener;
    }

    public interface TimedShutdownCustomListener {
        void onSelect(int minute);
    }
}
