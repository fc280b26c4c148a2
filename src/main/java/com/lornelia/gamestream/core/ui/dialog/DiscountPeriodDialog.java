/*
 * Drives a confirm-then-request prompt for a free-period offer. Confirming switches the dialog to
 * a non-cancelable loading state. It then either calls discountPeriod directly or, when either
 * stored SDK flag is set, calls partnerConsumeConfirm first and chains discountPeriod with the
 * partner data it returns. Results land in listeners built by initListeners, and errors are turned
 * into an in-dialog message by showErrorTip. Dismissing cancels pending requests by listener tag
 * and tells the OnOperateListener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnDiscountPeriodListener;
import com.lornelia.gamestream.core.api.listener.OnPartnerConsumeConfirmListener;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 限免提示对话框
 */

public class DiscountPeriodDialog extends PromptDialog {
    private OnOperateListener operateListener;
    private OnDiscountPeriodListener discountListener;
    /**
     * Starts as the type given to showDiscountPeriodTipDialog. On the partner path a 0 is replaced
     * by 2, and the new value is kept for later requests.
     */
    private int consumeType;
    private OnPartnerConsumeConfirmListener consumeConfirmListener;
    /**
     * Kept so the partner-confirm callback can call discountPeriod without holding the app.
     */
    private String cid;

    public DiscountPeriodDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 显示限免提示对话框，用户点击确定后发起请求；
     * SDK 或合作方模式下先进行合作消费确认
     *
     * @param tip  提示信息
     * @param app  app
     * @param type 消费类型
     */
    public void showDiscountPeriodTipDialog(String tip, final GStreamApp app, final int type) {
        // The listeners are rebuilt on every show, because dismiss sets both to null after
        // cancelling their requests.
        initListeners();
        cid = app.getCid();
        consumeType = type;
        setContentText(tip);
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // 进入限免请求
                changePromptType(5);
                setCancelable(false);
                setContentText(getContext().getResources().getString(R.string.dl_loading));

                // The partner path is taken when key_is_sdk or key_is_zswk is stored as true.
                // Without a product code it stops here: the loading text stays, the dialog becomes
                // cancelable again and the cancel button is hidden.
                if (SPController.getInstance().getBooleanValue("key_is_sdk",
                        false) || SPController.getInstance().getBooleanValue("key_is_zswk", false)) {

                    if (TextUtils.isEmpty(app.getProductCode())) {
                        setCancelable(true);
                        showCancelButton(false);
                        return;
                    }
                    // 发送合作请求
                    if (consumeType == 0) {
                        // A consume type of 0 is sent as 2. Because the field itself changes, the
                        // chained discountPeriod call uses 2 as well.
                        consumeType = 2;
                    }
                    SiteApi.getInstance().partnerConsumeConfirm(app.getAccount(), app
                            .getChannelCode(), app.getToken(), app.getHandShake(),
                            app.getSignToken(), app.getProductCode
                                    (), consumeType, consumeConfirmListener);
                    return;
                }

                // The plain path passes the original type and an empty partner-data string.
                SiteApi.getInstance().discountPeriod(app.getCid(), type, "", discountListener);
            }
        });
        show();
        setNoTitle();
        showCancelButton(true);
        changePromptType(0);
    }

    /**
     * 关闭对话框时会调用onDismiss()
     */
    public void setOnOperateListener(OnOperateListener listener) {
        this.operateListener = listener;
    }

    private void initListeners() {
        discountListener = new OnDiscountPeriodListener() {
            @Override
            public void onDiscountPeriodSuccess(DiscountPeriodRes res) {
                setCancelable(true);
                // 请求成功，关闭对话框，显示提示信息
                if (res == null || !res.isSuccess()) {
                    showErrorTip(res == null ? "" : res.getMsg(), res == null ? -1 : res
                            .getStatus());
                    return;
                }
                String tip = res.getMsg();
                // On success the server message reaches onTip before the dialog is dismissed, and
                // dismiss then fires onDismiss as well.
                if (operateListener != null) {
                    operateListener.onTip(tip);
                }
                dismissWithAnimation();
            }

            @Override
            public void onDiscountPeriodFailed(DLFailLog failLog) {
                //请求失败，隐藏progressbar，并提示错误
                setCancelable(true);
                showCancelButton(false);
                // DLException turns the failure into readable text. Any code other than 101 gives
                // the single-button error.
                String message = DLException.getException(getContext(), failLog.getThrowable())
                        .getExceptionMsg();
                showErrorTip(message, -1);
            }
        };
        consumeConfirmListener = new OnPartnerConsumeConfirmListener() {
            @Override
            public void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes res) {
                if (!res.isSuccess()) {
                    // 错误
                    setCancelable(true);
                    showCancelButton(false);
                    showErrorTip(res.getMsg(), -1);
                    return;
                }
                PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse partnerRes = res.getData();
                // 成功，同时成功才进入限免请求
                if (partnerRes != null && !TextUtils.isEmpty(partnerRes.getPartner_data())) {
                    SiteApi.getInstance().discountPeriod(cid, consumeType, partnerRes
                            .getPartner_data(), discountListener);
                    return;
                }
                setCancelable(true);
                showCancelButton(false);
                showErrorTip(res.getMsg(), -1);
            }

            @Override
            public void onPartnerConsumeConfirmFialed(DLFailLog failLog) {
                // 失败
                setCancelable(true);
                showCancelButton(false);
                String message = DLException.getException(getContext(), failLog.getThrowable())
                        .getExceptionMsg();
                showErrorTip(message, -1);
            }
        };
    }

    /**
     * 显示错误信息，此时取消按钮不显示
     *
     * @param msg  提示信息
     * @param code
     */
    private void showErrorTip(String msg, int code) {
        // Hides cancel and replaces the text. Status 101 instead brings cancel back and rewires
        // confirm to send the AppReceiver_Action_ReCharge broadcast to an explicit receiver
        // component, then dismiss. Either way the confirm listener is replaced, so the request
        // handler can no longer be reached from this dialog.
        if (TextUtils.isEmpty(msg)) {
            msg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
        }
        showCancelButton(false);
        setContentText(msg);
        changePromptType(0);
        if (code == 101) {
            showCancelButton(true);
            setCancelClickListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog promptDialog) {
                    dismissWithAnimation();
                }
            });
            setConfirmListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog promptDialog) {
                    // 发送充值广播
                    Intent accountIntent = new Intent("AppReceiver_Action_ReCharge");
                    accountIntent.setComponent(new ComponentName(getContext(),
                            "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                    getContext().sendBroadcast(accountIntent);
                    dismissWithAnimation();
                }
            });
        } else {
            setConfirmListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog promptDialog) {
                    dismissWithAnimation();
                }
            });
        }


    }

    @Override
    public void dismiss() {
        // Pending requests are cancelled before the dialog goes away. After that, onDismiss is
        // reported.
        cancelRequests();
        super.dismiss();
        if (operateListener != null) {
            operateListener.onDismiss();
        }
    }

    private void cancelRequests() {
        if (discountListener != null) {
            // Requests are cancelled by the listener's toString() as tag, so the same listener
            // instance has to be used here.
            SiteApi.getInstance().cancelRequestByTag(discountListener.toString());
            discountListener = null;
        }
        if (consumeConfirmListener != null) {
            SiteApi.getInstance().cancelRequestByTag(consumeConfirmListener.toString());
            consumeConfirmListener = null;
        }
    }

    public interface OnOperateListener {
        // 关闭该对话框时提示信息
        void onTip(String tip);

        void onDismiss();
    }
}
