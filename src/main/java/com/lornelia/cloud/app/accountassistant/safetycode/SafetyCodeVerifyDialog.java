/*
 * Asks the user to re-enter the safety code and checks it against the decrypted value stored under
 * key_safety_code. A match notifies the registered listener and records whether the user chose to
 * skip verification, together with a timestamp. A mismatch shows a toast and keeps the dialog
 * open. The static isVerifyRequired reads those two stored values so callers can decide whether to
 * show the dialog, and the same check sets the checkbox's initial state.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class SafetyCodeVerifyDialog extends Dialog {

    private Button cancelButton;
    private Button okButton;

    private EditText codeInput;

    private CheckBox noVerifyCheck;

    private VerifyListener verifyListener;

    private String safetyCode;

    public SafetyCodeVerifyDialog(Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_safetycode_verify);
        // Neither the back key nor a tap outside closes it; only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        safetyCode = CryptoUtil.decrypt((String) SpUtils.get(getContext(), "key_safety_code", ""));
        codeInput = (EditText) findViewById(R.id.safetycode_verify_id_code);
        noVerifyCheck = (CheckBox) findViewById(R.id.safetycode_verify_id_check);
        cancelButton = (Button) findViewById(R.id.safetycode_verify_id_cancel);
        okButton = (Button) findViewById(R.id.safetycode_verify_id_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input must be non-empty and match the stored code exactly.
                if (codeInput.getText() != null && !TextUtils.isEmpty(codeInput.getText().toString()) && codeInput.getText().toString().equals(safetyCode)) {
                    // The skip preference and timestamp are saved only when a listener is set, but
                    // a match dismisses the dialog either way.
                    if (verifyListener != null) {
                        verifyListener.onVerified();
                        boolean isNoVerify = noVerifyCheck.isChecked();
                        SpUtils.put(getContext(), "key_safety_code_24_noverify", isNoVerify);
                        if (isNoVerify) {
                            //1小时范围内不再验证
                            SpUtils.put(getContext(), "key_safety_code_checked_time", System.currentTimeMillis());
                        } else {
                            // With the box unchecked the stored flag is false, so the next check
                            // requires verification whatever this zero time.
                            SpUtils.put(getContext(), "key_safety_code_checked_time", 0L);
                        }
                    }
                    dismiss();
                } else {
                    ToastUtil.getInstance().show("请输入正确的安全码");
                }
            }
        });
        //先验证上次是否验证过
        noVerifyCheck.setChecked(!isVerifyRequired(getContext()));

    }


    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public static boolean isVerifyRequired(Context context) {
        boolean isNoVerify = (Boolean) SpUtils.get(context, "key_safety_code_24_noverify", false);
        long checkedTime = (Long) SpUtils.get(context, "key_safety_code_checked_time", 0L);
        // Verification is skipped only while the flag is set and less than a whole hour has
        // passed. Integer division turns 59 minutes into 0, which allows the skip, and 60 minutes
        // into 1, which requires verification again.
        return !isNoVerify || (System.currentTimeMillis() - checkedTime) / (60 * 60 * 1000) >= 1;
    }
    public interface VerifyListener {
        void onVerified();
    }


}
