/*
 * Shows the outcome of a network delay test and reports it back when the user presses OK. Callers
 * fill in the server name and delay with setResult, then call setResultState. That call picks the
 * success or failure look and shows the dialog itself. The state stored there is what the OK press
 * hands to the listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

//拨测结果
public class NetResultDialog extends BaseAlertDialog implements View.OnClickListener {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private ImageView resultImage;
    private View serverInfoView;
    private TextView serverNameView;
    private TextView delayView;
    /**
     * Starts as RESULT_SUCCESS, so OK reports success if setResultState is never called.
     */
    private int result = RESULT_SUCCESS;
    private OnResultConfirmListener callback;

    public NetResultDialog(Context context) {
        super(context, R.layout.dialog_testnetresult);
        setTitleText(getStringRes(R.string.testNetDelay));
        setSize(620,650);  // 设置对话框的大小
        applyWindowSize();
    }

    public NetResultDialog(Context context, OnResultConfirmListener callback) {
        this(context);
        this.callback = callback;
    }

    /**
     * Despite its name, this only finds the result views and wires the OK button.
     */
    private void applyWindowSize() {
        delayView = (TextView) findView(R.id.dialog_testNetResult_delay);
        resultImage = (ImageView) findView(R.id.dialog_testNetResult_img);
        serverInfoView = findView(R.id.dialog_testNetResult_serverInfo);
        serverNameView = (TextView) findView(R.id.dialog_testNetResult_serverName);
        findView(R.id.dialog_testNetResult_ok).setOnClickListener(this);
    }

    /**
     * 设置测试服信息
     */
    public void setResult(String name, String delay) {
        serverNameView.setText(name);
        // The delay is placed into the formatted resource string. On failure, setResultState
        // overwrites this view with a hint, so setResult must come first or the hint is lost.
        delayView.setText(String.format(getStringRes(R.string.testNet_complet_delay),delay));

    }

    public interface OnResultConfirmListener {
        /**
         * 拨测结果回调，result的值为RESULT_SUCCESS或RESULT_FAILED
         */
        void onResult(int result);
    }

    public void setCallback(OnResultConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * 设置是否successful
     */
    public void setResultState(int result) {
        this.result = result;
        // Any value other than RESULT_SUCCESS, such as 0 or 3, takes the failure look, but the raw
        // value is still stored and passed to the listener.
        if (this.result == RESULT_SUCCESS) {
            resultImage.setImageResource(R.mipmap.testnet_success);
            serverInfoView.setVisibility(View.VISIBLE);
        } else {
            resultImage.setImageResource(R.mipmap.testnet_failed);
            serverInfoView.setVisibility(View.GONE);
            delayView.setText(getStringRes(R.string.testNet_failed_hint));
        }
        // Showing here means callers need no separate show call after setting the state.
        show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_testNetResult_ok) {
            dismiss();
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

}
