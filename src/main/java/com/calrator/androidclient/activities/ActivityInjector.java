package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

import unnamed.Injector;
import unnamed.BillingManager;
import unnamed.PreferencesHelper;
import unnamed.PurchaseState;
import unnamed.Tracker;

/**
 * Static setters assign the package-private fields of ToolbarActivity directly, so this class must
 * stay in the same package. The setters carry the component's names: injectSettings sets the
 * billing manager, injectResourceHelper the purchase state, injectConfigSignIn the app settings.
 */
public abstract class ActivityInjector implements Injector {
    public static void injectTracker(final ToolbarActivity instance, final Tracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectSettings(final ToolbarActivity instance, final BillingManager billingManager) {
        instance.billingManager = billingManager;
    }

    public static void injectPreferencesHelper(final ToolbarActivity instance,
                                               final PreferencesHelper preferencesHelper) {
        instance.preferencesHelper = preferencesHelper;
    }

    public static void injectAppConfig(final ToolbarActivity instance, final ProfileFetcher appConfig) {
        instance.appConfig = appConfig;
    }

    public static void injectResourceHelper(final ToolbarActivity instance, final PurchaseState purchaseState) {
        instance.purchaseState = purchaseState;
    }

    public static void injectConfigSignIn(final ToolbarActivity instance, final AppSettings appSettings) {
        instance.appSettings = appSettings;
    }
}
