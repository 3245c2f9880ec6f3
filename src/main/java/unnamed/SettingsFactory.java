/*
 * Hands out the Jackson ObjectMapper from SettingsModule.provideSettings, either through get() on
 * a factory made by create or by calling the static provide directly; the module creates a mapper
 * per call, so each call yields a new one.
 */
package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Provides the JSON mapper from {@link SettingsModule}.
 */
public final class SettingsFactory implements ProviderSource<ObjectMapper> {
    private final SettingsModule module;

    private SettingsFactory(SettingsModule module) {
        this.module = module;
    }

    public static SettingsFactory create(SettingsModule module) {
        return new SettingsFactory(module);
    }

    public static ObjectMapper provide(SettingsModule module) {
        return ResultHelper.checkNotNull(module.provideSettings());
    }

    @Override
    public ObjectMapper get() {
        return provide(module);
    }
}
