package unnamed;

import android.app.Application;
import android.content.Context;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;

/**
 * Gives the component the billing parts: the app-wide {@link BillingManager}, the store of
 * purchases waiting for verification, the {@link IpDataStore} and the {@link StatsHelper}.
 */
public class PurchaseModule {

    PendingPurchaseStore provideAccountStore() {
        return new PendingPurchaseStore();
    }

    IpDataStore provideSubscriptionManager() {
        return new IpDataStore();
    }

    /** The app-wide billing manager; the application must be the app's {@link BaseApplication}. */
    BillingManager provideStoreSettings(Application application) {
        return new BillingManager((BaseApplication) application);
    }

    StatsHelper provideStatsHelper(Context context, ApiServiceProvider apiClient, Tracker tracker,
                                   BillingManager billingManager, AppSettings.LoginPrefs loginPrefs,
                                   IpDataStore ipDataStore) {
        return new StatsHelper(context, apiClient, tracker, billingManager, loginPrefs, ipDataStore);
    }
}
