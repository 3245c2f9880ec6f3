package com.calrator.androidclient.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import unnamed.tn;
import unnamed.x11;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Only the indeterminate drawable is tinted. MULTIPLY scales each pixel by the colour, so
        // white areas take it fully.
        getIndeterminateDrawable().setColorFilter(tn.c(context, x11.a), PorterDuff.Mode.MULTIPLY);
    }
}
