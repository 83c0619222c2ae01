/*
 * Gates both touch paths on a single flag. While swipeLocked is true, onInterceptTouchEvent and
 * onTouchEvent return false without calling the superclass, so the pager neither takes touches
 * from its children nor drags pages.
 */
package com.garsator.gogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages can't be swiped while it is swipe-locked; the code still moves it.
 */
public class NonScrollableViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager swipes normally until setSwipeLocked(true) is called.
     */
    private boolean swipeLocked;

    public NonScrollableViewPager(Context context) {
        super(context);
    }

    public NonScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked leaves the touch unconsumed, so it can reach other
        // handlers.
        return !swipeLocked && super.onTouchEvent(event);
    }
}
