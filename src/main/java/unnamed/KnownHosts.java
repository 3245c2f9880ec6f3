package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The API host names the app names itself; the certificate pins are set for these.
 */
public final class KnownHosts {
    /** The host of the API's default base URL. */
    public static final String API_HOST = "api.secure-tunnel.example";

    private static final Set<String> HOSTNAMES =
            Collections.unmodifiableSet(new LinkedHashSet<>(Collections.singletonList(API_HOST)));

    private KnownHosts() {
    }

    public static Set<String> getHostnames() {
        return HOSTNAMES;
    }
}
