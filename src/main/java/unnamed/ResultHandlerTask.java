/*
 * Handles a ServiceClient's connection result. When the client allows a retry and
 * ServiceClient.canRetry agrees, it retries with code 16; otherwise the result goes to
 * bindingReporter and then to onConnectionFailed. onAbort reports ConnectResult.DEFAULT_RESULT and
 * returns true.
 */
package unnamed;

import android.os.Bundle;

public final class ResultHandlerTask extends PendingClientCallback {
    final ServiceClient sessionOwner;

    public ResultHandlerTask(ServiceClient baseGmsClient, int i, Bundle bundle) {
        super(baseGmsClient, i, null);
        sessionOwner = baseGmsClient;
    }

    @Override
    protected final void onResult(ConnectResult result) {
        if (sessionOwner.isRetryAllowed() && ServiceClient.canRetry(sessionOwner)) {
            ServiceClient.retryWithCode(sessionOwner, 16);
        } else {
            sessionOwner.bindingReporter.report(result);
            sessionOwner.onConnectionFailed(result);
        }
    }

    @Override
    protected final boolean onAbort() {
        sessionOwner.bindingReporter.report(ConnectResult.DEFAULT_RESULT);
        return true;
    }
}
