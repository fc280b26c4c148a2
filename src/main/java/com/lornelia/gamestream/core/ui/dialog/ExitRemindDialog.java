/*
 * Adds no behaviour to PromptDialog; its text, buttons and listeners are all set through the
 * inherited methods.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 退出提醒对话框；串流页面只在关闭时把它和其他会话对话框一起收起
 */
public class ExitRemindDialog extends PromptDialog {

    public ExitRemindDialog(@NonNull Context context) {
        super(context);
    }
}
