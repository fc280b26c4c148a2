package com.lornelia.cloud.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.lornelia.cloud.core.common.component.vary.StatusPresenter;

/**
 * Base of the app's screens (through BaseAcitivity). onCreate sets the layout of getLayoutId,
 * binds the ButterKnife fields of the screen and of BaseAcitivity, then calls initData.
 * <p>
 * The loading, error and info pages take the place of the view returned by getLoadingView, the
 * same way for every screen; a screen whose getLoadingView returns null shows none of them.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /** Swaps the state pages in for the loading view; null when the screen has none. */
    private StatusPresenter statusPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the views of this layout.
        setContentView(getLayoutId());
        // Views are not unbound in onDestroy: screens still reach them after super.onDestroy().
        ButterKnife.bind(this);
        // The loading view is asked for only after binding, so a screen may return one of its
        // bound fields.
        View loadingView = getLoadingView();
        if (loadingView != null) {
            // Without a loading view statusPresenter stays null, and every state method below then
            // does nothing.
            statusPresenter = new StatusPresenter(loadingView);
        }
        // initData runs last, so it may already call showLoading or the prompt methods.
        initData(savedInstanceState);
    }

    /**
     * @return the content layout of the screen
     */
    protected abstract int getLayoutId();

    /**
     * @return the view that the loading, error and info pages replace, or null for none
     */
    protected abstract View getLoadingView();

    /**
     * Sets up the screen; runs at the end of onCreate, with the views bound.
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * show true: shows the loading page through showLoading(msg); false: puts the loading view
     * back in place of any state page.
     */
    protected void showLoading(boolean show, String msg) {
        if (show) {
            showLoading(msg);
        } else {
            restoreLoadingView();
        }
    }

    /**
     * Shows the loading page with msg (the page's own text when empty) in place of the loading
     * view. Screens with a loading view of their own override this.
     */
    public void showLoading(String msg) {
        if (statusPresenter != null) {
            statusPresenter.showLoading(msg);
        }
    }

    /**
     * Shows the loading page with its own text in place of the loading view. Unlike
     * showLoading(String) screens keep it as it is, so a screen without a loading view shows
     * nothing here.
     */
    protected void showLoading2() {
        if (statusPresenter != null) {
            statusPresenter.showLoading(null);
        }
    }

    /**
     * show true: shows the error page with msg (the default error text when empty); a click on it
     * runs listener, for example to retry. false: puts the loading view back.
     */
    protected void showConfirmPrompt(boolean show, String msg, View.OnClickListener listener) {
        if (show) {
            if (statusPresenter != null) {
                statusPresenter.showError(msg, listener);
            }
        } else {
            restoreLoadingView();
        }
    }

    /**
     * show true: shows the info page with msg (the default empty-page text when empty); a click
     * on it runs listener. false: puts the loading view back.
     */
    protected void showInfoPrompt(boolean show, String msg, View.OnClickListener listener) {
        if (show) {
            if (statusPresenter != null) {
                statusPresenter.showEmpty(msg, listener);
            }
        } else {
            restoreLoadingView();
        }
    }

    /**
     * The shared false branch of showLoading, showConfirmPrompt and showInfoPrompt; it does
     * nothing without a presenter.
     */
    private void restoreLoadingView() {
        if (statusPresenter != null) {
            statusPresenter.restore();
        }
    }

    /**
     * Makes fragment the page of the container, in place of the one shown, without a back stack
     * entry: Back then leaves the screen. Showing the page already shown changes nothing.
     */
    protected void addFragment(int containerId, Fragment fragment, String tag) {
        // Pages are switched from network callbacks too, which may come after onStop.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Shows fragment in the container in place of the page shown, with a back stack entry named
     * tag: Back (or popping the back stack) returns to the previous page.
     */
    protected void replaceFragment(int containerId, Fragment fragment, String tag) {
        // Like addFragment it uses commitAllowingStateLoss, so a switch after onSaveInstanceState
        // is not rejected but may be lost if the screen is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
