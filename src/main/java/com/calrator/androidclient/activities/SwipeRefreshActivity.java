/*
 * Base activity that owns a lazily found SwipeRefreshLayout and acts as its refresh listener. It
 * keeps the refreshing flag under the KEY_SWIPE_ENABLE key in both the saved state and the launch
 * intent. When the subclass enables swiping, it also registers the activity on the event bus
 * between onStart and onStop.
 */
package com.calrator.androidclient.activities;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.Colors;

public abstract class SwipeRefreshActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout = null;

    /**
     * The first call looks up the layout and sets its colors and listener; later calls return the
     * cached view.
     */
    private SwipeRefreshLayout getSwipeLayout() {
        if (swipeLayout == null) {
            swipeLayout = (SwipeRefreshLayout) findViewById(Ids.swipeRefresh);
            swipeLayout.setColorSchemeResources(Colors.primary,
                    Colors.accent,
                    Colors.primary,
                    Colors.accent);
            swipeLayout.setOnRefreshListener(this);
        }
        return swipeLayout;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when the layout has already been looked up, so saving state never triggers
        // the lookup.
        if (swipeLayout != null) {
            outState.putBoolean("com.calrator.KEY_SWIPE_ENABLE", getSwipeLayout().isRefreshing());
        }
    }

    @Override protected void onStart() {
        super.onStart();
        if (isSwipeEnabled()) {
            EventBus2.getDefault().register(this);
        }
    }

    @Override protected void onStop() {
        if (isSwipeEnabled()) {
            // Unregisters before super.onStop, mirroring the registration in onStart.
            EventBus2.getDefault().unregister(this);
        }
        super.onStop();
    }

    protected void stopRefreshing() {
        getSwipeLayout().setRefreshing(false);
        // The flag in the intent is cleared only when the intent has extras; restoreSwipeState
        // later reads it as false.
        if (getIntent().getExtras() != null) {
            getIntent().putExtra("com.calrator.KEY_SWIPE_ENABLE", false);
        }
    }

    protected abstract boolean isSwipeEnabled();

    protected void restoreSwipeState(Bundle savedState) {
        boolean isRefreshState;
        SwipeRefreshLayout srl;
        srl = getSwipeLayout();
        // The state is read from the launch intent extras, not from savedState; without extras the
        // spinner keeps its current state.
        if (getIntent().getExtras() != null) {
            isRefreshState = getIntent().getExtras().getBoolean("com.calrator.KEY_SWIPE_ENABLE", false);
            srl.setRefreshing(isRefreshState);
        }
    }
}
