package unnamed;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The rate dialog's star bar as ChangeBarViewPresenterImpl sees it. Each command keeps only its
 * latest call, so a recreated dialog gets the last rating and comment visibility back.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChangeBarView extends MvpView {
    /** Puts the rating (in stars, at least one) on the bar. */
    void updateRating(float rating);

    /** A good rating: the comment field is not needed. */
    void hideComment();

    /** A bad rating: the comment field is shown so the user can say what is wrong. */
    void showComment();
}
