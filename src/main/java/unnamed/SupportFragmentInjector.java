package unnamed;

/**
 * Sets the presenter and the support mail of SupportFragment.
 */
public abstract class SupportFragmentInjector implements Injector {
    public static void injectPresenter(SupportFragment instance, SupportPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectSupportManager(SupportFragment instance, MailTicketWrapper supportManager) {
        instance.supportManager = supportManager;
    }
}
