// Stand-in for the MagicIndicator library's navigator adapter (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator.base;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Makes the titles and the indicator of a navigator.
 */
public abstract class NavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for no indicator.
     */
    public abstract PagerIndicator getIndicator(Context context);

    /**
     * Makes the navigator build its titles and indicator again.
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
