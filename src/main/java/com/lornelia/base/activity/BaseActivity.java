package com.lornelia.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.BaseView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Base of the stream-side screens. onCreate sets the layout from getLayoutId, then calls
 * findViews and initViews. The loading and error states of BaseView take the place of the view
 * returned by getLoadingTargetView; a null target leaves the screen as it is.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {

    /**
     * Intent extra naming how the screen enters and leaves; read only when
     * toggleOverridePendingTransition returns true.
     */
    private static final String KEY_TRANSITION_MODE = "com.lornelia.base.activity.KEY_TRANSITION_MODE";
    /**
     * Transition mode: the screen fades in over the previous one and fades out when finished.
     */
    private static final int TRANSITION_MODE_FADE = 10;

    private PromptDialog loadingDialog;
    private View stateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default enter animation; the previous screen is held in place while this
        // one fades in.
        if (isFadeTransition()) {
            overridePendingTransition(R.anim.dl_fade_enter, R.anim.dl_anim_hold);
        }
        setContentView(getLayoutId());
        findViews();
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish(), because overridePendingTransition only affects a
        // transition that was already requested.
        if (isFadeTransition()) {
            overridePendingTransition(R.anim.dl_anim_hold, R.anim.dl_fade_exit);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window of a destroyed activity.
        hideLoadingDialog();
        super.onDestroy();
    }

    private boolean isFadeTransition() {
        // The toggle is checked first, so screens that return false ignore the extra. A missing
        // extra reads as 0, which matches no mode.
        return toggleOverridePendingTransition()
                && getIntent().getIntExtra(KEY_TRANSITION_MODE, 0) == TRANSITION_MODE_FADE;
    }

    /**
     * @return the content layout of the screen
     */
    protected abstract int getLayoutId();

    /**
     * Looks up the views of the layout; runs right after setContentView.
     */
    protected abstract void findViews();

    /**
     * Sets up the views found in findViews.
     */
    protected abstract void initViews();

    /**
     * @return the view that the loading and error states replace, or null for none
     */
    protected abstract View getLoadingTargetView();

    /**
     * @return true to apply the transition named by the KEY_TRANSITION_MODE extra
     */
    protected abstract boolean toggleOverridePendingTransition();

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog (a PromptDialog of the progress type) with message.
     */
    @Override
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            // Created once and then reused; later calls only change its text and type.
            loadingDialog = new PromptDialog(this, PromptDialog.TYPE_PROGRESS);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setContentText(message);
        // Reset to the progress type, since callers of getLoadingDialog may have turned it into a
        // result prompt.
        loadingDialog.changePromptType(PromptDialog.TYPE_PROGRESS);
        // Not shown while finishing, when the window is going away. A dialog that is already
        // showing just gets the new text.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * @return the dialog of showLoadingDialog, or null before the first call; callers turn it into
     * a result prompt with setContentText and changePromptType
     */
    public PromptDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    public void showNetError(String errMsg, View.OnClickListener listener) {
        // A null or empty message falls back to the default no-network text.
        showMessageState(TextUtils.isEmpty(errMsg) ? getString(R.string.common_no_network_msg) : errMsg,
                listener);
    }

    @Override
    public void showError(String errMsg, View.OnClickListener listener) {
        showMessageState(TextUtils.isEmpty(errMsg) ? getString(R.string.common_error_msg) : errMsg,
                listener);
    }

    @Override
    public void showloading(String message) {
        // Inflated without a parent; showState gives it the target's layout params.
        View loading = getLayoutInflater().inflate(R.layout.layout_common_loading, null);
        // An empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) loading.findViewById(R.id.tv_loading)).setText(message);
        }
        showState(loading);
    }

    @Override
    public void hideloading() {
        View target = getLoadingTargetView();
        // With no state view this step does nothing, so showState can call hideloading
        // unconditionally.
        if (stateView != null) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
            stateView = null;
        }
        // The target is made visible again even when no state view was shown.
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageState(String message, View.OnClickListener listener) {
        View state = getLayoutInflater().inflate(R.layout.layout_common_message, null);
        ((TextView) state.findViewById(R.id.tv_message_info)).setText(message);
        ((ImageView) state.findViewById(R.id.iv_message)).setImageResource(R.drawable.ic_exception);
        state.setOnClickListener(listener);
        showState(state);
    }

    /**
     * Puts state in the target's place (same parent, index and layout params) and hides the
     * target; any earlier state view is removed first.
     */
    private void showState(View state) {
        View target = getLoadingTargetView();
        // The state takes the target's place in its parent; without a ViewGroup parent nothing is
        // shown.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        // Clears any earlier state first, so the parent holds at most one state view.
        hideloading();
        ViewGroup parent = (ViewGroup) target.getParent();
        // Inserting at the target's index moves the target one place later. The target stays in
        // the layout, only gone.
        parent.addView(state, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        stateView = state;
    }
}
