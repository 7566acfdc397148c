/*
 * Runs once a token's move animation ends and picks the follow-up from the presenter's current
 * phase. In Kill it builds a return path for the guide's first token and hands it to
 * AnimateStepAction, which later resets that token and advances the phase. In Home it fades and
 * highlights the player, plays a sound, re-lays the tokens and advances. In any other phase it
 * advances at once.
 */
package app.game;

import app.animation.FloatPair;
import app.animation.PlayerColor;
import collections.CollectionsUtils;
import collections.IntIterator;
import app.ludo.core.SoundEffect;
import app.ludo.core.SoundManager;
import functions.Function0;
import geometry.BoardGeometry;
import geometry.RangeUtils;
import lambda.FunctionBase;
import math.MathUtils;
import ranges.IntProgression;
import tuple.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AfterMoveAction extends FunctionBase implements Function0 {
    public final GamePresenter presenter;

    public final int playerIndex;

    public AfterMoveAction(GamePresenter presenter, int playerIndex) {
        super(0);
        this.presenter = presenter;
        this.playerIndex = playerIndex;
    }

    @Override
    public Object invoke() {
        // Cleared first so that no token selection is accepted while the follow-up runs.
        presenter.awaitingMove = false;
        presenter.layoutTokens();
        switch (presenter.phase) {
            case Kill:
                // Send the captured token of the second player back to its start
                final int moveSteps = presenter.players.get(1).tokenPositions.get(0);
                final int playerCount = presenter.playerCount;
                // With playerCount 2, wrapIndex(1) yields 1, so the path is laid out on the
                // guide's track.
                final int playerPath = presenter.wrapIndex(1);
                // Each value of this range becomes one board position below, starting at moveSteps
                // and counting down to 0.
                IntProgression range = RangeUtils.downTo(moveSteps, 0);
                List<FloatPair<Integer>> path = new ArrayList<>(CollectionsUtils.collectionSizeOrDefault(range, 10));
                Iterator iterator = ((Iterable) range).iterator();
                while (iterator.hasNext()) {
                    path.add(BoardGeometry.position(((IntIterator) iterator).nextInt(), playerPath, playerCount));
                }
                float targetRadius = presenter.boardController.getCellWidth();
                // The captured token's current cell, scaled by the cell width and rounded to whole
                // pixels by FloatConverter.
                FloatPair<Integer> target = MathUtils.scale(BoardGeometry.position(
                                moveSteps, playerPath, playerCount),
                        targetRadius).map(FloatConverter.instance);
                // No nextPhase call here; the chain AnimateStepAction then ResetTokenAction
                // advances the phase once the slide ends.
                presenter.view.runOnBoard(new AnimateStepAction(presenter, playerPath, 0, path, target, targetRadius));
                SoundManager.playSound(SoundEffect.KILL);
                break;
            case Home:
                presenter.boardController.fadeOut(playerIndex);
                presenter.view.highlightPlayer(playerIndex == 0 ? PlayerColor.GREEN : PlayerColor.YELLOW);
                SoundManager.playSound(SoundEffect.TOKEN_HOME);
                presenter.layoutTokens();
                presenter.nextPhase();
                break;
            // Phases with no special follow-up, such as Move, go straight on.
            default:
                presenter.nextPhase();
                break;
        }
        return Unit.INSTANCE;
    }
}
