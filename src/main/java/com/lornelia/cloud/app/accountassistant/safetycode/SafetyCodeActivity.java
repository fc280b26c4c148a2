package com.lornelia.cloud.app.accountassistant.safetycode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;

import java.nio.charset.Charset;

/**
 * 安全码: sets, modifies or resets the code that protects the saved game accounts, and switches
 * the account assistant on or off.
 * <p>
 * currentState: 1 no code set (the code is entered twice), 2 modifying (the old code is asked
 * too), 3 a code is set (the protection panel is shown). isResetting is true while a reset asked
 * for on the server is pending.
 */
public class SafetyCodeActivity extends BaseAcitivity implements SafetyCodeContract.SafetyCodeContractView {

    /**
     * These fields are static, so the state outlives this screen; initData reloads them from
     * preferences each time.
     */
    public static int currentState = 1;
    public static boolean isResetting = false;

    private static final int STATE_UNSET = 1;
    private static final int STATE_MODIFY = 2;
    private static final int STATE_SET = 3;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    View mGreenBg;
    View mWhiteBg;
    View mInputLayout;
    View mProtectLayout;
    EditText mOldSecrect;
    EditText mSecrect;
    EditText mConfirmSecrect;
    TextView mSetbtn;
    CheckBox mSwitchState;
    TextView mResetText;
    TextView mSurplusTime;
    ToggleButton mPwdToggle;

    private SafetyCodeContract.SafetyCodeContractPresenter presenter;

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_code;
    }

    public void onStatusChanged(int state) {
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        SafetyCodeContract.SafetyCodeContractPresenter p = new SafetyCodePresenter(this);
        p.attachView();
        // This is saved under key_safety_code_state only when a code is saved. A missing entry
        // means no code is set.
        currentState = (Integer) SpUtils.get(this, "key_safety_code_state", STATE_UNSET);
        isResetting = (Boolean) SpUtils.get(this, "key_is_safety_code_reseting", false);
        AccountStorage.accountAssistantOpen = (Boolean) SpUtils.get(this, "key_account_assistant_is_open", true);
        mSwitchState.setChecked(AccountStorage.accountAssistantOpen);
        mPwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean show) {
                showCodes(show);
            }
        });
        // The codes start hidden, whatever state the toggle shows.
        showCodes(false);
        // The stored state is shown at once, before any server answer, with no time left.
        showResetState(currentState, "");
        // The server's reset state means something only once a code is set.
        if (currentState != STATE_UNSET) {
            p.fetchStatus(false);
        }
    }

    @Override
    public void setPresenter(SafetyCodeContract.SafetyCodeContractPresenter presenter) {
        this.presenter = presenter;
    }

    private void showCodes(boolean show) {
        // All three fields switch together, including the old-code field while it is hidden.
        for (EditText edit : new EditText[]{mOldSecrect, mSecrect, mConfirmSecrect}) {
            edit.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Shows the entry fields for states 1 and 2 and the protection panel for state 3; desc is the
     * time left of a pending reset.
     */
    @Override
    public void showResetState(int state, String desc) {
        // States 1 and 2 both show the entry fields; only state 2 adds the old-code field.
        boolean entering = state != STATE_SET;
        mInputLayout.setVisibility(entering ? View.VISIBLE : View.GONE);
        mOldSecrect.setVisibility(state == STATE_MODIFY ? View.VISIBLE : View.GONE);
        mGreenBg.setVisibility(entering ? View.VISIBLE : View.GONE);
        mProtectLayout.setVisibility(entering ? View.GONE : View.VISIBLE);
        mWhiteBg.setVisibility(entering ? View.GONE : View.VISIBLE);
        // The same button asks for a reset or cancels one, depending on isResetting.
        mResetText.setText(isResetting ? R.string.screens1b_safety_cancel_reset : R.string.screens1b_safety_reset);
        mSurplusTime.setText(desc);
        // An empty desc hides the time row instead of leaving a blank line.
        mSurplusTime.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showMessage2(String message) {
        showMessage(message);
    }

    /**
     * A reset was asked for: it runs on the server, so the state is read again.
     */
    @Override
    public void onResetSuccess() {
        // This is set first, so every showResetState from now on offers the cancel text.
        isResetting = true;
        presenter.fetchStatus(true);
    }

    /**
     * The server allowed a change: the code is entered again with the old one.
     */
    @Override
    public void onModifyAllowed() {
        // State 2 is not saved, so leaving the screen returns to the stored state.
        currentState = STATE_MODIFY;
        showResetState(currentState, "");
    }

    /**
     * Saves the entered code when both entries match (and, when modifying, the old code is right).
     */
    void setBtnClicked() {
        String code = mSecrect.getText().toString();
        if (currentState == STATE_MODIFY
                && !mOldSecrect.getText().toString().equals(CryptoUtil.decrypt((String) SpUtils.get(this, "key_safety_code", "")))) {
            showMessage(getString(R.string.screens1b_safety_old_wrong));
        } else if (code.length() < 4) {
            showMessage(getString(R.string.screens1b_safety_too_short));
        } else if (!code.equals(mConfirmSecrect.getText().toString())) {
            showMessage(getString(R.string.screens1b_safety_not_same));
        } else {
            // The code is stored as Base64 of its UTF-8 bytes, with NO_WRAP so no line break ends
            // the value. For example, "1234" becomes "MTIzNA==".
            SpUtils.put(this, "key_safety_code", Base64.encodeToString(code.getBytes(UTF_8), Base64.NO_WRAP));
            currentState = STATE_SET;
            // Only a saved code changes the stored state.
            SpUtils.put(this, "key_safety_code_state", currentState);
            // The fields are cleared so the code does not stay in the entry layout once it is
            // hidden.
            mOldSecrect.setText("");
            mSecrect.setText("");
            mConfirmSecrect.setText("");
            showResetState(currentState, "");
            showMessage(getString(R.string.screens1b_safety_saved));
        }
    }

    void switchStateClicked() {
        // A CheckBox toggles before its click is handled, so the value read here is the new one.
        AccountStorage.accountAssistantOpen = mSwitchState.isChecked();
        SpUtils.put(this, "key_account_assistant_is_open", AccountStorage.accountAssistantOpen);
    }

    void modifyCodeClicked() {
        presenter.modifyCode();
    }

    /**
     * Asks for a reset, or cancels the pending one.
     */
    void resetCodeClicked() {
        if (isResetting) {
            // The flags are dropped locally and in storage at once, without waiting for the
            // server's answer.
            presenter.cancelReset(currentState);
            isResetting = false;
            SpUtils.put(this, "key_is_safety_code_reseting", false);
            showResetState(currentState, "");
        } else {
            presenter.requestReset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
    }
}
