package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Remote Config default values, in force until a fetch is activated: one entry for every key
 * FirebaseRemoteConfigHelper reads. Firebase server select and api unlock are off, so the servers
 * and api hosts come from the app's API server.
 */
public final class RemoteConfigDefaults {
    public static final Map<String, Object> DEFAULTS;

    static {
        Map<String, Object> defaults = new HashMap<>();
        // The Realtime Database node addresses/<name> read for api hosts and vpn server ids.
        defaults.put("vpn_servers_config_set", "default");
        defaults.put("web_payment_redirect_url", com.calrator.androidclient.util.Constants.BASE_URL + "web_payment.php");
        defaults.put("use_firebase_vpn_server_select", false);
        defaults.put("use_firebase_api_unlock", false);
        defaults.put("seoul_analytics_endpoint", "");
        defaults.put("contact_support_email", "support@service.example");
        // Seconds; the helper returns it in milliseconds.
        defaults.put("refresh_purchase_waiting_delay", 5L);
        defaults.put("allow_contact_support_via_email", true);
        DEFAULTS = Collections.unmodifiableMap(defaults);
    }

    private RemoteConfigDefaults() {
    }
}
