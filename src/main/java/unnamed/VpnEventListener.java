package unnamed;

import com.calrator.androidclient.BaseApplication;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main-process listener of the VPN's state changes: keeps the record of the server the tunnel is
 * connected to (VpnPrefs "connected_server_ip"), set on CONNECTED and cleared on DISCONNECTED, and
 * the ongoing status notification (Disconnect and Open actions) shown while connected.
 */
public class VpnEventListener {
    private final BaseApplication application;

    public VpnEventListener(BaseApplication application) {
        this.application = application;
    }

    /**
     * Runs before the application's own handler (higher priority), so that the disconnect
     * notification it posts for an unexpected drop takes the status notification's place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEventMainThread(StateChangeEvent event) {
        if (event.getState() == VpnState.CONNECTED) {
            ServerListener listener = application.getVpnComponent().getServerListener();
            VpnServer2 server = listener == null ? null : listener.getCurrentServer();
            VpnPrefs.setConnectedServerIp(application, server == null ? null : server.getAddress());
            showStatus(server);
        } else if (event.getState() == VpnState.DISCONNECTED) {
            VpnPrefs.setConnectedServerIp(application, null);
            application.getAppComponent().notificationHelper().cancelNotification(NotificationType.OPEN_VPN);
        }
    }

    private void showStatus(VpnServer2 server) {
        final String status = application.getString(Strings.STATUS_CONNECTED);
        final String country = server == null ? null : DefaultCountry.getServerDisplayName(application, server);
        final String title = application.getString(com.calrator.androidclient.R.string.notification_title,
                country == null ? status : "[" + country + "]");
        application.getAppComponent().notificationHelper().showVpnStatus(title, status, country, NotificationType.OPEN_VPN);
    }
}
