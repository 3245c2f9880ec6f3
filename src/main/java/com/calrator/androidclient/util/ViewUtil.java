package com.calrator.androidclient.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * View styling helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Styles a text view as a link: underlined, in the theme's link colour.
     */
    public static void setLinkStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (textView.getLinkTextColors() != null) {
            textView.setTextColor(textView.getLinkTextColors());
        }
    }
}
