/*
 * Provider of the Retrofit Converter.Factory: get takes an ObjectMapper from the mapper provider
 * on each call and hands it with the held SettingsModule to provide, which calls
 * providePreferences.
 */
package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;
import retrofit2.Converter;

/**
 * Provides the Retrofit converter from {@link SettingsModule}.
 */
public final class PreferencesFactory implements ProviderSource<Converter.Factory> {
    private final SettingsModule module;
    private final ProviderSource<ObjectMapper> mapperProvider;

    private PreferencesFactory(SettingsModule module, ProviderSource<ObjectMapper> mapperProvider) {
        this.module = module;
        this.mapperProvider = mapperProvider;
    }

    public static PreferencesFactory create(SettingsModule module, ProviderSource<ObjectMapper> mapperProvider) {
        return new PreferencesFactory(module, mapperProvider);
    }

    /**
     * Static form for callers already holding the mapper; the module's result goes through
     * ResultHelper.checkNotNull before it is returned.
     */
    public static Converter.Factory provide(SettingsModule module, ObjectMapper mapper) {
        return ResultHelper.checkNotNull(module.providePreferences(mapper));
    }

    @Override
    public Converter.Factory get() {
        return provide(module, mapperProvider.get());
    }
}
