/*
 * Each gesture runs through onTouch from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, with downX,
 * downY, swiping and the velocity tracker shared between its events. The tracker is made at down
 * only when the callback allows a dismiss, and while it is null the later events of that gesture
 * return false. A move becomes a swipe once it passes the slop while staying mostly horizontal. Up
 * then chooses between sliding out and sliding back, and reset clears the state for the next
 * gesture.
 */
package com.lornelia.gamestream.core.widget.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that lets a view be swiped sideways out of sight. A swipe over half the view's
 * width, or a fast fling, dismisses it: the view slides out and the callback's onDismiss is told.
 * Shorter swipes slide it back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    private static final long ANIMATION_TIME = 200;

    private final View view;
    private final Object token;
    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;

    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    /**
     * @param view     the view to dismiss
     * @param token    any object, handed back to the callback
     * @param callback asked whether the view may be dismissed and told when it was
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Sixteen times the platform's minimum fling velocity, in pixels per second, so only a
        // quick flick counts as a fling.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view moves with the finger, so adding its translation keeps the event's x in the
        // frame of the unmoved view, and the tracker measures the finger alone; getRawX is not
        // shifted by this.
        event.offsetLocation(view.getTranslationX(), 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // canDismiss is asked once per gesture; when it refuses, no tracker is made, yet
                // down still returns true.
                if (callback.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // Starts a swipe once the finger is past the slop and has moved less than half as
                // far vertically, e.g. deltaX 40 and deltaY 15 with a slop under 40; the parent
                // then stops intercepting.
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Alpha falls linearly to zero at half the width: on a 400 px view, deltaX 100
                    // gives 1 - 200/400 = 0.5.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / view.getWidth())));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance is checked before speed; width / 2 is integer division, and only a
                // gesture that became a swipe can be dismissed.
                if (Math.abs(deltaX) > view.getWidth() / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= Math.abs(velocityX) && swiping
                        && (velocityX < 0) == (deltaX < 0)) {
                    // Reached only when the fling is fast enough and points the same way as the
                    // drag, so a leftward flick that ends a rightward drag slides back instead.
                    dismiss = true;
                    dismissRight = velocityX > 0;
                }
                if (dismiss) {
                    view.animate().translationX(dismissRight ? view.getWidth() : -view.getWidth()).alpha(0)
                            .setDuration(ANIMATION_TIME).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // View.animate() hands back the same animator for the view each time,
                            // so this listener is cleared before later animations reuse it.
                            view.animate().setListener(null);
                            callback.onDismiss(view, token);
                            // The view is put back in place so it can be shown again.
                            view.setTranslationX(0);
                            view.setAlpha(1f);
                        }
                    });
                } else if (swiping) {
                    view.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME).setListener(null);
                }
                // Runs at once while any slide goes on, so the next gesture starts from cleared
                // state.
                reset();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return false;
                }
                // A cancelled gesture slides back even if it never became a swipe.
                view.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME).setListener(null);
                reset();
                return true;
            default:
                return false;
        }
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downX = 0;
        downY = 0;
        swiping = false;
    }

    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }
}
