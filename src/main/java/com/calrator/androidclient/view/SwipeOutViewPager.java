/*
 * ViewPager that records the x position of each touch-down seen while deciding on interception and
 * holds a swipe-out listener. The decision to intercept is left entirely to ViewPager.
 */
package com.calrator.androidclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeOutViewPager extends ViewPager {
    float touchDownX;

    OnSwipeOutListener swipeOutListener;

    public SwipeOutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking keeps only the action code and drops the pointer-index bits.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            // Stored on every down event before ViewPager decides, and kept until the next down
            // event.
            touchDownX = event.getX();
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    public interface OnSwipeOutListener {
    }
}
