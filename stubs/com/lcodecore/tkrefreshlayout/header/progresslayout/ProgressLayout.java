// Stand-in for TwinklingRefreshLayout's progress header (com.lcodecore:tkrefreshlayout), which no
// registry serves.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Refresh header showing a spinning progress circle in its middle.
 */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        ProgressBar progress = new ProgressBar(context);
        // Here it spins at once, mid-pull too; the library's circle follows the pull.
        progress.setIndeterminate(true);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }
}
