/*
 * Base for a VPN service whose Builder filters what it hands to the platform builder, based on two
 * static switches. Each Builder copies enableIpV6 and enableVpnBypass when it is constructed, so
 * later changes to the statics only affect builders created afterwards. With IPv6 off, IPv6
 * addresses, DNS servers and routes are dropped without error. On establish, the configure intent
 * comes from a static factory that is read under the same lock its setter uses.
 */
package de.blinkt.openvpn.core;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;

import java.net.Inet6Address;
import java.net.InetAddress;

public abstract class AbstractVpnService extends VpnService {
    /**
     * Guards configureIntentFactory between setConfigureIntentFactory and Builder.establish.
     */
    private static final Object CONFIGURE_LOCK = new Object();
    private static IVpnConfigureIntentFactory configureIntentFactory;

    /**
     * Both default to true and are read only when a Builder is constructed.
     */
    public static boolean enableIpV6 = true;
    public static boolean enableVpnBypass = true;

    public class Builder extends VpnService.Builder {
        private final boolean IPV6_ENABLED;
        private final boolean VPN_BYPASS_ENABLED;

        public Builder() {
            IPV6_ENABLED = enableIpV6;
            VPN_BYPASS_ENABLED = enableVpnBypass;
        }

        private boolean isIPv6Address(InetAddress address) {
            return (address instanceof Inet6Address);
        }

        @Override
        public VpnService.Builder addAddress(InetAddress address, int prefixLength) {
            // Non-IPv6 addresses always pass, and IPv6 ones pass only if IPv6 was enabled when
            // this builder was created; this builder is returned either way, so call chains
            // continue.
            if (IPV6_ENABLED || !isIPv6Address(address)) {
                super.addAddress(address, prefixLength);
            }
            return this;
        }

        @Override
        public VpnService.Builder addDnsServer(InetAddress address) {
            if (IPV6_ENABLED || !isIPv6Address(address)) {
                super.addDnsServer(address);
            }
            return this;
        }

        @Override
        public VpnService.Builder addRoute(InetAddress address, int prefixLength) {
            if (IPV6_ENABLED || !isIPv6Address(address)) {
                super.addRoute(address, prefixLength);
            }
            return this;
        }

        @Override
        public VpnService.Builder allowFamily(int family) {
            // Parsed as !VPN_BYPASS_ENABLED || (!IPV6_ENABLED && family == AF_INET6): with bypass
            // off, every family is ignored; with bypass on but IPv6 off, AF_INET6 is skipped and
            // AF_INET still passes.
            if (!VPN_BYPASS_ENABLED || !IPV6_ENABLED && family == OsConstants.AF_INET6) {
                return this;
            } else {
                return super.allowFamily(family);
            }
        }

        @Override
        public ParcelFileDescriptor establish() {
            // Holding the lock keeps the factory from changing between the null check and its use.
            synchronized (AbstractVpnService.getConfigureLock()) {
                if (AbstractVpnService.getConfigureIntentFactory() != null) {
                    // Without a factory, this builder sets no configure intent.
                    setConfigureIntent(AbstractVpnService.getConfigureIntentFactory()
                            .createConfigureIntent(AbstractVpnService.this));
                }
            }

            // Returns whatever the platform builder returns, which can be null.
            return super.establish();
        }
    }

    static Object getConfigureLock() {
        return CONFIGURE_LOCK;
    }

    static IVpnConfigureIntentFactory getConfigureIntentFactory() {
        return configureIntentFactory;
    }

    public static void setConfigureIntentFactory(IVpnConfigureIntentFactory value) {
        synchronized (CONFIGURE_LOCK) {
            configureIntentFactory = value;
        }
    }
}
