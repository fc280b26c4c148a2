/*
 * Watches a RecyclerView and calls a ScrollToBottomListener when scrolling stops with the last
 * item fully visible. onScrolled records the last completely visible position for staggered, grid
 * or linear layout managers. onScrollStateChanged compares that stored value with the item count
 * once the view goes idle. The stored position is the only state shared between the two callbacks.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int lastVisiblePosition;
    private int[] lastPositions;
    private ScrollToBottomListener listener;

    public RecyclerViewScrollListener(ScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (lastPositions == null) {
                lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            }
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisiblePosition = findMaxPosition(lastPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager throws on the first scroll callback.
            throw new RuntimeException("Unsupported LayoutManager.");
        }
    }

    /**
     * Each span reports its own last fully visible item, so the largest is used; for {7, 9} it
     * returns 9, and a span with none reports RecyclerView.NO_POSITION (-1).
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int i = 1; i < positions.length; i++) {
            if (positions[i] > max)
                max = positions[i];
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        // Fires only when idle, with at least one child laid out, and the last fully visible
        // position reaching total - 1; with 20 items, position 19 qualifies.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && count > 0 && lastVisiblePosition >= total - 1 && listener != null) {
            listener.onScrollToBottom();
        }
    }
}
