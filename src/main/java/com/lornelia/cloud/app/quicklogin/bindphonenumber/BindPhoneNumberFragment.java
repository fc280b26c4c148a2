/*
 * Lets the user enter a phone number and request a verification code for binding, with a loading
 * overlay shown while the request runs. The fragment creates its controller in onViewCreated and
 * holds it only in the presenter field, which setPresenter fills. A click on the send button
 * validates the input and calls presenter.sendVerifyCode with the bind type from the arguments.
 * onVerifyResult clears loading, then either shows an error dialog or notifies the Listener with
 * the typed number and shows the message.
 */
package com.lornelia.cloud.app.quicklogin.bindphonenumber;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.Action;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.common.component.device.DeviceUtil;
import com.lornelia.cloud.core.validate.ValidatorGroup;
import com.lornelia.cloud.core.validate.Validators;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;

public class BindPhoneNumberFragment extends BaseFragment implements View.OnClickListener, BindPhoneNumberContract.View2 {


    /**
     * Set by the host; it may be null, in which case back clicks and verified numbers go nowhere.
     */
    public Listener                      listener;
    @BindView(R.id.tv_frag_input_bind_phone_send_verification_code)
    TextView                             mTvSendVerification;
    @BindView(R.id.et_frag_input_bind_phone)
    EditText                             mEtInputPhoneNumber;
    @BindView(R.id.ll_fragment_input_bind_phone_back)
    LinearLayout                         mLlBack;
    @BindView(R.id.frame_fragment_intput_phone_loading)
    FrameLayout                          mLoadingView;

    private BindPhoneNumberContract.Presenter presenter;
    /**
     * Read from the arguments in onViewCreated; it stays null when none were set.
     */
    private String                            bindType;

    private static final String KEY_BIND_TYPE_KEY = "KEY_BIND_TYPE";


    public static BindPhoneNumberFragment newInstance( String bindType) {
        BindPhoneNumberFragment fragment = new BindPhoneNumberFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BIND_TYPE_KEY, bindType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_input_bind_phone, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned instance is not kept here; presenter is assigned only in setPresenter.
        new BindPhoneNumberController(this);
        if (getArguments() != null) {
            bindType = getArguments().getString(KEY_BIND_TYPE_KEY);
        }
        mTvSendVerification.setOnClickListener(this);
        mLlBack.setOnClickListener(this);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLlBack.getLayoutParams();
        int toMeasureMargin = 0;
        // The top margin is px60 on tablets and px30 elsewhere; the left margin is px15 either
        // way.
        if (DeviceUtil.isTablet()) {
            toMeasureMargin = mLlBack.getResources().getDimensionPixelSize(R.dimen.px60);
        } else {
            toMeasureMargin = mLlBack.getResources().getDimensionPixelSize(R.dimen.px30);
        }
        param.setMargins(mLlBack.getResources().getDimensionPixelSize(R.dimen.px15), toMeasureMargin, 0, 0);

    }


    @Override
    public void showInfo(String msg) {
        super.showInfo(msg);
        // The base message is shown and the overlay made visible; clearMessages hides it again.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearMessages() {
        super.clearMessages();
        mLoadingView.setVisibility(View.GONE);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mLlBack)) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (v.equals(mTvSendVerification)) {
            hideKeyboard();
            sendVerificationCode(v);
        }
    }

    public interface Listener {
        void onBackClick();
        void onPhoneNumber(String phoneNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests once the fragment is destroyed.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void sendVerificationCode(View view) {
        ValidatorGroup group = new ValidatorGroup();
        // The same limit of 11 is passed to both the minimum and the maximum check, and each
        // reports the input_phoneNum text through showMessage with type 2.
        group.add(Validators.minLength(mEtInputPhoneNumber.getText(), 11, view.getContext().getString(R.string.input_phoneNum), new
                Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        showMessage(result, 2, -1);
                    }
                }));
        group.add(Validators.maxLength(mEtInputPhoneNumber.getText(), 11, view.getContext().getString(R.string.input_phoneNum), new
                Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        showMessage(result, 2, -1);
                    }
                }));
        // The action sends the untrimmed text, while onVerifyResult later passes a trimmed copy to
        // the listener.
        group.validate(new Action() {
            @Override
            public void execute() {
                presenter.sendVerifyCode(BindPhoneNumberFragment.this.mEtInputPhoneNumber.getText().toString(), bindType);
            }
        });
    }


    @Override
    public boolean isViewActive() {
        // True only while the fragment is added and attached to an activity; the controller checks
        // this before showing its captcha dialog.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onVerifyResult(boolean success, int code, String message) {
        // Loading is cleared first, so every outcome, including the dialog case, hides the
        // overlay.
        clearMessages();

        // Code 10006 shows the error dialog and returns, so neither the listener nor the message
        // runs.
        if(code == 10006 ){
            showErrorDialog(message);
            return;
        }

        // The listener is called when the code is not -1 or on success, only if one is set.
        if ((code != -1 || success)
                && listener != null) {
            // Traced: onError gives success true and code -1, so the listener runs and type 1 is
            // shown; onFinish gives false and -1, so only type 2 is shown; a server code error
            // reaches the listener and shows type 2.
            String number = !TextUtils.isEmpty(mEtInputPhoneNumber.getText()) ? mEtInputPhoneNumber.getText().toString().trim() : "";
            listener.onPhoneNumber(number);
        }

        showMessage(message, success ? 1 : 2, -1);
    }

    @Override
    public void setPresenter(BindPhoneNumberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void showErrorDialog(String msg){
        // The dialog needs a host activity, so nothing is shown once the fragment is detached.
        if(getActivity() != null){
            OneButtonDialog oneButtonDialog = new OneButtonDialog(getActivity());
            oneButtonDialog.setTitle(getString(R.string.bind_phone_number_title));
            oneButtonDialog.setContent(msg);
            oneButtonDialog.show();
        }
    }
}
