package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.core.androidclient.util.state_machine.IStateMachine.NetworkType;

/**
 * Passes network changes on to the app: each change posts a {@link NetworkEvent} telling whether
 * a network is connected now, and hands the network's type (a Wi-Fi rated by
 * {@link WifiSecurityDetector}) to the VPN state machine, which connects or drops the VPN as the
 * protection settings say. One instance, reached as
 * {@code NetworkChangeHandler.Companion.getInstance()}.
 */
public final class NetworkChangeHandler {

    public static final Companion Companion = new Companion();

    private static final NetworkChangeHandler INSTANCE = new NetworkChangeHandler();

    private NetworkChangeHandler() {
    }

    /** Called on a connectivity broadcast. */
    @SuppressWarnings("deprecation")
    public void onNetworkChanged(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();
        Logger2.debug(NetworkChangeHandler.class, "Network changed, connected: " + connected);
        EventBus2.getDefault().post(new NetworkEvent(connected));

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager != null && wifiManager.getConnectionInfo() != null
                ? wifiManager.getConnectionInfo().getSSID() : null;
        VpnShieldComponentLoader.getInstance(context).getStateMachine()
                .processNetworkChange(getNetworkType(info, wifiManager), ssid);
    }

    /** NONE offline, MOBILE on a mobile link, a Wi-Fi by its security; UNKNOWN when that is not known. */
    @SuppressWarnings("deprecation")
    private static NetworkType getNetworkType(NetworkInfo info, WifiManager wifiManager) {
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI && wifiManager != null) {
            switch (new WifiSecurityDetector(wifiManager).detectSecurity()) {
                case SECURE:
                    return NetworkType.WIFI_SECURE;
                case INSECURE:
                    return NetworkType.WIFI_INSECURE;
                default:
                    break;
            }
        }
        return NetworkType.UNKNOWN;
    }

    /** Holder of the one instance. */
    public static final class Companion {
        private Companion() {
        }

        public NetworkChangeHandler getInstance() {
            return INSTANCE;
        }
    }
}
