/*
 * Runs the game-over sequence. It logs a handleGameOver event and tells the singleton's presenter,
 * when one is attached, that the game ended. It then hands a GameOverFollowUpAction for the same
 * manager to runAction.
 */
package app.firstgame;

import analytics.AnalyticsLogger;
import analytics.AnalyticsScreen;
import app.ludo.game.BotPresenterContract;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GameOverAction extends Lambda implements Function0<Unit> {
    /**
     * Manager passed on to the follow-up action; the presenter is read from the FirstGameManager
     * singleton, not from this field.
     */
    public final FirstGameManager manager;

    public GameOverAction(FirstGameManager manager) {
        super(0);
        this.manager = manager;
    }

    @Override
    public Unit invoke() {
        FirstGameManager manager = this.manager;
        AnalyticsLogger.INSTANCE.log(AnalyticsScreen.GAME, "handleGameOver", null, null, null, null, null, 62, null);
        BotPresenterContract presenter = FirstGameManager.INSTANCE.getPresenter();
        if (presenter != null) {
            presenter.onGameOver();
        }
        manager.runAction(new GameOverFollowUpAction(manager));
        return Unit.INSTANCE;
    }
}
