/*
 * Overrides both touch entry points of ViewPager so that one flag decides whether the user can
 * swipe. While paging is enabled, touches go through ViewPager's own handling. While it is
 * disabled, the pager neither intercepts nor handles touches, and only setCurrentItem from code
 * moves it.
 */
package com.seltaren.eezytrace.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe between pages can be turned off, so that only code (setCurrentItem) moves
 * it from one page to the next.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Swiping is allowed by default.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, the event is reported as not handled and ViewPager's own handling is
        // skipped.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off the touches go to the page itself and never start a swipe.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        // Takes effect at the next touch event. A swipe already in progress is not stopped.
        this.mPagingEnabled = enabled;
    }
}
