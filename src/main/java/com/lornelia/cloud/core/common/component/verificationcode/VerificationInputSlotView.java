/*
 * Shows one character cell of a verification code: a TextView above an underline View, both
 * inflated from a layout. The slot has three looks: hint text in the hint color, an entered
 * character in the text color, and an underline in the active or inactive color. Colors are first
 * read from styled attributes with built-in defaults and can then be replaced through setColors.
 * VerificationInputView creates each slot and calls these methods to paint it as input and focus
 * change.
 */
package com.lornelia.cloud.core.common.component.verificationcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class VerificationInputSlotView extends LinearLayout {

    /**
     * Stays null when the slot is built with the context-only constructor, as
     * VerificationInputView.addSlot does, so init then gets only the default colors.
     */
    private AttributeSet attributes;
    private int defStyleAttr;
    private TextView textView;
    private View lineView;

    private int textColor;
    private int hintColor;
    private int activeLineColor;
    private int inactiveLineColor;

    public VerificationInputSlotView(Context context) {
        super(context);
        init(context);
    }

    public VerificationInputSlotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init(context);
    }

    public VerificationInputSlotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = attrs;
        this.defStyleAttr = defStyleAttr;
        init(context);
    }

    private void init(Context context) {

        if (context == null) {
            return;
        }

        inflate(context, R.layout.layout_input_slot_view, this);
        textView = (TextView) findViewById(R.id.tv_input_slot);
        lineView = findViewById(R.id.view_input_slot);

        // The numbers passed to getColor are positions in the VerificationCodeInput styleable
        // array, and each has a fallback: opaque black, or light grey 0xffcccccc. The TypedArray
        // must be recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.VerificationCodeInput, defStyleAttr, 0);

        textColor = typedArray.getColor(1, 0xff000000);
        hintColor = typedArray.getColor(2, 0xffcccccc);
        //间隔线colors
        activeLineColor = typedArray.getColor(3, 0xff000000);
        inactiveLineColor = typedArray.getColor(4, 0xffcccccc);
        typedArray.recycle();
    }

    /**
     * 显示 hint 文字, 箭头
     */
    public void showHint() {
        // Unlike setHintText, this also paints the underline in the hint color and makes it
        // visible again.
        textView.setTextColor(hintColor);
        lineView.setBackgroundColor(hintColor);
        lineView.setVisibility(View.VISIBLE);
        textView.setText(getContext().getString(R.string.input_slot_hint));
    }

    /**
     * 为 slot 设置字符
     *
     * @param text "1" "2" "*"
     */
    private void setText(String text) {
        // A null text is ignored, so the slot keeps whatever it showed before.
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * 设置字体颜色
     */
    private void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 设置未获取焦点时间隔线的颜色
     */
    private void applyInactiveLine() {
        lineView.setBackgroundColor(inactiveLineColor);
    }

    public void reset() {
        showHint();
    }

    /**
     * Only stores the colors; nothing is repainted until showHint, showText, setHintText or
     * updateLines reads them next.
     */
    public void setColors(int textColor, int hintColor, int activeLineColor, int inactiveLineColor) {
        this.textColor = textColor;
        this.hintColor = hintColor;
        this.activeLineColor = activeLineColor;
        this.inactiveLineColor = inactiveLineColor;
    }

    public void setLineVisibility(int visibility){
        lineView.setVisibility(visibility);
    }

    public void setActive(boolean active){
        updateLines(active, false);
    }

    /**
     * The nextActive step runs last, so updateLines(true, true) still ends with the inactive
     * color. Only the active branch makes the line visible.
     */
    public void updateLines(boolean active, boolean nextActive){
        if(active){
            lineView.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(activeLineColor);
        }else{
            lineView.setBackgroundColor(inactiveLineColor);
        }
        if(nextActive){
            applyInactiveLine();
        }
    }

    public void setHintText(){
        setTextColor(hintColor);
        setText(getContext().getString(R.string.input_slot_hint));
    }

    /**
     * An entered character always gets the inactive underline here;
     * VerificationInputView.updateFocus may recolor it afterwards.
     */
    public void showText(String slotText){
        setTextColor(textColor);
        setText(slotText);
        applyInactiveLine();
    }

}
