/*
 * Reports taps on a list's data rows by watching touches without taking them. A down records the
 * row under the finger and where it landed. An up over that same row, within the touch slop,
 * counts as a tap, and dispatchClick turns the row into a data position.
 */
package com.lornelia.dlbaselib.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;

/**
 * A touch listener added to a RecyclerView ({@code addOnItemTouchListener}) that reports a tap on
 * a data row of its {@link BaseRecyclerAdapter}, with the row's data position. Taps on the header,
 * footer and load-more rows, and drags, are not reported.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Set on each down and cleared on up or cancel, so an up without its own down never counts as
     * a tap.
     */
    private View pressedChild;
    private float downX;
    private float downY;

    public abstract void onItemClick(BaseRecyclerAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedChild = recyclerView.findChildViewUnder(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                // With a slop of 24 px, a finger that moved 30 px sideways made a drag, not a tap.
                if (child != null && child == pressedChild
                        && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    dispatchClick(recyclerView, child);
                }
                pressedChild = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedChild = null;
                break;
            default:
                break;
        }
        // Returning false leaves every event to the RecyclerView, so scrolling works as usual and
        // onTouchEvent is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchClick(RecyclerView recyclerView, View child) {
        if (!(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            return;
        }
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(child);
        // NO_POSITION comes back when the row is being removed or its layout is not yet done.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int viewType = adapter.getItemViewType(position);
        if (viewType == BaseQuickAdapter.HEADER_VIEW || viewType == BaseQuickAdapter.FOOTER_VIEW
                || viewType == BaseQuickAdapter.LOADING_VIEW) {
            return;
        }
        // Subtracting the header count gives the data position: with one header, adapter position
        // 3 is data position 2.
        onItemClick(adapter, child, position - adapter.getHeaderLayoutCount());
    }
}
