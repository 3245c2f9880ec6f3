/*
 * Builds AppSettings through ComponentCache.getStore from a context, a SharedPreferences instance
 * and a Jackson ObjectMapper. create keeps the module and the three providers. get resolves all
 * three at call time and hands them to the static provide, which returns the store through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import com.calrator.androidclient.util.AppSettings;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Provides the app settings from {@link ComponentCache}.
 */
public final class AppSettingsFactory implements ProviderSource<AppSettings> {
    private final ComponentCache module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<SharedPreferences> preferencesProvider;
    /**
     * The ObjectMapper is only handed on to getStore along with the preferences; this factory
     * never reads or configures it.
     */
    private final ProviderSource<ObjectMapper> mapperProvider;

    private AppSettingsFactory(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<SharedPreferences> preferencesProvider, ProviderSource<ObjectMapper> mapperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.mapperProvider = mapperProvider;
    }

    public static AppSettingsFactory create(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<SharedPreferences> preferencesProvider, ProviderSource<ObjectMapper> mapperProvider) {
        return new AppSettingsFactory(module, contextProvider, preferencesProvider, mapperProvider);
    }

    public static AppSettings provide(ComponentCache module, Context context, SharedPreferences preferences, ObjectMapper mapper) {
        return ResultHelper.checkNotNull(module.getStore(context, preferences, mapper));
    }

    @Override
    public AppSettings get() {
        // The providers are asked in parameter order: the context, then the preferences, then the
        // mapper.
        return provide(module, contextProvider.get(), preferencesProvider.get(), mapperProvider.get());
    }
}
