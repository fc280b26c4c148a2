package com.lornelia.base;

import android.view.View;

/**
 * View side of a screen: toasts, the loading dialog, and the loading / error states shown in
 * place of the screen's content.
 */
public interface BaseView {

    void showToast(String message);

    /**
     * A modal dialog, separate from the in-place loading state of showloading.
     */
    void showLoadingDialog(String message);

    void hideLoadingDialog();

    /**
     * Shows the network error state; a click on it calls listener (usually a retry).
     */
    void showNetError(String errMsg, View.OnClickListener listener);

    /**
     * Shows the generic error state; a click on it calls listener (usually a retry).
     */
    void showError(String errMsg, View.OnClickListener listener);

    /**
     * Replaces the screen's content with a loading state that shows message.
     */
    void showloading(String message);

    /**
     * Removes the loading or error state and shows the content again.
     */
    void hideloading();
}
