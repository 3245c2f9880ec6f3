/*
 * Sets the presenter field of a RegistrationFragment directly, since that field is
 * package-private.
 */
package unnamed;

/**
 * Sets the presenter of RegistrationFragment.
 */
public abstract class RegistrationFragmentInjector implements Injector {
    public static void injectPresenter(RegistrationFragment instance, RegistrationPresenter presenter) {
        instance.presenter = presenter;
    }
}
