/*
 * Drags the view by the finger's offset from where the touch began, read in raw screen coordinates
 * so the view's own movement never feeds back into the deltas. The down fields hold one gesture's
 * state from ACTION_DOWN until UP or CANCEL. A touch that never leaves the touch slop ends as a
 * tap for the listener; one that does is clamped inside the parent while it moves and snapped
 * sideways on release.
 */
package com.lornelia.gamestream.core.widget.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a small on-stream view (the network info) be dragged around its parent and tapped. On
 * release it snaps to the nearer side edge, kept edgeThreshold pixels away from it.
 */
public class TouchGestureListener implements View.OnTouchListener {

    private final View view;
    private final int edgeThreshold;
    private final OnClickedListener listener;
    /**
     * Distance in pixels the finger must move from the down point before the touch turns into a
     * drag.
     */
    private final int touchSlop;

    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;
    private boolean dragging;

    public TouchGestureListener(View view, int edgeThreshold, OnClickedListener listener) {
        this.view = view;
        this.edgeThreshold = edgeThreshold;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Null when the view is detached; then moves are not clamped and a drag does not snap.
        ViewGroup parent = (ViewGroup) view.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = view.getX();
                downViewY = view.getY();
                dragging = false;
                // Returning true claims the gesture, so the later move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Straight-line distance: with a slop of 8 px, a move of 3 and 4 px gives 5 and
                // stays a possible tap. Once dragging, it stays a drag even if the finger comes
                // back.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                float x = downViewX + dx;
                float y = downViewY + dy;
                if (parent != null) {
                    // With a parent 1080 wide and a view 200 wide, x stays within 0 to 880; a view
                    // wider than its parent gets 0.
                    x = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), x));
                    y = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), y));
                }
                view.setX(x);
                view.setY(y);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) {
                        listener.onClicked();
                    }
                } else if (parent != null) {
                    // Compares the view's centre with the parent's: x 300 and width 200 give 400,
                    // under 540 for a 1080 parent, so it goes left.
                    boolean toLeft = view.getX() + view.getWidth() / 2f < parent.getWidth() / 2f;
                    // Only x is animated; the view keeps the y it was dragged to.
                    view.animate().x(toLeft ? edgeThreshold : parent.getWidth() - view.getWidth() - edgeThreshold)
                            .setDuration(200).start();
                }
                dragging = false;
                return true;
            // A cancelled touch neither clicks nor snaps, leaving the view where the drag left it.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    public interface OnClickedListener {
        void onClicked();
    }
}
