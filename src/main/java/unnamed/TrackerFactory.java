/*
 * Supplies the app's Tracker from AppModule. create captures the module plus a Context provider
 * and a provider of the Google Analytics tracker list. Each get call reads both providers and
 * calls the static provide, which asks module.provideTracker for the instance and passes it
 * through ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import java.util.List;

/**
 * Provides the tracker from {@link AppModule}.
 */
public final class TrackerFactory implements ProviderSource<Tracker> {
    private final AppModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<List<com.google.android.gms.analytics.Tracker>> trackersProvider;

    private TrackerFactory(AppModule module, ProviderSource<Context> contextProvider, ProviderSource<List<com.google.android.gms.analytics.Tracker>> trackersProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.trackersProvider = trackersProvider;
    }

    public static TrackerFactory create(AppModule module, ProviderSource<Context> contextProvider, ProviderSource<List<com.google.android.gms.analytics.Tracker>> trackersProvider) {
        return new TrackerFactory(module, contextProvider, trackersProvider);
    }

    public static Tracker provide(AppModule module, Context context, List<com.google.android.gms.analytics.Tracker> trackers) {
        return ResultHelper.checkNotNull(module.provideTracker(context, trackers));
    }

    @Override
    public Tracker get() {
        // Both providers are read on every call and nothing is kept here, so whether one Tracker
        // is shared is decided by the module.
        return provide(module, contextProvider.get(), trackersProvider.get());
    }
}
