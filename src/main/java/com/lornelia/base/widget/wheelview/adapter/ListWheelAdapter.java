package com.lornelia.base.widget.wheelview.adapter;

import java.util.List;

/**
 * Items of a WheelView taken from a list; each is shown as String.valueOf(item).
 */
public class ListWheelAdapter<T> {

    /**
     * The list is kept as given, not copied, so later changes to it show in the adapter.
     */
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
