/*
 * Lists VPN servers with swipe-to-refresh. A swipe only starts VpnServersListManagerService.
 * Results come back as a ServersUpdatedEvent delivered on the main thread, which reloads the
 * adapter and ends the refresh indicator.
 */
package com.calrator.androidclient.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrator.androidclient.services.VpnServersListManagerService;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.Ids;
import unnamed.Layouts;
import unnamed.ServerAdapter;
import unnamed.ServersUpdatedEvent;
import unnamed.Subscribe;

public class ServersActivity extends SwipeRefreshActivity {
    private ServerAdapter serverAdapter;

    /**
     * Asks {@link VpnServersListManagerService} to update the server list.
     */
    @Override
    public void onRefresh() {
        // Does not stop the indicator itself; that waits for the ServersUpdatedEvent.
        VpnServersListManagerService.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityServers);
        // Restores the swipe indicator state saved before recreation.
        restoreSwipeState(savedInstanceState);
        setupToolbar(Ids.serversToolbar);

        RecyclerView recyclerView = (RecyclerView) findViewById(Ids.serversRecyclerView);
        final LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the application context rather than the activity.
        serverAdapter = new ServerAdapter(getApplicationContext());
        recyclerView.setAdapter(serverAdapter);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Refreshes the adapter on {@link ServersUpdatedEvent} and stops the refresh indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServersUpdatedEvent event) {

        // The adapter is reloaded only when it exists.
        if (serverAdapter != null)
            serverAdapter.refresh(getApplicationContext());

        // Runs even with no adapter, so the spinner always stops once an update arrives.
        stopRefreshing();
    }

}
