/*
 * Lays out a horizontal row of VerificationInputSlotView cells, one for each character of the
 * code. The owner sets the length, the display type and the colors, then calls rebuildSlots to
 * create the slots. The owner then paints slots by position: setSlotChar shows a character,
 * clearSlot restores the hint, and updateFocus moves the active underline. fillText instead
 * repaints every slot from a whole code. The slots list and the child views are kept in the same
 * order, so list index i is the cell for character i.
 */
package com.lornelia.cloud.core.common.component.verificationcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;

import java.util.ArrayList;

/**
 * 密码输入框
 */

public class VerificationInputView extends LinearLayout {

    private AttributeSet attributes;
    private int defStyleAttr;

    /**
     * Stays 0 until setPasswordLength is called. With 0 or a negative value, rebuildSlots creates
     * no slots and fillText returns false.
     */
    private int passwordLength = 0;
    //密码类型
    private boolean passwordType;

    private int textColor;
    private int hintColor;
    private int activeLineColor;
    private int inactiveLineColor;

    //slots
    private ArrayList<VerificationInputSlotView> slots = new ArrayList<>();

    public VerificationInputView(Context context) {
        super(context);
        init(context);
    }

    public VerificationInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init(context);
    }

    public VerificationInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = attrs;
        this.defStyleAttr = defStyleAttr;
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        if (context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.VerificationCodeInput, defStyleAttr, 0);

            textColor = typedArray.getColor(1, 0xff000000);
            hintColor = typedArray.getColor(2, 0xffcccccc);
            //间隔线colors
            activeLineColor = typedArray.getColor(3, 0xff000000);
            inactiveLineColor = typedArray.getColor(4, 0xffcccccc);
            typedArray.recycle();
        }
    }

    /**
     * 设置password的个数
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    /**
     * 设置slot的颜色
     */
    public void setColors(int textColor, int hintColor, int activeLineColor, int inactiveLineColor) {
        this.textColor = textColor;
        this.hintColor = hintColor;
        this.activeLineColor = activeLineColor;
        this.inactiveLineColor = inactiveLineColor;
    }

    /**
     * 设置 输入框内容的显示类型
     *
     * @param passwordType true: 密码类型 false：数字
     */
    public void setPasswordType(boolean passwordType) {
        this.passwordType = passwordType;
    }

    /**
     * 创建所有输入 slot view
     */
    public void rebuildSlots() {
        // Child views and the list are emptied together so that they stay aligned. clear() also
        // goes through here, so clearing means rebuilding fresh hint slots.
        removeAllViews();
        slots.clear();
        if (passwordLength > 0){
            for (int i = 0; i < passwordLength; i++) {
                addSlot();
            }
        }
    }

    /**
     * 添加 slot view
     */
    private void addSlot() {
        VerificationInputSlotView slot = new VerificationInputSlotView(getContext());
        // The colors are copied when the slot is created. A later setColors on this view reaches
        // existing slots only after the next rebuild.
        slot.setColors(textColor, hintColor, activeLineColor, inactiveLineColor);
        slot.showHint();
        slots.add(slot);
        addView(slot);
    }

    /**
     * 获取字符的显示内容, 密码类型时显示掩码
     */
    private String toDisplayChar(char text) {
        // In password type every character maps to the same masking string resource, so the typed
        // character is not shown.
        return passwordType ? getContext().getString(R.string.input_slot) : String.valueOf(text);
    }

    /**
     * 重置密码输入框
     */
    public void clear() {
        rebuildSlots();
    }

    /**
     * 显示输入的内容
     *
     * @param code code
     * @return 是否已显示
     */
    public boolean fillText(String code) {
        // The slots must already be built to the current length. If not, nothing is touched and
        // false is returned. Otherwise the slots are rebuilt and the first passwordLength
        // characters of code are written one by one.
        if (passwordLength > 0 && !TextUtils.isEmpty(code)) {
            if (!slots.isEmpty() && slots.size() == passwordLength) {
                clear();
                for (int i = 0; i < passwordLength; ++i) {
                    setSlotChar(i, code.charAt(i));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 更新聚焦属性
     *
     * @param focus focus
     */
    public void updateFocus(boolean focus, int pos) {
        // pos may equal slots.size(), which means every slot is filled. In that case only slot
        // pos-1 is repainted. Example with six slots, pos 2 and focus: slot 1 becomes inactive,
        // slot 2 active and slot 3 inactive.
        if(slots == null || pos < 0 || pos > slots.size()){
            return;
        }
        // Every underline is shown before recoloring, so a line hidden through setLineVisibility
        // comes back.
        for(VerificationInputSlotView slot : slots){
            slot.setLineVisibility(View.VISIBLE);
        }
        if(focus){
            if(pos > 0){
                slots.get(pos - 1).updateLines(false, true);
            }
            if(pos < slots.size()){
                slots.get(pos).setActive(true);
            }
            if(pos + 1 < slots.size()){
                slots.get(pos + 1).updateLines(false, false);
            }
        }else{
            // On focus loss only the slot just before pos changes: it gets the inactive color.
            if(pos > 0){
                slots.get(pos - 1).setActive(false);
            }
        }
    }

    /**
     * 清空对应slot
     * @param pos pos
     */
    public void clearSlot(int pos){
        // pos equal to the slot count, as after the last character, is ignored, so clearing the
        // slot after a full code does nothing.
        if(slots == null || pos < 0 || pos >= slots.size()){
            return;
        }
        slots.get(pos).setHintText();
    }

    /**
     * set char at pos for text input
     *
     * @param pos pos
     * @param ch  char
     */
    public void setSlotChar(int pos, char ch) {
        // Positions outside the slots are ignored without error.
        if(slots == null || pos < 0 || pos >= slots.size()){
            return;
        }
        slots.get(pos).showText(toDisplayChar(ch));
    }


}
