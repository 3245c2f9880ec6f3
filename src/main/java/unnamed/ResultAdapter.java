/*
 * Passes a request to a ServiceSource, waits on it through ResultHelper.await, and casts the
 * result to ServerSelectHelper.
 */
package unnamed;

abstract public class ResultAdapter implements ProviderSource {

    public static ServerSelectHelper awaitResult(ServiceSource serviceSource, VpnConfigHelper request) {
        return (ServerSelectHelper) ResultHelper.await(serviceSource.execute(request));
    }
}
