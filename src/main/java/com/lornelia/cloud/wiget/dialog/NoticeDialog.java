package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

import com.lornelia.cloud.R;

/**
 * Shown instead of the top-up page when the pay or recharge switch says top-ups are not offered in
 * the app (switch value "2"); one OK button closes it.
 */
public class NoticeDialog extends OneButtonDialog {

    public NoticeDialog(Context context) {
        super(context);
        // The text is fixed here, so callers only need to show the dialog.
        setContent(getStringRes(R.string.notice_recharge_unavailable));
    }
}
