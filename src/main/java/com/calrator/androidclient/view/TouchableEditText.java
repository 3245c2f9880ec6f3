package com.calrator.androidclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.af0;

/**
 * Edit text whose touch and click handling delegate unchanged to the base class.
 */
public final class TouchableEditText extends AppCompatEditText {
    public TouchableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        af0.f(context, "context");
        af0.f(attrs, "attrs");
    }

    /**
     * Returns the base result, so events are consumed exactly as AppCompatEditText decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        af0.f(event, "event");
        return super.onTouchEvent(event);
    }

    /**
     * Any touch logic added above should still call this on a tap so accessibility clicks keep
     * working.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
