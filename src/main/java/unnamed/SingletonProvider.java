/*
 * Lazily creates one value behind a double-checked lock: the first get() runs the wrapped provider
 * under the monitor and caches its result, after which reads only touch the volatile field.
 */
package unnamed;

/**
 * Wraps a provider so that its first instance is made once and handed out on every later call
 * (Dagger's DoubleCheck).
 */
public final class SingletonProvider<T> implements ProviderSource<T> {
    /**
     * Sentinel for a value not yet created, so that a null result is cached like any other.
     */
    private static final Object UNSET = new Object();

    private volatile ProviderSource<T> provider;
    private volatile Object instance = UNSET;

    private SingletonProvider(ProviderSource<T> provider) {
        this.provider = provider;
    }

    public static <T> ProviderSource<T> wrap(ProviderSource<T> provider) {
        Preconditions.checkNotNull(provider);
        if (provider instanceof SingletonProvider) {
            return provider;
        }
        return new SingletonProvider<>(provider);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    // If the wrapped provider throws here, instance stays UNSET and the provider
                    // is kept, so the next call tries again.
                    result = provider.get();
                    instance = result;
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
