/*
 * Tests the VPN state manager and the request processor together against a FakeBackend whose start
 * and stop results each test sets. The state manager's listener records every StateChangeEvent and
 * then forwards it to the processor once processor(...) has stored one, and the fake's callback is
 * the same state manager, so both the test's direct actions and the processor's requests move one
 * machine. Because the processor's effects show only after a delay, the tests poll the event list
 * or the backend's fields with short sleeps instead of asserting at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request queue and the state transitions under the main screen's jobs, with a backend that
 * reports what the test tells it to.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnRequestRulesTest {
    /**
     * A CopyOnWriteArrayList, since events may be added from the processor's side while the test
     * thread reads the last one.
     */
    private final List<StateChangeEvent> events = new CopyOnWriteArrayList<>();
    /** The processor hears the state changes, as VpnModule's chain makes it. */
    private volatile VpnRequestProcessor processor;
    /**
     * The network inputs are fixed (no wifi info, mobile network), so no decision depends on the
     * host's network.
     */
    private final VpnStateManager stateMachine = new VpnStateManager(new Profile(VpnProtocol.OPEN_VPN, 0),
            () -> new WifiState(null), () -> State.MOBILE, event -> {
                events.add(event);
                // Null in the first test, which builds no processor; events are then only
                // recorded.
                if (processor != null) {
                    processor.onStateChange(event);
                }
            });

    @Test
    public void failureEndsSessionOnlyFromDisconnectingAndCountsAsUnexpected() {
        stateMachine.onAction(new StateAction.ConnectAction(), null);
        stateMachine.onAction(new StateAction.FailAction(VpnEvent.AUTH_FAILED), null);
        assertEquals(VpnState.CONNECTING, stateMachine.getState()); // a failure needs the disconnect first

        stateMachine.onAction(new StateAction.DisconnectAction(), null);
        stateMachine.onAction(new StateAction.FailAction(VpnEvent.AUTH_FAILED), null);
        // The last recorded event is read rather than getState so the transition's error and the
        // unexpected flag can be checked.
        StateChangeEvent last = events.get(events.size() - 1);
        assertEquals(VpnState.DISCONNECTED, last.getState());
        assertEquals(VpnEvent.AUTH_FAILED, last.getTransition().getError());
        assertTrue(last.isUnexpected());

        // a setup error while disconnected is reported again, as no drop
        stateMachine.onAction(new StateAction.FailAction(VpnEvent.TUN_SETUP_ERROR), null);
        last = events.get(events.size() - 1);
        assertEquals(VpnEvent.TUN_SETUP_ERROR, last.getTransition().getError());
        assertFalse(last.isUnexpected());
    }

    @Test
    public void failedStartEndsInDisconnectedAndUnlocksTheQueue() throws Exception {
        FakeBackend backend = new FakeBackend(false);
        VpnRequestProcessor processor = processor(backend, true);

        processor.submit(new Request(RequestType.CONNECT, new Originator.User()));
        waitForEvent(VpnState.DISCONNECTED);
        // A backend start that returns false ends as PROFILES_INVALID, per this assertion.
        assertEquals(VpnEvent.PROFILES_INVALID, events.get(events.size() - 1).getTransition().getError());
        assertEquals(1, backend.starts);

        // Flipping the result before the second submit shows the failed request released the
        // queue: if it had not, starts would stay 1 after the loop's 200 × 10 ms, about 2 s.
        backend.startResult = true;
        processor.submit(new Request(RequestType.CONNECT, new Originator.User()));
        for (int i = 0; i < 200 && backend.starts < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, backend.starts);
        // The address is whatever the target-to-address function in processor(...) returns, here
        // the server's own address.
        assertEquals("127.0.0.1", backend.address);
    }

    @Test
    public void missingConsentFailsTheConnectAndDuplicatesAreIgnored() throws Exception {
        FakeBackend backend = new FakeBackend(true);
        VpnRequestProcessor processor = processor(backend, false);
        processor.submit(new Request(RequestType.CONNECT, new Originator.User()));
        waitForEvent(VpnState.DISCONNECTED);
        assertEquals(VpnEvent.MISSING_VPN_PERMISSIONS, events.get(events.size() - 1).getTransition().getError());
        // Without consent the connect fails before the backend is touched, so starts stays 0.
        assertEquals(0, backend.starts);

        // a second DISCONNECT while the first is queued or running is not queued again
        stateMachine.onAction(new StateAction.ConnectAction(), null);
        // Driven straight to connected so that a DISCONNECT has a session to end and is accepted
        // for queueing.
        stateMachine.onAction(new StateAction.ConnectedAction(), null);
        Request disconnect = new Request(RequestType.DISCONNECT, new Originator.User());
        assertTrue(processor.shouldQueue(disconnect));
        backend.stopResult = false; // the stop keeps failing, so the first stays active
        processor.submit(disconnect);
        // Whether the first DISCONNECT is still queued or already running after this pause, the
        // second must be refused.
        Thread.sleep(20);
        assertFalse(processor.shouldQueue(new Request(RequestType.DISCONNECT, new Originator.User())));
    }

    private VpnRequestProcessor processor(FakeBackend backend, boolean consent) {
        Application app = RuntimeEnvironment.getApplication();
        VpnServer2 server = new VpnServer2("127.0.0.1", "US");
        // The factory and both overridden getters hand back the same fake and one fixed server, so
        // every start reaches this FakeBackend with 127.0.0.1.
        VpnServiceSelector selector = new VpnServiceSelector(app, (profile, target) -> backend, new VpnProfileStore(app),
                stateMachine, null) {
            @Override
            public VpnBackend getBackend() {
                return backend;
            }

            @Override
            public VpnServer2 getServer() {
                return server;
            }
        };
        // The consent supplier answers the flag given, which is what the two request tests vary;
        // the address function returns the server's address unchanged.
        VpnRequestProcessor processor = new VpnRequestProcessor(stateMachine, selector, () -> true, target -> target.getAddress(),
                () -> State.MOBILE, () -> consent, new BackoffRetryStrategy(1000, 1, 1), new VpnConfigHelper(app), 10L,
                new ConnectStrategy());
        // The processor field is set last, before the caller submits anything, so every event from
        // its requests is forwarded to it.
        backend.setCallback(stateMachine);
        this.processor = processor;
        return processor;
    }

    /**
     * Polls up to 200 times, every 10 ms, until the newest event has the given state; an older
     * event with that state does not count, and a timeout fails with the whole event list.
     */
    private void waitForEvent(VpnState state) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (!events.isEmpty() && events.get(events.size() - 1).getState() == state) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + state + " in " + events);
    }

    /**
     * Counts starts and keeps the last address, and answers start and stop with the results a test
     * sets; it never calls its stored callback, so state changes come only from the processor and
     * the test. The fields are volatile because the processor's side writes them while the test
     * thread reads.
     */
    private static final class FakeBackend implements VpnBackend {
        volatile boolean startResult;
        volatile boolean stopResult = true;
        volatile int starts;
        volatile String address;
        private StateChangeHandler callback;

        FakeBackend(boolean startResult) {
            this.startResult = startResult;
        }

        @Override
        public boolean start(String serverAddress) {
            starts++;
            address = serverAddress;
            return startResult;
        }

        @Override
        public boolean stop() {
            return stopResult;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void setCallback(StateChangeHandler callback) {
            this.callback = callback;
        }

        @Override
        public int getProfileIndex() {
            return 0;
        }

        @Override
        public void setProfileIndex(int profileIndex) {
        }

        @Override
        public VpnProtocol getProtocol() {
            return VpnProtocol.OPEN_VPN;
        }

        @Override
        public Profile getProfile() {
            // Delegates to the shared default in DefaultImpls, passing this backend.
            return DefaultImpls.getProfile(this);
        }
    }
}
