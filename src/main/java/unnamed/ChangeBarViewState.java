/*
 * Records each ChangeBarView call as a command object and forwards the call to every attached
 * view. Each method builds its command and hands it to viewCommands.beforeApply. It then returns
 * early when no view is attached; otherwise it calls the same method on each view in views and
 * finally passes the command to afterApply. The command classes hold the call's arguments and tag
 * them with the method name and AddToEndSingleStrategy, so a view that attaches later can be
 * brought up to date through apply.
 */
package unnamed;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for ChangeBarView, as the Moxy processor writes it: each call becomes a command
 * that is recorded by its strategy and applied to every attached view.
 */
public class ChangeBarViewState extends MvpViewState<ChangeBarView> implements ChangeBarView {
    @Override
    public void updateRating(float rating) {
        UpdateRatingCommand command = new UpdateRatingCommand(rating);
        // The command is recorded before the view check, so a call made while no dialog is
        // attached is still kept for later replay.
        viewCommands.beforeApply(command);
        // With no view attached there is nothing to call now, and afterApply is skipped.
        if (hasNotView()) {
            return;
        }
        for (ChangeBarView view : views) {
            view.updateRating(rating);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideComment() {
        HideCommentCommand command = new HideCommentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ChangeBarView view : views) {
            view.hideComment();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showComment() {
        ShowCommentCommand command = new ShowCommentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ChangeBarView view : views) {
            view.showComment();
        }
        viewCommands.afterApply(command);
    }

    public class UpdateRatingCommand extends ViewCommand<ChangeBarView> {
        /**
         * Kept final, so replaying the command gives a newly attached view the exact rating of the
         * original call.
         */
        public final float rating;

        UpdateRatingCommand(float rating) {
            // The tag is the method name, and the strategy named here decides how this command is
            // kept among the earlier ones.
            super("updateRating", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        @Override
        public void apply(ChangeBarView mvpView) {
            mvpView.updateRating(rating);
        }
    }

    public class HideCommentCommand extends ViewCommand<ChangeBarView> {
        HideCommentCommand() {
            super("hideComment", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangeBarView mvpView) {
            mvpView.hideComment();
        }
    }

    public class ShowCommentCommand extends ViewCommand<ChangeBarView> {
        ShowCommentCommand() {
            super("showComment", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangeBarView mvpView) {
            mvpView.showComment();
        }
    }
}
