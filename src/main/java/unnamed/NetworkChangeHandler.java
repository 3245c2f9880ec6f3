package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes network changes on to the app: each change posts a {@link NetworkEvent} telling whether
 * a network is connected now. One instance, reached as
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
