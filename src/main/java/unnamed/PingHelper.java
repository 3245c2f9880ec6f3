package unnamed;

import java.net.InetAddress;

/**
 * Pings a host: count echo attempts, each waiting up to timeoutMs.
 */
public interface PingHelper {

    PingResult ping(String host, int timeoutMs, int ttl, int count);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Default-argument bridge: mask bit 2 takes timeoutMs 1000, bit 4 ttl 64, bit 8 count 1.
         */
        public static PingResult ping(PingHelper helper, String host, int timeoutMs, int ttl, int count, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ping");
            }
            return helper.ping(host, (mask & 2) != 0 ? 1000 : timeoutMs, (mask & 4) != 0 ? 64 : ttl, (mask & 8) != 0 ? 1 : count);
        }
    }

    /**
     * Reachability through InetAddress.isReachable (an ICMP echo where allowed, else a TCP probe
     * on port 7); the time is the fastest successful attempt.
     */
    class Default implements PingHelper {
        @Override
        public PingResult ping(String host, int timeoutMs, int ttl, int count) {
            PingResult result;
            try {
                InetAddress address = InetAddress.getByName(host);
                result = new PingResult(address);
                for (int i = 0; i < count; i++) {
                    long start = System.nanoTime();
                    if (address.isReachable(null, ttl, timeoutMs)) {
                        float took = (System.nanoTime() - start) / 1e6f;
                        result.timeTaken = result.reachable ? Math.min(result.timeTaken, took) : took;
                        result.reachable = true;
                    }
                }
                if (!result.reachable) {
                    result.error = "no reply within " + timeoutMs + " ms";
                }
            } catch (Exception e) {
                result = new PingResult(null);
                result.error = String.valueOf(e);
            }
            result.fullString = host + " reachable=" + result.reachable + " time=" + result.timeTaken + " ms";
            return result;
        }
    }
}
