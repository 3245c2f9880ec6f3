/*
 * Stand-in for EnhancedListView (de.timroes.android.listview.EnhancedListView, Tim Roes' library),
 * which no package registry serves here: a ListView with swipe-to-dismiss and undo, with the members
 * the project calls. delete(position) asks the OnDismissCallback to remove the item and keeps the
 * Undoable it returns; the undo popup (a text and an "Undo" button, shown while the list is in a
 * window) undoes it, and when the popup hides (after the hide delay, once the list was touched if
 * setRequireTouchBeforeDismiss(true)), on discardUndo(), or when the list leaves its window, the
 * pending Undoables are discarded. UndoStyle decides how several deletions add up: SINGLE_POPUP
 * discards the previous one, MULTILEVEL_POPUP undoes one at a time (last first), COLLAPSED_POPUP
 * undoes all at once. A horizontal drag of a row past half the list's width deletes it (no
 * animations beyond the row following the finger).
 */
package de.timroes.android.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EnhancedListView extends ListView {

    public enum UndoStyle { SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP }

    public enum SwipeDirection { BOTH, START, END }

    public interface OnDismissCallback {
        /** Removes the item at position; the Undoable (or null) can bring it back. */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public interface OnShouldSwipeCallback {
        boolean onShouldSwipe(EnhancedListView listView, int position);
    }

    public abstract static class Undoable {
        /** Brings the dismissed item back. */
        public abstract void undo();

        /** The popup's text for this item, or null for the default. */
        public String getTitle() {
            return null;
        }

        /** The deletion is final: the undo is no longer offered. */
        public void discard() {
        }
    }

    /** Milliseconds the undo popup stays before the deletions are discarded. */
    private static final int UNDO_HIDE_DELAY_MS = 5000;

    private final List<Undoable> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideUndo = this::discardUndo;
    private final int touchSlop;

    private OnDismissCallback dismissCallback;
    private OnShouldSwipeCallback shouldSwipeCallback;
    private boolean swipeEnabled;
    private UndoStyle undoStyle = UndoStyle.SINGLE_POPUP;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private boolean requireTouchBeforeDismiss = true;
    private boolean waitingForTouch;

    private PopupWindow undoPopup;
    private TextView undoText;

    private float downX;
    private float downY;
    private int swipePosition = INVALID_POSITION;
    private View swipeView;
    private boolean swiping;

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EnhancedListView setDismissCallback(OnDismissCallback callback) {
        dismissCallback = callback;
        return this;
    }

    public EnhancedListView setShouldSwipeCallback(OnShouldSwipeCallback callback) {
        shouldSwipeCallback = callback;
        return this;
    }

    /** Needs the OnDismissCallback first, as the library does. */
    public EnhancedListView enableSwipeToDismiss() {
        if (dismissCallback == null) {
            throw new IllegalStateException("You must pass an OnDismissCallback to the list before enabling Swipe to Dismiss.");
        }
        swipeEnabled = true;
        return this;
    }

    public EnhancedListView setUndoStyle(UndoStyle style) {
        undoStyle = style == null ? UndoStyle.SINGLE_POPUP : style;
        return this;
    }

    public EnhancedListView setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction == null ? SwipeDirection.BOTH : direction;
        return this;
    }

    /** If true, the hide delay starts only once the list was touched after a deletion. */
    public EnhancedListView setRequireTouchBeforeDismiss(boolean touchBeforeDismiss) {
        requireTouchBeforeDismiss = touchBeforeDismiss;
        return this;
    }

    /**
     * Removes the item at position through the OnDismissCallback and offers the undo.
     *
     * @throws IllegalStateException     without an OnDismissCallback
     * @throws IndexOutOfBoundsException when position is not an item of the adapter
     */
    public void delete(int position) {
        if (dismissCallback == null) {
            throw new IllegalStateException("You must set an OnDismissCallback, before deleting items.");
        }
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            throw new IndexOutOfBoundsException(String.format("Tried to delete item %d. #items in list: %d",
                    position, adapter == null ? 0 : adapter.getCount()));
        }
        Undoable undoable = dismissCallback.onDismiss(this, position);
        if (undoable == null) {
            return;
        }
        if (undoStyle == UndoStyle.SINGLE_POPUP) {
            discardPending();
        }
        pending.add(undoable);
        showUndo();
    }

    /** Undoes as the undo button does: the last deletion, or all of them with COLLAPSED_POPUP. */
    public void undo() {
        if (pending.isEmpty()) {
            return;
        }
        if (undoStyle == UndoStyle.COLLAPSED_POPUP) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                pending.get(i).undo();
            }
            pending.clear();
        } else {
            pending.remove(pending.size() - 1).undo();
        }
        if (pending.isEmpty()) {
            hidePopup();
        } else {
            showUndo();
        }
    }

    /** Makes all pending deletions final and hides the undo popup. */
    public void discardUndo() {
        discardPending();
        hidePopup();
    }

    private void discardPending() {
        List<Undoable> toDiscard = new ArrayList<>(pending);
        pending.clear();
        for (Undoable undoable : toDiscard) {
            undoable.discard();
        }
    }

    private void showUndo() {
        handler.removeCallbacks(hideUndo);
        waitingForTouch = requireTouchBeforeDismiss;
        if (!waitingForTouch) {
            handler.postDelayed(hideUndo, UNDO_HIDE_DELAY_MS);
        }
        if (getWindowToken() == null) {
            return;
        }
        if (undoPopup == null) {
            undoPopup = createPopup();
        }
        undoText.setText(undoMessage());
        if (!undoPopup.isShowing()) {
            try {
                undoPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, dp(16));
            } catch (RuntimeException e) {
                // no window to show it in; undo() and discardUndo() still work
            }
        }
    }

    private String undoMessage() {
        Undoable last = pending.get(pending.size() - 1);
        if (undoStyle == UndoStyle.COLLAPSED_POPUP && pending.size() > 1) {
            return pending.size() + " items deleted";
        }
        String title = last.getTitle();
        return title != null ? title : "Item deleted";
    }

    private void hidePopup() {
        handler.removeCallbacks(hideUndo);
        waitingForTouch = false;
        if (undoPopup != null && undoPopup.isShowing()) {
            undoPopup.dismiss();
        }
    }

    private PopupWindow createPopup() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.argb(230, 48, 48, 48));
        layout.setPadding(dp(16), dp(4), dp(8), dp(4));
        undoText = new TextView(getContext());
        undoText.setTextColor(Color.WHITE);
        layout.addView(undoText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button undoButton = new Button(getContext());
        undoButton.setText("Undo");
        undoButton.setOnClickListener(v -> undo());
        layout.addView(undoButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PopupWindow popup = new PopupWindow(layout, Math.max(dp(280), getWidth() - dp(32)), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (waitingForTouch && !pending.isEmpty()) {
            waitingForTouch = false;
            handler.postDelayed(hideUndo, UNDO_HIDE_DELAY_MS);
        }
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                resetSwipe();
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                ListAdapter adapter = getAdapter();
                if (position != INVALID_POSITION && adapter != null && position < adapter.getCount()
                        && (shouldSwipeCallback == null || shouldSwipeCallback.onShouldSwipe(this, position))) {
                    swipePosition = position;
                    swipeView = getChildAt(position - getFirstVisiblePosition());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swipeView == null) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && directionAllowed(dx)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    swipeView.setTranslationX(dx);
                    swipeView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (swiping) {
                    float dx = ev.getX() - downX;
                    int position = swipePosition;
                    boolean dismiss = Math.abs(dx) > getWidth() / 2f && directionAllowed(dx);
                    resetSwipe();
                    if (dismiss) {
                        delete(position);
                    }
                    return true;
                }
                resetSwipe();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                resetSwipe();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean directionAllowed(float dx) {
        if (swipeDirection == SwipeDirection.BOTH) {
            return true;
        }
        boolean towardsEnd = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? dx < 0 : dx > 0;
        return swipeDirection == SwipeDirection.END ? towardsEnd : !towardsEnd;
    }

    private void resetSwipe() {
        if (swipeView != null) {
            swipeView.setTranslationX(0);
            swipeView.setAlpha(1f);
        }
        swipeView = null;
        swipePosition = INVALID_POSITION;
        swiping = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        discardUndo();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
