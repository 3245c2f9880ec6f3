package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Passes network changes on to the app: each change posts a {@link NetworkEvent} telling whether
 * a network is connected now; on a network type the protection settings cover (a Wi-Fi rated by
 * {@link WifiSecurityDetector}) it asks the VPN logic for a connect, as the network's service. One
 * instance, reached as {@code NetworkChangeHandler.Companion.getInstance()}.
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
        ServerListener vpn = ((CoreApplication) context.getApplicationContext()).getVpnComponent().getServerListener();
        if (vpn != null && vpn.isProtected(getNetworkType(info, wifiManager))) {
            // the controller the main screen's switch uses, so the screen, notification and Disconnect follow
            vpn.getController().submit(new Request(RequestType.CONNECT, new Originator.Service(Originator.Service.ServiceType.NETWORK)));
        }
    }

    /** NONE offline, MOBILE on a mobile link, a Wi-Fi by its security; WIFI_UNKNOWN when that is not known. */
    @SuppressWarnings("deprecation")
    private static State getNetworkType(NetworkInfo info, WifiManager wifiManager) {
        if (info == null || !info.isConnected()) {
            return State.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return State.MOBILE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI && wifiManager != null) {
            switch (new WifiSecurityDetector(wifiManager).detectSecurity()) {
                case SECURE:
                    return State.WIFI_SECURE;
                case INSECURE:
                    return State.WIFI_INSECURE;
                default:
                    break;
            }
        }
        return State.WIFI_UNKNOWN;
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
