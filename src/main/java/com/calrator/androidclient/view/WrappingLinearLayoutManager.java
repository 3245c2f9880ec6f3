/*
 * Linear layout manager that sizes the RecyclerView to wrap its content by measuring every item up
 * front. onMeasure walks all positions and has measureChild fetch, measure and recycle each view,
 * then reads the result from the shared measuredSize buffer. Along the orientation axis the sizes
 * are summed; across it, the first item's size is used. Exact parent specs override the computed
 * values, and vertical scrolling is always refused.
 */
package com.calrator.androidclient.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer holding width then height for one item; measureChild overwrites it on every
     * call, so each result must be read before the next item is measured.
     */
    private int[] measuredSize = new int[2];

    /**
     * Takes the view for the position from the recycler and reports its size through dimensions
     * rather than a return value.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,int heightSpec, int[] dimensions) {
        View child = recycler.getViewForPosition(position);

        // Gone items take no space, so they report zero in both directions without being measured.
        if (child.getVisibility() == View.GONE) {
            dimensions[0] = dimensions[1] = 0;
            return;
        }
        // Applies the layout manager's own sizing first; the explicit measure below then replaces
        // that result with specs built from this call's parent specs.
        super.measureChildWithMargins(child, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)child.getLayoutParams();
        // Padding and the child's decorated edge values are counted as space already used, then
        // getChildMeasureSpec resolves the child's layout width against what remains.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(child) +
                    getDecoratedRight(child), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() +getDecoratedTop(child) +
                    getDecoratedBottom(child),p.height);
        child.measure(childWidthSpec, childHeightSpec);
        // Reported sizes include margins, so the sums in onMeasure cover them.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        // The measured view goes back to the recycler so the real layout pass can reuse it.
        recycler.recycleView(child);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width=0;
        int height=0;

        // Every adapter position is measured on each pass, so the cost grows with the item count.
        for(int i = 0; i < getItemCount(); i++) {
            // orientation 0: items are laid out horizontally
            if(getOrientation() == 0) {
                // A width spec of size 0 and mode 0 (UNSPECIFIED) lets each item take its natural
                // width, e.g. items 100, 80 and 120 px wide add up to 300 px.
                WrappingLinearLayoutManager.this.measureChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0,0),
                        heightSpec, WrappingLinearLayoutManager.this.measuredSize);
                width = width + WrappingLinearLayoutManager.this.measuredSize[0];
                // Only the first item sets the cross-axis size, so a taller item later in the list
                // does not enlarge it.
                if (i == 0) {
                    height = WrappingLinearLayoutManager.this.measuredSize[1];
                }
            } else{
                // Same as the horizontal case with the axes swapped: unbounded height, heights
                // added up, width taken from item 0.
                WrappingLinearLayoutManager.this.measureChild(recycler, i,
                        widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0,0),
                        WrappingLinearLayoutManager.this.measuredSize);
                height = height + WrappingLinearLayoutManager.this.measuredSize[1];
                if (i == 0) {
                    width = WrappingLinearLayoutManager.this.measuredSize[0];
                }
            }
        }

        // Only EXACTLY replaces the measured width; the other cases fall through to nothing, so
        // AT_MOST and UNSPECIFIED keep the content sum even past the spec size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Height follows the same rule as width.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // With no items both sizes stay 0 unless a spec is exact.
        setMeasuredDimension(width, height);
    }

    /**
     * Vertical scrolling is refused whatever the orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    protected WrappingLinearLayoutManager() {
        super(null);
    }
}
