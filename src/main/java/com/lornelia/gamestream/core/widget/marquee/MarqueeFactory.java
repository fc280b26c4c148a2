package com.lornelia.gamestream.core.widget.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the item views of a {@link MarqueeView} from a list of data, one view per item.
 *
 * @param <T> the item view type
 * @param <E> the data type
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private final List<E> dataList = new ArrayList<>();
    private final List<T> views = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Builds the view that shows one data item.
     */
    protected abstract T generateMarqueeItemView(E data);

    /**
     * Replaces the data; the views are made again and a marquee already using this factory shows
     * them from the first one.
     */
    public void setData(List<E> data) {
        // Both lists are rebuilt together so index i of the views always matches index i of the
        // data; null leaves both empty.
        dataList.clear();
        views.clear();
        if (data != null) {
            // Copied, so later changes to the caller's list do not reach the marquee.
            dataList.addAll(data);
            for (E item : data) {
                views.add(generateMarqueeItemView(item));
            }
        }
        if (marqueeView != null) {
            marqueeView.refreshViews();
        }
    }

    public List<E> getData() {
        // The live list: changing it does not rebuild the views.
        return dataList;
    }

    /**
     * Read by MarqueeView only, which tags each view with its index here.
     */
    List<T> getMarqueeViews() {
        return views;
    }

    void attachedToMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }
}
