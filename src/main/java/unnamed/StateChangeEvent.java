package unnamed;

/**
 * Posted on every VPN state change: the new and the previous state, the transition that led to it
 * and whether the change came unasked (a drop, not a user or service request).
 */
public class StateChangeEvent {
    private final VpnState state;
    private final VpnState previousState;
    private final Transition transition;
    private final boolean unexpected;

    public StateChangeEvent(VpnState state, VpnState previousState, Transition transition, boolean unexpected) {
        this.state = state;
        this.previousState = previousState;
        this.transition = transition;
        this.unexpected = unexpected;
    }

    public VpnState getState() {
        return state;
    }

    public VpnState getPreviousState() {
        return previousState;
    }

    public Transition getTransition() {
        return transition;
    }

    public boolean isUnexpected() {
        return unexpected;
    }

    @Override
    public String toString() {
        return "StateChangeEvent(state=" + state + ", previousState=" + previousState
                + ", transition=" + transition + ", unexpected=" + unexpected + ")";
    }

    /**
     * How the state was reached: the target state, the error that ended the connection (null when
     * none), who asked for the current connection and who asked last.
     */
    public static class Transition {
        private final VpnState targetState;
        private final VpnEvent error;
        private final Originator originator;
        private final Originator lastOriginator;

        public Transition(VpnState targetState, VpnEvent error, Originator originator, Originator lastOriginator) {
            this.targetState = targetState;
            this.error = error;
            this.originator = originator;
            this.lastOriginator = lastOriginator;
        }

        public VpnState getTargetState() {
            return targetState;
        }

        public VpnEvent getError() {
            return error;
        }

        public Originator getOriginator() {
            return originator;
        }

        public Originator getLastOriginator() {
            return lastOriginator;
        }

        @Override
        public String toString() {
            return "Transition(targetState=" + targetState + ", error=" + error
                    + ", originator=" + originator + ", lastOriginator=" + lastOriginator + ")";
        }
    }
}
