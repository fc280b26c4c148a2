/*
 * Animates the image's content scrolling sideways with a Scroller over one second. smoothScrollBy
 * starts the Scroller from where any earlier animation ends and asks for a redraw. Each redraw
 * calls computeScroll, which applies the Scroller's current X and posts another redraw until the
 * animation is done.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Scroller;

/**
 * Description:平滑滚动ImageView
 */
public class SmoothScrollImageView extends AppCompatImageView {
    private Scroller scroller;

    public SmoothScrollImageView(Context context) {
        super(context);
        initScroller(context);
    }

    public SmoothScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public SmoothScrollImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    /**
     * The X distance is measured from the Scroller's final X, not from the current scroll
     * position: if the last animation ends at 100 and destX is 300, delta is 200 and the scroll
     * ends at 300.
     */
    public void smoothScrollTo(int destX, int destY) {
        // 缓慢滚动到指定位置
        int delta = destX - scroller.getFinalX();
        int detallY = destY - scroller.getCurrY();
        smoothScrollBy(delta, detallY);
    }

    public void smoothScrollBy(int dx, int dy) {
        // 设置mScroller的滚动偏移量
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 1000);//1000是动画时间
        // Triggers the redraw whose computeScroll call starts applying the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns false once the scroll has finished, which ends the redraw loop.
        if (scroller.computeScrollOffset()) {
            // 第一步，改变View自身的位置
            scrollTo(scroller.getCurrX(), 0);//这里只改变自身的X位置
            // 第二步，调用postInvalidate()方法重新绘制自身
            postInvalidate();
        }
    }
}
