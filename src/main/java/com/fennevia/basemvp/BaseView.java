package com.fennevia.basemvp;

import android.content.Context;

/**
 * View side of the MVP pair. A presenter reaches its screen only through these members.
 */
public interface BaseView {

    /**
     * For a fragment, this is null while it is not attached.
     */
    Context getContext();

    /**
     * Shows a message for a failed request.
     */
    void showError(String msg);
}
