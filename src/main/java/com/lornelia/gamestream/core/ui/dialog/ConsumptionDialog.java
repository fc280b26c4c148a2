package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnConsumptionByVolumeListener;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Tells the user that the session's included time is used up and play is now charged by use; the
 * confirm button accepts the pay-per-use billing with the server and the dialog closes once it has.
 */
public class ConsumptionDialog extends PromptDialog {

    public ConsumptionDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * @param cid   the session
     * @param cType the session's type (c_type), by which the server finds the session
     * @param desc  the text to show; empty for the default notice
     */
    public void showToMindConsumptionDialog(String cid, final String cType, String desc) {
        // An empty desc falls back to the default notice.
        setContentText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.binding2_consumption_notice) : desc);
        setConfirmText(getContext().getString(R.string.binding2_consumption_accept));
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // Shows progress until the server answers. Success closes the dialog; anything
                // else shows the failure text.
                changePromptType(TYPE_PROGRESS);
                // The app's version code goes as text, together with cType.
                SiteApi.getInstance().consumpionByVolume(String.valueOf(AppInfo.getVersionCode()), cType,
                        new OnConsumptionByVolumeListener() {
                            @Override
                            public void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes res) {
                                if (res.isSuccess()) {
                                    dismiss();
                                } else {
                                    // A refusal shows the server's message, or the default failure
                                    // text when that message is empty.
                                    showFailure(res.getMsg());
                                }
                            }

                            @Override
                            public void onConsumptionByVolumeFailed(DLFailLog failLog) {
                                // With no usable reply, the default failure text is shown.
                                showFailure(null);
                            }
                        });
            }
        });
        // Back and outside taps cannot close it, so the user must accept, or take Cancel after a
        // failure.
        setCancelable(false);
        show();
        setNoTitle();
        // At first only the confirm button shows. Cancel appears only after a failure.
        showCancelButton(false);
        changePromptType(0);
    }

    /** Shows why the server refused (or the default failure text); Cancel then closes the dialog. */
    private void showFailure(String msg) {
        setContentText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.binding2_consumption_failed) : msg);
        // Cancel is the only way out, since the dialog cannot be cancelled otherwise.
        showCancelButton(true);
        changePromptType(0);
    }
}
