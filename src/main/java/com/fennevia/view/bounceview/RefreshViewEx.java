/*
 * RefreshView variant that inflates an arrow image and a hint text in place of the default
 * TextView, so the inflated view's height becomes the trigger distance. It turns the arrow up when
 * the pull reaches the trigger and back down when the pull drops below it. While refreshing it
 * spins a loading icon, and afterward it shows a success or failure icon. One constructor also
 * draws a 1 px line across the top.
 */
package com.fennevia.view.bounceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevia.basemvp.R;

public class RefreshViewEx extends RefreshView {

    ImageView arrowView;
    TextView hintText;

    Animation rotateUpAnim;
    Animation rotateDownAnim;
    Animation loadingAnim;

    Paint linePaint = new Paint();
    /**
     * -1 means no top line is drawn.
     */
    int topLineColor = -1;

    /**
     * flipped records whether the arrow is turned up. canFlipBack becomes false once the pull
     * reaches the trigger and true again when refreshing starts.
     */
    boolean flipped = false;
    boolean canFlipBack = true;

    public RefreshViewEx(BounceLayout bounceLayout, RefreshListener listener) {
        super(bounceLayout, listener);
        setupViews();
    }

    public RefreshViewEx(BounceLayout bounceLayout, int topLineColor, RefreshListener listener) {
        super(bounceLayout, listener);
        setupViews();
        this.topLineColor = topLineColor;
        // One pixel of top padding raises the rest height by 1 px, so the line drawn in the top
        // row stays visible when the header is collapsed.
        setPadding(0, 1, 0, 0);
        // ViewGroups skip onDraw by default, so drawing must be enabled for the line to appear.
        setWillNotDraw(false);
    }

    public RefreshViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public RefreshViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // Inflating into this view goes through RefreshView.addView, which removes the default
        // TextView and makes the inflated root the child.
        inflate(getContext(), R.layout.widget_refresh_view, this);
        arrowView = (ImageView) findViewById(R.id.iv_image);
        hintText = (TextView) findViewById(R.id.tv_text);

        loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 repeats without end, so the spin runs until showResult clears it.
        loadingAnim.setRepeatCount(-1);

        rotateUpAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow turned once the rotation finishes, rather than letting it jump
        // back.
        rotateUpAnim.setFillAfter(true);
        rotateUpAnim.setDuration(300);

        rotateDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setFillAfter(true);
        rotateDownAnim.setDuration(300);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topLineColor != -1) {
            linePaint.setColor(topLineColor);
            canvas.drawRect(0, 0, canvas.getWidth(), 1, linePaint);
        }
    }

    @Override
    protected void updateHint(int bounce, float scale) {
        if (scale == 1) {
            canFlipBack = false;
        }
        // The arrow image is set again on every step, because a refresh or result may have
        // replaced it with another icon.
        arrowView.setImageResource(R.mipmap.x_load_arrow);
        hintText.setText(scale == 1 ? "释放立即刷新" : "下拉刷新");
        if (!flipped) {
            if (scale == 1) {
                arrowView.startAnimation(rotateUpAnim);
                flipped = true;
            }
        } else {
            if (scale != 1) {
                // The down rotation plays only after the pull reached the trigger in this gesture.
                // After a refresh, canFlipBack is true again, so a stale flipped flag is cleared
                // without turning an arrow that was never shown turned up.
                if (!canFlipBack) {
                    arrowView.startAnimation(rotateDownAnim);
                }
                flipped = false;
            }
        }
    }

    @Override
    protected void showRefreshing() {
        arrowView.setImageResource(R.mipmap.x_loading);
        hintText.setText("正在刷新...");
        arrowView.startAnimation(loadingAnim);
        canFlipBack = true;
    }

    @Override
    protected void showResult(boolean success) {
        arrowView.setImageResource(success ? R.mipmap.x_load_success : R.mipmap.x_load_failed);
        hintText.setText(success ? "加载成功" : "加载失败");
        // Stops the endless loading spin and removes any rotation left in place by fillAfter.
        arrowView.clearAnimation();
    }

}
