/*
 * Lets a single child be dragged past the top or bottom of its scroll range with a damped,
 * rubber-band motion, then animates it back. When a child is added, the layout records it and
 * searches it depth-first for a known scrolling view, whose canScrollVertically decides whether a
 * pull may start. Touch handling locks a pull direction once vertical movement passes touch slop
 * at a scroll edge, cancels the child's own gesture and shifts the child with damped offsets. Each
 * step goes to the top or bottom PullListener, which may absorb part of it. On release a shared
 * ValueAnimator returns the child to the top recorded when the pull began, and both listeners get
 * onRelease.
 */
package com.fennevia.view.bounceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 下拉刷新RefreshView,上拉加载LoadMoreView前需要获取到触摸事件
 * 单容器,可以支持:RecyclerView | NestedScrollView | WebView | ScrollView | ListView | AbsListView
 */
public class BounceLayout extends FrameLayout {
    private static final String TAG = "BounceLayout";

    View hostView;//监听的滚动视图
    View contentView;//实际负责上下偏移滚动的视图

    /**
     * Both edge flags start true and change only through bindAppBarLayout. A pull toward an edge
     * also needs canScroll to report that the scroll view cannot move further that way.
     */
    boolean atTop = true;
    boolean atBottom = true;

    PullListener topListener;
    PullListener bottomListener;

    /**
     * -1 means no pull, 1 a downward pull at the top and 2 an upward pull at the bottom. While it
     * is not -1, touch events stop at this layout and are not dispatched to the child.
     */
    int pullDirection = -1;
    /**
     * The child's top and bottom, captured when a pull first moves it, and -1 while no pull is
     * recorded. The snap-back returns the child to originTop, and the damping is measured from
     * both values.
     */
    int originTop = -1;
    int contentBottom = -1;

    /**
     * Set to -1 when a secondary pointer lifts, so the next move re-reads the pointer and
     * re-anchors the down position.
     */
    int pointerIndex;
    float downX;
    float downY;
    int touchSlop;

    PullGate interceptor;
    /**
     * One animator is reused for every snap-back, and one listener both moves the child on each
     * frame and clears the pull state when it lands.
     */
    BounceAnimatorListener animatorListener = new BounceAnimatorListener();
    ValueAnimator animator = new ValueAnimator();

    public interface PullGate {
        boolean canPull(int direction);
    }

    /**
     * onPull receives a damped step and returns how much of it the listener absorbed, and the
     * layout moves the child by the rest. A step of 0 is sent on each touch-down, and onRelease is
     * sent on each up or cancel.
     */
    public interface PullListener {
        int onPull(int bounce);

        void onRelease();
    }

    public BounceLayout(Context context) {
        this(context, null);
    }

    public BounceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Snap-backs take 300 ms and slow down toward the end. The touch slop is scaled to the screen
     * density and is the minimum move in pixels before a pull can lock.
     */
    public BounceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animatorListener);
        animator.addListener(animatorListener);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * ViewGroup routes its other addView overloads through this one, so a second child, whether
     * from code or inflated XML, throws. The scroll view is looked up once, when the child is
     * added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            super.addView(child, index, params);
            contentView = child;
            hostView = findScrollView(contentView);
        } else {
            throw new IllegalStateException("BounceLayout can host only one direct view");
        }
    }

    /**
     * Depth-first, pre-order search that returns the first matching view, or null if none matches.
     * Classes are matched by name, so a support class that is not on the classpath simply never
     * matches.
     */
    private View findScrollView(View view) {
        //已知滚动视图
        if (isInstanceOf(view, "android.support.v7.widget.RecyclerView")
                || isInstanceOf(view, "android.support.v4.widget.NestedScrollView")
                || isInstanceOf(view, "android.webkit.WebView")
                || isInstanceOf(view, "android.widget.ScrollView")
                || isInstanceOf(view, "android.widget.AbsListView")) {
            return view;
        }
        //ViewGroup内部查找
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollView = findScrollView(group.getChildAt(i));
                if (scrollView != null) {
                    return scrollView;
                }
            }
        }
        return null;
    }

    /**
     * Returns false for a null object or a class name that cannot be loaded. Subclasses of the
     * named class also match.
     */
    private static boolean isInstanceOf(Object object, String className) {
        if (object != null) {
            try {
                return Class.forName(className).isAssignableFrom(object.getClass());
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }

    public View getHostView() {
        return hostView;
    }

    /**
     * 绑定AppBarLayout
     */
    public void bindAppBarLayout(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                // An offset of 0 means the app bar is fully expanded, and an offset of minus the
                // total scroll range means it is fully collapsed. For example, with a range of 300
                // an offset of -300 sets atBottom only, and any offset between the two clears both
                // flags, so no pull can start.
                atTop = offset == 0;
                atBottom = offset == -layout.getTotalScrollRange();
            }
        });
    }

    public void setOnPullTopListener(PullListener listener) {
        topListener = listener;
    }

    public void setOnPullBottomListener(PullListener listener) {
        bottomListener = listener;
    }

    /**
     * A dir of -1 asks about scrolling toward the top and 1 toward the bottom. When no scroll view
     * was found, or it is not visible, the check falls back to the child itself.
     */
    private boolean canScroll(int dir) {
        if (hostView != null && hostView.getVisibility() == VISIBLE) {
            return hostView.canScrollVertically(dir);
        }
        return contentView.canScrollVertically(dir);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerIndex = event.getActionIndex();
                downX = event.getX(pointerIndex);
                downY = event.getY(pointerIndex);
                // Stopping a running snap-back leaves the child where it is. onAnimationEnd then
                // reads a value other than originTop, so pullDirection and originTop stay set and
                // the new gesture continues the same pull.
                if (animator.isRunning()) {
                    animator.cancel();
                }
                // A zero step tells the listeners that a touch has begun, for example so a header
                // can stop its own animation, without moving anything.
                if (topListener != null) {
                    topListener.onPull(0);
                }
                if (bottomListener != null) {
                    bottomListener.onPull(0);
                }
                break;
            // Follows the newest finger and re-anchors on it, so the distance between the fingers
            // is not counted as movement.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getActionIndex();
                downX = event.getX(pointerIndex);
                downY = event.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pull that actually moved the child is animated back. pullDirection stays
                // set until the animation lands on originTop, so touches during the snap-back are
                // still held by this layout.
                if (pullDirection != -1 && originTop != -1) {
                    animator.setIntValues(contentView.getTop(), originTop);
                    animator.start();
                }
                if (topListener != null) {
                    topListener.onRelease();
                }
                if (bottomListener != null) {
                    bottomListener.onRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerIndex == -1) {
                    pointerIndex = event.getActionIndex();
                    downX = event.getX(pointerIndex);
                    downY = event.getY(pointerIndex);
                }
                float moveX = event.getX(pointerIndex);
                float moveY = event.getY(pointerIndex);
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                // Before a pull locks, the anchor holds until the move passes touch slop; after
                // that it moves with every event, so deltaX and deltaY are per-event steps.
                if (pullDirection != -1 || Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                    downX = moveX;
                    downY = moveY;
                }

                // The pull locks only when vertical movement dominates and passes the slop. For
                // example, with a slop of 16, a move of deltaY 20 and deltaX 5 at the top, with
                // nothing left to scroll upward, sets direction 1. When both edges apply, the sign
                // of deltaY decides the direction.
                if (pullDirection == -1) {
                    if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > touchSlop) {
                        if (atTop && deltaY > 0 && !canScroll(-1)) {
                            pullDirection = 1;
                        }
                        if (atBottom && deltaY < 0 && !canScroll(1)) {
                            pullDirection = 2;
                        }

                        // A copy of the event, marked as cancel, makes the child drop its own
                        // gesture, such as a scroll or pressed state, because the layout now takes
                        // the touch. The original action is restored so the same event object
                        // stays unchanged.
                        if (pullDirection != -1) {
                            int action = event.getAction();
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            contentView.dispatchTouchEvent(event);
                            event.setAction(action);
                        }
                    }
                }

                if (pullDirection != -1) {
                    // The rest position is captured only on the first moving step of a pull, so
                    // later steps are measured against it.
                    if (originTop == -1) {
                        originTop = contentView.getTop();
                        contentBottom = contentView.getBottom();
                    }
                    // space is how far the child has already moved away from its rest position in
                    // the direction of the pull.
                    int space;
                    if (pullDirection == 1) {
                        space = contentView.getTop() - originTop;
                    } else {
                        space = contentBottom - contentView.getBottom();
                    }
                    int height = contentView.getHeight();

                    // The damping tightens as the pull stretches. For example, with a height of
                    // 1000 and a step of 10 px, a space of 100 moves the child 4 px and a space of
                    // 600 moves it 2 px. Once the space reaches the child's height, the child
                    // stops moving.
                    int bounce;
                    if (space < height * 0.25) {
                        bounce = (int) (deltaY * 0.4);
                    } else if (space < height * 0.5) {
                        bounce = (int) (deltaY * 0.3);
                    } else if (space < height * 0.75) {
                        bounce = (int) (deltaY * 0.2);
                    } else if (space < height) {
                        bounce = (int) (deltaY * 0.1);
                    } else {
                        bounce = 0;
                    }

                    // The bottom listener sees the step negated, so an upward pull arrives as a
                    // positive number, and its return value is negated back. A listener that
                    // returns the whole step keeps the child in place, and one that returns 0 lets
                    // the child take the full step.
                    if (pullDirection == 1) {
                        if (topListener != null) {
                            bounce -= topListener.onPull(bounce);
                        }
                    } else {
                        if (bottomListener != null) {
                            bounce -= -bottomListener.onPull(-bounce);
                        }
                    }
                    contentView.offsetTopAndBottom(bounce);

                    // Dragging back past the rest position ends the pull.
                    if (pullDirection == 1 && contentView.getTop() < originTop) {
                        pullDirection = -1;
                    }
                    if (pullDirection == 2 && contentView.getBottom() > contentBottom) {
                        pullDirection = -1;
                    }

                    // The child is set exactly back to its rest top and the pull state is cleared.
                    // A copy of the event, marked as touch-down, is sent so the child starts a
                    // fresh gesture from this point, and since pullDirection is now -1 the move is
                    // also dispatched normally.
                    if (pullDirection == -1) {
                        contentView.offsetTopAndBottom(originTop - contentView.getTop());
                        originTop = -1;
                        contentBottom = -1;

                        int action = event.getAction();
                        event.setAction(MotionEvent.ACTION_DOWN);
                        contentView.dispatchTouchEvent(event);
                        event.setAction(action);
                    }
                }
                break;
            default:
                break;
        }
        // During a pull the event is consumed here, and otherwise it is dispatched as usual.
        return pullDirection != -1 || super.dispatchTouchEvent(event);
    }

    /**
     * Claiming every event while enabled keeps the rest of a gesture coming to this layout even
     * when no child consumed the touch-down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * During a pull, the child is laid out again at its current, offset position, so a layout pass
     * does not snap it back to where the frame would place it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (pullDirection != -1) {
            contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    class BounceAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            int top = (int) ((ValueAnimator) animator).getAnimatedValue();
            // A snap-back that was cancelled ends at another value, so the pull state is kept.
            // Only an animation that lands on the rest top clears it.
            if (top == originTop) {
                originTop = -1;
                contentBottom = -1;
                pullDirection = -1;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * Moves the child by the difference from its current top, because offsetTopAndBottom is
         * relative and not absolute.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int top = (int) animator.getAnimatedValue();
            int delta = top - contentView.getTop();
            contentView.offsetTopAndBottom(delta);
        }

    }
}
