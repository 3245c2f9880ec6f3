/*
 * Declares, for each screen, fragment or dialog type, one abstract method that fills that object's
 * fields, for an implementation to supply. The default methods are plain forwards: each
 * inject(...) overload calls exactly one abstract method, and injectAuthenticatedActivity calls
 * injectSignInRequiredMembers. The component hands itself out again as fragmentComponent() and
 * eventBusInjector(), so every path ends in the same set of abstract methods. Seventeen of the
 * twenty-two injected types have an inject(...) overload.
 */
package unnamed;

import com.calrator.androidclient.activities.BillingBaseActivity;
import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.DeepLinkActivity;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.ProductListActivity;
import com.calrator.androidclient.activities.PurchaseRestoreActivity;
import com.calrator.androidclient.activities.SettingsActivity;
import com.calrator.androidclient.activities.SignInRequiredActivity;
import com.calrator.androidclient.activities.SubscriptionActivity;
import com.calrator.androidclient.activities.SubscriptionPaymentActivity;
import com.calrator.androidclient.activities.intro.IntroActivity;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.fragments.ChangePasswordFragment;
import com.calrator.androidclient.fragments.rate.BaseRateDialogFragment;

/**
 * The activity-level component: fills the fields of screens, fragments and dialogs. Instances come
 * from AppComponent's ActivityComponentImpl. The abstract methods are the ones the implementation
 * overrides; the default methods carry the names the screens call (inject(this) overloads and a
 * few named ones) and forward to them.
 */
public interface ActivityComponent {

    /**
     * SubscriptionActivity is one of five types with no inject(...) overload, together with the
     * payment, sign-in-required, intro and welcome screens; callers reach those through the
     * abstract or named methods.
     */
    void injectSubscription(SubscriptionActivity activity);

    void injectRegistrationMembers(RegistrationFragment fragment);

    void injectPaymentMembers(SubscriptionPaymentActivity activity);

    void injectBaseFragmentMembers(BaseFragment fragment);

    void injectPurchaseRestoreMembers(PurchaseRestoreActivity activity);

    void injectSignInRequiredMembers(SignInRequiredActivity activity);

    void injectPaymentMethodMembers(ProductListActivity.PaymentMethodDialogFragment fragment);

    void injectSignUpMembers(SignUpDialogFragment fragment);

    void injectLoginMembers(LoginFragment fragment);

    void injectChangePasswordMembers(ChangePasswordFragment fragment);

    void injectSettingsMembers(SettingsActivity.SettingsFragment fragment);

    void injectRateMembers(BaseRateDialogFragment fragment);

    void injectIntroMembers(IntroActivity activity);

    void injectProductDialogMembers(ProductDialogFragment fragment);

    void injectMainMembers(MainActivity activity);

    void injectAccountMembers(AccountFragment fragment);

    void injectTimerMembers(TimerFragment fragment);

    void injectDeepLinkActivity(DeepLinkActivity activity);

    void injectSupportMembers(SupportFragment fragment);

    void injectConnectionMembers(ConnectionActivity activity);

    void injectBillingBaseMembers(BillingBaseActivity activity);

    void injectWelcomeMembers(WelcomeActivity activity);

    // Named injections the screens call. The implementation's own injectors carry these names.

    SubscriptionActivity injectSubscriptionActivity(SubscriptionActivity activity);

    /**
     * Only these four types have an injection that returns the object's type instead of void.
     */
    SubscriptionPaymentActivity injectSubscriptionPaymentActivity(SubscriptionPaymentActivity activity);

    IntroActivity injectIntroActivity(IntroActivity activity);

    WelcomeActivity injectWelcomeActivity(WelcomeActivity activity);

    /**
     * AuthenticatedActivity is the screens' name for a sign-in-required activity.
     */
    default void injectAuthenticatedActivity(SignInRequiredActivity activity) {
        // Both names fill the same fields, since this default only forwards.
        injectSignInRequiredMembers(activity);
    }

    /**
     * Fragments reach the component under these names; both are this component.
     */
    default ActivityComponent fragmentComponent() {
        // Returning this means there is no child component: a fragment that injects through
        // fragmentComponent() gets the same overloads and bindings as its activity.
        return this;
    }

    default ActivityComponent eventBusInjector() {
        // The same object again; the event bus path has no bindings of its own.
        return this;
    }

    /**
     * None of the overloads below has logic of its own, so overriding the abstract method an
     * overload forwards to changes what inject(...) does for that type.
     */
    default void inject(MainActivity activity) {
        injectMainMembers(activity);
    }

    default void inject(DeepLinkActivity activity) {
        injectDeepLinkActivity(activity);
    }

    default void inject(SettingsActivity.SettingsFragment fragment) {
        injectSettingsMembers(fragment);
    }

    default void inject(BillingBaseActivity activity) {
        injectBillingBaseMembers(activity);
    }

    default void inject(ProductListActivity.PaymentMethodDialogFragment fragment) {
        injectPaymentMethodMembers(fragment);
    }

    default void inject(PurchaseRestoreActivity activity) {
        injectPurchaseRestoreMembers(activity);
    }

    default void inject(ConnectionActivity activity) {
        injectConnectionMembers(activity);
    }

    default void inject(BaseRateDialogFragment fragment) {
        injectRateMembers(fragment);
    }

    default void inject(SignUpDialogFragment fragment) {
        injectSignUpMembers(fragment);
    }

    default void inject(ChangePasswordFragment fragment) {
        injectChangePasswordMembers(fragment);
    }

    /**
     * Java picks the overload by the argument's compile-time type: inject(this) inside
     * AccountFragment goes to inject(AccountFragment), but a reference typed as BaseFragment lands
     * here even when the object is an AccountFragment.
     */
    default void inject(BaseFragment fragment) {
        injectBaseFragmentMembers(fragment);
    }

    default void inject(LoginFragment fragment) {
        injectLoginMembers(fragment);
    }

    default void inject(AccountFragment fragment) {
        injectAccountMembers(fragment);
    }

    default void inject(SupportFragment fragment) {
        injectSupportMembers(fragment);
    }

    default void inject(ProductDialogFragment fragment) {
        injectProductDialogMembers(fragment);
    }

    default void inject(RegistrationFragment fragment) {
        injectRegistrationMembers(fragment);
    }

    default void inject(TimerFragment fragment) {
        injectTimerMembers(fragment);
    }
}
