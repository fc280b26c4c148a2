/*
 * Shows update progress and a message in a dialog the user cannot cancel or close. Whenever it is
 * dismissed, the bar resets to zero, so a reused instance starts empty.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class UpdateDialog extends BaseAlertDialog {

    private TextView contentView3;
    private ProgressBar progressBar;
    public UpdateDialog(Context context) {
        super(context, R.layout.dialog_update);
        setTitleText(getStringRes(R.string.update_hint));
        setCloseVisible(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setSize(620,400);

        progressBar = (ProgressBar) findView(R.id.dialog_update_progressBar);
        contentView3 = (TextView) findView(R.id.dialog_update_content);
    }

    public void setContent(String content){
        contentView3.setText(content);
    }

    /**
     * Passed directly to the progress bar, which keeps it within the bar's own range.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        progressBar.setProgress(0);
    }
}
