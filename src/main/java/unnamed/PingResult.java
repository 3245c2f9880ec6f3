/*
 * A mutable record of one ping attempt to an address. The caller fills in the public fields
 * directly, and the getters expose them. error stays null unless it is set, and toString dumps
 * every field for logging.
 */
package unnamed;

import java.net.InetAddress;

public class PingResult {

    public final InetAddress address;
    public String result;
    public float timeTaken;
    public String fullString;
    public String error = null;
    public boolean reachable;

    public PingResult(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }

    public float getPingTime() {
        return timeTaken;
    }

    public boolean isSuccessful() {
        return reachable;
    }

    public String getError() {
        return error;
    }

    public String getSummary() {
        return fullString;
    }

    @Override
    public String toString() {
        // The address is labelled "ia" in this output, and the string fields are single-quoted, so
        // null prints as 'null'.
        return "PingResult{" + "ia=" + address + ", isReachable="
                + reachable + ", error='" + error + '\'' + ", timeTaken=" + timeTaken
                + ", fullString='" + fullString + '\'' + ", result='" + result + '\'' + '}';
    }
}
