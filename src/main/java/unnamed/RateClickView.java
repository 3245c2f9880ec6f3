package unnamed;

import android.content.Intent;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The rate dialog's send step as RateClickViewPresenterImpl sees it. Both commands run once:
 * a recreated view does not open the intent or close again.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface RateClickView extends MvpView {
    /** Starts the support e-mail or the store page. */
    void openIntent(Intent intent);

    /** Closes the dialog. */
    void close();
}
