/*
 * Platform progress bar that tints its indeterminate spinner with the app's accent color as soon
 * as it is constructed.
 */
package com.calrator.androidclient.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import unnamed.Colors;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // MULTIPLY blends the accent color into the drawable's existing pixels instead of
        // replacing them.
        getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, Colors.accent), PorterDuff.Mode.MULTIPLY);
    }
}
