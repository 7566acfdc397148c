/*
 * Finishes a move once a dice value is used, branching on whether a capture happened. With a
 * KillEvent, it advances the dice index, resets the captured piece to position 0 with a zero
 * score, and passes the path back to 0 to board.killPiece, with ContinueGameAction as the action
 * to run next. Without a capture, a movesLeft of 56 or more earns an extra move. The game then
 * ends when the count of movable tokens is at least the dice index; otherwise the slots refresh
 * and the turn timer restarts.
 */
package app.leaderboard;

import android.os.Bundle;

import com.obvemex.ui.game.board.Point;
import com.obvemex.ui.game.board.PointKt;
import com.obvemex.ui.league.LeagueRulesKt;
import com.obvemex.utils.GameUtilsKt;
import app.ludo.game.FloatToDpMapper;
import com.obvemex.utils.SoundCategory;
import com.obvemex.utils.SoundService;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.math.MathKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;

import java.util.ArrayList;
import java.util.Iterator;

public final class MoveAction extends Lambda implements Function0 {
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
            game.diceIndex++;
            game.diceRolled = true;
            game.updateRemaining();

            int playerIndex = cell.playerIndex;
            int pieceIndex = cell.pieceIndex;
            // The captured position is read before it is reset, because the return path starts
            // from it.
            int killPos = game.currPositions.get(playerIndex).get(pieceIndex);
            game.currPositions.get(playerIndex).set(pieceIndex, 0);

            game.board.setPieceScore(playerIndex, pieceIndex, 0);

            game.animateScore(100L);

            // For non-negative indices this equals playerIndex % 4; for example, 2 gives 2 and 5
            // gives 1.
            int direction2 = (playerIndex + 4) % 4;
            // Counts from killPos down to 0 inclusive, so a piece captured at 3 follows the path
            // 3, 2, 1, 0, each converted to board coordinates.
            IntProgression range = RangesKt.downTo(killPos, 0);
            ArrayList<Point<Integer>> positionsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = ((Iterable) range).iterator();
            while (((IntProgressionIterator) iterator).hasNext()) {
                int it = ((IntIterator) iterator).nextInt();
                Point<Integer> position = GameUtilsKt.indexToCoordinates(it, direction2, 4);
                positionsList.add(position);
            }

            // The capture cell's board coordinates are scaled by the cell width and mapped through
            // FloatToDpMapper to get the slot position passed to onSlotChanged.
            Point kPair = PointKt.IntTimesPointWithFloat(GameUtilsKt.indexToCoordinates(killPos, direction2, 4), game.board.getCellWidth()).map(FloatToDpMapper.INSTANCE);

            game.board.killPiece(direction2, pieceIndex, positionsList, new ContinueGameAction(game));
            game.view.onSlotChanged(((Number) kPair.getX()).intValue(), ((Number) kPair.getY()).intValue(),
                    MathKt.roundToInt(game.board.getCellWidth()));

            SoundService.INSTANCE.playSound(SoundCategory.KILL);
        } else {
            // This extra-move reward also uses up a dice value, just as a capture does.
            if (movesLeft >= 56) {
                game.diceIndex += 1;
                game.diceRolled = true;
                game.updateRemaining();

                game.view.showExtraMove();
                game.view.onReset();

                SoundService.INSTANCE.playSound(SoundCategory.TOKEN_HOME);
            }

            int moves = game.countMoveTokens();
            // When the count of movable tokens is at least the dice index, an endLeagueGame
            // analytics event is logged before the game ends.
            if (moves >= game.diceIndex) {
                ParametersBuilder builder = new ParametersBuilder();
                builder.param("from", "movesLeft");
                AnalyticsKt.getAnalytics(Firebase.INSTANCE).logEvent("endLeagueGame",
                        builder.getBundle());

                game.endGame();
            } else {
                game.updatePieceSlots();
                game.startTurnTimer(LeagueRulesKt.LEAGUE_TURN_TIMEOUT);
            }
        }

        return Unit.INSTANCE;
    }
}
