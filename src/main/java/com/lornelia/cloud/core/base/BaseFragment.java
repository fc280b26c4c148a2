package com.lornelia.cloud.core.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.core.prompt.MessageView;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Base of the app's pages (the quick-login steps, the server-room lists, the home tabs).
 * <p>
 * Of MessageView it shows only showMessage(String, int, int), as a snackbar over the activity's
 * window. The other members show nothing here: a page adds its own toast or loading overlay
 * after calling them through super, and has no prompt dialog (getPromptDialog is null).
 */
public abstract class BaseFragment extends Fragment implements MessageView {

    /**
     * Called from setUserVisibleHint while the page has its view, with the new visibility. Pages
     * call setUserVisibleHint(true) at the end of onViewCreated to load once their views are set
     * up; a hint set before the view exists is not passed on.
     */
    protected void onLazyLoad(boolean isVisibleToUser) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the view is created, for example by a pager; onLazyLoad runs
        // only once the views exist.
        if (getView() != null) {
            onLazyLoad(isVisibleToUser);
        }
    }

    /**
     * Hides the soft keyboard shown for this page's views; does nothing without a view.
     */
    protected void hideKeyboard() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Uses the context of the page's view. With flags 0, hiding is not limited to a keyboard
        // shown implicitly.
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows msg in a snackbar at the bottom of the activity's window; does nothing while the page
     * is not attached.
     *
     * @param style    0 information, 1 success, 2 error or warning
     * @param duration -1 short, 0 long, -2 until dismissed
     */
    public void showMessage(String msg, int style, int duration) {
        if (getActivity() == null) {
            return;
        }
        // Anchored to the activity's decor view, not the page's view, so the bar spans the whole
        // window.
        DLSnackbar.make(getActivity().getWindow().getDecorView(), msg, duration)
                .setPreDefinedStyle(style).show();
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showInfo(String msg) {
    }

    @Override
    public void showWarning(String msg) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showDialog(String msg, View.OnClickListener listener) {
    }

    @Override
    public void showConfirmDialog(String msg, View.OnClickListener listener) {
    }

    @Override
    public void hideDialog() {
    }

    @Override
    public void clearMessages() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public PromptDialog getPromptDialog() {
        // Callers must handle null, since no page built on this class has a prompt dialog.
        return null;
    }
}
