/*
 * Base activity that holds the services the screens share. onCreate asks the app component to
 * inject its fields. The tracker starts in onStart and stops in onStop. setupToolbar installs a
 * toolbar whose navigation button hides the keyboard and finishes the activity. getDependencies
 * exposes the VPN server listener, which may not be available yet.
 */
package com.calrator.androidclient.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

import unnamed.BaseActivity;
import unnamed.BillingManager;
import unnamed.KeyboardUtils;
import unnamed.PreferencesHelper;
import unnamed.PurchaseState;
import unnamed.ServerListener;
import unnamed.Tracker;

public abstract class ToolbarActivity extends BaseActivity {
    protected AppSettings appSettings;
    public BillingManager billingManager;
    ProfileFetcher appConfig;
    PurchaseState purchaseState;
    Tracker tracker;
    protected PreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, so these fields are set before their own injection
        // and before onStart uses tracker.
        getApp().getAppComponent().injectToolbarActivity(this);
    }

    @Override
    protected void onStart() {
        // Tracking starts before super.onStart and stops before super.onStop.
        tracker.startTracking(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        tracker.stopTracking(this);
        super.onStop();
    }

    /**
     * Returns instance of application
     *
     * @return application instance
     */
    protected BaseApplication getApp() {
        // The cast holds only while the application class is a BaseApplication.
        return (BaseApplication) getApplicationContext();
    }

    protected ServerListener getDependencies() {
        // Can return null; SignInRequiredActivity takes null to mean the VPN logic is not
        // available yet.
        return getApp().getVpnComponent().getServerListener();
    }

    protected void setupToolbar(final int toolbarResId) {
        final Toolbar toolbar = (Toolbar) findViewById(toolbarResId);
        setSupportActionBar(toolbar);

        // With no action bar, neither the up arrow nor the navigation listener is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The keyboard is hidden before finishing so it does not stay open over
                        // the next screen.
                        KeyboardUtils.hideKeyboard(
                                getApplicationContext(), getWindow().getDecorView().getRootView());
                        finish();
                    }
                });
            }
        }
    }
}
