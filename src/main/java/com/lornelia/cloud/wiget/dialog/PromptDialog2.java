/*
 * Shows a second reminder with a tip text, a close circle and a button to claim a reward. Both
 * controls dismiss the dialog first. The close circle then calls onCancel and the reward button
 * calls onConfirm on the optional listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

// 第二次温馨提示弹窗
public class PromptDialog2 extends BaseHintDialog implements View.OnClickListener {

    private Button welfareButton; // 领福利
    private ImageView closeView; // 关闭圆圈
    private TextView tipsView;
    private OnPromptListener callback;

    public PromptDialog2(Context context) {
        super(context, R.layout.dialog_second_prompt);
        closeView = (ImageView) findView(R.id.prompt_dialog_close);
        welfareButton = (Button) findView(R.id.prompt_dialog_get_welfare);
        tipsView = (TextView) findView(R.id.prompt_dialog_tips);
        closeView.setOnClickListener(this);
        welfareButton.setOnClickListener(this);
    }

    public interface OnPromptListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Can be called before or after show, since the view is found in the constructor.
     */
    public void setTips(String text) {
        tipsView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are handled; tipsView has no listener.
        int id = v.getId();
        if (id == R.id.prompt_dialog_close) {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (id == R.id.prompt_dialog_get_welfare) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    public void setCallback(OnPromptListener callback) {
        this.callback = callback;
    }

}
