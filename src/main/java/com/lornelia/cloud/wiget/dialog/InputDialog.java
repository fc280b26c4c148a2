/*
 * Single text-field dialog on the alert frame, titled with the hint string, with no close button
 * and two configurable buttons. Each button passes its BUTTON_ constant and the current text to an
 * InputListener. Neither button dismisses, and dismissing clears the field.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lornelia.cloud.R;

public class InputDialog extends BaseAlertDialog implements View.OnClickListener {

    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;

    private Button leftButton;
    private Button rightButton;
    private EditText inputView;
    private InputListener listener;

    public InputDialog(Context context) {
        super(context, R.layout.dialog_input);
        setTitleText(getStringRes(R.string.hint));
        setCloseVisible(false);
        // 620 x 400 in design pixels, converted when the dialog is shown.
        setSize(620, 400);
        inputView = (EditText) findView(R.id.dialog_input_edit);
        leftButton = (Button) findView(R.id.dialog_input_leftBtn);
        rightButton = (Button) findView(R.id.dialog_input_rightBtn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }
    // 设置对话框按钮文本
    public void setButtonTexts(String left, String right) {
        if (left != null) {
            leftButton.setText(left);
        }
        if (right != null) {
            rightButton.setText(right);
        }
    }
    // 设置对话框左边按钮
    public void setLeftEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        // Clickable is toggled along with enabled.
        leftButton.setClickable(enabled);
    }
    // 设置对话框右边按钮
    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        rightButton.setClickable(enabled);
    }

    @Override
    public void show() {
        super.show();
        // Cleared after the base show so the window can take focus and work with the soft keyboard
        // for the EditText; the soft input mode is then set on the same window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after dismissing so the next show starts empty.
        inputView.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_input_leftBtn) {
            if (listener != null) {
                // The text is read at click time; with no listener set the tap does nothing.
                listener.onButtonClick(BUTTON_LEFT, inputView.getText().toString());
            }
        } else if (view.getId() == R.id.dialog_input_rightBtn) {
            if (listener != null) {
                listener.onButtonClick(BUTTON_RIGHT, inputView.getText().toString());
            }
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onButtonClick(int button, String text);
    }

}
