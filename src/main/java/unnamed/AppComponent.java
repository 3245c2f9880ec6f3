/*
 * Builds the app's object graph by hand. AppComponent.builder() collects modules, and build()
 * fills in defaults and creates AppComponentImpl, whose constructor calls initialize to wire
 * provider fields once; some of them are wrapped in SingletonProvider. After that the component
 * serves a value in one of two ways: from one of those providers, or by calling a factory's static
 * provide method again on each request. It fills screens, services and receivers by passing each
 * value to a setter on a per-type injector. ActivityComponentImpl is a screen-level component that
 * reads the app component's modules, providers and helper methods directly, so it is only created
 * from an already initialized app component. Nine inject methods repeat the same six
 * ActivityInjector steps, and those copies have to be kept in step by hand.
 */
package unnamed;

import android.content.Context;

import com.calrator.androidclient.activities.ActivityInjector;
import com.calrator.androidclient.activities.BillingBaseActivity;
import com.calrator.androidclient.activities.BillingBaseActivityInjector;
import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.ConnectionActivityInjector;
import com.calrator.androidclient.activities.DeepLinkActivity;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.MainActivityInjector;
import com.calrator.androidclient.activities.PaymentMethodDialogFragmentInjector;
import com.calrator.androidclient.activities.ProductListActivity;
import com.calrator.androidclient.activities.ProductListActivityInjector;
import com.calrator.androidclient.activities.PurchaseRestoreActivity;
import com.calrator.androidclient.activities.SettingsActivity;
import com.calrator.androidclient.activities.SettingsActivityInjector;
import com.calrator.androidclient.activities.SignInRequiredActivity;
import com.calrator.androidclient.activities.SubscriptionActivity;
import com.calrator.androidclient.activities.SubscriptionActivityInjector;
import com.calrator.androidclient.activities.SubscriptionPaymentActivity;
import com.calrator.androidclient.activities.SubscriptionPaymentActivityInjector;
import com.calrator.androidclient.activities.ToolbarActivity;
import com.calrator.androidclient.activities.intro.IntroActivity;
import com.calrator.androidclient.activities.intro.IntroActivityInjector;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.activities.welcome.WelcomeActivityInjector;
import com.calrator.androidclient.fragments.ChangePasswordFragment;
import com.calrator.androidclient.fragments.rate.BaseRateDialogFragment;
import com.calrator.androidclient.fragments.rate.presenter.RateClickViewPresenterImpl;
import com.calrator.androidclient.net.models.SupportTicketRequestData;
import com.calrator.androidclient.net.models.SupportTicketRequestData_MembersInjector;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.services.WifiMonitorServiceInjector;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;
import com.calrator.androidclient.util.NetworkStateReceiver;
import com.calrator.androidclient.util.OnBootReceiver;
import com.calrator.androidclient.util.OnBootReceiverSetters;

import java.util.List;

/**
 * Holds only the builder entry point; the component itself is AppComponentImpl, which build()
 * returns as an AppComponent3.
 */
public abstract class AppComponent {
    /**
     * Each call returns a new, empty Builder, so two builds run initialize twice and wire two
     * separate sets of provider fields.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects modules before build(). Only activityModule has a setter, so every other field is
     * still null when build() runs and gets a default instance there.
     */
    public static final class Builder {
        /**
         * Each field stays null until build() fills it. build() writes its defaults back into
         * these fields, so a second build() on the same builder reuses the same module objects.
         */
        private AppModule appModule;
        private ActivityModule activityModule;
        private SettingsModule settingsModule;
        private EventModule eventModule;
        /**
         * Typed ComponentCache although it fills the session slot; AppComponentImpl uses it for
         * AppSettings, LoginPrefs, AccountPrefs and the logout session.
         */
        private ComponentCache sessionModule;
        private NetworkModule networkModule;
        private LazyHolder lazyHolder;
        private PurchaseModule purchaseModule;
        private DataModule dataModule;
        private ServerModule serverModule;
        private SearchModule searchModule;
        private TicketModule ticketModule;
        private ViewModule viewModule;
        private LogModule logModule;

        /**
         * Creates the component, using a default instance for every optional module that was not set.
         * @return The created {@link AppComponent3} instance.
         */
        public AppComponent3 build() {
            // A null module is replaced by a default made with its no-argument constructor. The
            // order of these checks does not matter, because no module is built from another.
            if (this.appModule == null) this.appModule = new AppModule();
            // activityModule alone gets no default. It is handed to
            // ResultHelper.checkBuilderRequirement with its class instead, because every context
            // and application lookup in this class goes through this module.
            ResultHelper.checkBuilderRequirement(this.activityModule, ActivityModule.class);
            if (this.eventModule == null) this.eventModule = new EventModule();
            if (this.lazyHolder == null) this.lazyHolder = new LazyHolder();
            if (this.settingsModule == null) this.settingsModule = new SettingsModule();
            if (this.networkModule == null) this.networkModule = new NetworkModule();
            if (this.serverModule == null) this.serverModule = new ServerModule();
            if (this.sessionModule == null) this.sessionModule = new ComponentCache();
            if (this.purchaseModule == null) this.purchaseModule = new PurchaseModule();
            if (this.searchModule == null) this.searchModule = new SearchModule();
            if (this.ticketModule == null) this.ticketModule = new TicketModule();
            if (this.dataModule == null) this.dataModule = new DataModule();
            if (this.logModule == null) this.logModule = new LogModule();
            if (this.viewModule == null) this.viewModule = new ViewModule();

            // The arguments follow the constructor's parameter order, not this class's field
            // order. Every module has its own type, so an argument in the wrong place fails to
            // compile rather than wiring the wrong module.
            return new AppComponentImpl(
                this.appModule,
                this.activityModule,
                this.eventModule,
                this.lazyHolder,
                this.settingsModule,
                this.networkModule,
                this.serverModule,
                this.sessionModule,
                this.purchaseModule,
                this.searchModule,
                this.ticketModule,
                this.dataModule,
                this.logModule,
                this.viewModule
            );
        }

        /**
         * Sets the required ActivityModule.
         * @param activityModule The ActivityModule instance.
         * @return This builder instance for chaining.
         */
        public Builder activityModule(ActivityModule activityModule) {
            // The module goes through ResultHelper.checkNotNull before it is stored, so a null
            // argument is caught here rather than in build(). Returning this lets the call be
            // chained into build().
            this.activityModule = ResultHelper.checkNotNull(activityModule);
            return this;
        }

        /**
         * Private constructor to enforce the use of the static builder() method.
         */
        private Builder() {}
    }

    /**
     * The app-wide component. Values come from provider fields wired once in initialize, or from
     * private create methods that call a factory's static provide on each call. The inject methods
     * pass such values into an existing object's setters.
     */
    private static final class AppComponentImpl implements AppComponent3 {
        /**
         * Every provider field is written only in initialize. Each get() result is cast at its
         * point of use to the type the caller needs. Field names do not always match the contents:
         * settingsSource serves the shared BillingManager, and purchaseListenerProvider serves the
         * PlatformBridge.
         */
        private ProviderSource activityContextProvider;
        private ProviderSource settingsProvider;
        private ProviderSource preferencesProvider;
        private ProviderSource dataProvider;
        private ProviderSource apiServiceProvider;
        private ProviderSource networkProvider;
        private ProviderSource networkFactory;
        private ProviderSource okHttpProvider;
        private ProviderSource sslProvider;
        private ProviderSource interceptorProvider;
        private ProviderSource futureProvider;
        private ProviderSource clientProvider;
        private ProviderSource httpClientProvider;
        private ProviderSource keyStorageProvider;
        private ProviderSource clientFactoryProvider;
        private ProviderSource accountProvider;
        private ProviderSource subscriptionManagerProvider;
        private ProviderSource applicationProvider;
        private ProviderSource settingsSource;
        private ProviderSource trackerListProvider;
        private ProviderSource trackerProvider;
        private ProviderSource activityResourceProvider;
        private ProviderSource billingProvider;
        private ProviderSource purchaseProvider;
        private ProviderSource resourceHelperProvider;
        private ProviderSource pushProvider;
        private ProviderSource logExtractorProvider;
        private ProviderSource accessProvider;
        private ProviderSource navigatorProvider;
        private ProviderSource paymentRepositoryProvider;
        private ProviderSource purchaseRepositoryProvider;
        private ProviderSource productSourceProvider;
        private ProviderSource purchaseListenerProvider;
        /** The activity component handed out by settings(); made on first use. */
        private VpnSettings activityComponent;
        /**
         * Passed to ActivityComponentImpl so the sub-component can reach this instance's modules,
         * providers and private helpers.
         */
        private final AppComponentImpl self = this;
        /**
         * Only ten of the fourteen modules are kept as fields. eventModule, lazyHolder,
         * networkModule and searchModule are used only inside initialize, so they reach the rest
         * of the code only through the providers built there.
         */
        private final AppModule appModule;
        private final ActivityModule activityModule;
        private final ViewModule viewModule;
        private final DataModule dataModule;
        private final ServerModule serverModule;
        private final SettingsModule settingsModule;
        private final TicketModule ticketModule;
        private final ComponentCache sessionModule;
        private final PurchaseModule purchaseModule;
        private final LogModule logModule;

        /**
         * Stores the modules and then wires the providers; callers get an instance only through
         * Builder.build().
         */
        private AppComponentImpl(
            AppModule appModule, ActivityModule activityModule, EventModule eventModule,
            LazyHolder lazyHolder, SettingsModule settingsModule, NetworkModule networkModule,
            ServerModule serverModule, ComponentCache sessionModule, PurchaseModule purchaseModule,
            SearchModule searchModule, TicketModule ticketModule, DataModule dataModule,
            LogModule logModule, ViewModule viewModule
        ) {
            // initialize reads its parameters, not these fields; the fields serve the create, get
            // and inject methods that run later.
            this.appModule = appModule;
            this.activityModule = activityModule;
            this.viewModule = viewModule;
            this.dataModule = dataModule;
            this.serverModule = serverModule;
            this.settingsModule = settingsModule;
            this.ticketModule = ticketModule;
            this.sessionModule = sessionModule;
            this.purchaseModule = purchaseModule;
            this.logModule = logModule;

            // Every argument is passed on unchanged, including the four modules that are not kept
            // as fields.
            initialize(
                appModule, activityModule, eventModule, lazyHolder, settingsModule,
                networkModule, serverModule, sessionModule, purchaseModule,
                searchModule, ticketModule, dataModule, logModule, viewModule
            );
        }

        /**
         * Builds the provider graph in dependency order. Each create call reads provider fields
         * assigned on earlier lines, so moving a line above the one it depends on would pass a
         * still-null field into the factory. Providers stored without SingletonProvider.wrap get
         * no caching from this class.
         */
        private void initialize(
                AppModule appModule, ActivityModule activityModule, EventModule eventModule,
                LazyHolder lazyHolder, SettingsModule settingsModule, NetworkModule networkModule,
                ServerModule serverModule, ComponentCache sessionModule, PurchaseModule purchaseModule,
                SearchModule searchModule, TicketModule ticketModule, DataModule dataModule,
                LogModule logModule, ViewModule viewModule
            ) {
            // The context provider and the two settings providers are left unwrapped. The context
            // provider is an input of many later providers, so it has to be assigned first.
            this.activityContextProvider = ContextFactory.create(activityModule);
            this.settingsProvider = SettingsFactory.create(settingsModule);
            // preferencesProvider takes settingsProvider, which is why settingsProvider is
            // assigned on the line before.
            this.preferencesProvider = PreferencesFactory.create(settingsModule, this.settingsProvider);

            // Wrapped providers hand out a single shared instance
            this.dataProvider = SingletonProvider.wrap(ApiConfigFactory.create(lazyHolder));
            // The network chain runs as follows: apiServiceProvider feeds networkProvider, which
            // feeds networkFactory; okHttpProvider feeds sslProvider, which feeds
            // interceptorProvider. clientProvider joins networkFactory, interceptorProvider and
            // futureProvider, and httpClientProvider is built on clientProvider.
            this.apiServiceProvider = SingletonProvider.wrap(ApiServiceFactory.create(networkModule));
            this.networkProvider = SingletonProvider.wrap(NetworkFactory.create(this.apiServiceProvider));
            this.networkFactory = SingletonProvider.wrap(NetworkAdapterFactory.create(networkModule, this.networkProvider));
            this.okHttpProvider = SingletonProvider.wrap(OkHttpFactory.create(networkModule));
            this.sslProvider = SingletonProvider.wrap(SslFactory.create(this.okHttpProvider));
            this.interceptorProvider = SingletonProvider.wrap(InterceptorFactory.create(networkModule, this.sslProvider));
            // futureProvider holds the hostname-verifier factory. It is one of the three providers
            // that clientProvider is built from.
            this.futureProvider = SingletonProvider.wrap(HostnameVerifierFactory.create(networkModule));
            this.clientProvider = SingletonProvider.wrap(HttpClientFactory.create(networkModule, this.networkFactory, this.interceptorProvider, this.futureProvider));
            this.httpClientProvider = SingletonProvider.wrap(ApiClientFactory.create(networkModule, this.clientProvider));
            // keyStorageProvider and clientFactoryProvider take the same five inputs but use
            // different factories. The first serves the ApiClient that getKeyStore wraps; the
            // second serves the ApiServiceProvider cast in the presenters, helpers and services
            // below.
            this.keyStorageProvider = SingletonProvider.wrap(KeyStorageFactory.create(lazyHolder, this.activityContextProvider, this.preferencesProvider, this.dataProvider, this.httpClientProvider));
            this.clientFactoryProvider = SingletonProvider.wrap(ClientFactoryFactory.create(lazyHolder, this.activityContextProvider, this.preferencesProvider, this.dataProvider, this.httpClientProvider));
            // accountProvider serves the PendingPurchaseStore and subscriptionManagerProvider
            // serves the IpDataStore; both are built from purchaseModule alone.
            this.accountProvider = SingletonProvider.wrap(AccountStoreFactory.create(purchaseModule));
            this.subscriptionManagerProvider = SingletonProvider.wrap(SubscriptionManagerFactory.create(purchaseModule));
            // applicationProvider is unwrapped and is used only as the input of settingsSource on
            // the next line.
            this.applicationProvider = ApplicationFactory.create(activityModule);
            this.settingsSource = SingletonProvider.wrap(StoreSettingsFactory.create(purchaseModule, this.applicationProvider));

            // The tracker-list factory is kept in a local so the same factory object can both be
            // stored and be passed into the tracker factory on the next lines.
            TrackerListFactory trackerListFactory = TrackerListFactory.create(appModule, this.activityContextProvider);
            this.trackerListProvider = trackerListFactory;
            this.trackerProvider = TrackerFactory.create(appModule, this.activityContextProvider, trackerListFactory);

            ResourcesFactory resourcesFactory = ResourcesFactory.create(activityModule);
            this.activityResourceProvider = resourcesFactory;
            // billingProvider holds the AppSettings factory, and purchaseProvider below holds the
            // LoginPrefs factory. AppSettings is built on the app's default preferences.
            AppSettingsFactory appSettingsFactory = AppSettingsFactory.create(sessionModule, this.activityContextProvider, SharedPreferencesFactory.create(settingsModule, this.activityContextProvider), this.settingsProvider);
            this.billingProvider = appSettingsFactory;
            // LoginPrefs is built on top of the AppSettings factory from the line above, the same
            // nesting that getConfig() uses through getAppContext().
            LoginPrefsFactory loginPrefsFactory = LoginPrefsFactory.create(sessionModule, this.activityContextProvider, appSettingsFactory);
            this.purchaseProvider = loginPrefsFactory;

            // Each of the remaining providers takes one module and the context provider, with two
            // exceptions. paymentRepositoryProvider also needs clientFactoryProvider. The support
            // provider needs the LoginPrefs, AppSettings and log-extractor providers, so it must
            // stay below all of those.
            this.resourceHelperProvider = SingletonProvider.wrap(ResourceHelperFactory.create(serverModule, this.activityContextProvider));
            this.pushProvider = SingletonProvider.wrap(PushHelperFactory.create(ticketModule, this.activityContextProvider));
            // logExtractorProvider must be assigned before the support provider below, which takes
            // it as an input.
            this.logExtractorProvider = SingletonProvider.wrap(LogExtractorHelperFactory.create(logModule, this.activityContextProvider));
            this.accessProvider = SingletonProvider.wrap(AccessGateFactory.create(eventModule, this.activityContextProvider));
            this.navigatorProvider = SingletonProvider.wrap(NavigatorFactory.create(searchModule, this.activityContextProvider));
            this.paymentRepositoryProvider = SingletonProvider.wrap(PaymentRepositoryFactory.create(serverModule, this.activityContextProvider, this.clientFactoryProvider));
            // The support mail: its address comes from the remote config; the ticket e-mail carries
            // the account, the settings and the log.
            this.purchaseRepositoryProvider = SingletonProvider.wrap(SupportManagerFactory.create(logModule, this.activityContextProvider, this.purchaseProvider, this.billingProvider, this.logExtractorProvider));
            // productSourceProvider and the support provider are both built from logModule; the
            // product dialog reads both.
            this.productSourceProvider = SingletonProvider.wrap(ProductSourceFactory.create(logModule, this.activityContextProvider));
            // One purchase listener for the app: the store purchase handed to it stays readable
            // by the screens that ask for it later.
            this.purchaseListenerProvider = SingletonProvider.wrap(PurchaseRepositoryFactory.create(serverModule, this.activityContextProvider));
        }

        /**
         * Built fresh per call. Only the API provider comes from the shared provider.
         */
        private TimerPresenter createTimerPresenter() {
            // The context is fetched from activityModule through ContextFactory.provide on every
            // call rather than through activityContextProvider; the helper methods below do the
            // same.
            return TimerPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get());
        }

        /**
         * Builds the rate preferences from the context and the AppSettings from getAppContext();
         * createVpnStatus is its only caller.
         */
        private AppSettings.AppRatePrefs createRateHelper() {
            return AppRatePrefsFactory.provide(this.logModule, ContextFactory.provide(this.activityModule), getAppContext());
        }

        /**
         * Each call builds new rate preferences first and hands them to VpnStatusFactory; the only
         * user is the ConnectionActivity injection.
         */
        private VpnEventHandler createVpnStatus() {
            return VpnStatusFactory.provide(this.logModule, createRateHelper());
        }

        /**
         * Combines the shared API provider and the shared IP data store with a Tracker, a
         * LoginPrefs and a context that are all produced for this call.
         */
        private SupportPresenter createSupportPresenter() {
            return SupportPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getDatabase(), getConfig(), (IpDataStore) this.subscriptionManagerProvider.get());
        }

        /**
         * Fills the fragment-helper slot in every BaseFragmentInjector run in
         * ActivityComponentImpl; each fragment injection calls this once.
         */
        private FragmentHelper createFragmentHelper() {
            return FragmentHelperFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get());
        }

        /**
         * Built on the shared API provider, a LoginPrefs from getConfig() and the VpnConfigHelper
         * from createAnalyticsHelper(). Toolbar activities, product-list screens, the billing
         * manager and the login presenter receive it as their app config.
         */
        private ProfileFetcher createNotificationHelper() {
            // Also creates a new access-group store on every call.
            return AppConfigFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig(), createAnalyticsHelper());
        }

        /**
         * Combines the shared BillingManager from settingsSource with a Tracker and a LoginPrefs
         * produced for this call. Network clients and sign-in-required screens receive it.
         */
        private DialogHelper createDialogHelper() {
            return DialogHelperFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getDatabase(), (BillingManager) this.settingsSource.get(), getConfig());
        }

        /**
         * A billing manager of the screen's own. It is built from the application alone and takes
         * its API client, tracker and stores from this component when it injects itself.
         */
        private BillingManager createBillingHelper() {
            // Only serverModule and the context are passed. Compare settingsSource, which serves
            // one shared BillingManager built from purchaseModule.
            return BillingHelperFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule));
        }

        /**
         * Its only caller is createNotificationHelper, which passes the result on.
         */
        private VpnConfigHelper createAnalyticsHelper() {
            return AnalyticsHelperFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule));
        }

        /**
         * Unlike the other helpers, this one is built from purchaseModule and takes its context
         * from StatsContextFactory rather than ContextFactory.
         */
        private StatsHelper createStatsHelper() {
            return StatsHelperFactory.provide(this.purchaseModule, StatsContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getDatabase(), (BillingManager) this.settingsSource.get(), getConfig(), (IpDataStore) this.subscriptionManagerProvider.get());
        }

        /**
         * Plain purchase listeners get only LoginPrefs. PlatformBridge instances go through
         * injectPlatformBridgeMembers instead, which repeats this step.
         */
        private BasePurchaseListener injectPurchaseListenerMembers(BasePurchaseListener instance) {
            BasePurchaseListenerInjector.injectLoginPrefs(instance, getConfig());
            return instance;
        }

        /**
         * The six setters shared by every toolbar activity. ActivityComponentImpl copies these
         * same six lines into eight screen methods instead of calling this one, so a change here
         * must be made in those eight copies too.
         */
        private ToolbarActivity injectBaseActivity(ToolbarActivity instance) {
            ActivityInjector.injectTracker(instance, getDatabase());
            // The BillingManager set here is the shared one from settingsSource, not a new one
            // from createBillingHelper.
            ActivityInjector.injectSettings(instance, (BillingManager) this.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, createPreferencesHelper());
            return instance;
        }

        /**
         * Services get the API, the settings and the signed-in user's data; they hold no tracker
         * or JSON mapper.
         */
        private BaseService injectRequestHandlerMembers(BaseService instance) {
            // The API provider is the shared one. AppSettings and LoginPrefs come from
            // getAppContext() and getConfig(), so getAppContext runs twice here: once directly and
            // once inside getConfig().
            RequestHandlerInjector.injectClientFactory(instance, (ApiServiceProvider) this.clientFactoryProvider.get());
            RequestHandlerInjector.injectAppSettings(instance, getAppContext());
            RequestHandlerInjector.injectLoginPrefs(instance, getConfig());
            return instance;
        }

        /**
         * Fills a BillingManager with eight values. Three come from shared providers: the API
         * provider, the PendingPurchaseStore and the IP data store. The Tracker, app config,
         * AppSettings and LoginPrefs are produced for this call, and the settings object comes
         * straight from SettingsFactory.provide rather than from settingsProvider.
         */
        private BillingManager injectBillingManagerMembers(BillingManager instance) {
            BillingManagerInjector.injectTracker(instance, getDatabase());
            BillingManagerInjector.injectAppConfig(instance, createNotificationHelper());
            BillingManagerInjector.injectAppSettings(instance, getAppContext());
            BillingManagerInjector.injectLoginPrefs(instance, getConfig());
            BillingManagerInjector.injectClientFactory(instance, (ApiServiceProvider) this.clientFactoryProvider.get());
            BillingManagerInjector.injectAccountStore(instance, (PendingPurchaseStore) this.accountProvider.get());
            BillingManagerInjector.injectSubscriptionManager(instance, (IpDataStore) this.subscriptionManagerProvider.get());
            BillingManagerInjector.injectSettings(instance, SettingsFactory.provide(this.settingsModule));
            return instance;
        }

        /**
         * Network clients receive only a dialog helper, which itself pulls in the shared
         * BillingManager.
         */
        private NetworkClient injectNetworkClientMembers(NetworkClient instance) {
            NetworkClientInjector.injectDialogHelper(instance, createDialogHelper());
            return instance;
        }

        /**
         * Retry policies receive only a Tracker.
         */
        private RetryPolicy injectRetryPolicyMembers(RetryPolicy instance) {
            RetryPolicyInjector.injectTracker(instance, getDatabase());
            return instance;
        }

        /**
         * The push store is shared. NetworkServiceFactory.provide is called with viewModule here,
         * in injectBootReceiver and in getHomeIntentProvider.
         */
        private NotificationHelper injectNotificationHelper(NotificationHelper instance) {
            NotificationHelperInjector.injectNetworkService(instance, NetworkServiceFactory.provide(this.viewModule));
            NotificationHelperInjector.injectPushHelper(instance, (VpnStateStore) this.pushProvider.get());
            return instance;
        }

        /**
         * The boot receiver gets AppSettings, LoginPrefs, and the view module's network service as
         * its callback holder. getAppContext runs twice here: once directly and once inside
         * getConfig().
         */
        private OnBootReceiver injectBootReceiver(OnBootReceiver instance) {
            OnBootReceiverSetters.setAppSettings(instance, getAppContext());
            OnBootReceiverSetters.setLoginPrefs(instance, getConfig());
            OnBootReceiverSetters.setCallbackHolder(instance, NetworkServiceFactory.provide(this.viewModule));
            return instance;
        }

        /**
         * Dispatchers get the shared PurchaseState and a notification helper from
         * createMessageHelper(), which is built from ticketModule.
         */
        private Dispatcher injectDispatcherMembers(Dispatcher instance) {
            DispatcherInjector.injectResourceHelper(instance, (PurchaseState) this.resourceHelperProvider.get());
            DispatcherInjector.injectNotificationHelper(instance, createMessageHelper());
            return instance;
        }

        /**
         * A PlatformBridge is accepted by BasePurchaseListenerInjector, so it first gets the
         * listener's LoginPrefs and then the shared AccessGate.
         */
        private PlatformBridge injectPlatformBridgeMembers(PlatformBridge instance) {
            BasePurchaseListenerInjector.injectLoginPrefs(instance, getConfig());
            PlatformBridgeInjector.injectAccessGate(instance, (AccessGate) this.accessProvider.get());
            return instance;
        }

        /**
         * Ticket data gets AppSettings, LoginPrefs and the shared log extractor, the same log
         * extractor the support provider was built with in initialize.
         */
        private SupportTicketRequestData injectTicketData(SupportTicketRequestData data) {
            SupportTicketRequestData_MembersInjector.injectVpnShieldConfig(data, getAppContext());
            SupportTicketRequestData_MembersInjector.injectConfigSignIn(data, getConfig());
            SupportTicketRequestData_MembersInjector.injectLogExtractorHelper(data, (LogExtractorHelper) this.logExtractorProvider.get());
            return data;
        }

        /**
         * Callback registries receive only a notification helper.
         */
        private CallbackRegistry injectCallbackRegistryMembers(CallbackRegistry instance) {
            CallbackRegistryInjector.injectNotificationHelper(instance, createMessageHelper());
            return instance;
        }

        private WifiMonitorService injectWifiService(WifiMonitorService instance) {
            // The first three steps are the same as injectRequestHandlerMembers, followed by the
            // service's own notification helper. Keep both methods in step.
            RequestHandlerInjector.injectClientFactory(instance, (ApiServiceProvider) this.clientFactoryProvider.get());
            RequestHandlerInjector.injectAppSettings(instance, getAppContext());
            RequestHandlerInjector.injectLoginPrefs(instance, getConfig());
            // The notification helper is set last, after the request-handler fields.
            WifiMonitorServiceInjector.injectNotificationHelper(instance, createMessageHelper());
            return instance;
        }

        /**
         * The registration, sign-up and account presenters share one shape: serverModule, the
         * context, the shared API provider and a LoginPrefs produced for this call.
         */
        private RegistrationPresenter createRegistrationPresenter() {
            return RegistrationPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig());
        }

        private SignUpPresenter createSignUpPresenter() {
            return SignUpPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig());
        }

        private AccountPresenter createAccountPresenter() {
            return AccountPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig());
        }

        /**
         * Each call runs getAppContext() once. Toolbar activities and the settings fragment
         * receive the result.
         */
        private PreferencesHelper createPreferencesHelper() {
            return PreferencesHelperFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), getAppContext());
        }

        /**
         * Feeds getDatabase(). The list is produced through TrackerListFactory.provide on each
         * call rather than read from trackerListProvider.
         */
        private List createHelperList() {
            return TrackerListFactory.provide(this.appModule, ContextFactory.provide(this.activityModule));
        }

        /**
         * Built from ticketModule. It is returned by notificationHelper() and set on dispatchers,
         * callback registries, the Wi-Fi service and the welcome screen.
         */
        private NotificationHelper createMessageHelper() {
            return NotificationHelperFactory.provide(this.ticketModule, ContextFactory.provide(this.activityModule));
        }

        /**
         * Used only for the rate-dialog presenter.
         */
        private OpenStoreHelper createLogExtractor() {
            return OpenStoreHelperFactory.provide(this.logModule, ContextFactory.provide(this.activityModule));
        }

        /**
         * Returns the ChangePasswordPresenter for the change-password fragment, built with the
         * same inputs as the other account presenters.
         */
        private ChangePasswordPresenter createFeedbackHelper() {
            return ChangePasswordPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig());
        }

        /**
         * Public but not an override; the login fragment injection calls it. It adds the result of
         * createNotificationHelper() to the usual presenter inputs.
         */
        public LoginPresenter getLoginPresenter() {
            return LoginPresenterFactory.provide(this.serverModule, ContextFactory.provide(this.activityModule), (ApiServiceProvider) this.clientFactoryProvider.get(), getConfig(), createNotificationHelper());
        }

        /**
         * The receiver has no injected fields, so there is nothing to set.
         */
        @Override
        public void inject(NetworkStateReceiver networkStateReceiver) {}

        /**
         * A new provide call on serverModule alone; nothing else is read.
         */
        @Override
        public ConfigHolder getSessionManager() {
            return ConfigHolderFactory.provide(this.serverModule);
        }

        /**
         * Takes AppSettings, LoginPrefs and a Tracker produced for this call, plus the shared IP
         * data store. The account fragment receives it.
         */
        @Override
        public AppSettings.AccountPrefs getAccountPrefs() {
            return AccountPrefsFactory.provide(this.sessionModule, ContextFactory.provide(this.activityModule), getAppContext(), getConfig(), getDatabase(), (IpDataStore) this.subscriptionManagerProvider.get());
        }

        /**
         * Services get only the request-handler fields; a separate overload takes
         * WifiMonitorService and adds a notification helper.
         */
        @Override
        public void inject(BaseService target) {
            injectRequestHandlerMembers(target);
        }

        @Override
        public void injectPlatformBridge(PlatformBridge target) {
            injectPlatformBridgeMembers(target);
        }

        @Override
        public void injectToolbarActivity(ToolbarActivity target) {
            injectBaseActivity(target);
        }

        @Override
        public KeyHolder getKeyStore() {
            // The API client is the single shared instance, but a new KeyHolder wraps it on every
            // call.
            return new KeyHolder((ApiClient) this.keyStorageProvider.get());
        }

        /**
         * Each call produces a Tracker from appModule, the context and the list from
         * createHelperList(). It does not use trackerProvider, which backs connectionTracker()
         * instead.
         */
        @Override
        public Tracker getDatabase() {
            return TrackerFactory.provide(this.appModule, ContextFactory.provide(this.activityModule), createHelperList());
        }

        /**
         * Returns the one PlatformBridge held by purchaseListenerProvider. purchaseHandler() and
         * the restore, connection and subscription screens all receive this same object.
         */
        @Override
        public PlatformBridge getAccountManager() {
            return (PlatformBridge) this.purchaseListenerProvider.get();
        }

        /**
         * Unlike settings(), this returns a new ActivityComponentImpl on every call, so the two
         * never share an instance.
         */
        @Override
        public ActivityComponent getSubscriptionManager() {
            return new ActivityComponentImpl(self);
        }

        /**
         * Read from dataModule on each call; nothing else in this class uses dataModule.
         */
        @Override
        public ConfigProvider getServerCache() {
            return ConfigProviderFactory.provide(this.dataModule);
        }

        /**
         * The purchase bridge gets its access gate too; other listeners get the user's data only.
         */
        @Override
        public void inject(BasePurchaseListener target) {
            // The parameter is declared as BasePurchaseListener, so the subtype is chosen here at
            // run time rather than by overload. Both branches set LoginPrefs.
            if (target instanceof PlatformBridge) {
                injectPlatformBridgeMembers((PlatformBridge) target);
            } else {
                injectPurchaseListenerMembers(target);
            }
        }

        @Override
        public PurchaseState getLocationService() {
            // Returns the shared PurchaseState from the wrapped provider.
            return (PurchaseState) this.resourceHelperProvider.get();
        }

        @Override
        public void injectDispatcher(Dispatcher target) {
            injectDispatcherMembers(target);
        }

        @Override
        public void injectCallbackRegistry(CallbackRegistry target) {
            injectCallbackRegistryMembers(target);
        }

        /**
         * Builds AppSettings from sessionModule, the context, shared preferences from
         * settingsModule and a settings object from SettingsFactory; ContextFactory.provide runs
         * twice per call. The result is not stored in this class, so every caller runs the factory
         * again.
         */
        @Override
        public AppSettings getAppContext() {
            return AppSettingsFactory.provide(this.sessionModule, ContextFactory.provide(this.activityModule), SharedPreferencesFactory.provide(this.settingsModule, ContextFactory.provide(this.activityModule)), SettingsFactory.provide(this.settingsModule));
        }

        /**
         * LoginPrefs is layered on AppSettings, so each call also runs getAppContext(): one
         * getConfig() means two factory calls.
         */
        @Override
        public AppSettings.LoginPrefs getConfig() {
            return LoginPrefsFactory.provide(this.sessionModule, ContextFactory.provide(this.activityModule), getAppContext());
        }

        @Override
        public void inject(NotificationHelper target) {
            injectNotificationHelper(target);
        }

        @Override
        public void inject(OnBootReceiver target) {
            injectBootReceiver(target);
        }

        @Override
        public void inject(BillingManager target) {
            injectBillingManagerMembers(target);
        }

        @Override
        public void inject(WifiMonitorService target) {
            injectWifiService(target);
        }

        @Override
        public void inject(SupportTicketRequestData target) {
            injectTicketData(target);
        }

        @Override
        public void injectRetryPolicy(RetryPolicy target) {
            injectRetryPolicyMembers(target);
        }

        @Override
        public void injectNetworkClient(NetworkClient target) {
            injectNetworkClientMembers(target);
        }

        /**
         * Logout for the signed-in user: the running VPN connection is asked to stop, and the IP
         * data kept in memory is dropped with the stored user data.
         */
        @Override
        public AppSettings.LogoutHandler getVpnManager() {
            // The context is read once and captured by the lambda. It must be a CoreApplication,
            // and the cast is only checked when the lambda runs, not when this method returns.
            final Context context = ContextFactory.provide(this.activityModule);
            // Nothing is sent when the VPN component has no server listener. Otherwise a
            // DISCONNECT request, marked as coming from the user, is submitted to the listener's
            // controller.
            VpnController vpnController = () -> {
                ServerListener serverListener = ((CoreApplication) context).getVpnComponent().getServerListener();
                if (serverListener != null) {
                    serverListener.getController().submit(new Request(RequestType.DISCONNECT, new Originator.User()));
                }
            };
            // sessionModule builds the handler from this disconnect action, AppSettings,
            // LoginPrefs and the shared IP data store. Every call makes a new lambda and asks
            // sessionModule again.
            return this.sessionModule.getSession(context, getAppContext(), getConfig(), vpnController,
                    (IpDataStore) this.subscriptionManagerProvider.get());
        }

        /**
         * Returns the same shared object as getLocationService().
         */
        @Override
        public PurchaseState resourceHelper() {
            return getLocationService();
        }

        /**
         * The shared StartupController; the main activity and the account fragment receive this
         * same instance.
         */
        @Override
        public StartupController appStarter() {
            return (StartupController) this.navigatorProvider.get();
        }

        /**
         * synchronized covers the null check and the assignment together, so callers on different
         * threads all get the one sub-component created by the first caller.
         */
        @Override
        public synchronized VpnSettings settings() {
            if (this.activityComponent == null) {
                this.activityComponent = new ActivityComponentImpl(self);
            }
            return this.activityComponent;
        }

        @Override
        public NotificationHelper notificationHelper() {
            return createMessageHelper();
        }

        @Override
        public Tracker connectionTracker() {
            return (Tracker) this.trackerProvider.get();
        }

        /**
         * session() and getSession() both delegate to getConfig(), so each call runs the
         * LoginPrefs factory again.
         */
        @Override
        public AppSettings.LoginPrefs session() {
            return getConfig();
        }

        @Override
        public AppSettings.LoginPrefs getSession() {
            return getConfig();
        }

        /**
         * Delegates to getAppContext(), so each call runs the AppSettings factory again.
         */
        @Override
        public AppSettings getSettings() {
            return getAppContext();
        }

        /**
         * Clearing the user's data is the full logout of {@link #getVpnManager()}.
         */
        @Override
        public DataHolder dataCleaner() {
            // The lambda calls getVpnManager() each time it runs, so each clear builds a new
            // logout handler and a new disconnect action before logging out.
            return () -> getVpnManager().logout();
        }

        @Override
        public PlatformBridge purchaseHandler() {
            return getAccountManager();
        }

        /**
         * The shared ApiServiceProvider, the same instance the presenters and helpers use.
         */
        @Override
        public ApiServiceProvider apiProvider() {
            return (ApiServiceProvider) this.clientFactoryProvider.get();
        }

        /** The main screen, as the notifications open it. */
        @Override
        public HomeIntentProvider getHomeIntentProvider() {
            // The method reference evaluates NetworkServiceFactory.provide once, when this method
            // runs, and binds getMainActivityIntent to that result; later uses of the returned
            // provider call it on that same object.
            return NetworkServiceFactory.provide(this.viewModule)::getMainActivityIntent;
        }
    }

    /**
     * Screen-level component. It keeps no providers of its own: every value comes from the app
     * component's fields and helper methods. An instance can be created per call, as
     * getSubscriptionManager() does.
     */
    private static final class ActivityComponentImpl implements VpnSettings {
        private final ActivityComponentImpl self = this;
        /**
         * The owning app component; set once in the constructor and read by every inject method.
         */
        private final AppComponentImpl appComponent;

        /**
         * The rate dialog's presenter is made by rateClickPresenter() on each injection.
         */
        private BaseRateDialogFragment injectRateDialog(BaseRateDialogFragment instance) {
            BaseRateDialogFragmentInjector.injectPresenter(instance, rateClickPresenter());
            return instance;
        }

        /**
         * Six toolbar-activity steps, then six restore steps. getAccountManager() is called three
         * times in all, twice here and once inside createReceiptLoginHelper, and returns the same
         * PlatformBridge each time. createStatsHelper() runs twice: once here and once for the
         * receipt-login controller.
         */
        private PurchaseRestoreActivity injectPurchaseRestoreActivity(PurchaseRestoreActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            // Each screen gets a new SubscriptionDialogs.
            PurchaseRestoreActivityInjector.injectSubscriptionManager(instance, new SubscriptionDialogs());
            PurchaseRestoreActivityInjector.injectBillingHelper(instance, this.appComponent.createBillingHelper());
            PurchaseRestoreActivityInjector.injectStatsHelper(instance, this.appComponent.createStatsHelper());
            PurchaseRestoreActivityInjector.injectPurchaseRepository(instance, this.appComponent.getAccountManager());
            PurchaseRestoreActivityInjector.injectReceiptLoginHelper(instance, createReceiptLoginHelper());
            PurchaseRestoreActivityInjector.injectAutoRenewRequestHelper(instance, this.appComponent.getAccountManager());
            return instance;
        }

        /**
         * Each restore screen gets its own receipt-login controller on the shared API client.
         */
        private ReceiptLoginHelper createReceiptLoginHelper() {
            // The controller is constructed directly rather than through a factory. It shares the
            // API provider, the BillingManager and the PlatformBridge with the rest of the app,
            // but takes a StatsHelper and a LoginPrefs produced for this call.
            return new PurchaseLoginController(ContextFactory.provide(this.appComponent.activityModule), (ApiServiceProvider) this.appComponent.clientFactoryProvider.get(), this.appComponent.createStatsHelper(), (BillingManager) this.appComponent.settingsSource.get(), this.appComponent.getConfig(), this.appComponent.getAccountManager());
        }

        /**
         * The sign-up dialog receives only its presenter.
         */
        private SignUpDialogFragment injectSignUpDialogFragment(SignUpDialogFragment instance) {
            SignUpDialogFragmentInjector.injectPresenter(instance, this.appComponent.createSignUpPresenter());
            return instance;
        }

        /**
         * The presenter and the fragment get separate LoginPrefs results: createFeedbackHelper
         * calls getConfig() for the presenter, and the next step calls it again.
         */
        private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
            ChangePasswordFragmentInjector.injectPresenter(instance, this.appComponent.createFeedbackHelper());
            ChangePasswordFragmentInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            return instance;
        }

        /**
         * The first fourteen steps are the same as injectSignInRequiredActivity, in the same order,
         * followed by the ConnectionActivity fields. A step added to or removed from that method
         * has to be mirrored here.
         */
        private ConnectionActivity injectConnectionActivity(ConnectionActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            // These six steps are the same as in injectPurchaseRestoreActivity.
            PurchaseRestoreActivityInjector.injectSubscriptionManager(instance, new SubscriptionDialogs());
            PurchaseRestoreActivityInjector.injectBillingHelper(instance, this.appComponent.createBillingHelper());
            PurchaseRestoreActivityInjector.injectStatsHelper(instance, this.appComponent.createStatsHelper());
            PurchaseRestoreActivityInjector.injectPurchaseRepository(instance, this.appComponent.getAccountManager());
            PurchaseRestoreActivityInjector.injectReceiptLoginHelper(instance, createReceiptLoginHelper());
            PurchaseRestoreActivityInjector.injectAutoRenewRequestHelper(instance, this.appComponent.getAccountManager());
            SignInRequiredActivityInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            SignInRequiredActivityInjector.injectDialogHelper(instance, this.appComponent.createDialogHelper());
            // Five ConnectionActivity steps follow, so the screen receives nineteen values in all.
            // LoginPrefs is set here as the status listener and above as the sign-in-required
            // prefs, from two separate getConfig() calls.
            ConnectionActivityInjector.injectStatusListener(instance, this.appComponent.getConfig());
            // The IP data store is the shared one.
            ConnectionActivityInjector.injectSubscriptionManager(instance, (IpDataStore) this.appComponent.subscriptionManagerProvider.get());
            // The billing client is the shared PlatformBridge, the fourth time this method asks
            // for it: twice in the restore steps, once inside the receipt-login controller, and
            // here.
            ConnectionActivityInjector.injectBillingClient(instance, this.appComponent.getAccountManager());
            // The no-subscription dialog the screen shows; it holds no state of its own.
            ConnectionActivityInjector.injectBillingManager(instance, new SubscriptionDialogs());
            // createVpnStatus builds new rate preferences and a new VPN event handler for this
            // screen.
            ConnectionActivityInjector.injectVpnStatus(instance, this.appComponent.createVpnStatus());
            return instance;
        }

        /**
         * Three BaseFragment steps, then the product dialog's LoginPrefs, the shared support
         * wrapper and the shared product source.
         */
        private ProductDialogFragment injectProductDialogFragment(ProductDialogFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            ProductDialogFragmentInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            ProductDialogFragmentInjector.injectSupportManager(instance, (MailTicketWrapper) this.appComponent.purchaseRepositoryProvider.get());
            ProductDialogFragmentInjector.injectProductSource(instance, (ProductSource) this.appComponent.productSourceProvider.get());
            return instance;
        }

        /**
         * The timer fragment receives only its presenter.
         */
        private TimerFragment injectTimerFragment(TimerFragment instance) {
            TimerFragmentInjector.injectPresenter(instance, this.appComponent.createTimerPresenter());
            return instance;
        }

        /**
         * A public override that also returns the instance; injectIntroMembers ignores that return
         * value. The session-manager slot is filled with AppSettings, not with a LoginPrefs.
         */
        @Override
        public IntroActivity injectIntroActivity(IntroActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            IntroActivityInjector.setSessionManager(instance, this.appComponent.getAppContext());
            return instance;
        }

        /**
         * The main activity receives only the shared StartupController; it does not get the six
         * toolbar-activity steps.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            MainActivityInjector.injectNavigator(instance, (StartupController) this.appComponent.navigatorProvider.get());
            return instance;
        }

        /**
         * The payment-method dialog receives only AppSettings.
         */
        private ProductListActivity.PaymentMethodDialogFragment injectPaymentMethodDialogFragment(ProductListActivity.PaymentMethodDialogFragment instance) {
            PaymentMethodDialogFragmentInjector.injectPreferences(instance, this.appComponent.getAppContext());
            return instance;
        }

        /**
         * Three BaseFragment steps, then the support presenter and the shared support wrapper,
         * which the rate presenter also uses.
         */
        private SupportFragment injectSupportFragment(SupportFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            SupportFragmentInjector.injectPresenter(instance, this.appComponent.createSupportPresenter());
            SupportFragmentInjector.injectSupportManager(instance, (MailTicketWrapper) this.appComponent.purchaseRepositoryProvider.get());
            return instance;
        }

        /**
         * The settings fragment gets a PreferencesHelper and a separate AppSettings.
         * createPreferencesHelper runs getAppContext() itself, so getAppContext runs twice here.
         */
        private SettingsActivity.SettingsFragment injectSettingsActivity(SettingsActivity.SettingsFragment instance) {
            SettingsActivityInjector.injectSettingsRepository(instance, this.appComponent.createPreferencesHelper());
            SettingsActivityInjector.injectPreferences(instance, this.appComponent.getAppContext());
            return instance;
        }

        /**
         * Three BaseFragment steps, plus the login presenter from getLoginPresenter() and a
         * LoginPrefs.
         */
        private LoginFragment injectLoginFragment(LoginFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            LoginFragmentInjector.injectPresenter(instance, this.appComponent.getLoginPresenter());
            LoginFragmentInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            return instance;
        }

        /**
         * Three BaseFragment steps plus the registration presenter.
         */
        private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            RegistrationFragmentInjector.injectPresenter(instance, this.appComponent.createRegistrationPresenter());
            return instance;
        }

        /**
         * Six toolbar steps, then a BillingManager from createBillingHelper, a second app config,
         * the shared PlatformBridge, and LoginPrefs as the status listener. The screen therefore
         * holds two BillingManager values: the shared one from settingsSource and the new one.
         */
        @Override
        public SubscriptionActivity injectSubscriptionActivity(SubscriptionActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            BillingBaseActivityInjector.injectBillingManager(instance, this.appComponent.createBillingHelper());
            // createNotificationHelper runs a second time here, so this app config is a separate
            // result from the one set in the toolbar steps.
            ProductListActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ProductListActivityInjector.injectBillingClient(instance, this.appComponent.getAccountManager());
            SubscriptionActivityInjector.injectStatusListener(instance, this.appComponent.getConfig());
            return instance;
        }

        /**
         * Matches injectSubscriptionActivity in its first nine steps. Only the last step differs:
         * it sets the shared PaymentHandler instead of a LoginPrefs status listener.
         */
        @Override
        public SubscriptionPaymentActivity injectSubscriptionPaymentActivity(SubscriptionPaymentActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            BillingBaseActivityInjector.injectBillingManager(instance, this.appComponent.createBillingHelper());
            ProductListActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ProductListActivityInjector.injectBillingClient(instance, this.appComponent.getAccountManager());
            SubscriptionPaymentActivityInjector.injectPaymentRepository(instance, (PaymentHandler) this.appComponent.paymentRepositoryProvider.get());
            return instance;
        }

        /**
         * Six toolbar steps, then LoginPrefs as the auth listener and a helper from
         * createMessageHelper as the navigation helper.
         */
        @Override
        public WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            WelcomeActivityInjector.setAuthListener(instance, this.appComponent.getConfig());
            WelcomeActivityInjector.setNavigationHelper(instance, this.appComponent.createMessageHelper());
            return instance;
        }

        /**
         * Built with the RateContextFactory context, the OpenStoreHelper from createLogExtractor
         * and the shared support wrapper.
         */
        private RateClickViewPresenterImpl rateClickPresenter() {
            return new RateClickViewPresenterImpl(RateContextFactory.provide(this.appComponent.activityModule), this.appComponent.createLogExtractor(), (MailTicketWrapper) this.appComponent.purchaseRepositoryProvider.get());
        }

        /**
         * Three BaseFragment steps, then four account values: the presenter, AccountPrefs,
         * LoginPrefs and the shared StartupController. getAccountPrefs by itself runs
         * getAppContext, getConfig and getDatabase again.
         */
        private AccountFragment injectAccountFragment(AccountFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            AccountFragmentInjector.injectPresenter(instance, this.appComponent.createAccountPresenter());
            AccountFragmentInjector.injectAccountPrefs(instance, this.appComponent.getAccountPrefs());
            AccountFragmentInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            AccountFragmentInjector.injectNavigator(instance, (StartupController) this.appComponent.navigatorProvider.get());
            return instance;
        }

        /**
         * Only the three steps every fragment shares; the fragment-specific methods repeat these
         * steps inline instead of calling this one.
         */
        private BaseFragment injectBaseFragment(BaseFragment instance) {
            BaseFragmentInjector.injectTracker(instance, this.appComponent.getDatabase());
            BaseFragmentInjector.injectFragmentHelper(instance, this.appComponent.createFragmentHelper());
            BaseFragmentInjector.injectAppSettings(instance, this.appComponent.getAppContext());
            return instance;
        }

        /**
         * Six toolbar steps, the six restore steps from injectPurchaseRestoreActivity, and two
         * sign-in-required steps; injectConnectionActivity copies all fourteen.
         */
        private SignInRequiredActivity injectSignInRequiredActivity(SignInRequiredActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            PurchaseRestoreActivityInjector.injectSubscriptionManager(instance, new SubscriptionDialogs());
            PurchaseRestoreActivityInjector.injectBillingHelper(instance, this.appComponent.createBillingHelper());
            PurchaseRestoreActivityInjector.injectStatsHelper(instance, this.appComponent.createStatsHelper());
            PurchaseRestoreActivityInjector.injectPurchaseRepository(instance, this.appComponent.getAccountManager());
            PurchaseRestoreActivityInjector.injectReceiptLoginHelper(instance, createReceiptLoginHelper());
            PurchaseRestoreActivityInjector.injectAutoRenewRequestHelper(instance, this.appComponent.getAccountManager());
            SignInRequiredActivityInjector.injectLoginPrefs(instance, this.appComponent.getConfig());
            SignInRequiredActivityInjector.injectDialogHelper(instance, this.appComponent.createDialogHelper());
            return instance;
        }

        /**
         * Six toolbar steps plus a BillingManager from createBillingHelper.
         */
        private BillingBaseActivity injectBillingBaseActivity(BillingBaseActivity instance) {
            ActivityInjector.injectTracker(instance, this.appComponent.getDatabase());
            ActivityInjector.injectSettings(instance, (BillingManager) this.appComponent.settingsSource.get());
            ActivityInjector.injectAppConfig(instance, this.appComponent.createNotificationHelper());
            ActivityInjector.injectResourceHelper(instance, (PurchaseState) this.appComponent.resourceHelperProvider.get());
            ActivityInjector.injectConfigSignIn(instance, this.appComponent.getAppContext());
            ActivityInjector.injectPreferencesHelper(instance, this.appComponent.createPreferencesHelper());
            BillingBaseActivityInjector.injectBillingManager(instance, this.appComponent.createBillingHelper());
            return instance;
        }

        /**
         * Each void inject method from here down forwards to one inject method above and discards
         * the instance it returns.
         */
        @Override
        public void injectSubscription(SubscriptionActivity context) {
            injectSubscriptionActivity(context);
        }

        @Override
        public void injectRegistrationMembers(RegistrationFragment registrationFragment) {
            injectRegistrationFragment(registrationFragment);
        }

        @Override
        public void injectPaymentMembers(SubscriptionPaymentActivity paymentActivity) {
            injectSubscriptionPaymentActivity(paymentActivity);
        }

        @Override
        public void injectBaseFragmentMembers(BaseFragment fragment) {
            injectBaseFragment(fragment);
        }

        @Override
        public void injectPurchaseRestoreMembers(PurchaseRestoreActivity activity) {
            injectPurchaseRestoreActivity(activity);
        }

        @Override
        public void injectSignInRequiredMembers(SignInRequiredActivity context) {
            injectSignInRequiredActivity(context);
        }

        @Override
        public void injectPaymentMethodMembers(ProductListActivity.PaymentMethodDialogFragment dialogFragment) {
            injectPaymentMethodDialogFragment(dialogFragment);
        }

        @Override
        public void injectSignUpMembers(SignUpDialogFragment fragment) {
            injectSignUpDialogFragment(fragment);
        }

        @Override
        public void injectLoginMembers(LoginFragment loginFragment) {
            injectLoginFragment(loginFragment);
        }

        @Override
        public void injectChangePasswordMembers(ChangePasswordFragment changePasswordFragment) {
            injectChangePasswordFragment(changePasswordFragment);
        }

        @Override
        public void injectSettingsMembers(SettingsActivity.SettingsFragment settingsFragment) {
            injectSettingsActivity(settingsFragment);
        }

        @Override
        public void injectRateMembers(BaseRateDialogFragment baseRateDialogFragment) {
            injectRateDialog(baseRateDialogFragment);
        }

        @Override
        public void injectIntroMembers(IntroActivity introActivity) {
            injectIntroActivity(introActivity);
        }

        @Override
        public void injectProductDialogMembers(ProductDialogFragment fragment) {
            injectProductDialogFragment(fragment);
        }

        @Override
        public void injectMainMembers(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void injectAccountMembers(AccountFragment fragment) {
            injectAccountFragment(fragment);
        }

        @Override
        public void injectTimerMembers(TimerFragment timerFragment) {
            injectTimerFragment(timerFragment);
        }

        @Override
        public void injectDeepLinkActivity(DeepLinkActivity context) {
            // DeepLinkActivity doesn't have any members to inject
        }

        @Override
        public void injectSupportMembers(SupportFragment fragment) {
            injectSupportFragment(fragment);
        }

        @Override
        public void injectConnectionMembers(ConnectionActivity context) {
            injectConnectionActivity(context);
        }

        @Override
        public void injectBillingBaseMembers(BillingBaseActivity context) {
            injectBillingBaseActivity(context);
        }

        @Override
        public void injectWelcomeMembers(WelcomeActivity welcomeActivity) {
            injectWelcomeActivity(welcomeActivity);
        }

        /**
         * Private; the app component creates instances in settings() and getSubscriptionManager().
         */
        private ActivityComponentImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }
    }
}
