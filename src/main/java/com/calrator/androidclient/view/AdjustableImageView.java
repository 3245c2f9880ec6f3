/*
 * Image view that, while view-bound adjustment is on, sizes itself from the drawable's aspect
 * ratio when the parent fixes exactly one dimension. setAdjustViewBounds mirrors the flag into a
 * field that onMeasure reads. With no drawable, with the flag off, or when both or neither
 * dimensions are exact, measuring falls back to the standard image view. Whether the derived size
 * is capped by the parent's spec depends on whether any ancestor delays its children's pressed
 * state.
 */
package com.calrator.androidclient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class AdjustableImageView extends AppCompatImageView {
    /**
     * Read by onMeasure and only updated through setAdjustViewBounds.
     */
    boolean adjustViewBounds;

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true as soon as any ViewGroup ancestor delays child pressed state, and false on
     * reaching the root or a parent that is not a ViewGroup.
     */
    private boolean isParentDelayingPressedState() {
        ViewParent parent = getParent();

        // Iterate over parents until a ViewGroup is found that decides to delay the pressed state of
        // this item, or of any of its parents
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (adjustViewBounds) {

            int dIntrinsicWidth = d.getIntrinsicWidth();
            int dIntrinsicHeight = d.getIntrinsicHeight();

            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

            final boolean isParentDelayingPressedState = isParentDelayingPressedState();

            // Height fixed and width free, so the width follows the drawable's ratio: a 200x100
            // drawable in an exact 300 px height gives 200*300/100 = 600 px.
            if (heightSpecMode == MeasureSpec.EXACTLY && widthSpecMode != MeasureSpec.EXACTLY) {
                int widthCandidate = (dIntrinsicWidth * heightSpecSize) / dIntrinsicHeight;

                // Under a delaying ancestor the full ratio width is kept even when it exceeds the
                // spec size; otherwise it is capped at the spec size.
                if (isParentDelayingPressedState) {
                    setMeasuredDimension(widthCandidate, heightSpecSize);
                } else {
                    setMeasuredDimension(Math.min(widthCandidate, widthSpecSize), Math.min(heightSpecSize, heightSpecSize));
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY) {
                int heightCandidate = (dIntrinsicHeight * widthSpecSize) / dIntrinsicWidth;

                if (isParentDelayingPressedState) {
                    setMeasuredDimension(widthSpecSize, heightCandidate);
                } else {
                    setMeasuredDimension(Math.min(widthSpecSize, widthSpecSize), Math.min(heightCandidate, heightSpecSize));
                }
            } else {
                // With both sides exact or both free there is no single fixed side to scale from,
                // so the default measuring is used.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        // Also passed to the superclass, so the standard image view still applies the flag in its
        // own handling.
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
