/*
 * Drives the board screen from the shared GameSession state. The constructor builds a
 * BoardAnimator, stores itself as GameSession.listener, places the pieces and schedules a state
 * check; from then on the overridden callbacks are its entry points. Seats are turned into
 * positions relative to the local player through relativeIndex before they reach the view or
 * board, so the local seat is index 0. Most UI work is wrapped in small callables handed to
 * view.runOnUi. Turn timing handles (turnTimer, animator, delayedAction, endTurnAction) are shared
 * with StartRoundAction and torn down by cancelTimers, and the moving flag makes a capture wait in
 * pendingMove.
 */
package app.ludo.game;

import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.animation.LinearInterpolator;

import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.remote.models.ScreenState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GamePresenter implements BotPresenterContract, BoardModel {

    public final BotView view;
    public final app.animation.BoardController board;

    public GamePresenter(BotView view, app.animation.BoardView2 boardView) {
        this.view = view;
        // The animator gets this presenter as its board model, along with
        // GameSession.pendingTurns.
        this.board = new app.animation.BoardAnimator(boardView, this, GameSession.pendingTurns);
        // -1 until startTurnAnimation records the seat whose turn it is; animateMove reads it to
        // find the moving tokens.
        this.currentPlayer = -1;
        // Four zeros, so the first onPositionsChanged carrying any other list triggers a redraw.
        this.lastPositions = k8.Utils.listOf(new Integer[]{0, 0, 0, 0});
        Integer[] numArr = new Integer[4];
        for (int i2 = 0; i2 < 4; i2++) {
            numArr[i2] = 0;
        }
        this.playerScores = numArr;
        // Sixteen slots, four tokens for each of up to four seats; each holds a cell position, the
        // relative seat and the token index, filled by refreshTokens and read by
        // board.placeTokens.
        ge.Triple<app.animation.FloatPair<Integer>, Integer, Integer>[] tripleArr = new ge.Triple[16];
        for (int i3 = 0; i3 < 16; i3++) {
            tripleArr[i3] = new ge.Triple<>(new app.animation.FloatPair<>(0, 0), 0, 0);
        }
        this.tokenEntries = tripleArr;
        GameSession.listener = this;
        this.board.setupPieces(GameSession.playersPerTable);
        refreshTokens();
        GameSession.INSTANCE.scheduleStateCheck();
    }

    // Maps a seat relative to the local player to its board colour
    public final app.animation.PlayerColor colorFor(int seat) {
        app.animation.PlayerColor color;
        app.animation.PlayerColor playerColor = app.animation.PlayerColor.YELLOW;
        app.animation.PlayerColor playerColor2 = app.animation.PlayerColor.GREEN;

        // Any table size other than 2 uses four colours: relative seat 0 is GREEN, 1 RED, 2 YELLOW
        // and anything else BLUE. With two players seat 0 is GREEN and every other seat YELLOW.
        if (GameSession.playersPerTable != 2) {
            if (seat == 0) {
                return playerColor2;
            }
            if (seat == 1) {
                return app.animation.PlayerColor.RED;
            }
            if (seat == 2) {
                return playerColor;
            }
            return app.animation.PlayerColor.BLUE;
        }
        if (seat == 0) {
            color = playerColor2;
        } else {
            color = playerColor;
        }
        return color;
    }

    // Seat index relative to the local player's seat
    public final int relativeIndex(int i2) {
        // Zero players would make the modulo below divide by zero, so 0 is returned instead.
        if (GameSession.playersPerTable == 0) {
            return 0;
        }
        // Adding playersPerTable keeps the dividend non-negative for seats below mySeat: with 4
        // players and mySeat 2, seat 1 gives (1-2+4)%4 = 3 and seat 2 gives 0.
        return (i2 - GameSession.mySeat + GameSession.playersPerTable) % GameSession.playersPerTable;
    }

    /**
     * Indexed by relative seat, not absolute seat; refreshPlayerScores fills it and hands it to
     * board.updateScores.
     */
    public final Integer[] playerScores;

    // Sum of token positions per seat; tokens at home (56) count double, seats out score -1
    public static final void refreshPlayerScores(GamePresenter b_) {
        int playersPerTable = GameSession.playersPerTable;
        for (int index = 0; index < playersPerTable; index++) {
            int playerScore;
            Integer[] elements = b_.playerScores;
            int iIntValue = b_.relativeIndex(index);
            if (!GameSession.seatsOut.contains(index)) {
                int size = GameSession.players.get(index).getTokenPositions().size();
                int score = 0;
                int tokenScore = 0;
                // Example: positions 10, 56, 0 and 3 give 10+56+56+0+3 = 125, because the token at
                // 56 is added a second time.
                while (tokenScore < size) {
                    score += ((Number) GameSession.players.get(index).getTokenPositions().get(tokenScore)).intValue();
                    if (((Number) GameSession.players.get(index).getTokenPositions().get(tokenScore)).intValue() == 56) {
                        score += 56;
                    }
                    tokenScore++;
                }
                playerScore = score;
            } else {
                playerScore = -1;
            }
            // Written at the relative slot, so the local player's score lands in index 0.
            elements[iIntValue] = playerScore;
        }
        b_.board.updateScores(b_.playerScores, GameSession.playersPerTable);
    }

    /**
     * Set by startTurn and by StartRoundAction when a roll is pending, cleared by clearRollFlag;
     * onTokenClicked ignores clicks while it is false.
     */
    public boolean canMove;
    /**
     * Returned by isCountingDown; startCountdown and StartGameAction set it, showLoading and the
     * results block clear it.
     */
    public boolean countingDown;
    /**
     * Holds the capture animation built by showMoveOptions; it stays non-null only when a move
     * animation was running at that moment.
     */
    public pe.Function0<ge.Unit> pendingMove;
    public final ge.Triple<app.animation.FloatPair<Integer>, Integer, Integer>[] tokenEntries;

    @Override
    public void startTurn() {
        // The roll control is disabled for the current seat and moving is allowed; the local
        // player is activated only when the current seat is relative seat 0.
        int iRelativeIndex = relativeIndex(GameSession.currentTurnSeat);
        view.setRollEnabled(false, iRelativeIndex);
        canMove = true;

        view.showOpponentTurn();
        view.highlightSeat(iRelativeIndex);
        if (iRelativeIndex == 0) {
            view.setPlayerActive(true);
        }
        GameSession.INSTANCE.sendByte(0);
    }

    @Override
    public void onDone() {
        // Code 32 is sent before timers are torn down and the view closes with OK and an empty
        // message.
        GameSession.INSTANCE.sendByte(32);
        cancelTimers();
        view.finish(Status2.OK, "");
    }

    /**
     * Created by StartRoundAction, which cancels any earlier timer first; cancelTimers cancels it
     * too.
     */
    public CountDownTimer turnTimer;
    /**
     * The turn progress animator built in startTurnAnimation; animateMove and cancelAnimation end
     * it, while cancelTimers and StartRoundAction cancel it.
     */
    public ValueAnimator animator;
    /**
     * The handle returned by MainThreadScheduler.postDelayed in scheduleHighlight; cancelTimers
     * invokes it.
     */
    public pe.Function0<ge.Unit> delayedAction;
    /**
     * The handle returned by SoundManager.startTurnTick; invoked when the next turn animation
     * starts and in cancelTimers.
     */
    public pe.Function0<ge.Unit> endTurnAction;
    /**
     * Compared against incoming lists in onPositionsChanged; onTokenClicked replaces it with the
     * local player's positions after the move is applied.
     */
    public List<Integer> lastPositions;
    /**
     * Set by onTokenClicked once a move is committed; while true, further token clicks are
     * dropped.
     */
    public boolean moveInProgress;
    /**
     * Set when a move animation starts; while true, showMoveOptions keeps the capture in
     * pendingMove instead of running it.
     */
    public boolean moving;
    public int currentPlayer;

    @Override
    public void animateMove(int seat, int token, int steps) {
        int playersPerTable = GameSession.playersPerTable;
        // The moving seat comes from currentPlayer, set in startTurnAnimation, not from the seat
        // argument.
        int iRelativeIndex = relativeIndex(currentPlayer);
        int startPos = ((Number) GameSession.players.get(currentPlayer).getTokenPositions().get(token)).intValue();

        pe.Function1 renderer = new OffsetMapper(startPos, iRelativeIndex, playersPerTable);
        // The path holds steps+1 cells, from the start cell up to start+steps: for startPos 5 and
        // steps 3 it maps 5, 6, 7 and 8 through cellPosition for the mover's relative seat.
        Iterable<Integer> rangeTo = new ue.IntRange(0, steps);

        List<app.animation.FloatPair<Integer>> cells = new ArrayList<>(he.CollectionsKt__IterablesKt.collectionSizeOrDefault(rangeTo, 10));
        Iterator it = rangeTo.iterator();
        while (it.hasNext()) {
            int i = ((he.IntIterator) it).nextInt();
            cells.add((app.animation.FloatPair) renderer.invoke(i));
        }

        final class JumpMove extends qe.Lambda implements pe.Function0 {
            JumpMove() {
                super(0);
            }

            @Override
            public Object invoke() {
                // Ending the turn animator jumps it to its final value and fires its end listener
                // before the piece moves.
                ValueAnimator running = GamePresenter.this.animator;
                if (running != null) {
                    running.end();
                }
                GamePresenter.this.moving = true;
                // MoveFinished gets the start position, step count and relative seat, and is
                // handed to the board along with the path.
                board.animatePath(iRelativeIndex, token, cells,
                        new MoveFinished(GamePresenter.this, startPos, steps, iRelativeIndex));
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new JumpMove());
    }

    @Override
    public void showMoveOptions(int seat, int token, int position) {
        int playersPerTable = GameSession.playersPerTable;

        // Builds a backward path for the captured token of seat, from position down to 0, animates
        // it to the screen point of its current cell and plays the kill sound.
        final class KillMove extends qe.Lambda implements pe.Function0 {
            KillMove() {
                super(0);
            }

            @Override
            public Object invoke() {
                int relative = relativeIndex(seat);
                ue.IntProgression backwards = t3.RangeUtils.downTo(position, 0);
                ArrayList<app.animation.FloatPair<Integer>> path =
                        new ArrayList<>(he.CollectionsKt__IterablesKt.collectionSizeOrDefault(backwards, 10));
                Iterator iterator = ((Iterable) backwards).iterator();
                while (iterator.hasNext()) {
                    path.add(t3.BoardGeometry.cellPosition(((he.IntIterator) iterator).nextInt(), relative, playersPerTable));
                }
                app.animation.BoardController boardController = GamePresenter.this.board;
                // The target is the current cell converted to screen coordinates with the board's
                // cell width, then passed through TokenOffset.
                app.animation.FloatPair target = k8.Utils.toScreen(
                        t3.BoardGeometry.cellPosition(position, relative, playersPerTable),
                        boardController.getCellWidth()).map(TokenOffset.INSTANCE);
                GamePresenter.this.view.runOnUi(
                        new KillAnimation(boardController, relative, token, path, GamePresenter.this, target));
                app.ludo.core.SoundManager.playSound(app.ludo.core.SoundEffect.KILL);
                return ge.Unit.INSTANCE;
            }
        }
        // The action is stored first; it runs at once and is cleared only when no move animation
        // is running, otherwise it stays in pendingMove.
        pe.Function0 action = pendingMove = new KillMove();
        if (!moving) {
            action.invoke();
            pendingMove = null;
        }
    }

    @Override
    public void showLoading() {
        view.showScreen(ScreenState.Loading);
        countingDown = false;
    }

    @Override
    public void onPositionsChanged(List<Integer> piecesPos) {
        v2.Intrinsics.checkNotNullParameter(piecesPos, "piecesPos");
        // A list equal to the last known one means nothing changed, so no redraw is queued;
        // lastPositions itself is not updated here.
        if (v2.Intrinsics.areEqual(lastPositions, piecesPos)) {
            return;
        }
        // refreshTokens resets this flag to false straight away.
        positionsDirty = true;
        refreshTokens();
    }

    @Override
    public void cancelAnimation() {
        final class CancelAnim extends qe.Lambda implements pe.Function0 {
            CancelAnim() {
                super(0);
            }

            @Override
            public Object invoke() {
                ValueAnimator running = GamePresenter.this.animator;
                if (running != null) {
                    running.end();
                }
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new CancelAnim());
    }

    @Override
    public void highlightLegalMoves(int steps) {
        final class HighlightMoves extends qe.Lambda implements pe.Function0 {
            HighlightMoves() {
                super(0);
            }

            @Override
            public Object invoke() {
                app.animation.BoardController boardController = GamePresenter.this.board;
                List<Player> players = GameSession.players;
                // Only the local seat's tokens are checked, each paired with its index so the
                // index survives the filtering.
                Iterable tokenPositions = players.get(GameSession.mySeat).getTokenPositions();
                ArrayList indexed = new ArrayList<>(he.CollectionsKt__IterablesKt.collectionSizeOrDefault(tokenPositions, 10));
                int index = 0;
                for (Object position : tokenPositions) {
                    indexed.add(new ge.Pair(Integer.valueOf(index), Integer.valueOf(((Number) position).intValue())));
                    index++;
                }
                // Only tokens that would not overshoot the home cell
                ArrayList movable = new ArrayList<>();
                for (Object entry : indexed) {
                    // Example: with steps 6, a token at 50 stays (56) but one at 51 is dropped
                    // (57).
                    if (((Number) ((ge.Pair) entry).second).intValue() + steps <= 56) {
                        movable.add(entry);
                    }
                }
                ArrayList<Integer> tokens = new ArrayList<>(he.CollectionsKt__IterablesKt.collectionSizeOrDefault(movable, 10));
                for (Object entry : movable) {
                    tokens.add(Integer.valueOf(((Number) ((ge.Pair) entry).first).intValue()));
                }
                // Only token indices reach the board, not positions.
                boardController.highlightTokens(tokens);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new HighlightMoves());
    }

    @Override
    public void scheduleHighlight(int diceValue) {
        int iRelativeIndex = relativeIndex(GameSession.currentTurnSeat);
        // Other seats are highlighted at once; for every seat, the dice value message follows
        // after 500 ms.
        if (GameSession.currentTurnSeat != GameSession.mySeat) {
            view.highlightSeat(iRelativeIndex);
        }

        final class HighlightDelay extends qe.Lambda implements pe.Function0 {
            HighlightDelay() {
                super(0);
            }

            @Override
            public Object invoke() {
                GamePresenter.this.view.showSeatMessage(diceValue, iRelativeIndex);
                return ge.Unit.INSTANCE;
            }
        }
        // The returned handle is kept so cancelTimers can invoke it.
        delayedAction = app.ludo.core.MainThreadScheduler.postDelayed(500L, new HighlightDelay());
    }

    @Override
    public void syncPlayerStates() {
        view.runOnUi(new SyncPlayersAction(view, this));
    }

    public boolean positionsDirty;

    @Override
    public void beginGame(long countdown) {
        // StartGameAction switches to the running screen and then queues the round setup.
        view.runOnUi(new StartGameAction(view, this));
    }

    @Override
    public void showTurnsSkipped(int i, int i2) {
        // As StartRoundAction calls it, i is an absolute seat and i2 that player's turnsSkipped;
        // ShowMoveAction maps the seat to a colour.
        view.runOnUi(new ShowMoveAction(view, this, i, i2));
    }

    @Override
    public void onTokenClicked(int token) {
        // The guards run in order: not the local turn, a move past 56, moving not allowed, or a
        // move already committed each drop the click.
        if (GameSession.currentTurnSeat != GameSession.mySeat) {
            return;
        }
        List<Player> players = GameSession.players;
        int mySeat = GameSession.mySeat;
        // Example: a token at 52 with a roll of 5 would reach 57 and is rejected; with a roll of 4
        // it lands on 56.
        if (((Number) players.get(mySeat).getTokenPositions().get(token)).intValue() + GameSession.lastDiceRoll > 56) {
            return;
        }
        if (!canMove) {
            return;
        }
        if (moveInProgress) {
            return;
        }

        // Set before anything is sent, so a second click during the animation returns early.
        moveInProgress = true;
        board.skipHighlight();
        // Token indices 0 to 3 are sent as 16 to 19.
        GameSession.INSTANCE.sendByte(token + 16);

        // The positions are updated locally on a mutable copy, so a later onPositionsChanged with
        // the same positions skips the redraw.
        List<Integer> positions = he.CollectionsKt___CollectionsKt.toMutableList(players.get(GameSession.mySeat).getTokenPositions());
        lastPositions = positions;
        positions.set(token, ((Number) positions.get(token)).intValue() + GameSession.lastDiceRoll);

        // animateMove reads the start cell from GameSession.players, which the copy leaves
        // unchanged.
        animateMove(GameSession.mySeat, token, GameSession.lastDiceRoll);
        view.setPlayerActive(false);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void setCurrentPlayer(int seat) {
        final class SetViewColor extends qe.Lambda implements pe.Function0 {
            SetViewColor() {
                super(0);
            }

            @Override
            public Object invoke() {
                // The colour comes from PlayerColor's declaration order indexed by relative seat,
                // not from colorFor's mapping.
                GamePresenter.this.view.markPlayerOut(app.animation.PlayerColor.values()[GamePresenter.this.relativeIndex(seat)]);
                refreshPlayerScores(GamePresenter.this);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new SetViewColor());
    }

    @Override
    public void clearRollFlag() {
        // From here onTokenClicked ignores clicks until startTurn or StartRoundAction sets canMove
        // again.
        canMove = false;
    }

    @Override
    public void startTurnAnimation(long durationMs) {
        int iRelativeIndex = relativeIndex(GameSession.currentTurnSeat);
        // Recorded so animateMove knows whose tokens are moving.
        this.currentPlayer = GameSession.currentTurnSeat;
        app.animation.PlayerColor color = colorFor(iRelativeIndex);
        boolean isLocal = iRelativeIndex == 0;

        final class TurnStart extends qe.Lambda implements pe.Function0 {
            TurnStart() {
                super(0);
            }

            @Override
            public Object invoke() {
                // The tick from the previous turn is invoked before a new one is created at the
                // end of this block.
                pe.Function0<ge.Unit> previousEnd = GamePresenter.this.endTurnAction;
                if (previousEnd != null) {
                    previousEnd.invoke();
                }
                refreshPlayerScores(GamePresenter.this);
                view.setRollEnabled(isLocal, iRelativeIndex);
                if (isLocal) {
                    view.showUserTurn();
                } else {
                    view.showOpponentTurn();
                }
                GamePresenter.this.board.skipHighlight();
                GamePresenter.this.view.showSeatMessage(6, iRelativeIndex);
                // Progress starts at the share of the 12 s turn that is still left
                ValueAnimator turnAnimator = ValueAnimator.ofInt((int) (durationMs * 100 / 12000L), 0);
                // Example: 6000 ms left gives a start value of 50 that falls linearly to 0 over
                // those 6000 ms; 12000 ms gives 100.
                turnAnimator.setDuration(durationMs);
                turnAnimator.setInterpolator(new LinearInterpolator());
                turnAnimator.addUpdateListener(new app.firstgame.TimerUpdateListener(view, color, 1));
                turnAnimator.addListener(new MoveAnimListener(view, color));
                // Stored on the presenter so animateMove, cancelAnimation and cancelTimers can
                // reach it.
                GamePresenter.this.animator = turnAnimator;
                ValueAnimator running = GamePresenter.this.animator;
                if (running != null) {
                    running.start();
                }
                GamePresenter.this.endTurnAction = app.ludo.core.SoundManager.startTurnTick(durationMs);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new TurnStart());

        // The sound is chosen and played outside the queued block, right after it is handed to the
        // view.
        app.ludo.core.SoundEffect sound = (iRelativeIndex == 0) ? app.ludo.core.SoundEffect.USER_TURN : app.ludo.core.SoundEffect.OPPONENT_TURN;
        app.ludo.core.SoundManager.playSound(sound);
    }

    @Override
    public void onError(Status2 status, String message) {
        cancelTimers();
        view.finish(status, message);
    }

    @Override
    public void startCountdown(long j) {
        view.showScreen(ScreenState.CountDown);
        countingDown = true;
        // j is the time already elapsed; CountdownAction waits the rest of 10000 ms.
        view.runOnUi(new CountdownAction(view, j, this));
    }

    @Override
    public boolean isCountingDown() {
        return countingDown;
    }

    @Override
    public void showCalculating() {
        final class ShowCalculating extends qe.Lambda implements pe.Function0 {
            ShowCalculating() {
                super(0);
            }

            @Override
            public Object invoke() {
                GamePresenter.this.view.showScreen(ScreenState.Calculating);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new ShowCalculating());
    }

    @Override
    public void showResults(List<PlayerRoll> list, List<Player> list2) {
        v2.Intrinsics.checkNotNullParameter(list2, "players");

        final class ShowResults extends qe.Lambda implements pe.Function0 {
            ShowResults() {
                super(0);
            }

            @Override
            public Object invoke() {
                GamePresenter.this.cancelTimers();
                view.showScreen(ScreenState.Result);
                GamePresenter.this.countingDown = false;
                view.clearBoard();
                // The ranked list follows RankComparator's order; each roll's playerIndex picks
                // the player from list2 and its score is truncated to int.
                Iterable sorted = he.CollectionsKt___CollectionsKt.sortedWith(list, new RankComparator<>());
                ArrayList<RankItem> items = new ArrayList<>(he.CollectionsKt__IterablesKt.collectionSizeOrDefault(sorted, 10));
                for (PlayerRoll roll : (Iterable<PlayerRoll>) sorted) {
                    items.add(new RankItem(list2.get(roll.playerIndex), (int) roll.score, roll.prize, roll.rank));
                }
                // The local prize comes from the first roll whose playerIndex equals mySeat;
                // without one, 0 is shown.
                PlayerRoll mine = null;
                for (PlayerRoll roll : list) {
                    if (roll.playerIndex == GameSession.mySeat) {
                        mine = roll;
                        break;
                    }
                }
                view.showResults(items, mine != null ? mine.prize : 0.0F);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new ShowResults());

        app.ludo.core.SoundManager.playSound(app.ludo.core.SoundEffect.GAME_OVER);
    }

    public void refreshTokens() {
        // Cleared as soon as the rebuild is queued, before it runs.
        positionsDirty = false;

        final class BuildOffsets extends qe.Lambda implements pe.Function0 {
            BuildOffsets() {
                super(0);
            }

            @Override
            public Object invoke() {
                GamePresenter presenter = GamePresenter.this;
                int playersPerTable = GameSession.playersPerTable;
                int entry = 0;
                // entry advances only for seats still in play, so the filled slots are packed from
                // index 0 with no gaps.
                for (int seat = 0; seat < playersPerTable; seat++) {
                    if (!GameSession.seatsOut.contains(seat)) {
                        Player player = GameSession.players.get(seat);
                        int relative = presenter.relativeIndex(seat);
                        for (int token = 0; token < 4; token++) {
                            presenter.tokenEntries[entry] = new ge.Triple<>(t3.BoardGeometry.cellPosition(
                                    ((Number) player.getTokenPositions().get(token)).intValue(),
                                    relative, GameSession.playersPerTable), relative, token);
                            entry++;
                        }
                    }
                }
                // The count matches the filled slots: 4 seats with one out gives 12.
                presenter.board.placeTokens(presenter.tokenEntries,
                        (GameSession.playersPerTable - GameSession.seatsOut.size()) * 4);
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new BuildOffsets());
    }

    @Override
    public void resumeTurn() {
        // The same round setup that StartGameAction queues after switching screens.
        view.runOnUi(new StartRoundAction(this));
    }

    @Override
    public void cancelTimers() {
        final class CancelAll extends qe.Lambda implements pe.Function0 {
            CancelAll() {
                super(0);
            }

            @Override
            public Object invoke() {
                // Each handle is null-checked because it may not have been created yet, for
                // example before the first round starts.
                CountDownTimer timer = GamePresenter.this.turnTimer;
                if (timer != null) {
                    timer.cancel();
                }
                ValueAnimator running = GamePresenter.this.animator;
                if (running != null) {
                    running.cancel();
                }
                pe.Function0<ge.Unit> delayed = GamePresenter.this.delayedAction;
                if (delayed != null) {
                    delayed.invoke();
                }
                pe.Function0<ge.Unit> turnEnd = GamePresenter.this.endTurnAction;
                if (turnEnd != null) {
                    turnEnd.invoke();
                }
                GamePresenter.this.board.reset();
                return ge.Unit.INSTANCE;
            }
        }
        view.runOnUi(new CancelAll());
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        view.setInputBlocked(!enabled);
    }
}
