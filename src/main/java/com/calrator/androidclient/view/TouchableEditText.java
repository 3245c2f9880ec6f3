/*
 * Edit text that passes touch events and clicks straight to the standard widget and adds Kotlin
 * null checks on its constructor and touch arguments.
 */
package com.calrator.androidclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.internal.Intrinsics;

public final class TouchableEditText extends AppCompatEditText {
    public TouchableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // checkNotNullParameter throws when its argument is null, so constructing this view
        // without an attribute set fails here.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
