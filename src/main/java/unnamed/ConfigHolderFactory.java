/*
 * Hands out the ConfigHolder that ServerModule.provideConfigHolder returns. get goes through the
 * static provide on each call, so nothing is cached here, and create only wraps the module.
 */
package unnamed;

/**
 * Provides the config holder from {@link ServerModule}.
 */
public final class ConfigHolderFactory implements ProviderSource<ConfigHolder> {
    private final ServerModule module;

    private ConfigHolderFactory(ServerModule module) {
        this.module = module;
    }

    public static ConfigHolderFactory create(ServerModule module) {
        return new ConfigHolderFactory(module);
    }

    public static ConfigHolder provide(ServerModule module) {
        return ResultHelper.checkNotNull(module.provideConfigHolder());
    }

    @Override
    public ConfigHolder get() {
        return provide(module);
    }
}
