package app.leaderboard;

import android.os.Bundle;

import app.animation.FloatPair;
import app.ludo.core.SoundEffect;
import app.ludo.core.SoundManager;
import app.main.WrapperApp;
import analytics.AnalyticsHolder;
import collections.IntIterator;
import collections.Iterables;
import formatting.StringFormatting;
import functions.Function0;
import geometry.BoardGeometry;
import geometry.KIntRange;
import lambdas.FunctionBase;
import lang.Unit;
import maths.MathUtils;
import ranges.IntProgression;
import ranges.IntProgressionIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Completes a move: with a KillEvent it sends the hit piece back home; otherwise it checks for
 * home arrival and the end of the game.
 */
public final class MoveAction extends FunctionBase implements Function0 {
    public final KillEvent cell;
    public final TournamentPresenter game;
    public final int movesLeft;

    public MoveAction(KillEvent p, TournamentPresenter presenter, int i) {
        super(0);
        this.cell = p;
        this.game = presenter;
        this.movesLeft = i;
    }

    @Override
    public Object invoke() {
        if (this.cell != null) {
            TournamentPresenter game2 = this.game;
            // A kill uses up the next dice entry, just like a piece reaching home.
            game2.diceIndex++;
            game.diceRolled = true;
            game.updateRemaining();

            KillEvent position2 = this.cell;
            int playerIndex = position2.playerIndex;
            int pieceIndex = position2.pieceIndex;
            List<List<Integer>> boardMap2 = game.currPositions;
            List<Integer> statsList = boardMap2.get(playerIndex);
            Integer movedCell = statsList.get(pieceIndex);
            int i3 = 0;
            int movedCell2 = movedCell.intValue();
            // The piece is reset to cell 0 in the position list and on the board before the
            // animation starts.
            boardMap2.get(playerIndex).set(pieceIndex, i3);

            game.board.setCell(playerIndex, pieceIndex, i3);

            long l2 = 100L;
            game.animateScore(l2);

            int i = 4;
            // (playerIndex + 4) % 4 keeps the direction within 0 to 3 for player indexes of -4 or
            // more.
            int direction2 = (playerIndex + i) % i;
            int killPos = movedCell2;
            // The path goes backward from the kill cell down to 0, both included, so cell 5 gives
            // six steps.
            IntProgression range = KIntRange.downTo(killPos, 0);
            ArrayList<FloatPair<Integer>> positionsList = new ArrayList<>(Iterables.collectionSizeOrDefault(range, 10));
            Iterator iterator = ((Iterable) range).iterator();
            while (((IntProgressionIterator) iterator).hasNext()) {
                int it = ((IntIterator) iterator).nextInt();
                FloatPair<Integer> position = BoardGeometry.cellPosition(it, direction2, 4);
                positionsList.add(position);
            }

            int boardDirection = direction2;

            FloatPair kPair = MathUtils.pairOf(BoardGeometry.cellPosition(killPos, boardDirection, 4), game.board.getCellWidth()).map(FloatToDpMapper.INSTANCE);

            game.board.animateMove(boardDirection, pieceIndex, positionsList, new ContinueGameAction(game));
            game.view.onSlotChanged(((Number) kPair.first).intValue(), ((Number) kPair.second).intValue(),
                    MathUtils.toDp(game.board.getCellWidth()));

            SoundManager.playSound(SoundEffect.KILL);
        } else {
            // 56 or more is treated as the piece reaching home.
            if (movesLeft >= 56) {
                game.diceIndex += 1;
                game.diceRolled = true;
                game.updateRemaining();

                game.view.onPause();
                game.view.onReset();

                SoundManager.playSound(SoundEffect.TOKEN_HOME);
            }

            int moves = game.countMoveTokens();
            // The game ends once the move-token count reaches the number of dice used so far;
            // otherwise the next turn starts.
            if (moves >= game.diceIndex) {
                AnalyticsHolder.get(WrapperApp.instance).logEvent("endLeagueGame",
                        (Bundle) StringFormatting.bundleOf(12, "from", "movesLeft").bundle);

                game.endGame();
            } else {
                game.updatePieceSlots();
                TournamentPresenter game5 = game;
                game5.startTurnTimer(10000L);
            }
        }

        return Unit.INSTANCE;
    }
}
