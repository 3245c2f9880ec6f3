/*
 * Holds one ApiClientProvider, built on the first getClient or getApi call from that call's
 * context, converter factory, host pinner, host config and the default EventBus2. Both getters
 * return that same object, one typed as ApiClient and one as ApiServiceProvider. Both are
 * synchronized on this holder, so only one provider is ever built.
 */
package unnamed;

import android.content.Context;

import retrofit2.Converter;

public class LazyHolder {

    private ApiClientProvider instance;

    /**
     * Takes no lock itself; only the synchronized getters call it, so two threads cannot each
     * build a provider.
     */
    private void ensureInit(Context externalContext,
                            Converter.Factory converterFactory,
                            HostPinner api,
                            HostConfig loginPrefs) {
        if (instance == null) {
            // Arguments from the first call win; those passed on later calls are ignored.
            instance = new ApiClientProvider(externalContext, converterFactory,
                    EventBus2.getDefault(), api, loginPrefs);
        }
    }

    synchronized ApiClient getClient(Context context,
                               Converter.Factory converterFactory,
                               HostPinner api,
                               HostConfig prefs) {
        ensureInit(context,converterFactory,api,prefs);
        return instance;
    }

    synchronized ApiServiceProvider getApi(Context context,
                            Converter.Factory converterFactory,
                            HostPinner api,
                            HostConfig prefs) {
        ensureInit(context,converterFactory,api,prefs);
        // Returns the same instance getClient returns, under the service-provider type.
        return instance;
    }

    synchronized HostPinner newBuilder() {
        // Unlike the getters, this builds a new HostPinner on every call.
        return new HostPinner();
    }

}
