/*
 * Hands out the ConfigProvider that DataModule.provideConfigProvider returns, which is
 * ConfigProvider.getInstance(). get asks the module anew on each call through the static provide,
 * and create only wraps the module.
 */
package unnamed;

/**
 * Provides the config provider from {@link DataModule}.
 */
public final class ConfigProviderFactory implements ProviderSource<ConfigProvider> {
    private final DataModule module;

    private ConfigProviderFactory(DataModule module) {
        this.module = module;
    }

    public static ConfigProviderFactory create(DataModule module) {
        return new ConfigProviderFactory(module);
    }

    public static ConfigProvider provide(DataModule module) {
        return ResultHelper.checkNotNull(module.provideConfigProvider());
    }

    @Override
    public ConfigProvider get() {
        return provide(module);
    }
}
