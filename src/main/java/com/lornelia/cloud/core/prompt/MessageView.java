/*
 * Declares what a screen must offer for user feedback: plain, info, warning and error messages, a
 * dialog and a confirm dialog that each take a click listener, hiding that dialog and the loading
 * indicator, clearing shown messages, and access to its Context and PromptDialog.
 */
package com.lornelia.cloud.core.prompt;

import android.content.Context;
import android.view.View;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public interface MessageView {
    /**
     * 显示信息
     */
    void showMessage(String msg);

    /**
     * 显示info
     */
    void showInfo(String msg);

    /**
     * 显示warning
     */
    void showWarning(String msg);

    /**
     * 显示error
     */
    void showError(String msg);
    /**
     * 添加dialog
     */
    void showDialog(String msg, View.OnClickListener listener);

    void showConfirmDialog(String msg, View.OnClickListener listener);
    /**
     * 隐藏添加的dialog
     */
    void hideDialog();

    /**
     * 清除消息显示界面
     */
    void clearMessages();

    /**
     * 获取界面实体
     */
    Context getContext();

    /**
     * 隐藏等待dialog
     */
    void hideLoading();

    PromptDialog getPromptDialog();
}
