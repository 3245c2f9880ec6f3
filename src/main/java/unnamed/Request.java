package unnamed;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A request to the VPN logic: connect or disconnect, and who asked for it. The request processor
 * stamps when it starts and counts its attempts.
 */
public class Request {
    private final RequestType type;
    private final Originator originator;
    private Date startedAt;
    private int attempts;
    private final Function1<Boolean, Unit> callback;

    public Request(RequestType type, Originator originator) {
        this(type, originator, null);
    }

    /**
     * @param callback told once the request has finished, with whether it succeeded; may be null
     */
    public Request(RequestType type, Originator originator, Function1<Boolean, Unit> callback) {
        this.type = type;
        this.originator = originator;
        this.callback = callback;
    }

    public Function1<Boolean, Unit> getCallback() {
        return callback;
    }

    public RequestType getType() {
        return type;
    }

    public Originator getOriginator() {
        return originator;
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
