package com.fennevia.view.bounceview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a scrolling view (RecyclerView, ScrollView, WebView, AbsListView ...) through its
 * window's scroll-changed events and reports each arrival at the bottom: the moment the view
 * can no longer scroll down after it could. Content that never scrolls is never reported.
 */
public class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {

    public interface Listener {
        void onScrollBottom();
    }

    View watchedView;
    Listener listener;
    boolean atBottom;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the watched view; null stops watching.
     */
    public void setWatchedView(View view) {
        if (watchedView != null) {
            watchedView.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
        watchedView = view;
        if (view != null) {
            // canScrollVertically(1) is false once the end of the content is showing. Seeding from
            // it means a view that starts at the bottom is reported only after it scrolls up and
            // back down.
            atBottom = !view.canScrollVertically(1);
            view.getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    @Override
    public void onScrollChanged() {
        // The window reports scrolls of any of its views, so the watched view's own position
        // decides.
        boolean bottom = !watchedView.canScrollVertically(1);
        if (bottom && !atBottom && listener != null) {
            listener.onScrollBottom();
        }
        // Updated even with no listener, so a listener set later is not told of a bottom reached
        // earlier.
        atBottom = bottom;
    }
}
