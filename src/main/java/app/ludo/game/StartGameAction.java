/*
 * Switches the view to the running screen and sets up the table: it marks countingDown, adds a
 * panel per colour, binds players and then queues a StartRoundAction for the first round.
 */
package app.ludo.game;

import com.obvemex.remote.models.ScreenState;

public final class StartGameAction extends qe.Lambda implements pe.Function0 {
    private final GamePresenter presenter;
    private final BotView view;

    public StartGameAction(BotView botView, GamePresenter gamePresenter) {
        super(0);
        this.view = botView;
        this.presenter = gamePresenter;
    }

    @Override
    public Object invoke() {
        this.view.showScreen(ScreenState.Running);
        this.presenter.countingDown = true;
        // GREEN and YELLOW are always added, RED and BLUE only for four players, matching the two
        // colours colorFor uses at a two-seat table.
        this.view.addPlayer(app.animation.PlayerColor.GREEN);
        this.view.addPlayer(app.animation.PlayerColor.YELLOW);
        if (GameSession.playersPerTable == 4) {
            this.view.addPlayer(app.animation.PlayerColor.RED);
            this.view.addPlayer(app.animation.PlayerColor.BLUE);
        }
        this.presenter.syncPlayerStates();
        this.presenter.view.runOnUi(new StartRoundAction(this.presenter));
        return ge.Unit.INSTANCE;
    }
}
