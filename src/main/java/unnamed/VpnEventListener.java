package unnamed;

import com.calrator.androidclient.BaseApplication;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main-process listener of the VPN's state changes: keeps the record of the server the tunnel is
 * connected to (VpnPrefs "connected_server_ip"), set on CONNECTED and cleared on DISCONNECTED.
 */
public class VpnEventListener {
    private final BaseApplication application;

    public VpnEventListener(BaseApplication application) {
        this.application = application;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateChangeEvent event) {
        if (event.getState() == VpnState.CONNECTED) {
            ServerListener listener = application.getVpnComponent().getServerListener();
            VpnServer2 server = listener == null ? null : listener.getCurrentServer();
            VpnPrefs.setConnectedServerIp(application, server == null ? null : server.getAddress());
        } else if (event.getState() == VpnState.DISCONNECTED) {
            VpnPrefs.setConnectedServerIp(application, null);
        }
    }
}
