/*
 * Builds the ProfileFetcher: createService hands the context, config, token store and config
 * helper to the given ServiceBuilder, passes the result through ProvisionChecks.checkNotNull, and
 * casts it to ProfileFetcher.
 */
package unnamed;

import android.content.Context;

import com.calrator.androidclient.util.AppSettings.LoginPrefs;
import com.calrator.androidclient.util.ProfileFetcher;

public abstract class ServiceFactory implements ProviderSource {

    public static ProfileFetcher createService(final ServiceBuilder serviceBuilder, Context context,
                                               ServiceConfig config,
                                               LoginPrefs tokenStore,
                                               VpnConfigHelper configHelper) {
        return (ProfileFetcher) ProvisionChecks.checkNotNull(
                serviceBuilder.build(context, config, tokenStore, configHelper));
    }
}
