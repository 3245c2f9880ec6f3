package unnamed;

/**
 * Sets the sign-up presenter of SignUpDialogFragment.
 */
public abstract class SignUpDialogFragmentInjector implements Injector {
    public static void injectPresenter(SignUpDialogFragment instance, SignUpPresenter presenter) {
        instance.presenter = presenter;
    }
}
