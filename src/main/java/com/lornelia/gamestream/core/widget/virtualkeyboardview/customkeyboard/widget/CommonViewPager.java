/*
 * A ViewPager whose swipe paging stays off until setIsScroll(true). While it is off, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches and they reach its
 * child views.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommonViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes; ViewPager's own setCurrentItem still changes
     * pages.
     */
    private boolean scrollEnabled = false;

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }

    public CommonViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
