package unnamed;

/**
 * Sets the presenter of TimerFragment.
 */
public abstract class TimerFragmentInjector implements Injector {
    public static void injectPresenter(TimerFragment instance, TimerPresenter presenter) {
        instance.presenter = presenter;
    }
}
