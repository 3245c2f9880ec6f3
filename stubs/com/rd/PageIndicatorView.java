/*
 * Stand-in for PageIndicatorView (com.rd.PageIndicatorView, romandanylyk's library), which no package
 * registry serves here. The first commit holds only fragments of the library's internals
 * (unnamed.IndicatorDrawer, ChartRenderer, ScaleAnimator, ViewSavedState: the drawers, the config and
 * the animation values they need are missing), so this is a plain View: one dot per page, the
 * selected one in the selected colour, no animation. Its saved state is the first commit's
 * unnamed.ViewSavedState (selection and count).
 *
 * setViewPager takes any pager view: the project's ViewPager (unnamed.sr1) is its own class, not
 * androidx's. The count and the current item are read from the pager's getAdapter().getCount() and
 * getCurrentItem(), and the indicator follows onPageSelected through the pager's
 * addOnPageChangeListener, all found by name, so any ViewPager-shaped class works.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import unnamed.ViewSavedState;

public class PageIndicatorView extends View {
    public static final int DEFAULT_COUNT = 3;
    public static final int DEFAULT_RADIUS_DP = 6;
    public static final int DEFAULT_PADDING_DP = 8;
    public static final int COLOR_SELECTED_DEFAULT = Color.parseColor("#ffffff");
    public static final int COLOR_UNSELECTED_DEFAULT = Color.parseColor("#33ffffff");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = DEFAULT_COUNT;
    private int selection = 0;
    private final int radiusPx;
    private final int paddingPx;
    private View viewPager;
    private Object pageListener;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        radiusPx = dpToPx(DEFAULT_RADIUS_DP);
        paddingPx = dpToPx(DEFAULT_PADDING_DP);
    }

    /** Number of dots; a negative count is taken as 0, and the selection is kept inside it. */
    public void setCount(int count) {
        int newCount = Math.max(0, count);
        if (this.count != newCount) {
            this.count = newCount;
            selection = clamp(selection);
            requestLayout();
            invalidate();
        }
    }

    /** Highlights the dot at position (kept inside 0..count-1). */
    public void setSelection(int position) {
        int newSelection = clamp(position);
        if (selection != newSelection) {
            selection = newSelection;
            invalidate();
        }
    }

    /**
     * Takes the count and selection from the pager and follows its page changes; null detaches.
     */
    public void setViewPager(View pager) {
        releaseViewPager();
        if (pager == null) {
            return;
        }
        viewPager = pager;
        Object adapter = call(pager, "getAdapter");
        Object pages = adapter == null ? null : call(adapter, "getCount");
        if (pages instanceof Integer) {
            setCount((Integer) pages);
        }
        Object current = call(pager, "getCurrentItem");
        if (current instanceof Integer) {
            setSelection((Integer) current);
        }
        pageListener = listenTo(pager, "addOnPageChangeListener");
    }

    /** Stops following the pager given to setViewPager. */
    private void releaseViewPager() {
        if (viewPager != null && pageListener != null) {
            callWith(viewPager, "removeOnPageChangeListener", pageListener);
        }
        viewPager = null;
        pageListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = radiusPx * 2;
        int width = count == 0 ? 0 : count * diameter + (count - 1) * paddingPx;
        int desiredWidth = width + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (count == 0 ? 0 : diameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int y = getPaddingTop() + radiusPx;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            int slot = rtl ? count - 1 - i : i;
            int x = getPaddingLeft() + radiusPx + slot * (radiusPx * 2 + paddingPx);
            paint.setColor(i == selection ? COLOR_SELECTED_DEFAULT : COLOR_UNSELECTED_DEFAULT);
            canvas.drawCircle(x, y, radiusPx, paint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        ViewSavedState state = new ViewSavedState(super.onSaveInstanceState());
        state.setPosition(selection);
        state.setCount(count);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof ViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ViewSavedState saved = (ViewSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setCount(saved.getCount());
        setSelection(saved.getPosition());
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseViewPager();
        super.onDetachedFromWindow();
    }

    private int clamp(int position) {
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(position, count - 1));
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static Object call(Object target, String method) {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static void callWith(Object target, String method, Object argument) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isInstance(argument)) {
                try {
                    m.invoke(target, argument);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // the pager no longer takes it; nothing to undo
                }
                return;
            }
        }
    }

    /** Registers a page-change listener (an interface the pager names) that follows onPageSelected. */
    private Object listenTo(Object pager, String method) {
        for (Method m : pager.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(method) || types.length != 1 || !types[0].isInterface()) {
                continue;
            }
            InvocationHandler handler = (proxy, called, args) -> {
                switch (called.getName()) {
                    case "onPageSelected":
                        if (args != null && args.length == 1 && args[0] instanceof Integer) {
                            setSelection((Integer) args[0]);
                        }
                        return null;
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "PageIndicatorView page listener";
                    default:
                        return null;
                }
            };
            Object listener = Proxy.newProxyInstance(types[0].getClassLoader(), new Class<?>[]{types[0]}, handler);
            try {
                m.invoke(pager, listener);
                return listener;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
