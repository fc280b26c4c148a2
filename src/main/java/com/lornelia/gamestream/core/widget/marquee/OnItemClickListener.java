package com.lornelia.gamestream.core.widget.marquee;

import android.view.View;

/**
 * Told when the item shown by a {@link MarqueeView} is tapped.
 */
public interface OnItemClickListener {
    /**
     * @param view     the tapped item view
     * @param data     the data the item was made from
     * @param position its index in the factory's data
     */
    void onItemClickListener(View view, Object data, int position);
}
