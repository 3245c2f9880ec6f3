/*
 * Builds the HostPinner by calling LazyHolder.newBuilder(), which takes no arguments, so the
 * factory keeps only the holder and each get() calls newBuilder() again.
 */
package unnamed;

/**
 * Provides the API host pinner from {@link LazyHolder}.
 */
public final class ApiConfigFactory implements ProviderSource<HostPinner> {
    private final LazyHolder module;

    private ApiConfigFactory(LazyHolder module) {
        this.module = module;
    }

    public static ApiConfigFactory create(LazyHolder module) {
        return new ApiConfigFactory(module);
    }

    public static HostPinner provide(LazyHolder module) {
        return ResultHelper.checkNotNull(module.newBuilder());
    }

    @Override
    public HostPinner get() {
        return provide(module);
    }
}
