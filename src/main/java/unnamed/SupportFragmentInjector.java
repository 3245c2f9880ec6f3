package unnamed;

/**
 * Sets the presenter of SupportFragment.
 */
public abstract class SupportFragmentInjector implements Injector {
    public static void injectPresenter(SupportFragment instance, SupportPresenter presenter) {
        instance.presenter = presenter;
    }
}
