/*
 * ViewPager whose swiping can be switched off. While paging is disabled, both touch hooks return
 * false without reaching ViewPager, so it neither intercepts its children's touches nor consumes
 * its own, and drags do not change the page.
 */
package com.calrator.androidclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so the view acts as a normal pager until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!pagingEnabled) return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(!pagingEnabled) return false;
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled)
    {
        pagingEnabled =  enabled;
    }
}
