/*
 * Supplies the VPN event handler lazily: each get() reads the current app-rate prefs from its
 * provider and hands them, with the module, to the static provide(), which asks LogModule for the
 * handler and passes the result through ResultHelper.checkNotNull.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the VPN event handler from {@link LogModule}.
 */
public final class VpnStatusFactory implements ProviderSource<VpnEventHandler> {
    private final LogModule module;
    private final ProviderSource<AppSettings.AppRatePrefs> appRatePrefsProvider;

    /**
     * Private, so instances come only from create().
     */
    private VpnStatusFactory(LogModule module, ProviderSource<AppSettings.AppRatePrefs> appRatePrefsProvider) {
        this.module = module;
        this.appRatePrefsProvider = appRatePrefsProvider;
    }

    public static VpnStatusFactory create(LogModule module, ProviderSource<AppSettings.AppRatePrefs> appRatePrefsProvider) {
        return new VpnStatusFactory(module, appRatePrefsProvider);
    }

    public static VpnEventHandler provide(LogModule module, AppSettings.AppRatePrefs appRatePrefs) {
        return ResultHelper.checkNotNull(module.provideVpnStatus(appRatePrefs));
    }

    @Override
    public VpnEventHandler get() {
        return provide(module, appRatePrefsProvider.get());
    }
}
