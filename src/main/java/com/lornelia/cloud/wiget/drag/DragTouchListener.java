package com.lornelia.cloud.wiget.drag;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a floating view (a suspended ad) be dragged inside its parent. A touch that moves less
 * than the slop is a tap and goes to the {@link ClickCallback}.
 */
public class DragTouchListener implements View.OnTouchListener {

    private final View view;
    private final int touchSlop;
    private ClickCallback clickCallback;
    private boolean horizontalMovable = true;
    private int topMargin;
    private int bottomMargin;

    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;
    private boolean dragging;

    /**
     * @param view      the dragged view
     * @param touchSlop movement in pixels below which a touch counts as a tap
     */
    public DragTouchListener(View view, int touchSlop) {
        this.view = view;
        this.touchSlop = touchSlop;
    }

    public DragTouchListener setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * With false the view only moves up and down.
     */
    public DragTouchListener setHorizontalMovable(boolean horizontalMovable) {
        this.horizontalMovable = horizontalMovable;
        return this;
    }

    /**
     * Space at the top (e.g. the status bar) and at the bottom (e.g. the tab bar) of the parent
     * that the view may not be dragged into.
     */
    public void setMargins(int top, int bottom) {
        this.topMargin = top;
        this.bottomMargin = bottom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the view moves under
                // the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The view moves by the finger's offset from this start, so it doesn't jump to the
                // finger.
                downViewX = view.getX();
                downViewY = view.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Nothing moves until either axis reaches the slop. Once dragging, the touch stays
                // a drag even if the finger comes back.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                ViewGroup parent = (ViewGroup) view.getParent();
                if (horizontalMovable) {
                    // This keeps the view inside its parent. With a parent 1080 wide and a view
                    // 200 wide, x stays in 0..880. Without a parent there is no upper bound.
                    float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - view.getWidth();
                    view.setX(Math.max(0, Math.min(maxX, downViewX + dx)));
                }
                float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - bottomMargin - view.getHeight();
                // max is applied last, so when the parent is too short, topMargin wins over the
                // bottom bound.
                view.setY(Math.max(topMargin, Math.min(maxY, downViewY + dy)));
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never left the slop is a tap.
                if (!dragging && clickCallback != null) {
                    clickCallback.onClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without a click.
                dragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, are left to other handlers.
                return false;
        }
    }

    public interface ClickCallback {
        void onClick();
    }
}
