package unnamed;

import java.util.Date;

/**
 * A request to the VPN logic: connect or disconnect, and who asked for it. The request processor
 * stamps when it starts and counts its attempts.
 */
public class Request {
    private final RequestType type;
    private final Originator originator;
    private Date startedAt;
    private int attempts;

    public Request(RequestType type, Originator originator) {
        this.type = type;
        this.originator = originator;
    }

    public RequestType getType() {
        return type;
    }

    public Originator getOriginator() {
        return originator;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public String toString() {
        return "Request(type=" + type + ", originator=" + originator + ", attempts=" + attempts + ")";
    }
}
