/*
 * Shows a phone-number field for one-key login, prefilled from the fragment arguments when
 * possible, and hands the entered number to a registered listener once it passes the length
 * checks. newInstance stores the number in the arguments, onCreateView inflates and binds the
 * views, and onViewCreated fills the field, wires the send view and connects the quick-login view
 * to the host activity. Tapping the send view runs requestVerificationCode, which validates the
 * text and then calls OnPhoneNumberListener. The listener is set only through
 * setPhoneNumberListener, so it must be registered before the tap for the number to go anywhere.
 */
package com.lornelia.cloud.app.quicklogin.onekeylogin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.Action;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.validate.ValidatorGroup;
import com.lornelia.cloud.core.validate.Validators;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class OneKeyLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read back in onViewCreated; both must use this same
     * string.
     */
    private static final String ARG_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    @BindView(R.id.et_frag_one_key_login_input_phone_number)
    EditText mEtInputPhoneNumber;
    @BindView(R.id.tv_frag_one_key_login_send_verification_code)
    TextView mTvFinish;

    @BindView(R.id.quick_login_one_key)
    QuickLoginView mQuickLoginView;
    private OnPhoneNumberListener phoneNumberListener;

    /**
     * Keeping the number in the arguments rather than a field lets it survive the fragment being
     * recreated; a null number is stored as is and later skipped by the empty check.
     */
    public static OneKeyLoginFragment newInstance(String phoneNumber) {
        OneKeyLoginFragment f = new OneKeyLoginFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PHONE_NUMBER, phoneNumber);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_key_login, container, false);

        // Binding has to follow inflation and come before onViewCreated, which reads the bound
        // fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
            // Only a non-empty, all-digit value is prefilled; for example "12345" is set, while
            // "12a45" or null leaves the field as inflated.
            if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) {
                mEtInputPhoneNumber.setText(phoneNumber);
            }
        }
        mTvFinish.setOnClickListener(this);
        mQuickLoginView.setLoginOptionsVisible(true, true, true, true);
        // The listener comes from the host activity by type check; if the activity does not
        // implement QuickLoginListener, the quick-login view gets no listener.
        if (isAdded() && getActivity() != null && getActivity() instanceof QuickLoginView.QuickLoginListener) {
            mQuickLoginView.setOnQuickLoginListener(((QuickLoginView.QuickLoginListener) getActivity()));
        }
    }


    @Override
    public void onClick(final View view) {
        // Only the send view is registered with this listener, so any other view does nothing
        // here.
        if (view.equals(mTvFinish)) {
            requestVerificationCode(view);
        }
    }

    /**
     * Both checks use the bound 11 and the same hint text, so a failing input of either kind shows
     * the same message through showMessage. The action passed to validate reads the field when it
     * runs and forwards that text.
     */
    private void requestVerificationCode(final View view) {
        // 数据校验
        ValidatorGroup validatorGroup = new ValidatorGroup();

        // 输入的手机号长度
        validatorGroup.add(Validators.minLength(mEtInputPhoneNumber.getText(), 11,
                view.getContext().getString(R.string.input_phoneNum), new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        showMessage(msg, 2, -1);
                    }
                }));

        // 如果输入的手机号太长
        validatorGroup.add(Validators.maxLength(mEtInputPhoneNumber.getText(), 11,
                view.getContext().getString(R.string.input_phoneNum), new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        showMessage(msg, 2, -1);
                    }
                }));

        // 通过验证之后，回调输入的手机号
        validatorGroup.validate(new Action() {
            @Override
            public void execute() {
                // With no listener registered, the validated number is dropped without any
                // message.
                if (phoneNumberListener != null) {
                    phoneNumberListener.onPhoneNumberInput(mEtInputPhoneNumber.getText().toString());
                }
            }
        });
    }

    public interface OnPhoneNumberListener {
        void onPhoneNumberInput(String phoneNumber);
    }


    /**
     * Holds a single listener; a later call replaces the earlier one and passing null clears it.
     */
    public void setPhoneNumberListener(OnPhoneNumberListener listener) {
        phoneNumberListener = listener;
    }
}
