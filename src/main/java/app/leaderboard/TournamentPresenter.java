package app.leaderboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import app.animation.BoardAnimator;
import app.animation.BoardPresenter;
import app.animation.FloatPair;
import app.auth.AnimationUpdateHandler;
import app.ludo.core.AppResources;
import app.ludo.core.MainThreadScheduler;
import app.ludo.core.SoundEffect;
import app.ludo.core.SoundManager;
import app.ludo.game.BoardModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.LeagueResultReq;
import com.obvemex.remote.models.LeagueResultResp;
import com.obvemex.remote.models.MoveType;
import com.obvemex.remote.models.PlayerMove;
import com.obvemex.ui.game.board.BoardView;

import analytics.AnalyticsHolder;
import appcontext.AppHolder;
import bundle.BundleBuilder;
import collections.CollectionUtils;
import collections.IntIterator;
import collections.ListUtils;
import extras.StringFormatting;
import functions.Function0;
import geometry.BoardRotation;
import lang.Pair;
import lang.Triple;
import lang.Unit;
import lists.MathUtils;
import network.Call;
import network.Callback;
import network.Response;
import ranges.IntRange;
import ranges.Progression;
import refs.BooleanHolder;
import refs.FunctionBase;
import refs.LongHolder;
import state.AppState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Presenter for a single-player league Ludo game: player 0 is the local user, players 1 to 3 are
 * fixed opponents loaded from the saved game, and every move is appended to the session's league
 * game so it can be replayed.
 */
public final class TournamentPresenter implements Countdown, BoardModel {
    public final LeagueDiceCallbacks view;
    public final boolean interactive;
    public final BoardPresenter board;
    /**
     * One slot per piece, 16 in total (4 players by 4 pieces), filled in player-major order by
     * updatePieceSlots.
     */
    public final Triple<FloatPair<Integer>, Integer, Integer>[] pieceSlots;
    /**
     * Opponent positions as loaded from the saved board; animateScore compares them against
     * currPositions to spot pieces that were sent home.
     */
    public final List<List<Integer>> initialPositions;
    public final List<List<Integer>> currPositions;
    public boolean started;
    public boolean finished;
    public int diceIndex;
    public int diceValue;
    public boolean diceRolled;
    public boolean canMove;
    public Function0<Unit> onTurnStop = NoOpCancelAction.instance;
    public Function0<Unit> onTimeBankStop = NoOpStopAction.instance;
    public boolean useTimeBank;
    public int score;

    public TournamentPresenter(final LeagueDiceCallbacks view,
                               BoardView boardView,
                               boolean interactive) {
        this.view = view;
        this.interactive = interactive;
        // Starts at 36; stop and updateRemaining measure progress as offsets from this value, so
        // both change together if it changes.
        diceIndex = 36;
        board = new BoardAnimator(boardView, this, 0);
        pieceSlots = new Triple[16];
        for(int i = 0; i < 16; i++) {
            pieceSlots[i] = new Triple(new FloatPair<>(0, 0), 0, 0);
        }

        this.initialPositions = MathUtils.listOfLists(
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0)
        );

        this.currPositions = MathUtils.listOfLists(
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0),
                MathUtils.listOf(0, 0, 0, 0)
        );

        diceValue = 6;
    }

    @Override
    public void reset() {
        // The arguments after the type are dropped by recordMove, so this records a bare LeftGame
        // move before the game is closed.
        recordMove(this, MoveType.LeftGame, null, null, 6);
        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
        BundleBuilder builder = StringFormatting.newBundle(12, "from", "leaveGame");
        analytics.logEvent("endLeagueGame", (Bundle) builder.bundle);
        endGame();
    }

    /**
     * Appends a move to the current league game and saves it back to the session. Terminal moves
     * (GameOver, TimedOut, LeftGame) are checked first so the history holds at most one ending.
     */
    public final void addMove(MoveType move, Integer data, Integer dice) {
        Log.d("TOURNAMENT_Presenter", "addMove: move-" + move.name() + " piece-" + data + " dice-" + dice);
        LeagueGame curr = AppState.session().getCurrLeagueGame();

        // Validation Checks and data sanctity
        if (MoveType.GameOver == move || MoveType.TimedOut == move || MoveType.LeftGame == move) {
            // A terminal move with no history is still recorded, but only after a synthetic
            // GameStart is inserted so the history never begins with an ending.
            if (curr.getPlayerMoves().isEmpty()) {
                FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
                BundleBuilder b = StringFormatting.newBundle(12, "details", "empty player moves");
                b.put("addMove", move.name());
                analytics.logEvent("invalidLeagueGameState", (Bundle) b.bundle);
                curr.getPlayerMoves().add(new PlayerMove("GameStart", System.currentTimeMillis(), null, null));
            } else {
                MoveType lastMove = MoveType.valueOf(ListUtils.last(curr.getPlayerMoves()).getType());
                switch (lastMove) {
                    case LeftGame:
                    case TimedOut: {
                        // A GameOver after LeftGame or TimedOut is allowed and recorded. A second
                        // LeftGame or TimedOut is dropped as a duplicate.
                        if (MoveType.TimedOut != move && MoveType.LeftGame != move) {
                            break;
                        }
                        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
                        BundleBuilder b = StringFormatting.newBundle(12, "details", "should be either left game or timedout");
                        b.put("addMove", move.name());
                        b.put("lastMove", lastMove.name());
                        analytics.logEvent("raceConditionLeagueGameState", (Bundle) b.bundle);
                        return;
                    }
                    // Any terminal move after GameOver is dropped, so endGame can be reached from
                    // several paths but is recorded only once.
                    case GameOver: {
                        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
                        BundleBuilder b = StringFormatting.newBundle(12, "details", "multiple game over");
                        analytics.logEvent("invalidLeagueGameState", (Bundle) b.bundle);
                        return;
                    }
                    default:
                        break;
                }

            }
        }

        curr.getPlayerMoves().add(new PlayerMove(move.name(), System.currentTimeMillis(), data, dice));
        // Writes the game back after every move, which keeps the saved history current if the app
        // is killed in the middle of a game.
        AppState.session().setCurrLeagueGame(curr);
    }

    public void updatePieceSlots() {
        int pid = 0;

        for (int i = 0; i < 4; i++) {
            List<Integer> boxes = currPositions.get(i);
            // Always equals i because i is in 0..3; the value is used as the board direction for
            // player i.
            int direction = (i + 4) % 4;

            for (int j = 0; j < 4; j++) {
                pieceSlots[pid++] = new Triple<>(BoardRotation.direction(boxes.get(j), direction, 4), direction, j);
            }
        }

        // Rebuilds every slot from currPositions, so callers only need to update positions before
        // calling this.
        board.applyMoves(pieceSlots, 16);
    }

    /**
     * Rebuilds the board after a resume: loads opponent positions from the board map, replays
     * every MoveToken, then marks lone opponent pieces and refreshes the UI.
     */
    public void restoreGame() {
        board.setupPieces(4);
        board.setAnimating(true);

        LeagueGame curr = AppState.session().getCurrLeagueGame();
        Log.d("TOURNAMENT_Presenter", "init: playerMoves " + curr.getPlayerMoves());
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft " + curr.getTimeBankLeft());
        Log.d("TOURNAMENT_Presenter", "init: diceMap " + curr.getDiceMap());
        Log.d("TOURNAMENT_Presenter", "init: initialPositions " + initialPositions);
        Log.d("TOURNAMENT_Presenter", "init: currPositions " + currPositions);
        // Player 0 is skipped because the user's pieces are rebuilt by the replay below. Board map
        // entry j-1 belongs to player j.
        for (int j = 1; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                int pos = curr.getBoardMap().get(j - 1).get(k);
                initialPositions.get(j).set(k, pos);
                currPositions.get(j).set(k, pos);
            }
        }

        int diceValue = curr.getDiceMap().get(0);
        int diceIdx = 0;
        // Replay the recorded token moves to rebuild the positions
        for (var move : curr.getPlayerMoves()) {
            if (Objects.equals(move.getType(), "MoveToken")) {
                int pieceToMove = currPositions.get(0).get(move.getData());
                int pos = pieceToMove + diceValue;
                KillEvent killEvent = BoardLogic.findKill(currPositions, pos);

                // Reaching 56 or capturing a piece takes the next dice from the shared diceIndex
                // counter. An ordinary move takes it from the local diceIdx, so the two kinds of
                // move read separate parts of the dice map.
                if (pos >= 56) {
                    diceIndex++;
                    diceValue = curr.getDiceMap().get(diceIndex - 1);
                } else if (null != killEvent) {
                    diceIndex++;
                    diceValue = curr.getDiceMap().get(diceIndex - 1);
                    // The captured opponent piece goes back to position 0 before the mover's new
                    // position is written.
                    currPositions.get(killEvent.playerIndex).set(killEvent.pieceIndex, 0);
                } else {
                    diceIdx++;
                    diceValue = curr.getDiceMap().get(diceIdx);
                }
                currPositions.get(0).set(move.getData(), pos);
            }
        }
        Log.d("TOURNAMENT_Presenter", "init: playerMoves " + curr.getPlayerMoves());
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft " + curr.getTimeBankLeft());
        Log.d("TOURNAMENT_Presenter", "init: diceMap " + curr.getDiceMap());
        Log.d("TOURNAMENT_Presenter", "init: initialPositions " + initialPositions);
        Log.d("TOURNAMENT_Presenter", "init: currPositions " + currPositions);

        Pair<List<List<Integer>>, Map<Integer, Integer>> pair = BoardLogic.buildOccupancy(currPositions);
        List<List<Integer>> occupancy = pair.first;

        Map<Integer, Integer> cellCounts = pair.second;


        ArrayList<Pair<Integer, Integer>> pieceToConfirm = new ArrayList<>();

        for (int j = 1; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                int value = occupancy.get(j).get(k);
                if (-1 != value){
                    var count = cellCounts.get(value);
                    // Only cells that one piece occupies are confirmed, so stacked cells keep
                    // their default display.
                    if (null != count  && count == 1) {
                        pieceToConfirm.add(new Pair<>(j, k));
                    }
                }
            }
        }

        for (var x : pieceToConfirm) {
            board.setCellValue(x.first, x.second, currPositions.get(x.first).get(x.second));
        }

        view.onToggle(false, 0);
        view.onRollResult(LeagueController.instance.totalPrizeAmount(LeagueController.leagueDetail.getWinningsDistribution().getPrize()), !interactive);

        updatePieceSlots();
        // A short per-point duration makes the restored score count up quickly.
        animateScore(10);
        updateRemaining();
    }

    /**
     * The score is the sum of the user's positions plus the saved position of every opponent piece
     * that has moved since it was loaded, which normally means it was captured. For example, user
     * pieces at 6 and 12 and one captured opponent at 20 give a score of 38. The animation runs
     * for (new - old) * duration ms.
     */
    public final void animateScore(long duration) {
        int oldScore = score;
        int newScore = ListUtils.sum(currPositions.get(0));

        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                int db = initialPositions.get(i).get(j);
                int curr = currPositions.get(i).get(j);
                if (db != curr) {
                    newScore += db;
                }
            }
        }

        Log.d("TOURNAMENT_Presenter", "calculateScore: " + newScore);
        score = newScore;
        ValueAnimator animator = ValueAnimator.ofInt(oldScore, newScore);
        // A negative score change would give a negative duration, which ValueAnimator rejects;
        // this relies on the score never going down.
        animator.setDuration((newScore - oldScore) * duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationUpdateHandler(this, 5));
        int finalNewScore = newScore;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.onFaceSelected(finalNewScore);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    @Override
    public void start() {
        started = true;
        LeagueGame curr = AppState.session().getCurrLeagueGame();
        long currTime = System.currentTimeMillis();
        // Empty history means a new game: the timestamp is set, the time bank is filled to 60 s,
        // and a full 10 s turn is given.
        if (curr.getPlayerMoves().isEmpty()) {
            // InitialState
            curr.setStartTime(currTime);
            curr.setTimeBankLeft(60_000);
            AppState.session().setCurrLeagueGame(curr);
            recordMove(this, MoveType.GameStart, null, null, 6);
            startTurnTimer(10_000);
        } else {
            PlayerMove latestPlayerMove = ListUtils.last(curr.getPlayerMoves());
            // previous game hasn't ended and still running
            if (Objects.equals(latestPlayerMove.getType(), MoveType.GameStart.name()) || Objects.equals(latestPlayerMove.getType(), MoveType.MoveToken.name())) {
                // Time left in the current 10 s turn, counted from the last recorded move. If it
                // is zero or negative, the overrun is taken from the time bank. The game ends when
                // the bank cannot cover it.
                long diff = (latestPlayerMove.getTimestamp() + 10_000) - currTime;
                if (diff > 0) {
                    startTurnTimer(diff);
                } else if ((curr.getTimeBankLeft() + diff) > 0) {
                    curr.setTimeBankLeft(curr.getTimeBankLeft() + diff);
                    AppState.session().setCurrLeagueGame(curr);
                    // enable the player to move token
                    diceValue = 6;
                    showDiceValue();
                    view.onToggle(true, 0);
                    startTimeBank();
                } else {
                    FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
                    BundleBuilder builder = StringFormatting.newBundle(12, "from", "timeNotLeft");
                    analytics.logEvent("endLeagueGame", (Bundle) builder.bundle);
                    endGame();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public void moveToken(int index) {
        if (!canMove) {
            return;
        }

        // A move is rejected if it would pass 56, matching the movable-piece filter in
        // FocusPiecesAction.
        if (currPositions.get(0).get(index) + diceValue > 56) {
            return;
        }

        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
        BundleBuilder builder = StringFormatting.newBundle(12, "type", "moveToken");
        analytics.logEvent("leagueGame", (Bundle) builder.bundle);
        // The move is recorded before the timers stop and before the board changes, so the history
        // reflects it even if the animation never finishes.
        addMove(MoveType.MoveToken, index, diceValue);

        if (useTimeBank) {
            onTimeBankStop.invoke();
            view.onVisibilityChanged(false);
        } else {
            onTurnStop.invoke();
        }
        canMove = false;

        board.skipHighlight();
        int startIndex = currPositions.get(0).get(index);
        int newIndex = startIndex + diceValue;
        // The kill check runs before this piece's position is updated, so the moving piece cannot
        // match itself.
        var kill = BoardLogic.findKill(currPositions, newIndex);

        currPositions.get(0).set(index, newIndex);
        IndexMapper mapper = new IndexMapper(startIndex, 0);
        // One path cell per step of the dice value, for the jump animation.
        Progression range = new IntRange(0, diceValue);
        ArrayList<FloatPair<Integer>> indices = new ArrayList<>(CollectionUtils.sizeOrDefault(range, 10));
        Iterator<Integer> iterator = range.iterator();
        while (iterator.hasNext()) {
            indices.add((FloatPair<Integer>) mapper.toCell(Integer.valueOf(((IntIterator) iterator).nextInt())));
        }
        animateScore(150);
        updateRemaining();
        board.jumpPath(0, index, indices, new MoveAction(kill, this, newIndex));
    }

    @Override
    public void toggleDirection() {
        board.setLocked(!board.isLocked());
        updatePieceSlots();
    }

    @Override
    public void stop() {
        view.onToggle(false, 0);
        view.onRollFinished();
        // When diceRolled is set, the dice comes from the shared counter. Otherwise its index is
        // the number of token moves minus the extra rolls taken past 36.
        int index = diceRolled ? diceIndex - 1 : countMoveTokens() - (diceIndex - 36);

        diceValue = AppState.session().getCurrLeagueGame().getDiceMap().get(index);
        Log.d("TOURNAMENT_Presenter", "getDiceValue: " + diceValue);
        diceRolled = false;

        Log.d("TOURNAMENT_Presenter", "rollDice: " + currPositions);
        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
        BundleBuilder builder = StringFormatting.newBundle(12, "type", "rollDice");
        analytics.logEvent("leagueGame", (Bundle) builder.bundle);

        // The short delay gives the roll result time to show before pieces become movable.
        MainThreadScheduler.postDelayed(500, new FocusPiecesAction());
    }

    @Override
    public void onDetach() {

    }

    private class FocusPiecesAction extends FunctionBase implements Function0 {

        FocusPiecesAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            showDiceValue();
            canMove = true;
            Log.d("TOURNAMENT_Presenter", "focusPlayerPieces: " + currPositions);
            List<Integer> positions = currPositions.get(0);
            ArrayList<Pair<Integer, Integer>> indexed = new ArrayList<>(CollectionUtils.sizeOrDefault(positions, 10));
            int pid = 0;
            for (Integer position : positions) {
                indexed.add(new Pair<>(pid, position));
                pid++;
            }
            // Only pieces that stay on the board with the rolled value can move
            ArrayList<Pair<Integer, Integer>> movable = new ArrayList<>();
            for (Pair<Integer, Integer> x : indexed) {
                if (x.second + diceValue <= 56) {
                    movable.add(x);
                }
            }
            ArrayList<Integer> pieces = new ArrayList<>(CollectionUtils.sizeOrDefault(movable, 10));
            for (Pair<Integer, Integer> x : movable) {
                pieces.add(x.first);
            }
            board.animateCells(pieces);
            return Unit.instance;
        }
    }

    /**
     * Only the type is passed on; data, dice and mask are ignored.
     */
    public static void recordMove(TournamentPresenter presenter, MoveType type, Integer data, Integer dice, int mask) {
        presenter.addMove(type, null, null);
    }

    public final void endGame() {
        // Guards against endGame running more than once when time-outs, leaving and game over
        // overlap.
        if (finished) return;
        finished = true;

        // Both timers are stopped before GameOver is recorded, so no tick can add a TimedOut after
        // it.
        onTimeBankStop.invoke();
        onTurnStop.invoke();
        recordMove(this, MoveType.GameOver, null, null, 6);
        view.onToggle(false, 0);
        view.onDiceHidden();
        view.onStart();

        LeagueGame curr = AppState.session().getCurrLeagueGame();

        AppState.api().singlePlayerResult(AppState.session().getUserId(), 62, new LeagueResultReq(curr.getTournamentId(), curr.getRegistrationId(), curr.getPlayerMoves())).enqueue(new Callback<LeagueResultResp>() {
            @Override
            public void onResponse(Call<LeagueResultResp> call, Response<LeagueResultResp> response) {
                LeagueResultResp body = response.body;
                if (null != body) {
                    if (!body.getStatus()) {
                        FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
                        BundleBuilder b = new BundleBuilder(12);
                        b.put("type", "resultFail");
                        b.put("reason", body.getReason());
                        b.put("gameHistory", new Gson().toJson(curr.getPlayerMoves()));
                        analytics.logEvent("leagueGame", (Bundle) b.bundle);
                        AppState.renderer().show(body.getReason());
                    }
                    // The saved game is cleared only after a response body arrives. On a network
                    // failure it is kept.
                    AppState.session().setCurrLeagueGame(new LeagueGame());
                    LeagueController.instance.fetchUserRegistrations(new ResultHandlers(new ShowResultOnSuccess(TournamentPresenter.this, body), new ShowResultOnFailure(TournamentPresenter.this, body)));
                }
            }

            @Override
            public void onFailure(Call<LeagueResultResp> call, Throwable t) {
                Context context = AppResources.context;
                Resources resources;
                String message;
                if (context != null && (resources = context.getResources()) != null) {
                    message = resources.getString(com.obvemex.R.string.generic_error);
                } else {
                    message = null;
                }
                AppState.renderer().show(message);
                view.onUpdate();
                view.onResume();
            }
        });
    }

    public final int countMoveTokens() {
        ArrayList<PlayerMove> moves = new ArrayList<>();
        for (PlayerMove x : AppState.session().getCurrLeagueGame().getPlayerMoves()) {
            if (Objects.equals(x.getType(), MoveType.MoveToken.name())) {
                moves.add(x);
            }
        }
        return moves.size();
    }

    public final void updateRemaining() {
        // Remaining moves equals the dice counter minus the token moves made so far.
        view.onTick(diceIndex - countMoveTokens());
    }

    public final void showDiceValue() {
        view.onCountChanged(diceValue, 0);
    }

    /**
     * Switches to the shared 60 s time bank; TimeBankTick spends it every 100 ms.
     */
    public final void startTimeBank() {
        if (finished) return;
        useTimeBank = true;
        view.onVisibilityChanged(true);

        BooleanHolder flag = new BooleanHolder();
        LongHolder lastTick = new LongHolder();
        lastTick.value = System.currentTimeMillis();
        long duration = AppState.session().getCurrLeagueGame().getTimeBankLeft();

        Function0<Unit> onStopTimer = MainThreadScheduler.scheduleCancellable(100, new TimeBankTick(flag, this, lastTick));
        Function0<Unit> onStopTimeout = SoundManager.scheduleTimeout(duration);

        this.onTimeBankStop = new ChainedStopTimer(onStopTimer, onStopTimeout);
    }

    /**
     * Starts a turn of the given length, reset to a dice value of 6, and ticks every 100 ms until
     * TurnTick hands over to the time bank.
     */
    public final void startTurnTimer(long duration) {
        if (finished) return;

        diceValue = 6;
        useTimeBank = false;
        showDiceValue();

        view.onUserTurn();
        SoundManager.playSound(SoundEffect.USER_TURN);
        view.onToggle(true, 0);

        LongHolder remaining = new LongHolder();
        remaining.value = duration;

        BooleanHolder flag = new BooleanHolder();
        Function0<Unit> onStopTimer = MainThreadScheduler.scheduleCancellable(100, new TurnTick(remaining, flag, this));
        Function0<Unit> onStopTimeout = SoundManager.scheduleTimeout(remaining.value);
        this.onTurnStop = new ChainedStopTurn(onStopTimer, onStopTimeout);
    }
}
