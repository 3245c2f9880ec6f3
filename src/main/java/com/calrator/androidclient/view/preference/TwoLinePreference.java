/*
 * Checkbox preference whose title may wrap over several lines: after the standard binding it finds
 * the title view and turns off single-line mode. Its three constructors pass straight through to
 * CheckBoxPreference, with Kotlin null checks on their non-optional arguments.
 */
package com.calrator.androidclient.view.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TwoLinePreference extends CheckBoxPreference {

    public TwoLinePreference(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    protected void onBindView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The base binding runs first and fills the layout; the title is adjusted only after that.
        super.onBindView(view);
        // The title is looked up by the platform id; if it is missing or is not a TextView, it is
        // left untouched.
        View title = view.findViewById(android.R.id.title);

        TextView titleView = title instanceof TextView ? (TextView)title : null;

        TextView tv = titleView;

        if(tv != null) {
            tv.setSingleLine(false);
        }
    }

    public TwoLinePreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    public TwoLinePreference(Context ctx) {
        super(ctx);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
    }
}
