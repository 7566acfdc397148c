/*
 * Action that asks the presenter's view to run a ViewRefreshAction once the view is idle.
 */
package app.ludo.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RequestRefreshAction extends Lambda implements Function0 {
    public final GamePresenter controller;

    public RequestRefreshAction(GamePresenter gamePresenter) {
        super(0);
        this.controller = gamePresenter;
    }

    @Override
    public Object invoke() {
        long turnStartTime = GameSession.turnStartTime;
        int turnTimeout = GameSession.turnTimeout;
        System.currentTimeMillis();
        BotView view = controller.view;
        // The same view is both the scheduler and the one handed to ViewRefreshAction, together
        // with the presenter.
        view.runWhenIdle(new ViewRefreshAction(view, controller));
        return Unit.INSTANCE;
    }
}
