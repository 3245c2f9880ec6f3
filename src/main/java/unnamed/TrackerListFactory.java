/*
 * Supplies the list of Google Analytics trackers from AppModule. Each get reads the Context
 * provider and calls provide, which asks module.provideTrackerList and passes the list through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import java.util.List;

/**
 * Provides the analytics backends from {@link AppModule}.
 */
public final class TrackerListFactory implements ProviderSource<List<com.google.android.gms.analytics.Tracker>> {
    private final AppModule module;
    private final ProviderSource<Context> contextProvider;

    private TrackerListFactory(AppModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static TrackerListFactory create(AppModule module, ProviderSource<Context> contextProvider) {
        return new TrackerListFactory(module, contextProvider);
    }

    public static List<com.google.android.gms.analytics.Tracker> provide(AppModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideTrackerList(context));
    }

    @Override
    public List<com.google.android.gms.analytics.Tracker> get() {
        // Nothing is cached; every call goes back to the module.
        return provide(module, contextProvider.get());
    }
}
