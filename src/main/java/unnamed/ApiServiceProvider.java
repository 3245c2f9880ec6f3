package unnamed;

import com.calrator.androidclient.net.models.ipdata.IpDataApiService;

/**
 * Hands out the app's Retrofit APIs. {@link ApiClientProvider} builds them.
 */
public interface ApiServiceProvider extends ApiClient {

    /** The main API. */
    VpnApi getVpnApi();

    /** The ip data API. */
    IpDataApiService getIpDataApi();

    /** The main API, under the name the products service uses. */
    default VpnApi getProductsApi() {
        return getVpnApi();
    }

    @Override
    default VpnApi getService() {
        return getVpnApi();
    }
}
