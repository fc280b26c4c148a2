package com.lornelia.cloud.core.dialog;

import android.content.Context;

import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.cloud.R;

/**
 * The slider check the server asks for before it sends a verification code: the user slides the
 * thumb to the end. Each release reports to the listener whether the slide was completed; the
 * caller closes the dialog on success, and a failed slide can be tried again.
 */
public class VerificationDialog extends BaseDialog {

    private final SlidingLockView lockView;
    private VerificationListener listener;

    public VerificationDialog(Context context) {
        super(context);
        setContentView(R.layout.core_dialog_verification);
        lockView = (SlidingLockView) findViewById(R.id.core_dialog_verification_lock);
        lockView.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean isLocked) {
                if (listener != null) {
                    listener.onResult(isLocked);
                }
            }
        });
    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }

    /**
     * The slider starts over the next time the dialog is shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lockView.reset();
    }

    public interface VerificationListener {
        /**
         * @param success true when the slide reached the end
         */
        void onResult(boolean success);
    }
}
