// Stand-in for FlycoTabLayout's tab listener (com.flyco.tablayout:FlycoTabLayout_Lib), which no
// registry serves.
package com.flyco.tablayout.listener;

/**
 * Told when a tab of a tab strip is tapped.
 */
public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped and is now current.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
