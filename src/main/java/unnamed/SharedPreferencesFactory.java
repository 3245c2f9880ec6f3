/*
 * Supplies the app's default SharedPreferences: get() first pulls a Context from the injected
 * context provider, then passes it with the module to the static provide, which calls
 * SettingsModule.provideSharedPreferences and returns the result through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides the default preferences from {@link SettingsModule}.
 */
public final class SharedPreferencesFactory implements ProviderSource<SharedPreferences> {
    private final SettingsModule module;
    private final ProviderSource<Context> contextProvider;

    private SharedPreferencesFactory(SettingsModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SharedPreferencesFactory create(SettingsModule module, ProviderSource<Context> contextProvider) {
        return new SharedPreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences provide(SettingsModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideSharedPreferences(context));
    }

    @Override
    public SharedPreferences get() {
        // The context is resolved again on every get(), so whatever the context provider returns
        // at that moment is the one used.
        return provide(module, contextProvider.get());
    }
}
