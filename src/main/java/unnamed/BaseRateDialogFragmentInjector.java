package unnamed;

import com.calrator.androidclient.fragments.rate.BaseRateDialogFragment;
import com.calrator.androidclient.fragments.rate.presenter.RateClickViewPresenterImpl;

/**
 * Sets the rate dialog's click presenter (the Kotlin lateinit clickPresenter).
 */
public abstract class BaseRateDialogFragmentInjector implements Injector {
    public static void injectPresenter(BaseRateDialogFragment instance, RateClickViewPresenterImpl presenter) {
        instance.setClickPresenter(presenter);
    }
}
