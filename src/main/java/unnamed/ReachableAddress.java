package unnamed;

import java.net.InetAddress;

/**
 * An address the API can be reached at: a host (an IP address) and, when known, a port.
 */
public class ReachableAddress {
    private final String host;
    private final int port;

    /** The address, with no port of its own: requests keep their URL's port. */
    public ReachableAddress(InetAddress address) {
        this(address.getHostAddress(), -1);
    }

    /** @param port the port, or -1 to keep the request URL's port */
    public ReachableAddress(String host, int port) {
        // an IPv6 address is kept in brackets, the form URLs and certificate pins take
        this.host = host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host;
        this.port = port;
    }

    /** The host as a URL takes it (IPv6 in brackets). */
    public String getHost() {
        return host;
    }

    /** The port, or -1 when none was given. */
    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReachableAddress)) {
            return false;
        }
        ReachableAddress other = (ReachableAddress) o;
        return port == other.port && host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    @Override
    public String toString() {
        return port == -1 ? host : host + ":" + port;
    }
}
