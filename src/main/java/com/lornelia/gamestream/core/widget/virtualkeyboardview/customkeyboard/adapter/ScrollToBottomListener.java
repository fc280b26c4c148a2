/*
 * Callback with a single no-argument method, onScrollToBottom; RecyclerViewScrollListener invokes
 * it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

public interface ScrollToBottomListener {
    void onScrollToBottom();
}
