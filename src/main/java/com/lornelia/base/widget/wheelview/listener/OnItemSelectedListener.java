package com.lornelia.base.widget.wheelview.listener;

/**
 * Told which item a WheelView settled on after the user scrolled it.
 */
public interface OnItemSelectedListener {

    /**
     * Only the position is passed; the item itself has to be looked up by it.
     */
    void onItemSelected(int index);
}
