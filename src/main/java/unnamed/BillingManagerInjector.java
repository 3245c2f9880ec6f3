/*
 * Static setters write BillingManager's package-private fields directly, one dependency each.
 * Every setter is independent, so the component may call them in any order. Several setter names
 * follow the type they are given rather than the field they fill: for example,
 * injectSubscriptionManager takes an IpDataStore and stores it in configStore.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sets the injected fields of a {@link BillingManager}.
 */
public abstract class BillingManagerInjector implements Injector {
    /**
     * The name injectTracker notwithstanding, this setter fills eventReporter with a
     * PurchaseAnalytics, not a Tracker.
     */
    public static void injectTracker(BillingManager instance, PurchaseAnalytics eventReporter) {
        instance.eventReporter = eventReporter;
    }

    public static void injectAppConfig(BillingManager instance, ProfileFetcher sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectAppSettings(BillingManager instance, AppSettings paymentSettings) {
        instance.paymentSettings = paymentSettings;
    }

    public static void injectLoginPrefs(BillingManager instance, AppSettings.LoginPrefs userSession) {
        instance.userSession = userSession;
    }

    public static void injectClientFactory(BillingManager instance, ApiClient apiService) {
        instance.apiService = apiService;
    }

    public static void injectAccountStore(BillingManager instance, PendingPurchaseStore purchaseStorage) {
        instance.purchaseStorage = purchaseStorage;
    }

    public static void injectSubscriptionManager(BillingManager instance, IpDataStore configStore) {
        instance.configStore = configStore;
    }

    public static void injectSettings(BillingManager instance, ObjectMapper objectMapper) {
        instance.objectMapper = objectMapper;
    }
}
