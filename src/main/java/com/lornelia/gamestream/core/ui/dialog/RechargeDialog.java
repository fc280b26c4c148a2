/*
 * Shows a balance reminder with confirm and cancel; confirm sends the app's receiver a recharge
 * action broadcast and closes the dialog, while cancel, having no listener set, simply dismisses.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 余额不足提醒对话框：确定后发送充值广播，由 App 打开充值页面
 */
public class RechargeDialog extends PromptDialog {

    public RechargeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * @param text 提示信息，为空时显示默认的余额不足提示
     */
    public void showRemindTheRechargeDialog(String text) {
        setContentText(TextUtils.isEmpty(text)
                ? getContext().getString(R.string.binding_recharge_remind) : text);
        setConfirmText(getContext().getString(R.string.binding_recharge));
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // 发送充值广播
                Intent accountIntent = new Intent("AppReceiver_Action_ReCharge");
                // An explicit component by class name addresses the app's own receiver instead of
                // any receiver matching the action.
                accountIntent.setComponent(new ComponentName(getContext(),
                        "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                getContext().sendBroadcast(accountIntent);
                // No progress state: the dialog closes right after the broadcast is sent, without
                // waiting for any result.
                dismiss();
            }
        });
        show();
        setNoTitle();
        showCancelButton(true);
        // Type 0 keeps the prompt plain, with both buttons visible as set above.
        changePromptType(0);
    }
}
