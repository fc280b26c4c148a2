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
 * confirm button accepts the pay-per-use billing with the server.
 */
public class ConsumptionDialog extends PromptDialog {

    public ConsumptionDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * @param cid   the session
     * @param cType the session's user, as the stream's other session requests send it
     * @param desc  the text to show; empty for the default notice
     */
    public void showToMindConsumptionDialog(String cid, final String cType, String desc) {
        setContentText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.binding2_consumption_notice) : desc);
        setConfirmText(getContext().getString(R.string.binding2_consumption_accept));
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                SiteApi.getInstance().consumpionByVolume(String.valueOf(AppInfo.getVersionCode()), cType,
                        new OnConsumptionByVolumeListener() {
                            @Override
                            public void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes res) {
                            }

                            @Override
                            public void onConsumptionByVolumeFailed(DLFailLog failLog) {
                            }
                        });
                dismiss();
            }
        });
        setCancelable(false);
        show();
        setNoTitle();
        showCancelButton(false);
        changePromptType(0);
    }
}
