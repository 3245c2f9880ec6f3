/*
 * Supplies DialogHelper instances for the dependency graph. create stores one source for each
 * dependency, and each get pulls a value from every source and hands them to
 * ServerModule.provideDialogHelper through provide, which passes the result through
 * ResultHelper.checkNotNull. Nothing is cached here, so every get calls the module again.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the dialog helper from {@link ServerModule}.
 */
public final class DialogHelperFactory implements ProviderSource<DialogHelper> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<Tracker> trackerProvider;
    private final ProviderSource<BillingManager> billingManagerProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;

    /**
     * Private, so instances come only from create.
     */
    private DialogHelperFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<BillingManager> billingManagerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.trackerProvider = trackerProvider;
        this.billingManagerProvider = billingManagerProvider;
        this.loginPrefsProvider = loginPrefsProvider;
    }

    public static DialogHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<BillingManager> billingManagerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        return new DialogHelperFactory(module, contextProvider, apiProviderProvider, trackerProvider, billingManagerProvider, loginPrefsProvider);
    }

    /**
     * Takes plain values, so the module can be asked for a helper without any ProviderSource.
     */
    public static DialogHelper provide(ServerModule module, Context context, ApiServiceProvider apiProvider, Tracker tracker, BillingManager billingManager, AppSettings.LoginPrefs loginPrefs) {
        return ResultHelper.checkNotNull(module.provideDialogHelper(context, apiProvider, tracker, billingManager, loginPrefs));
    }

    @Override
    public DialogHelper get() {
        // Sources are read in parameter order on every call; whether they give new or shared
        // objects depends on each source.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), trackerProvider.get(), billingManagerProvider.get(), loginPrefsProvider.get());
    }
}
