/*
 * Runs a two-step check: loadImageCode sends the code to the image-code endpoint behind a loading
 * spinner, and the reply either reports success at once or shows this dialog so the user must
 * slide the SlidingLockView open. A completed slide dismisses the dialog after 500 ms and passes
 * the message from the last server reply to the VerifyCallback, while a slider event with false
 * reports false with a null message. Set the callback before calling loadImageCode, since both
 * paths use it. Every dismiss resets the slider, so the next show starts locked.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.gamestream.core.computers.IdentityManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationDialog extends BaseAlertDialog {

    private Context context;
    private SlidingLockView lockView;
    /**
     * Set through setVerifyCallback; the slider paths skip it when it is null.
     */
    private VerifyCallback callback;
    /**
     * Created on the first loadImageCode call and reused by later calls.
     */
    private LoadingDialog loadingDialog;
    /**
     * Msg text from the latest successful server reply, handed to the callback when the slide
     * completes.
     */
    private String message;
   private int attemptCount = 0;

    public VerificationDialog(Context context) {
        super(context, R.layout.dialog_verification);
        this.context = context;
        setCloseVisible(false);
        setTitleVisible(false);
        setSize(669,363);

        lockView = (SlidingLockView) findView(R.id.dialog_sliding_lock_view);
        lockView.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean isLocked) {
                // true means the slider reached the open position; the result is reported from
                // applyWindowSize after a delay.
                if (isLocked) {
                    applyWindowSize();
                } else if (callback != null) {
                    callback.onVerifyResult(false,null);
                }
            }
        });

    }

    private void applyWindowSize() {

        // The 500 ms delay is posted on the lock view, so dismiss and then the callback run on the
        // UI thread.
        lockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null)
                    callback.onVerifyResult(true, message);
            }
        }, 500);
    }

    public void setVerifyCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置ImageCode
     *
     * @param imageCode
     */
    public void loadImageCode(String imageCode) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }

        // The request type follows the host activity: ChangePwdActivity gives pwd,
        // BindPhoneNumActivity gives mobile, and any other context gives reg.
        String  mType = "";
        if(context instanceof ChangePwdActivity){
           mType = "pwd";
        }else if(context instanceof BindPhoneNumActivity){
            mType = "mobile";
        }else {
            mType = "reg";
        }
        loadingDialog.show();
        // The timestamp argument is the current epoch milliseconds as a decimal string.
        ApiFactory.getYunApi()
                .getImgCode("reg", System.currentTimeMillis() + "", imageCode,mType, IdentityManager.getUniqueId())
                .enqueue(new Callback<SimpleResult>() {
                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                        // The reply is handled only while the spinner is still up; if the spinner
                        // was dismissed in the meantime, the response is dropped.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();

                            if (response.isSuccessful()
                                    && response.body() != null) {
                                if (response.body().isSuccess() && !TextUtils.isEmpty(response.body().getStatus() + "")) {
                                    message = response.body().getMsg();
                                    // Status is compared as text: 10001 shows this dialog for the
                                    // slider check, and any other status reports success with the
                                    // message straight away, with no slider.
                                    if((response.body().getStatus() +"").equals("10001")){
                                    VerificationDialog.this.show();
                                    }else{
                                        callback.onVerifyResult(true, message);
                                    }
                                }
                            } else {
                                // Reached for a non-2xx reply or an empty body; a body whose
                                // isSuccess is false produces no toast and no callback.
                                showToast(getStringRes(R.string.server_err));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable t) {
                        loadingDialog.dismiss();
                        showToast(getStringRes(R.string.net_timeOut));
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting here means every way the dialog closes leaves the slider locked for the next
        // show.
        lockView.reset();
    }

    public void showToast(String msg) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public interface VerifyCallback {
        void onVerifyResult(boolean success, String message);
    }
}
