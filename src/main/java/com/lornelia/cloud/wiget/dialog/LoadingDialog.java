/*
 * Untitled alert-frame dialog that spins an image and can show a message. Every show goes through
 * showWithMessage, which picks a window size from the message, shows the frame, sets the hint and
 * starts the animation; dismiss stops it.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class LoadingDialog extends BaseAlertDialog {

    private ImageView imageView;
    private TextView hintView;
    private Animation loadingAnimation;

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
        // 隐藏标题和关闭按钮
        setTitleVisible(false);
        setCloseVisible(false);
        imageView = (ImageView) findView(R.id.dialog_loading_img);
        hintView = (TextView) findView(R.id.dialog_loading_hint);
        //加载动画
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    /**
     * 设置对话框中的文本
     * @param hint 文本
     */
    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }
    }

    /**
     * 显示带文本的对话框
     * @param msg 文本
     */
    public void showWithMessage(String msg) {
        int dialogWidth = 430;
        int dialogHeight = 200;
        // An empty or null message gives the small 250 x 160 window, and any text gives 430 x 200,
        // both in design pixels.
        if (msg == null || "".equals(msg)) {
            dialogWidth = 250;
            dialogHeight = 160;
        }
        setSize(dialogWidth, dialogHeight);
        // Calls the base show directly, because calling this.show() would loop back into
        // showWithMessage.
        super.show();
        setHint(msg);
        imageView.startAnimation(loadingAnimation);
    }

    @Override
    public void show() {
        showWithMessage(null);
    }

    @Override
    public void dismiss() {
        try {
            // Errors during dismiss are swallowed; if super.dismiss throws, the animation is not
            // cleared.
            super.dismiss();
            imageView.clearAnimation();
        } catch (Exception e) {
            // nothing to do
        }
    }

}
