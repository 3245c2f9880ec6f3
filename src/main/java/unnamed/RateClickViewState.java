/*
 * Stands between the presenter and its attached RateClickView instances. Each call is wrapped in a
 * command, recorded through viewCommands, applied to every attached view and then reported back
 * with afterApply. Both commands use the one-execution strategy.
 */
package unnamed;

import android.content.Intent;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for RateClickView, as the Moxy processor writes it: each call becomes a command
 * that is recorded by its strategy and applied to every attached view.
 */
public class RateClickViewState extends MvpViewState<RateClickView> implements RateClickView {
    @Override
    public void openIntent(Intent intent) {
        OpenIntentCommand command = new OpenIntentCommand(intent);
        viewCommands.beforeApply(command);
        // With no view attached, the call stops after recording, so the command waits in
        // viewCommands for a view to attach instead of being lost.
        if (hasNotView()) {
            return;
        }
        for (RateClickView view : views) {
            view.openIntent(intent);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RateClickView view : views) {
            view.close();
        }
        viewCommands.afterApply(command);
    }

    public class OpenIntentCommand extends ViewCommand<RateClickView> {
        public final Intent intent;

        OpenIntentCommand(Intent intent) {
            super("openIntent", OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        /**
         * Used when a recorded command is replayed to a view that attaches later.
         */
        @Override
        public void apply(RateClickView mvpView) {
            mvpView.openIntent(intent);
        }
    }

    public class CloseCommand extends ViewCommand<RateClickView> {
        CloseCommand() {
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RateClickView mvpView) {
            mvpView.close();
        }
    }
}
