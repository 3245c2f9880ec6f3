/*
 * Immutable LogResponse carrying one wait time in milliseconds.
 */
package unnamed;

final class NextRequestWaitLogResponse extends LogResponse {
    private final long nextRequestWaitMillis;

    NextRequestWaitLogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any LogResponse with the same wait counts as equal, not only this class.
        if (obj instanceof LogResponse) {
            return this.nextRequestWaitMillis == ((LogResponse) obj).getNextRequestWaitMillis();
        }
        return false;
    }

    public int hashCode() {
        long j = this.nextRequestWaitMillis;
        // XORs the long's high and low halves, then XORs 1000003; a wait of 0 hashes to 1000003.
        return ((int) (j ^ (j >>> 32))) ^ 1000003;
    }

    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
