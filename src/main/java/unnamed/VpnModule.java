package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.logic.server_select.ApiVpnServerProvider;
import com.calrator.androidclient.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the VPN component's objects for the application.
 */
public class VpnModule {
    private final BaseApplication application;

    public VpnModule(BaseApplication application) {
        this.application = application;
    }

    VpnProfileStore provideVpnProfileStore(Context context) {
        return new VpnProfileStore(context);
    }

    /**
     * The VPN logic: the state machine, whose changes go to the request processor and then onto
     * the event bus; the backends from VpnFactory for the stored profiles; the server selector over
     * the server list sources' addresses; and the request processor with its default retry settings.
     * The logic starts with the protected network types and the reconnect flag of the settings;
     * the Settings screen hands it their changes.
     */
    ServerListener provideServerListener(final Context context, final EventBus2 eventBus, VpnProfileStore profileStore,
                                         List<VpnServerProvider> serverSources) {
        final VpnRequestProcessor[] processor = new VpnRequestProcessor[1];
        final VpnLogic[] logic = new VpnLogic[1];
        NetworkStateProvider networkState = () -> getNetworkType(context);
        VpnStateManager stateMachine = new VpnStateManager(new Profile(VpnProtocol.OPEN_VPN, 0),
                () -> getWifiState(context), networkState, event -> {
                    processor[0].onStateChange(event);
                    logic[0].onStateChange(event);
                    eventBus.post(event);
                });
        AppSettings appSettings = application.getAppComponent().getAppContext();
        VpnServiceSelector serviceSelector = new VpnServiceSelector(context, new VpnFactory(application),
                profileStore, stateMachine, appSettings.getProtocols());
        VpnConfigHelper configHelper = new VpnConfigHelper(context);
        ServerSelector serverSelector = new ServerSelector(serverSources, new PingHelper.Default(), configHelper, 0, 0, 24, null);
        processor[0] = new VpnRequestProcessor(stateMachine, serviceSelector,
                () -> NetworkUtils.isNetworkAvailable(context), serverSelector, networkState,
                () -> VpnService.prepare(context) == null, null, configHelper, 0L, new ConnectStrategy(), 0x140, null);
        logic[0] = new VpnLogic(context, stateMachine, processor[0], serviceSelector);
        logic[0].getSelectionStore().save(appSettings.getNetworkTypes());
        logic[0].getProtocolStore().save(appSettings.isAutoReconnectEnabled());
        return logic[0];
    }

    /** The kind of the active network. */
    private static State getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return State.NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return State.MOBILE;
        }
        // the security of the Wi-Fi network is not rated here
        return State.WIFI_UNKNOWN;
    }

    /** The connected Wi-Fi network's name, none when the device is not on Wi-Fi. */
    private static WifiState getWifiState(Context context) {
        if (getNetworkType(context) == State.NONE || getNetworkType(context) == State.MOBILE) {
            return new WifiState(null);
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return new WifiState(info == null ? null : info.getSSID());
    }

    /**
     * The API's server list, fetched through the application's API clients.
     */
    ApiVpnServerProvider provideApiServerProvider(Context context) {
        return new ApiVpnServerProvider(context, application.getAppComponent().apiProvider());
    }

    /**
     * The server list sources in the order they are tried: the Firebase list first when Remote
     * Config turns Firebase server select on, then the API's.
     */
    List<VpnServerProvider> provideServerSources(EventBus2 eventBus, ApiVpnServerProvider apiServerProvider) {
        List<VpnServerProvider> sources = new ArrayList<>();
        if (FirebaseRemoteConfigHelper.INSTANCE.getShouldUseVpnServersSelect()) {
            FirebaseVpnServerProvider.INSTANCE.setEventBus(eventBus);
            sources.add(FirebaseVpnServerProvider.INSTANCE);
        }
        sources.add(apiServerProvider);
        return sources;
    }
}
