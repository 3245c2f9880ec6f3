/*
 * Runs VPN connect and disconnect requests in turn against a state machine and a backend. submit()
 * filters each request through shouldQueue, adds it to a concurrent queue and calls
 * pollNextRequest. That method, under the object lock, starts the queue head only when no request
 * is active and canExecute accepts it, running executeRequest on a single worker thread. A request
 * stays in activeRequest until finishRequest clears it, on a failure inside the task or when
 * onStateChange sees its completing state, after which the next request is polled. activeRequest
 * and pendingTask are volatile because submitting, callback and worker threads all read them.
 */
package unnamed;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VpnRequestProcessor implements SupportTicketCallback {
    private final VpnStateMachine stateMachine;
    private final VpnServiceSelector serviceSelector;
    private final WalledGardenDetector walledGardenDetector;
    private final ServerSelectHelper serverSelectHelper;
    private final NetworkStateProvider networkStateProvider;
    private final VpnPermissionProvider vpnPermissionProvider;

    /**
     * Reset at the start of each disconnect, then asked whether and how long to wait before
     * calling backend.stop() again.
     */
    private final RetryStrategy disconnectRetryStrategy;
    private final VpnConfigHelper vpnConfigHelper;
    private ConnectStrategy connectStrategy;
    /**
     * Lock-free, so submit can add from any thread while pollNextRequest removes the head under
     * the object lock.
     */
    private final Queue<Request> requestQueue;
    /**
     * The request currently being handled; pollNextRequest refuses to start another while it is
     * non-null, and finishRequest clears it.
     */
    private volatile Request activeRequest;
    /**
     * Single worker thread: tasks run one after another, so a new task starts only once the
     * previous one returns, which is why scheduleRequest interrupts an earlier task before
     * submitting.
     */
    private final ExecutorService executor;
    /**
     * Pause between internet checks while a connect waits; a negative value makes Thread.sleep
     * throw IllegalArgumentException, which the wrapper in scheduleRequest turns into a failed
     * request.
     */
    private final long retryDelayMs;
    private volatile Future pendingTask;

    public VpnRequestProcessor(VpnStateMachine stateMachine, VpnServiceSelector serviceSelector, WalledGardenDetector walledGardenDetector, ServerSelectHelper serverSelectHelper, NetworkStateProvider networkStateProvider, VpnPermissionProvider vpnPermissionProvider, RetryStrategy disconnectRetryStrategy, VpnConfigHelper vpnConfigHelper, long retryDelayMs, ConnectStrategy connectStrategy) {
        Check.notNull(stateMachine, "stateMachine");
        Check.notNull(serviceSelector, "serviceSelector");
        Check.notNull(walledGardenDetector, "walledGardenDetector");
        Check.notNull(serverSelectHelper, "serverSelectHelper");
        Check.notNull(networkStateProvider, "networkStateProvider");
        Check.notNull(vpnPermissionProvider, "vpnPermissionProvider");
        Check.notNull(disconnectRetryStrategy, "disconnectRetryStrategy");
        Check.notNull(vpnConfigHelper, "vpnConfigHelper");
        Check.notNull(connectStrategy, "connectStrategy");
        this.stateMachine = stateMachine;
        this.serviceSelector = serviceSelector;
        this.walledGardenDetector = walledGardenDetector;
        this.serverSelectHelper = serverSelectHelper;
        this.networkStateProvider = networkStateProvider;
        this.vpnPermissionProvider = vpnPermissionProvider;
        this.disconnectRetryStrategy = disconnectRetryStrategy;
        this.vpnConfigHelper = vpnConfigHelper;
        this.retryDelayMs = retryDelayMs;
        this.connectStrategy = connectStrategy;
        requestQueue = new ConcurrentLinkedQueue<Request>();
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Check.expressionNotNull(newSingleThreadExecutor, "newSingleThreadExecutor(...)");
        executor = newSingleThreadExecutor;
    }

    private final void executeRequest(final Request request) {
        activeRequest = request;
        Logger2.info(this.getClass(), "Executing " + request);
        final VpnBackend backend = serviceSelector.getBackend();
        // Each execution stamps a fresh start time and adds one attempt, so resubmitting the same
        // Request object raises its count.
        request.setStartedAt(new Date());
        request.setAttempts(request.getAttempts() + 1);
        stateMachine.getStatus().applyRequest(request);
        switch (request.getType()) {
            case CONNECT:
                // Without permission, the connect fails through the state machine and the request
                // is finished as a failure before any backend call.
                if (!vpnPermissionProvider.hasPermission()) {
                    StateChangeHandler.StateChangeHandlerDefaults.handleStateChange$default(stateMachine, new StateAction.FailAction(VpnEvent.MISSING_VPN_PERMISSIONS), null, 2, null);
                    Logger2.verbose(this.getClass(), "Ignore request " + request + " because VPN permissions were not granted");
                    finishRequest(false, true);
                    return;
                }
                stateMachine.handleStateChange(new StateAction.ConnectAction(), backend);
                // Blocks the worker until the detector reports internet, checking every
                // retryDelayMs. On interruption it returns without calling finishRequest; by then
                // onStateChange may already have finished the request on WAITING_NETWORK, and
                // scheduleRequest interrupts this task when the next request is scheduled.
                while (!walledGardenDetector.isInternetAvailable()) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    Logger2.verbose(this.getClass(), "Awaiting for available internet connection");
                    // Only the first pass moves the machine to WAITING_NETWORK; later passes find
                    // that state and skip the action.
                    if (stateMachine.getState() != VpnState.WAITING_NETWORK) {
                        stateMachine.handleStateChange(new StateAction.AwaitNetworkAction(), backend);
                    }
                    try {
                        Thread.sleep(getRetryDelayMs());
                    }
                    catch (InterruptedException e) {
                        Logger2.warn(this.getClass(), "Waiting for available internet connection was interrupted");
                        return;
                    }
                }
                final VpnServer2 server = serviceSelector.getServer();
                final String selectAddress = serverSelectHelper.selectServer(server);
                vpnConfigHelper.applyConfig(selectAddress);
                boolean start;
                try {
                    Logger2.info(this.getClass(), "all fine, starting vpn " + backend.getStatus());
                    // A null address is turned into an exception so it takes the same failure path
                    // as an exception thrown by backend.start.
                    if (selectAddress == null) {
                        throw new Exception("VPN Server address is empty. Server Selector didn't manage to find any IP addresses");
                    }
                    // A true result leaves the request active; onStateChange finishes it once the
                    // state machine reports CONNECTING or WAITING_NETWORK.
                    start = backend.start(selectAddress);
                }
                catch (Exception e) {
                    Logger2.error(this.getClass(), "Failed to start vpn connection: " + e.getMessage(), e);
                    start = false;
                }
                // The request is finished before the failure reaches the state machine, and the
                // next one is polled after FailAction, so canExecute sees the resulting state.
                if (!start) {
                    Logger2.info(this.getClass(), "Failed to execute " + request);
                    finishRequest(false, true);
                    // A failure ends the session from DISCONNECTING, as the backends report it.
                    stateMachine.handleStateChange(new StateAction.DisconnectAction(), backend);
                    stateMachine.handleStateChange(new StateAction.FailAction(VpnEvent.PROFILES_INVALID), backend);
                    pollNextRequest();
                    return;
                }
                return;
            case DISCONNECT:
                // canExecute admitted a disconnect only in WAITING_NETWORK, CONNECTING or
                // CONNECTED, so these cases match the state seen at poll time unless it has
                // changed since.
                final VpnState state = stateMachine.getState();
                switch (state) {
                    case CONNECTING:
                    case CONNECTED:
                        disconnectRetryStrategy.reset();
                        boolean stopped = backend.stop();
                        Logger2.debug(this.getClass(), "Tried to stop vpn from service: " + backend + " with success: " + stopped);
                        // Example: if the first stop() fails, the loop takes a delay from the
                        // strategy, sleeps and calls stop() again, repeating until a call
                        // succeeds, the request is no longer active, or shouldRetry() returns
                        // false.
                        while (!stopped && disconnectRetryStrategy.shouldRetry()) {
                            try {
                                final long nextDelay = disconnectRetryStrategy.nextDelay();
                                Logger2.warn(this.getClass(), "Failed to disconnect " + backend + ", will retry in " + nextDelay);
                                Thread.sleep(nextDelay);
                            }
                            catch (InterruptedException e) {
                                Logger2.warn(this.getClass(), "Waiting for vpnservice to disconnect was interrupted");
                                return;
                            }
                            // Stop retrying once the request is no longer the active one
                            stopped = (backend.stop() || !Check.equal(request, activeRequest));
                        }
                        // Retries ran out without a successful stop, so the request is reported as
                        // failed; a successful stop instead leaves it active until onStateChange
                        // sees DISCONNECTED.
                        if (!stopped) {
                            finishRequest(false, true);
                            return;
                        }
                        return;
                    case WAITING_NETWORK:
                        // While waiting for network the backend is not stopped; a DROP failure
                        // goes to the state machine and the request is not finished here.
                        stateMachine.handleStateChange(new StateAction.FailAction(VpnEvent.DROP), backend);
                        return;
                }
        }
    }

    /**
     * Reports the result to the active request's callback, if any, and clears activeRequest. When
     * cancelPendingTask is true, it also cancels the executor task if it has not started yet; a
     * running task is not interrupted, since this is often called from that very task.
     */
    private final void finishRequest(final boolean success, final boolean cancelPendingTask) {
        final Request request = activeRequest;
        if (request != null) {
            // Passes the request to the status once more, as executeRequest did at the start,
            // before the callback receives the result.
            stateMachine.getStatus().applyRequest(request);
            final Function1<Boolean, Unit> callback = request.getCallback();
            if (callback != null) {
                callback.invoke(success);
            }
        }
        Logger2.debug(this.getClass(), activeRequest + " has finished with success: " + success);
        activeRequest = null;
        if (cancelPendingTask) {
            final Future task = pendingTask;
            if (task != null) {
                task.cancel(false);
            }
            pendingTask = null;
        }
    }

    /**
     * Synchronized so two callers cannot both see no active request and start two tasks;
     * activeRequest is set here, before the task runs, to keep that check valid.
     */
    private synchronized Future pollNextRequest() {
        if (activeRequest != null) {
            Logger2.debug(this.getClass(), "Poll request queue ignored, " + activeRequest + " is in progress");
            return null;
        }
        // The head is removed before canExecute runs, so a request rejected here is dropped rather
        // than kept, and no later request is tried in this call.
        final Request request = requestQueue.poll();
        if (request != null && canExecute(request)) {
            activeRequest = request;
            return this.scheduleRequest(request);
        }
        return null;
    }

    private Future scheduleRequest(final Request request) {
        // cancel(true) interrupts an earlier task that may still be running, such as a connect
        // still waiting for internet after its request finished on WAITING_NETWORK, freeing the
        // single worker for this one.
        final Future pendingTask = this.pendingTask;
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        this.pendingTask = executor.submit(() -> {
            try {
                this.executeRequest(request);
            }
            catch (Exception ex) {
                Logger2.logException(this.getClass(), "Something went wrong while executing VpnRequest: " + request + ". Finishing active request to unlock queue.", ex);
                this.finishRequest(false, true);
            }
        });
        return this.pendingTask;
    }

    @Override
    public void submit(final Request request) {
        Check.notNull(request, "request");
        Logger2.info(this.getClass(), "Incoming request " + request);
        if (this.shouldQueue(request)) {
            Logger2.info(this.getClass(), request + " added to queue");
            requestQueue.add(request);
        }
        else {
            Logger2.debug(this.getClass(), request + " ignored");
        }
        // Polls even when the request was ignored, so whatever is already queued gets a chance to
        // start.
        pollNextRequest();
    }

    @Override
    public void onStateChange(final StateChangeEvent stateChangeEvent) {
        Check.notNull(stateChangeEvent, "event");
        final Request request = activeRequest;
        final RequestType type = (request != null) ? request.getType() : null;
        boolean finished = false;
        // A connect counts as finished once the machine reaches CONNECTING or WAITING_NETWORK, a
        // disconnect once it reaches DISCONNECTED; any other state, or no active request, changes
        // nothing.
        if (type == RequestType.CONNECT) {
            finished = SetsKt.<VpnState>setOf(VpnState.CONNECTING, VpnState.WAITING_NETWORK).contains(stateChangeEvent.getState());
        }
        else if (type == RequestType.DISCONNECT) {
            finished = stateChangeEvent.getState() == VpnState.DISCONNECTED;
        }
        if (finished) {
            final Request current = activeRequest;
            // The pending task is cancelled only for a connect that reached CONNECTING; on
            // WAITING_NETWORK the connect task, still waiting for internet, is left running, and a
            // finished disconnect passes false as well.
            this.finishRequest(true, ((current != null) ? current.getType() : null) == RequestType.CONNECT && (stateChangeEvent.getState() != VpnState.WAITING_NETWORK));
            this.pollNextRequest();
        }
    }

    public final boolean canExecute(final Request request) {
        Check.notNull(request, "request");
        final VpnState state = stateMachine.getState();
        boolean executable = false;
        switch (request.getType()) {
            case CONNECT:
                // Stricter than shouldQueue: a connect queued during DISCONNECTING passes
                // shouldQueue but runs only once the state is DISCONNECTED.
                executable = (state == VpnState.DISCONNECTED);
                break;
            case DISCONNECT:
                executable = SetsKt.<VpnState>setOf(VpnState.WAITING_NETWORK, VpnState.CONNECTING, VpnState.CONNECTED).contains(state);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (!executable) {
            Logger2.warn(this.getClass(), "System is " + state + ", can't execute " + request);
        }
        return executable;
    }

    public ConnectStrategy getConnectStrategy() {
        return connectStrategy;
    }

    public long getRetryDelayMs() {
        return retryDelayMs;
    }

    public final boolean shouldQueue(final Request request) {
        Check.notNull(request, "request");
        // Duplicates are checked only against the active request and the queue head: with a
        // CONNECT active, a second CONNECT is refused, while a DISCONNECT can still be queued if
        // the state allows it.
        final Request queued = requestQueue.peek();
        final RequestType[] array = new RequestType[2];
        final Request active = activeRequest;
        array[0] = ((active != null) ? active.getType() : null);
        array[1] = ((queued != null) ? queued.getType() : null);
        if (ArraysKt.contains(array, request.getType())) {
            Logger2.verbose(this.getClass(), "Ignore request " + request + " because other such request is in queue now");
            return false;
        }
        final VpnConnection connection = stateMachine.getStatus();
        boolean accepted;
        switch (request.getType()) {
            case CONNECT:
                // DISCONNECTING is accepted so a connect can wait in the queue; when the active
                // disconnect ends on DISCONNECTED, onStateChange polls it and canExecute lets it
                // run. If nothing is active, the poll in submit removes it at once and canExecute
                // drops it.
                accepted = SetsKt.<VpnState>setOf(VpnState.DISCONNECTED, VpnState.DISCONNECTING).contains(connection.getState());
                if (accepted) {
                    // A request allowed by the state can still be declined by the ConnectStrategy,
                    // which sees the current status.
                    accepted = this.getConnectStrategy().canConnect(stateMachine.getStatus(), request);
                    if (!accepted) {
                        Logger2.verbose(this.getClass(), "Ignore request " + request + " was declined by connectStrategy");
                    }
                    break;
                }
                Logger2.verbose(this.getClass(), "Ignore " + request + " because of system state state " + connection.getState());
                break;
            case DISCONNECT:
                accepted = SetsKt.<VpnState>setOf(VpnState.WAITING_NETWORK, VpnState.CONNECTING, VpnState.CONNECTED).contains(connection.getState());
                if (accepted) {
                    accepted = this.getConnectStrategy().canDisconnect(stateMachine.getStatus(), request);
                    if (!accepted) {
                        Logger2.verbose(this.getClass(), "Ignore request " + request + " was declined by connectStrategy");
                    }
                    break;
                }
                Logger2.verbose(this.getClass(), "Ignore " + request + " because of system state state " + connection.getState());
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return accepted;
    }

    // Default-arguments constructor: bit 0x40 selects the default retry strategy, bit 0x100 the default retry delay
    public VpnRequestProcessor(VpnStateMachine stateMachine, VpnServiceSelector serviceSelector, WalledGardenDetector walledGardenDetector, ServerSelectHelper serverSelectHelper, NetworkStateProvider networkStateProvider, VpnPermissionProvider vpnPermissionProvider, RetryStrategy disconnectRetryStrategy, VpnConfigHelper vpnConfigHelper, long retryDelayMs, ConnectStrategy connectStrategy, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 0x140 sets both bits, so the supplied strategy and delay are replaced and
        // a one-second retry delay is used; mask 0 passes every argument through unchanged.
        this(stateMachine, serviceSelector, walledGardenDetector, serverSelectHelper, networkStateProvider, vpnPermissionProvider, (defaultsMask & 0x40) != 0 ? new BackoffRetryStrategy(100L, 5, 2.0F) : disconnectRetryStrategy, vpnConfigHelper, (defaultsMask & 0x100) != 0 ? 1000L : retryDelayMs,
                connectStrategy);
    }
}
