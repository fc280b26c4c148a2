/*
 * Inflates a layout holding two WheelViews, fills the hour wheel with the strings "01" to "11" and
 * the minute wheel with "00" to "59", and keeps each wheel's chosen string up to date through
 * item-selected listeners. getMinute parses the two stored strings and folds them into one count
 * of minutes. The one- and two-argument constructors chain into the three-argument one, which must
 * inflate the layout before findViews looks up the wheels and setupWheels fills and wires them.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.ListWheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;
import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public class NumberScrollPickerView extends LinearLayout {

    private View contentView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * Backing lists shared by the adapters and the listeners: a listener looks its index up in the
     * same list its wheel's adapter shows, so wheel positions and stored strings line up.
     */
    List<String> hours = new ArrayList<>();
    List<String> minutes = new ArrayList<>();
    /**
     * Zero-padded text of the current choice; getMinute parses it, so "05" becomes 5.
     */
    private String selectedHour;
    private String selectedMinute;

    public NumberScrollPickerView(Context context) {
        this(context, null);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the wheel ids are found under contentView; findViews
        // has to run after this or it finds no wheels.
        contentView = inflate(context, R.layout.dl_layout_number_scroll_picker_view, this);
        findViews(contentView);
        setupWheels();
    }

    private void findViews(View view) {
        hourWheel = (WheelView) view.findViewById(R.id.wheelview_hour);
        minuteWheel = (WheelView) view.findViewById(R.id.wheelview_minute);
    }

    /**
     * 显示NumberScrollPickerView，参数未使用
     */
    public void startNumberScorllPickerView(int hour, int minute) {
        // Only the visibility changes; the wheels and the stored selections are not reset, so
        // getMinute still reflects the last choice.
        this.setVisibility(View.VISIBLE);
    }

    private void setupWheels() {
        // The loop stops before 12, so the hour list runs "01" to "11", with a leading zero added
        // below 10.
        for (int i = 1; i < 12; i++) {
            hours.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
        }
        ListWheelAdapter hoursAdapter = new ListWheelAdapter(hours);
        ListWheelAdapter minutesAdapter = new ListWheelAdapter(minutes);
        hourWheel.setCyclic(false);
        minuteWheel.setCyclic(false);
        // Both wheels start at index 0, and the stored values are seeded to match it; "1" and the
        // shown "01" parse to the same number, so getMinute returns 60 before any scroll.
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedHour = "1";
        selectedMinute = "0";
        hourWheel.setAdapter(hoursAdapter);
        minuteWheel.setAdapter(minutesAdapter);
        // 小时切换时
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String currentText = hours.get(index);
                selectedHour = currentText;
            }
        });
        // 分钟切换时
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String currentText = minutes.get(index);
                selectedMinute = currentText;
            }
        });
    }

    /**
     * Gives hours times 60 plus minutes, e.g. "03" and "25" give 3 * 60 + 25 = 205; a null field
     * counts as 0.
     */
    public int getMinute() {
        int hour = 0;
        int minute = 0;
        if (selectedHour != null) {
            hour = Integer.parseInt(selectedHour);
        }
        if (selectedMinute != null) {
            minute = Integer.parseInt(selectedMinute);
        }
        return hour * 60 + minute;
    }
}
