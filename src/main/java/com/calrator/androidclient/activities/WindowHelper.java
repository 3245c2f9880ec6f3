package com.calrator.androidclient.activities;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window helpers for the screens.
 */
final class WindowHelper {

    private WindowHelper() {
    }

    /**
     * Pads the activity's content by the system bars, so nothing is drawn under the status or
     * navigation bar when the window lays out edge to edge.
     */
    static void applyInsets(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
