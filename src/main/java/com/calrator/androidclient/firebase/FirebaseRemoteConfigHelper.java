/*
 * Singleton wrapper around FirebaseRemoteConfig. The static block takes the shared instance and
 * registers defaults, and each getter reads one key from the currently active values, falling back
 * to the defaults. updateConfig fetches new values and passes a successful result to
 * FetchedConfigActivator, which activates them and then reloads the API hostnames.
 */
package com.calrator.androidclient.firebase;

import android.annotation.SuppressLint;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import unnamed.Logger2;
import unnamed.Preconditions;
import unnamed.RemoteConfigDefaults;

public final class FirebaseRemoteConfigHelper {
    public final static FirebaseRemoteConfigHelper INSTANCE = new FirebaseRemoteConfigHelper();
    /**
     * Static fields initialise in textual order, so INSTANCE must stay declared above this line or
     * getClass() would run on null.
     */
    final static Class<FirebaseRemoteConfigHelper> LOG = (Class<FirebaseRemoteConfigHelper>) INSTANCE.getClass();
    @SuppressLint("StaticFieldLeak")
    final static FirebaseRemoteConfig remoteConfig;

    private FirebaseRemoteConfigHelper() {
    }

    static {
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        Preconditions.checkNotNullExpressionValue(instance, "getInstance(...)");
        remoteConfig = instance;

        // Defaults are applied asynchronously and the returned task is not awaited, so getters
        // read whatever is active when they are called.
        remoteConfig.setDefaultsAsync(RemoteConfigDefaults.DEFAULTS);
    }

    public final String getServersAddressesConfigSet() {
        // FirebaseVpnServerProvider uses this name as the child key under "addresses".
        String string = remoteConfig.getString("vpn_servers_config_set");
        Preconditions.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final String getWebPaymentRedirectUrl() {
        String string = remoteConfig.getString("web_payment_redirect_url");
        Preconditions.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final boolean getShouldUseVpnServersSelect() {
        return remoteConfig.getBoolean("use_firebase_vpn_server_select");
    }

    public final boolean getShouldUseApiUnlock() {
        return remoteConfig.getBoolean("use_firebase_api_unlock");
    }

    public final String getSeoulAnalyticsEndpoint() {
        String string = remoteConfig.getString("seoul_analytics_endpoint");
        Preconditions.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final String getContactSupportEmail() {
        String string = remoteConfig.getString("contact_support_email");
        Preconditions.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final long getRefreshPurchaseWaitingDelay() {
        // The config stores seconds and the getter returns milliseconds, so a value of 5 returns
        // 5000.
        return TimeUnit.SECONDS.toMillis(remoteConfig.getLong("refresh_purchase_waiting_delay"));
    }

    public final boolean getAllowContactSupportViaEmail() {
        return remoteConfig.getBoolean("allow_contact_support_via_email");
    }

    public final void updateConfig() {
        final var onFetched = FetchedConfigActivator.INSTANCE;
        // fetch with a 12 hour cache expiration
        remoteConfig.fetch(43200L)
                .addOnSuccessListener(v -> {
                    // Forwards the fetch result, a Void, to the activator, which starts
                    // activation.
                    onFetchSucceeded(onFetched, v);
                })
                .addOnFailureListener(it -> {
                    // A failed fetch is only logged; there is no retry, and the previously active
                    // values remain.
                    onFetchFailed(it);
                });
    }

    private static final void onFetchSucceeded(Function1 onFetched, Object result) {
        Preconditions.checkNotNullParameter(onFetched, "onFetched");
        onFetched.invoke(result);
    }

    private static final void onFetchFailed(Exception it) {
        Preconditions.checkNotNullParameter(it, "it");
        Logger2.error(LOG, "Failed to fetch firebase remote config: " + it);
    }
}
