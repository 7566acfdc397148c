/*
 * Runs when a captured token's slide ends: it puts that player's token 0 back at position 0,
 * re-lays the board and advances the phase.
 */
package app.game;

import functions.Function0;
import lambda.FunctionBase;
import tuple.Unit;

public final class ResetTokenAction extends FunctionBase implements Function0 {
    public final GamePresenter presenter;

    public final int playerIndex;

    public ResetTokenAction(GamePresenter presenter, int playerIndex, int tokenIndex) {
        super(0);
        this.presenter = presenter;
        this.playerIndex = playerIndex;
    }

    @Override
    public Object invoke() {
        // Token 0 is reset whatever tokenIndex was passed, because the constructor does not store
        // it.
        presenter.players.get(playerIndex).tokenPositions.set(0,
                0);
        presenter.layoutTokens();
        // Must follow layoutTokens so the reset token shows before the next phase begins.
        presenter.nextPhase();
        return Unit.INSTANCE;
    }
}
