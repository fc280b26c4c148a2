/*
 * Reminds the user about membership with a close icon and a become-member image, each reporting to
 * an optional listener after dismissing. Views are looked up and wired in onCreate, so the view
 * fields stay null until the dialog is first shown.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.cloud.R;

// 成员提醒弹窗 _Dialog
public class MemberRemindedDialog extends Dialog implements View.OnClickListener {

    private ImageView becomeMemberButton;
    private ImageView closeButton;


    private OnMemberRemindListener callback;

    public MemberRemindedDialog(@NonNull Context context) {
        super(context, R.style.dl_style_game_stream_guide_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member_reminded);
        closeButton = (ImageView) findViewById(R.id.iv_close_dialog);
        becomeMemberButton = (ImageView) findViewById(R.id.iv_become_member);
        bindListeners();
        // Back presses cannot close it; only the two images do.
        setCancelable(false);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        becomeMemberButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is checked by id; any other clicked view, in practice the
        // become-member image, takes the second branch.
        if (v.getId() == R.id.iv_close_dialog) {
            dismiss();
            if (callback != null) {
                callback.onCloseClick();
            }
        } else {
            // 成为会员
            dismiss();
            if (callback != null) {
                callback.onBecomeMemberClick();
            }
        }
    }

    @Override
    public void show() {
        // Any exception from showing is caught and dropped, so a failed show leaves the dialog
        // hidden with no error reaching the caller.
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    public void setCallback(OnMemberRemindListener callback) {
        this.callback = callback;
    }

    public interface OnMemberRemindListener {
        void onCloseClick();
        void onBecomeMemberClick();
    }
}
