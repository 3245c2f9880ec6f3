/*
 * Static network settings: a timeout of 180000, three minutes in milliseconds, plus fixed sets of
 * IPv4 and of bracketed IPv6 address strings.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

 public abstract class NetworkConstants {
    public static final Long timeoutMillis;
    public static final Set ipv4Addresses;
    public static final Set ipv6Addresses;

    static {
        timeoutMillis = 180000L;
        // Each set is a HashSet, so its iteration order is unspecified.
        ipv4Addresses = new HashSet() {
            {
                add("203.0.113.10");
                add("203.0.113.11");
                add("203.0.113.12");
                add("203.0.113.13");
                add("203.0.113.14");
            }
        };

        ipv6Addresses = new HashSet() {
            {
                add("[2001:db8:0:1::10]");
                add("[2001:db8:0:2::11]");
                add("[2001:db8:0:3::12]");
                add("[2001:db8:0:4::13]");
                add("[2001:db8:0:5::14]");
            }
        };
    }
}
