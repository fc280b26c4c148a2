/*
 * Prompts the user to become a member with two text tips and two buttons whose labels the caller
 * sets. Both buttons dismiss the dialog and then report to an optional listener: the right button
 * as onConfirm, the left as onCancel.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;

// 成为会员提示弹窗
public class MemberHintDialog extends BaseHintDialog implements View.OnClickListener {

    private TextView firstTipView; // 第一段提示文字
    private TextView secondTipView; // 第二段提示文字
    private Button leftButton; // 按钮
    private Button rightButton; // 按钮
    private OnMemberHintListener callback;

    public MemberHintDialog(Context context) {
        super(context, R.layout.dialog_to_be_member);
        firstTipView = (TextView) findView(R.id.member_dialog_first_tip);
        secondTipView = (TextView) findView(R.id.member_dialog_second_tip);
        leftButton = (Button) findView(R.id.member_dialog_hint_leftBtn);
        rightButton = (Button) findView(R.id.member_dialog_hint_rightBtn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public interface OnMemberHintListener {
        /**
         * 右侧按钮回调
         */
        void onConfirm();

        /**
         * 左侧按钮回调
         */
        void onCancel();
    }

    public void setFirstTip(String text) {
        firstTipView.setText(text);
    }

    public void setSecondTip(String text) {
        secondTipView.setText(text);
    }

    /**
     * Both labels are set directly, with no check for null or empty values.
     */
    public void setButtonTexts(String leftBtnText, String rightBtnText) {
        leftButton.setText(leftBtnText);
        rightButton.setText(rightBtnText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by view id; any other id does nothing.
        if (id == R.id.member_dialog_hint_leftBtn) {
            // Dismissal happens before the callback; without a callback the button only closes the
            // dialog.
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (id == R.id.member_dialog_hint_rightBtn) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    /**
     * Read at click time, so it may be set at any point before a tap.
     */
    public void setCallback(OnMemberHintListener callback) {
        this.callback = callback;
    }

}
