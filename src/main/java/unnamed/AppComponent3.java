package unnamed;

import com.calrator.androidclient.activities.ToolbarActivity;
import com.calrator.androidclient.logic.server_select.ApiVpnServerProvider;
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

    void registerNetworkStateReceiver(NetworkStateReceiver receiver);

    Refreshable getSessionManager();

    LogoutHandler getVpnManager();

    void injectRequestHandler(RequestHandler handler);

    void injectPlatformBridge(PlatformBridge bridge);

    void injectActivity(ToolbarActivity activity);

    KeyStoreWrapper getKeyStore();

    Database getDatabase();

    PurchaseListener getAccountManager();

    SubscriptionManager getSubscriptionManager();

    ServerCache getServerCache();

    void injectServerProvider(ApiVpnServerProvider provider);

    void injectFeature(Feature feature);

    LocationService getLocationService();

    void injectEventBus(EventBus bus);

    void injectDispatcher(Dispatcher dispatcher);

    void injectCallbackRegistry(CallbackRegistry registry);

    /**
     * getAppContext returns AppSettings and getConfig returns LoginPrefs. Rely on these types, not
     * the method names.
     */
    AppSettings getAppContext();

    LoginPrefs getConfig();

    void injectTaskRunner(NotificationHelper runner);

    void registerBootReceiver(OnBootReceiver bootReceiver);

    void injectMetrics(BillingManager metrics);

    void registerWifiMonitor(WifiMonitorService monitor);

    void sendSupportTicket(SupportTicketRequestData data);

    void injectNetworkClient(NetworkClient networkClient);

    void injectRetryPolicy(RetryPolicy retryPolicy);
}
