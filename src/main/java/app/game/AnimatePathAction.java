/*
 * Starts the jump animation for one token along a path of board cells that was built beforehand.
 * It passes an AfterMoveAction for the same presenter and player as the callback, so the phase
 * logic can continue after the jump.
 */
package app.game;

import app.animation.FloatPair;
import functions.Function0;
import lambda.FunctionBase;
import tuple.Unit;

import java.util.List;

public final class AnimatePathAction extends FunctionBase implements Function0 {
    public final GamePresenter presenter;

    public final int playerIndex;

    public final int tokenIndex;

    public final List<FloatPair<Integer>> path;

    public AnimatePathAction(GamePresenter presenter, int playerIndex, int tokenIndex, List<FloatPair<Integer>> playerPath) {
        super(0);
        this.presenter = presenter;
        this.playerIndex = playerIndex;
        this.tokenIndex = tokenIndex;
        this.path = playerPath;
    }

    @Override
    public Object invoke() {
        // The path is passed on as given, so its order sets the order of the jumps.
        presenter.boardController.jumpPath(playerIndex, tokenIndex, path, new AfterMoveAction(presenter, playerIndex));
        return Unit.INSTANCE;
    }
}
