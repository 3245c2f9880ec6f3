package unnamed;

import com.calrator.androidclient.activities.ToolbarActivity;
import com.calrator.androidclient.net.models.SupportTicketRequestData;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.AppSettings.LoginPrefs;
import com.calrator.androidclient.util.AppSettings.LogoutHandler;
import com.calrator.androidclient.util.NetworkStateReceiver;
import com.calrator.androidclient.util.OnBootReceiver;

/**
 * Get methods hand out objects from this component. Inject and register methods take an existing
 * instance and supply its dependencies.
 */
public interface AppComponent3 {

    void inject(NetworkStateReceiver receiver);

    Refreshable getSessionManager();

    LogoutHandler getVpnManager();

    void inject(BaseService service);

    void injectPlatformBridge(PlatformBridge bridge);

    void injectToolbarActivity(ToolbarActivity activity);

    KeyHolder getKeyStore();

    Tracker getDatabase();

    /** The app's one purchase listener, which keeps the store purchase handed to it. */
    PlatformBridge getAccountManager();

    ActivityComponent getSubscriptionManager();

    ConfigProvider getServerCache();

    PurchaseState getLocationService();

    void inject(BasePurchaseListener listener);

    void injectDispatcher(Dispatcher dispatcher);

    void injectCallbackRegistry(CallbackRegistry registry);

    /**
     * getAppContext returns AppSettings and getConfig returns LoginPrefs. Rely on these types, not
     * the method names.
     */
    AppSettings getAppContext();

    LoginPrefs getConfig();

    AppSettings.AccountPrefs getAccountPrefs();

    void inject(NotificationHelper helper);

    void inject(OnBootReceiver bootReceiver);

    void inject(BillingManager billingManager);

    void inject(WifiMonitorService service);

    void inject(SupportTicketRequestData data);

    void injectNetworkClient(NetworkClient networkClient);

    void injectRetryPolicy(RetryPolicy retryPolicy);

    // Under the names the application and its callers use.

    PurchaseState resourceHelper();

    /** Starts the app's background work: the server list refresh. */
    StartupController appStarter();

    /** The activity component; one instance for the app. */
    VpnSettings settings();

    NotificationHelper notificationHelper();

    Tracker connectionTracker();

    AppSettings.LoginPrefs session();

    AppSettings.LoginPrefs getSession();

    AppSettings getSettings();

    /** Clears the signed-in user's data: the logout of {@link #getVpnManager()}. */
    DataHolder dataCleaner();

    /** Takes the store purchases the server verified. */
    PlatformBridge purchaseHandler();

    /** The app's API clients (the VPN component's API server source calls them). */
    ApiServiceProvider apiProvider();

    /** The home screen a deep link opens (HomeConnectDeepLink). */
    HomeIntentProvider getHomeIntentProvider();
}
