package unnamed;

import okhttp3.HttpUrl;

/**
 * Reads the "host:port" entries of the API address lists ("203.0.113.5:443", "[2001:db8::1]:443",
 * or a host alone). Nothing is resolved.
 */
public final class HostPortParser {

    private HostPortParser() {
    }

    /**
     * @throws IllegalArgumentException if the entry is not a host with an optional port
     */
    public static ReachableAddress parse(String hostPort) {
        if (hostPort == null || hostPort.trim().isEmpty()) {
            throw new IllegalArgumentException("empty address");
        }
        String entry = hostPort.trim();
        HttpUrl url = HttpUrl.parse("http://" + entry);
        if (url == null || !url.encodedPath().equals("/") || entry.contains("/")) {
            throw new IllegalArgumentException("not a host:port entry: " + hostPort);
        }
        boolean hasPort = entry.lastIndexOf(':') > entry.lastIndexOf(']');
        return new ReachableAddress(url.host(), hasPort ? url.port() : -1);
    }
}
