/*
 * Builds a fixed graph of value providers from an Android Context and exposes two results from it,
 * a Clock and a Presenter. The nested Builder collects the Context, checks that it was given, and
 * calls the private constructor. The constructor runs initialize once to wire every provider. Each
 * factory receives provider fields created before it, so later providers reach their inputs
 * through earlier ones when get is called.
 */
package unnamed;

import android.content.Context;

final class AppComponent2 extends RuntimeComponent {

    private ValueProvider clientProvider;

    private ValueProvider repositoryProvider;

    private ValueProvider apiProvider;

    private ValueProvider databaseProvider;

    private ValueProvider dataSourceProvider;

    private ValueProvider serviceProvider;

    private ValueProvider useCaseProvider;

    private ValueProvider viewModelProvider;

    private ValueProvider coordinatorProvider;

    private ValueProvider presenterProvider;

    private ValueProvider contextProvider;

    private ValueProvider dispatcherProvider;

    private ValueProvider schedulerProvider;

    private AppComponent2(final Context context) {

        this.initialize(context);
    }

    /**
     * This is the only way to create the component, because the constructor is private.
     */
    public static RuntimeComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Casts whatever the data-source provider yields to Clock; an object of another type fails
     * here with a ClassCastException.
     */
    @Override
    Clock getDataSource() {
        return (Clock) this.dataSourceProvider.get();
    }

    @Override
    Presenter getPresenter() {
        return (Presenter) this.presenterProvider.get();
    }

    /**
     * Order matters: each factory gets the provider fields as they stand at that moment, so a
     * field used before its own assignment would be passed as null. The dispatcher and context go
     * first because most later factories take them.
     */
    private void initialize(final Context context) {
        this.dispatcherProvider = CachedProvider.of(DispatcherFactory.create());
        this.contextProvider = InstanceFactory.of(context);

        clientProvider = ClientFactory.create(this.contextProvider, ConfigProvider.getInstance(), FallbackConfigProvider.getInstance());
        this.repositoryProvider = CachedProvider.of(ContextClientFactory.create(this.contextProvider, this.clientProvider));

        apiProvider = ApiFactory.create(this.contextProvider, ApiSettingsSupplier.getInstance(), CounterSupplier.getInstance());

        databaseProvider = CachedProvider.of(DatabaseFactory.create(this.contextProvider));

        // dataSourceProvider is built from the api and database providers, then passed several
        // times to the use-case, view-model and coordinator factories, once for each argument they
        // take.
        dataSourceProvider = CachedProvider.of(DataSourceFactory.create(ConfigProvider.getInstance(), FallbackConfigProvider.getInstance(), StoreConfigSupplier.getInstance(), this.apiProvider, this.databaseProvider));

        schedulerProvider = SchedulerFactory.create(ConfigProvider.getInstance());

        serviceProvider = ServiceFactory.create(this.contextProvider, this.dataSourceProvider, this.schedulerProvider, FallbackConfigProvider.getInstance());

        useCaseProvider = UseCaseFactory.create(this.dispatcherProvider, this.repositoryProvider, this.serviceProvider, this.dataSourceProvider, this.dataSourceProvider);

        viewModelProvider = ViewModelFactory.create(this.contextProvider, this.repositoryProvider, this.dataSourceProvider, this.serviceProvider, this.dispatcherProvider, this.dataSourceProvider, ConfigProvider.getInstance(), FallbackConfigProvider.getInstance(), this.dataSourceProvider);

        coordinatorProvider = CoordinatorFactory.create(this.dispatcherProvider, this.dataSourceProvider, this.serviceProvider, this.dataSourceProvider);

        presenterProvider = CachedProvider.of(PresenterFactory.create(ConfigProvider.getInstance(), FallbackConfigProvider.getInstance(), this.useCaseProvider, this.viewModelProvider, this.coordinatorProvider));
    }

    private static final class Builder implements RuntimeComponent.Builder {

        private Context context;

        @Override
        public RuntimeComponent build() {
            // Fails the build if context was never set, before any component is created.
            Preconditions2.checkBuilderRequirement(this.context, Context.class);
            return new AppComponent2(this.context);
        }

        @Override
        public Builder context(final Context context) {
            // Rejects a null context at once and returns the builder so calls can be chained.
            this.context = (Context) Preconditions2.checkNotNull(context);
            return this;
        }
    }
}
