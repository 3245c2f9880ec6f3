package unnamed;

import android.content.Context;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

/**
 * Gives the component the objects that work with the API server: the presenters and helpers of
 * the screens, the purchase and payment handlers and the profile fetcher.
 */
public class ServerModule {

    PurchaseState provideResourceHelper(Context context) {
        return new PurchaseState(context);
    }

    PaymentHandler providePaymentRepository(Context context, ApiServiceProvider apiProvider) {
        return new PaymentHandler(context, apiProvider);
    }

    TimerPresenter provideTimerPresenter(Context context, ApiServiceProvider apiProvider) {
        return new TimerPresenter(context, apiProvider);
    }

    SupportPresenter provideSupportPresenter(Context context, ApiServiceProvider apiProvider, Tracker tracker,
                                             AppSettings.LoginPrefs loginPrefs, IpDataStore ipDataStore) {
        return new SupportPresenter(context, apiProvider, tracker, loginPrefs, ipDataStore);
    }

    FragmentHelper provideFragmentHelper(Context context, ApiServiceProvider apiProvider) {
        return new FragmentHelper(context, apiProvider);
    }

    ProfileFetcher provideAppConfig(Context context, ApiServiceProvider apiProvider,
                                    AppSettings.LoginPrefs loginPrefs, VpnConfigHelper vpnConfigHelper) {
        return new ProfileFetcher(context, apiProvider, loginPrefs, vpnConfigHelper);
    }

    DialogHelper provideDialogHelper(Context context, ApiServiceProvider apiProvider, Tracker tracker,
                                     BillingManager billingManager, AppSettings.LoginPrefs loginPrefs) {
        return new DialogHelper(context, apiProvider, tracker, billingManager, loginPrefs);
    }

    /**
     * A billing manager of its own for one screen. It takes its API client, tracker and stores
     * from this component itself when it is built, so only the application is needed here.
     */
    BillingManager provideBillingHelper(Context context) {
        return new BillingManager((BaseApplication) context.getApplicationContext());
    }

    /** The store of the user's access group, which the profile fetcher updates. */
    VpnConfigHelper provideAnalyticsHelper(Context context) {
        return new VpnConfigHelper(context);
    }

    RegistrationPresenter provideRegistrationPresenter(Context context, ApiServiceProvider apiProvider,
                                                       AppSettings.LoginPrefs loginPrefs) {
        return new RegistrationPresenter(context, apiProvider, loginPrefs);
    }

    SignUpPresenter provideSignUpPresenter(Context context, ApiServiceProvider apiProvider,
                                           AppSettings.LoginPrefs loginPrefs) {
        return new SignUpPresenter(context, apiProvider, loginPrefs);
    }

    AccountPresenter provideAccountPresenter(Context context, ApiServiceProvider apiProvider,
                                             AppSettings.LoginPrefs loginPrefs) {
        return new AccountPresenter(context, apiProvider, loginPrefs);
    }

    PreferencesHelper providePreferencesHelper(Context context, AppSettings appSettings) {
        return new PreferencesHelper(context, appSettings);
    }

    ChangePasswordPresenter provideChangePasswordPresenter(Context context, ApiServiceProvider apiProvider,
                                                           AppSettings.LoginPrefs loginPrefs) {
        return new ChangePasswordPresenter(context, apiProvider, loginPrefs);
    }

    /** The login presenter, which records the last successful login in the app's account store. */
    LoginPresenter provideLoginPresenter(Context context, ApiServiceProvider apiProvider,
                                         AppSettings.LoginPrefs loginPrefs, ProfileFetcher profileFetcher) {
        return new LoginPresenter(context, apiProvider, loginPrefs, profileFetcher, new AccountStore(context));
    }

    ConfigHolder provideConfigHolder() {
        return new ConfigHolder();
    }

    /** The purchase listener that hands verified store purchases on to the app. */
    PlatformBridge providePurchaseRepository(Context context) {
        return new PlatformBridge(context);
    }
}
