/*
 * Binds each absolute seat's Player to the view under the colour of its relative seat, so the
 * local player gets colorFor(0); queued by the presenter's syncPlayerStates.
 */
package app.ludo.game;

public final class SyncPlayersAction extends qe.Lambda implements pe.Function0 {
    private final GamePresenter presenter;
    private final BotView view;

    public SyncPlayersAction(BotView view, GamePresenter presenter) {
        super(0);
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {
        int playersPerTable = GameSession.playersPerTable;

        for (int i = 0; i < playersPerTable; i++) {
            view.bindPlayer(
                    presenter.colorFor(presenter.relativeIndex(i)),
                    GameSession.players.get(i));
        }
        return ge.Unit.INSTANCE;
    }
}
