/*
 * Pull-to-refresh header that serves as a BounceLayout's top PullListener and takes up the pull by
 * growing its own height, returning the step it applied so the content moves only by the rest. Its
 * rest height is paddingTop, and the trigger distance is the child's height. A release past the
 * trigger calls RefreshListener and holds the header open at paddingTop plus that height, and
 * otherwise it collapses. The state moves from IDLE to PULLING on the first moving step, to READY
 * on a triggering release, to DONE through onRefreshDone, and back to IDLE once the collapse
 * lands. A short pull leaves it in PULLING.
 */
package com.fennevia.view.bounceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RefreshView extends FrameLayout implements BounceLayout.PullListener {
    private static final String TAG = "Z#RefreshView";

    public static final int STATE_IDLE = 0;     //空闲状态
    public static final int STATE_PULLING = 1;  //下拉高度低于触发刷新的高度
    public static final int STATE_READY = 2;    //下拉高度高于触发刷新的高度,并触发了刷新
    public static final int STATE_DONE = 3;     //刷新完成还没有回滚

    /**
     * The child's measured height doubles as the trigger distance, and the animator drives this
     * view's own height.
     */
    int refreshState = STATE_IDLE;
    View contentView;
    ValueAnimator animator;
    RefreshAnimatorListener animatorListener;

    BounceLayout bounceLayout;
    RefreshListener refreshListener;

    /**
     * dragging is true between a pull step and release, so the delayed collapse does not run while
     * the user is touching. holdDelay is how many milliseconds the result stays visible.
     */
    boolean dragging = false;
    long holdDelay = 1000;
    boolean delayElapsed;

    public interface RefreshListener {
        void onRefresh(RefreshView refreshView);
    }

    /**
     * This constructor registers the view as the layout's top listener, replacing any earlier one,
     * but does not add the view to any parent.
     */
    public RefreshView(BounceLayout bounceLayout) {
        super(bounceLayout.getContext());
        setupViews();
        setBounceLayout(bounceLayout);
    }

    public RefreshView(BounceLayout bounceLayout, RefreshListener listener) {
        super(bounceLayout.getContext());
        setupViews();
        setBounceLayout(bounceLayout);
        setOnRefreshListener(listener);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * The animator runs for 300 ms with deceleration. The default TextView is 60 dp high, which
     * sets the default trigger distance.
     */
    private void setupViews() {
        animatorListener = new RefreshAnimatorListener();
        animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animatorListener);
        animator.addListener(animatorListener);

        setTag("empty_not");

        TextView textView = new TextView(getContext());
        textView.setHeight(dp(60));
        textView.setBackgroundColor(0x00ffffff);
        textView.setTextColor(0xff333333);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(TAG);
        addView(textView);
    }

    public void setBounceLayout(BounceLayout bounceLayout) {
        this.bounceLayout = bounceLayout;
        bounceLayout.setOnPullTopListener(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        removeAllViews();
        contentView = child;
        super.addView(child, index, params);
        // Pins the child to the bottom edge, so growing the header reveals the child from the
        // bottom up.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with no height limit, so the child keeps its natural height and
        // the trigger stays constant as the header grows.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The height comes only from the layout params. With a positive height it is used exactly,
        // while MATCH_PARENT, WRAP_CONTENT or 0 fall back to paddingTop, which makes paddingTop
        // the collapsed size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getLayoutParams() != null && getLayoutParams().height > 0 ?
                getLayoutParams().height : getPaddingTop(), MeasureSpec.EXACTLY);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    protected int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    protected int dimenPixel(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * 子View位置
     */
    protected final void setGravity(int gravity) {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.gravity = gravity;
        contentView.setLayoutParams(params);
    }

    /**
     * 高度
     */
    protected final void setHeight(int height) {
        // Resizes the view through its layout params, so the view must already have params from a
        // parent before the first pull or animation.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * 动画过渡到指定的自身高度
     */
    protected final void animateToHeight(int height) {
        // Each run starts from the current height, so a new target takes over from wherever a
        // cancelled run stopped.
        animator.setIntValues(getHeight(), height);
        animator.start();
    }

    /**
     * 停止动画
     */
    protected final void cancelAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    protected void updateHint(int bounce, float scale) {
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText(scale >= 1 ? "释放立即刷新" : "下拉刷新");
        }
    }

    protected void showRefreshing() {
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText("正在刷新...");
        }
    }

    protected void showResult(boolean success) {
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText(success ? "加载成功" : "加载失败");
        }
    }

    @Override
    public int onPull(int bounce) {
        // Any touch stops a running expand or collapse, so the header stays under the finger.
        dragging = true;
        cancelAnimation();
        // A zero step is the touch-down notification and leaves the size unchanged.
        if (bounce == 0) {
            return 0;
        }
        //统一以顶部为任意高度减去自身的bottom的偏移量,向上偏移量为负数,向下偏移量为正数
        int paddingTop = getPaddingTop();
        // distance is read before this step is applied, so the hint reflects the height from the
        // previous step.
        int triggerDistance = contentView.getHeight();
        int distance = getHeight() - paddingTop;
        // minBounce is the smallest allowed height. For example, with paddingTop 0, a trigger of
        // 120, a height of 50 and a step of -80, the step is clamped to -50, the header reaches 0
        // and the content moves by the remaining -30.
        int minBounce = paddingTop + (refreshState == STATE_READY ? triggerDistance : 0);
        //保证触发刷新后不向上缩回作为刷新头
        if (getHeight() + bounce < minBounce) {
            bounce = minBounce - getHeight();
        }
        setHeight(getHeight() + bounce);

        if (refreshState == STATE_IDLE) {
            refreshState = STATE_PULLING;
        }
        // Hints are updated only while PULLING, so the refreshing or result text is not
        // overwritten by later drags.
        if (refreshState == STATE_PULLING) {
            float scale;
            // The scale is the pull's fraction of the trigger, capped at 1. For example, 60 of 120
            // gives 0.5, and a trigger of 0 gives 0 so there is no division by zero.
            if (distance <= triggerDistance) {
                scale = triggerDistance <= 0 ? 0 : distance / (triggerDistance * 1f);
            } else {
                scale = 1;
            }
            updateHint(bounce, scale);
        }
        // The returned step is the one actually applied, which BounceLayout subtracts from the
        // content's movement.
        return bounce;
    }

    @Override
    public void onRelease() {
        dragging = false;
        int paddingTop = getPaddingTop();
        int triggerDistance = contentView.getHeight();
        int distance = getHeight() - paddingTop;
        // The check is strict, so a pull that ends exactly at the trigger distance does not
        // refresh.
        if (refreshState == STATE_PULLING && distance > triggerDistance) {
            refreshState = STATE_READY;
            showRefreshing();
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
        // A READY header settles at its open height. A DONE header collapses straight away, which
        // also covers a delayed collapse that was skipped because a finger was down.
        animateToHeight(paddingTop + (refreshState == STATE_READY ? triggerDistance : 0));
    }

    /**
     * Only a READY header starts the delayed collapse, while the result text is shown in every
     * state.
     */
    public void onRefreshDone(boolean success) {
        if (refreshState == STATE_READY) {
            refreshState = STATE_DONE;
            // After holdDelay the header collapses unless the user is dragging it. In that case
            // the release collapses it instead, because the state is DONE by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayElapsed = true;
                    if (!dragging) {
                        int paddingTop = getPaddingTop();
                        animateToHeight(paddingTop);
                    }
                }
            }, holdDelay);
            delayElapsed = false;
        }
        showResult(success);
    }

    public int getRefreshState() {
        return refreshState;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    class RefreshAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            int height = (int) ((ValueAnimator) animator).getAnimatedValue();
            int paddingTop = getPaddingTop();
            int triggerHeight = contentView.getHeight();
            // The final height is compared with the current rest height. A cancelled run ends at
            // some other height and leaves the state unchanged, so only a full collapse returns a
            // DONE header to IDLE.
            if (height == paddingTop + (refreshState == STATE_READY ? triggerHeight : 0)) {
                if (refreshState == STATE_DONE) {
                    refreshState = STATE_IDLE;
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * Each frame resizes the view through its layout params, which onMeasure then uses.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int height = (int) animator.getAnimatedValue();
            setHeight(height);
        }

    }
}
