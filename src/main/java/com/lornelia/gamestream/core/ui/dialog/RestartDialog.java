package com.lornelia.gamestream.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnRestartSessionListener;
import com.lornelia.gamestream.core.io.sessionapp.RestartSessionRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Offers to restart the cloud machine when the stream went wrong. Confirm asks the server for the
 * restart (its end is announced by a push); the other button is feedback, which opens customer
 * service through the app's receiver, or a plain cancel when feedback is not offered.
 */
public class RestartDialog extends PromptDialog {
    /**
     * The app's receiver matches this action as an exact string.
     */
    static final String ACTION_CONTACT_CUSTOMER_SERVICE = "com.lornelia.gamestream.KEY_CONTACT_CUSTOMER_SERVICE";

    public RestartDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * @param cType    the session's type (c_type), by which the server finds the session
     * @param tourists the session's token, as the stream's other session requests send it
     * @param desc     what went wrong; empty for the default question
     */
    public void showRestartDialog(String cid, final String cType, final String tourists, String desc,
            final boolean canFeedback) {
        setContentText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.binding2_restart_question) : desc);
        setConfirmText(getContext().getString(R.string.binding2_restart));
        // The cancel button reads "feedback" only when feedback is offered. It still closes the
        // dialog either way.
        setCancelText(getContext().getString(canFeedback ? R.string.binding2_feedback : R.string.dl_prompt_cancel));
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                setContentText(getContext().getString(R.string.binding2_restarting));
                // The progress type hides both buttons, so the restart is not requested twice.
                changePromptType(TYPE_PROGRESS);
                SiteApi.getInstance().restartSession(String.valueOf(AppInfo.getVersionCode()), cType, tourists,
                        new OnRestartSessionListener() {
                            @Override
                            public void onRestartSessionSuccess(RestartSessionRes res) {
                                // Success only closes the dialog. The end of the restart is
                                // announced separately by a push.
                                if (res.isSuccess()) {
                                    dismiss();
                                } else {
                                    // A reply the server refused shows its own message, or the
                                    // default failure text when that message is empty.
                                    showFailure(res.getMsg());
                                }
                            }

                            @Override
                            public void onRestartSessionFailed(DLFailLog failLog) {
                                // A request failure has no server message, so the default text is
                                // shown.
                                showFailure(null);
                            }
                        });
            }
        });
        // This listener replaces PromptDialog's default dismiss, so it has to dismiss the dialog
        // itself.
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                if (canFeedback) {
                    Intent intent = new Intent(ACTION_CONTACT_CUSTOMER_SERVICE);
                    intent.setComponent(new ComponentName(getContext(), "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                    getContext().sendBroadcast(intent);
                }
                dismiss();
            }
        });
        show();
        setNoTitle();
        showCancelButton(true);
        // Resets to the plain prompt, in case an earlier confirm left the dialog in progress.
        changePromptType(0);
    }

    private void showFailure(String msg) {
        setContentText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.binding2_restart_failed) : msg);
        // Back to the plain prompt, so the buttons return for a retry or cancel.
        changePromptType(0);
    }
}
