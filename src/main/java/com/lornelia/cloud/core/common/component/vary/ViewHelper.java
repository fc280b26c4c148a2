package com.lornelia.cloud.core.common.component.vary;

import android.content.Context;
import android.view.View;

/**
 * AbsView helper interface
 *
 */

public interface ViewHelper {

    /**
     * Get the current view
     *
     * @return
     */
    View getView();

    /**
     * Recover to the original perspective
     */
    void restore();

    /**
     * Show view
     *
     * @param view
     */
    void showView(View view);

    /**
     * inflate to layout
     * @param layoutId id
     * @return View
     */
    View inflate2(int layoutId);

    /**
     *  return the Context
     * @return Context
     */
    Context getContext();

    /**
     * return the original wrapped view
     * @return
     */
    View getWrappedView();
}
