/*
 * Drives a single-player league game on a four-player board, where the local player is player 0
 * and the three opponents' pieces come from the saved board map. Every action is appended to the
 * league game held in ServiceProvider.prefs. This lets restoreGame rebuild positions by replaying
 * saved MoveToken entries, and lets start resume the turn timer or time bank from saved
 * timestamps. A turn runs startTurnTimer; then stop picks the dice value from the saved dice map,
 * FocusPiecesAction enables the pieces that can move, and whichPieceClicked moves one. When time
 * or legal pieces run out, or the player leaves, endGame posts the move history to the server
 * once.
 */
package app.leaderboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.obvemex.ui.game.board.BoardState;
import com.obvemex.ui.game.board.IBoardState;
import com.obvemex.ui.game.board.Point;
import app.auth.AnimationUpdateHandler;
import app.ludo.core.AppContextHolder;
import com.obvemex.utils.TimerService;
import com.obvemex.utils.SoundCategory;
import com.obvemex.utils.SoundService;
import com.obvemex.ui.game.IGameContract;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.LeagueResultReq;
import com.obvemex.remote.models.LeagueResultResp;
import com.obvemex.remote.models.MoveType;
import com.obvemex.remote.models.PlayerMove;
import com.obvemex.ui.game.board.BoardView;

import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.league.Model;
import com.obvemex.ui.league.LeagueRulesKt;
import com.obvemex.ui.league.Promise;
import kotlin.jvm.functions.Function0;
import com.obvemex.utils.GameUtilsKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgression;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TournamentPresenter implements Countdown, IGameContract.BoardPresenter {
    public final LeagueDiceCallbacks view;
    public final boolean interactive;
    public final IBoardState board;
    /**
     * One entry per piece, 16 in all: board coordinates, direction (the player index) and the
     * piece's index within its player. updatePieceSlots rebuilds it in player-major order.
     */
    public final Triple<Point<Integer>, Integer, Integer>[] pieceSlots;
    /**
     * Opponents' starting positions from the saved board map, indexed [player][piece], with row 0
     * left at zero. animateScore compares it with currPositions to find captured pieces.
     */
    public final List<List<Integer>> initialPositions;
    /**
     * Live positions indexed [player][piece]. Row 0 is the local player and grows with each move,
     * never past 56. Opponent entries are set to 0 when captured during replay.
     */
    public final List<List<Integer>> currPositions;
    public boolean started;
    /**
     * Set once by endGame. Afterwards endGame, startTimeBank and startTurnTimer return at once.
     */
    public boolean finished;
    /**
     * Number of moves the player may make. It starts at TOTAL_MOVES and grows by one for each
     * extra roll earned by a capture or by reaching 56. updateRemaining subtracts the recorded
     * token moves from it.
     */
    public int diceIndex;
    public int diceValue;
    /**
     * When true, the next roll is an earned extra roll, and stop reads the dice map at diceIndex -
     * 1 instead of the regular entry.
     */
    public boolean diceRolled;
    /**
     * Gate for whichPieceClicked. FocusPiecesAction sets it after a roll, and it is cleared as
     * soon as a piece is chosen, so one roll moves one piece.
     */
    public boolean canMove;
    /**
     * Stop actions for the running turn timer and time bank. They start as no-ops so endGame can
     * invoke both whether or not either timer ran.
     */
    public Function0<Unit> onTurnStop = NoOpCancelAction.instance;
    public Function0<Unit> onTimeBankStop = NoOpStopAction.instance;
    /**
     * Tells whichPieceClicked which of the two stop actions belongs to the timer now running.
     */
    public boolean useTimeBank;
    /**
     * Score from the last animateScore call, used as the next animation's starting value.
     */
    public int score;

    public TournamentPresenter(final LeagueDiceCallbacks view,
                               BoardView boardView,
                               boolean interactive) {
        this.view = view;
        this.interactive = interactive;
        diceIndex = LeagueRulesKt.TOTAL_MOVES;
        board = new BoardState(boardView, this, 0);
        // Placeholder slots, so the array holds no nulls before updatePieceSlots first fills it.
        pieceSlots = new Triple[16];
        for(int i = 0; i < 16; i++) {
            pieceSlots[i] = new Triple(new Point<>(0, 0), 0, 0);
        }

        this.initialPositions = CollectionsKt.listOf(
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0)
        );

        this.currPositions = CollectionsKt.listOf(
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0),
                CollectionsKt.mutableListOf(0, 0, 0, 0)
        );

        diceValue = 6;
    }

    @Override
    public void reset() {
        // Leaving is recorded as LeftGame before endGame adds GameOver. addMove accepts GameOver
        // after LeftGame, so the history ends with both.
        recordMove(this, MoveType.LeftGame, null, null, 6);
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        ParametersBuilder builder = new ParametersBuilder();
        builder.param("from", "leaveGame");
        analytics.logEvent("endLeagueGame", builder.getBundle());
        endGame();
    }

    /**
     * Appends a timestamped move to the saved league game and writes it back at once. Terminal
     * moves (GameOver, TimedOut, LeftGame) are checked against the last saved move. After LeftGame
     * or TimedOut, another LeftGame or TimedOut is dropped but GameOver is kept. After GameOver,
     * every terminal move is dropped.
     */
    public final void addMove(MoveType move, Integer data, Integer dice) {
        Log.d("TOURNAMENT_Presenter", "addMove: move-" + move.name() + " piece-" + data + " dice-" + dice);
        LeagueGame curr = ServiceProvider.prefs.getCurrLeagueGame();

        // Validation Checks and data sanctity
        if (MoveType.GameOver == move || MoveType.TimedOut == move || MoveType.LeftGame == move) {
            // A terminal move on an empty history first gets a GameStart inserted, so the history
            // opens with a start.
            if (curr.getPlayerMoves().isEmpty()) {
                FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                ParametersBuilder b = new ParametersBuilder();
                b.param("details", "empty player moves");
                b.param("addMove", move.name());
                analytics.logEvent("invalidLeagueGameState", b.getBundle());
                curr.getPlayerMoves().add(new PlayerMove("GameStart", System.currentTimeMillis(), null, null));
            } else {
                MoveType lastMove = MoveType.valueOf(CollectionsKt.last(curr.getPlayerMoves()).getType());
                switch (lastMove) {
                    case LeftGame:
                    case TimedOut: {
                        // GameOver after LeftGame or TimedOut breaks out of the switch and is
                        // recorded below.
                        if (MoveType.TimedOut != move && MoveType.LeftGame != move) {
                            break;
                        }
                        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                        ParametersBuilder b = new ParametersBuilder();
                        b.param("details", "should be either left game or timedout");
                        b.param("addMove", move.name());
                        b.param("lastMove", lastMove.name());
                        analytics.logEvent("raceConditionLeagueGameState", b.getBundle());
                        return;
                    }
                    case GameOver: {
                        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                        ParametersBuilder b = new ParametersBuilder();
                        b.param("details", "multiple game over");
                        analytics.logEvent("invalidLeagueGameState", b.getBundle());
                        return;
                    }
                    default:
                        break;
                }

            }
        }

        // Non-terminal moves such as GameStart and MoveToken are appended without checks.
        curr.getPlayerMoves().add(new PlayerMove(move.name(), System.currentTimeMillis(), data, dice));
        ServiceProvider.prefs.setCurrLeagueGame(curr);
    }

    public void updatePieceSlots() {
        int pid = 0;

        for (int i = 0; i < 4; i++) {
            List<Integer> boxes = currPositions.get(i);
            // (i + 4) % 4 equals i for i in 0..3, so each player's direction is its own index.
            int direction = (i + 4) % 4;

            for (int j = 0; j < 4; j++) {
                // pid equals 4 * i + j; for example, player 2's piece 1 goes into slot 9.
                pieceSlots[pid++] = new Triple<>(GameUtilsKt.indexToCoordinates(boxes.get(j), direction, 4), direction, j);
            }
        }

        board.drawBoard(pieceSlots, 16);
    }

    /**
     * Rebuilds the board from the saved game. It loads opponent positions, replays the saved token
     * moves to rebuild the local player's positions, captures and dice counters, then redraws and
     * refreshes the score and remaining moves. It adds to diceIndex and overwrites positions, so
     * it expects the state the constructor leaves.
     */
    public void restoreGame() {
        board.initPlayer(4);
        board.setLeague(true);

        LeagueGame curr = ServiceProvider.prefs.getCurrLeagueGame();
        Log.d("TOURNAMENT_Presenter", "init: playerMoves " + curr.getPlayerMoves());
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft " + curr.getTimeBankLeft());
        Log.d("TOURNAMENT_Presenter", "init: diceMap " + curr.getDiceMap());
        Log.d("TOURNAMENT_Presenter", "init: initialPositions " + initialPositions);
        Log.d("TOURNAMENT_Presenter", "init: currPositions " + currPositions);
        // Board map row j - 1 holds opponent j, so saved rows 0–2 fill players 1–3 while player 0
        // keeps its zero start.
        for (int j = 1; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                int pos = curr.getBoardMap().get(j - 1).get(k);
                initialPositions.get(j).set(k, pos);
                currPositions.get(j).set(k, pos);
            }
        }

        // The first regular roll is dice map entry 0. The local diceIdx counts regular rolls used,
        // while the field diceIndex grows with extra rolls.
        int diceValue = curr.getDiceMap().get(0);
        int diceIdx = 0;
        // Replay the recorded token moves to rebuild the positions
        for (var move : curr.getPlayerMoves()) {
            if (Objects.equals(move.getType(), "MoveToken")) {
                int pieceToMove = currPositions.get(0).get(move.getData());
                int pos = pieceToMove + diceValue;
                // The capture is checked before the moved piece's new position is stored, as in
                // whichPieceClicked.
                KillEvent killEvent = LeagueRulesKt.isKill(currPositions, pos);

                // Reaching 56 or capturing earns an extra roll, read at the new diceIndex - 1;
                // otherwise the next regular entry is used. For example, a piece at 10 with dice 4
                // moves to 14 without capture, so diceIdx becomes 1 and the next value is entry 1.
                if (pos >= 56) {
                    diceIndex++;
                    diceValue = curr.getDiceMap().get(diceIndex - 1);
                } else if (null != killEvent) {
                    diceIndex++;
                    diceValue = curr.getDiceMap().get(diceIndex - 1);
                    currPositions.get(killEvent.playerIndex).set(killEvent.pieceIndex, 0);
                } else {
                    diceIdx++;
                    diceValue = curr.getDiceMap().get(diceIdx);
                }
                // a last move that killed or reached home leaves its extra roll to come
                diceRolled = pos >= 56 || null != killEvent;
                currPositions.get(0).set(move.getData(), pos);
            }
        }
        Log.d("TOURNAMENT_Presenter", "init: playerMoves " + curr.getPlayerMoves());
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft " + curr.getTimeBankLeft());
        Log.d("TOURNAMENT_Presenter", "init: diceMap " + curr.getDiceMap());
        Log.d("TOURNAMENT_Presenter", "init: initialPositions " + initialPositions);
        Log.d("TOURNAMENT_Presenter", "init: currPositions " + currPositions);

        // getTransformedPos yields a value per piece and a count of pieces per value. Entries of
        // -1 are skipped, and opponent pieces whose value is held by no other piece get their
        // score shown.
        Pair<List<List<Integer>>, Map<Integer, Integer>> pair = LeagueRulesKt.getTransformedPos(currPositions);
        List<List<Integer>> occupancy = pair.getFirst();

        Map<Integer, Integer> cellCounts = pair.getSecond();


        ArrayList<Pair<Integer, Integer>> pieceToConfirm = new ArrayList<>();

        for (int j = 1; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                int value = occupancy.get(j).get(k);
                if (-1 != value){
                    var count = cellCounts.get(value);
                    if (null != count  && count == 1) {
                        pieceToConfirm.add(new Pair<>(j, k));
                    }
                }
            }
        }

        for (var x : pieceToConfirm) {
            board.setPieceScore(x.getFirst(), x.getSecond(), currPositions.get(x.getFirst()).get(x.getSecond()));
        }

        // The die starts disabled; start() enables it when a turn begins.
        view.onToggle(false, 0);
        view.onRollResult(Model.INSTANCE.getPrizePool(Model.INSTANCE.getLeagueItem().getWinningsDistribution().getPrize()), !interactive);

        updatePieceSlots();
        // Animates from the current score to the restored one at 10 ms per point.
        animateScore(10);
        updateRemaining();
    }

    /**
     * The score is the sum of the local player's positions plus, for each opponent piece whose
     * position differs from its starting one, that starting position. For example, own pieces at
     * 10, 0, 0, 5 and one opponent piece captured from 20 give 35. The counter runs linearly from
     * the previous score at duration ms per point, so 20 points at 150 ms take 3 s. The view
     * receives the final value when the animation ends.
     */
    public final void animateScore(long duration) {
        int oldScore = score;
        int newScore = CollectionsKt.sumOfInt(currPositions.get(0));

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

    /**
     * Begins or resumes play from the saved league game. With no saved moves, it sets the start
     * time and a 60 000 ms bank, records GameStart and runs a 10 s turn. If the last saved move is
     * not GameStart or MoveToken, nothing is started.
     */
    @Override
    public void start() {
        started = true;
        LeagueGame curr = ServiceProvider.prefs.getCurrLeagueGame();
        long currTime = System.currentTimeMillis();
        if (curr.getPlayerMoves().isEmpty()) {
            // InitialState
            curr.setStartTime(currTime);
            curr.setTimeBankLeft(60_000);
            ServiceProvider.prefs.setCurrLeagueGame(curr);
            recordMove(this, MoveType.GameStart, null, null, 6);
            startTurnTimer(10_000);
        } else {
            PlayerMove latestPlayerMove = CollectionsKt.last(curr.getPlayerMoves());
            // previous game hasn't ended and still running
            if (Objects.equals(latestPlayerMove.getType(), MoveType.GameStart.name()) || Objects.equals(latestPlayerMove.getType(), MoveType.MoveToken.name())) {
                // Time left in the current 10 s turn, counted from the last recorded move. If it
                // is zero or negative, the overrun not yet charged (from the turn's end or from
                // the bank's last saved charge, whichever is later) is taken from the time bank.
                // The game ends when the bank cannot cover it.
                long diff = Math.max(latestPlayerMove.getTimestamp() + 10_000, curr.getTimeBankChargedAt()) - currTime;
                // For example, last move at 100 000, bank last charged earlier, now 104 000: diff
                // is 6 000, so the turn resumes with 6 s. At 115 000, diff is -5 000 and a 60 000
                // bank drops to 55 000 before the time bank runs.
                if (diff > 0) {
                    startTurnTimer(diff);
                } else if ((curr.getTimeBankLeft() + diff) > 0) {
                    curr.setTimeBankLeft(curr.getTimeBankLeft() + diff);
                    ServiceProvider.prefs.setCurrLeagueGame(curr);
                    // enable the player to move token
                    diceValue = 6;
                    showDiceValue();
                    view.onToggle(true, 0);
                    startTimeBank();
                } else {
                    FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                    ParametersBuilder builder = new ParametersBuilder();
                    builder.param("from", "timeNotLeft");
                    analytics.logEvent("endLeagueGame", builder.getBundle());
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
    public void whichPieceClicked(int index) {
        if (!canMove) {
            return;
        }

        if (currPositions.get(0).get(index) + diceValue > 56) {
            return;
        }

        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        ParametersBuilder builder = new ParametersBuilder();
        builder.param("type", "moveToken");
        analytics.logEvent("leagueGame", builder.getBundle());
        addMove(MoveType.MoveToken, index, diceValue);

        if (useTimeBank) {
            onTimeBankStop.invoke();
            view.onVisibilityChanged(false);
        } else {
            onTurnStop.invoke();
        }
        canMove = false;

        board.unFocusPieces();
        int startIndex = currPositions.get(0).get(index);
        int newIndex = startIndex + diceValue;
        // Looked up before the move is stored in currPositions, so the moving piece's new position
        // is not yet on the board lists.
        var kill = LeagueRulesKt.isKill(currPositions, newIndex);

        currPositions.get(0).set(index, newIndex);
        // IntRange is inclusive, so the path holds diceValue + 1 squares from start to
        // destination. Start 10 with dice 3 gives 10, 11, 12, 13.
        IntProgression range = new IntRange(0, diceValue);
        ArrayList<Point<Integer>> indices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator<Integer> iterator = range.iterator();
        while (iterator.hasNext()) {
            indices.add(GameUtilsKt.indexToCoordinates(startIndex + ((IntIterator) iterator).nextInt(), 0, 4));
        }
        // Score and remaining moves update before the piece animation starts. board.movePiece
        // receives a MoveAction built from the capture result and destination.
        animateScore(150);
        updateRemaining();
        board.movePiece(0, index, indices, new MoveAction(kill, this, newIndex));
    }

    @Override
    public void onPieceClick() {
        board.setShowPieceScore(!board.getShowPieceScore());
        updatePieceSlots();
    }

    @Override
    public void stop() {
        view.onToggle(false, 0);
        view.onRollFinished();
        int index = diceRolled ? diceIndex - 1 : countMoveTokens() - (diceIndex - LeagueRulesKt.TOTAL_MOVES);

        diceValue = ServiceProvider.prefs.getCurrLeagueGame().getDiceMap().get(index);
        Log.d("TOURNAMENT_Presenter", "getDiceValue: " + diceValue);
        diceRolled = false;

        Log.d("TOURNAMENT_Presenter", "rollDice: " + currPositions);
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        ParametersBuilder builder = new ParametersBuilder();
        builder.param("type", "rollDice");
        analytics.logEvent("leagueGame", builder.getBundle());

        TimerService.INSTANCE.schedule(500, new FocusPiecesAction());
    }

    @Override
    public void onBoardClick() {

    }

    /**
     * Runs 500 ms after a roll. It shows the die, allows moves and focuses the local pieces that
     * can take diceValue without passing 56.
     */
    private class FocusPiecesAction extends Lambda implements Function0 {

        FocusPiecesAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            showDiceValue();
            canMove = true;
            Log.d("TOURNAMENT_Presenter", "focusPlayerPieces: " + currPositions);
            List<Integer> positions = currPositions.get(0);
            ArrayList<Pair<Integer, Integer>> indexed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
            int pid = 0;
            for (Integer position : positions) {
                indexed.add(new Pair<>(pid, position));
                pid++;
            }
            // Only pieces that stay on the board with the rolled value can move
            ArrayList<Pair<Integer, Integer>> movable = new ArrayList<>();
            for (Pair<Integer, Integer> x : indexed) {
                if (x.getSecond() + diceValue <= 56) {
                    movable.add(x);
                }
            }
            ArrayList<Integer> pieces = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(movable, 10));
            for (Pair<Integer, Integer> x : movable) {
                pieces.add(x.getFirst());
            }
            board.focusPieces(pieces);
            // With no token to move, no move is made and the die is not offered again: the game is
            // over.
            if (pieces.isEmpty()) {
                endGame();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Records a move of the given type with no piece or dice data, whatever data, dice and mask
     * are passed.
     */
    public static void recordMove(TournamentPresenter presenter, MoveType type, Integer data, Integer dice, int mask) {
        presenter.addMove(type, null, null);
    }

    /**
     * Ends the game only once. It stops both timers, records GameOver, hides the die, shows
     * loading, then posts the saved move history with the tournament and registration ids.
     */
    public final void endGame() {
        if (finished) return;
        finished = true;

        onTimeBankStop.invoke();
        onTurnStop.invoke();
        recordMove(this, MoveType.GameOver, null, null, 6);
        view.onToggle(false, 0);
        view.onDiceHidden();
        view.showLoading();

        LeagueGame curr = ServiceProvider.prefs.getCurrLeagueGame();

        ServiceProvider.retrofit.singlePlayerResult(ServiceProvider.prefs.getUserId(), 62, new LeagueResultReq(curr.getTournamentId(), curr.getRegistrationId(), curr.getPlayerMoves())).enqueue(new Callback<LeagueResultResp>() {
            @Override
            public void onResponse(Call<LeagueResultResp> call, Response<LeagueResultResp> response) {
                LeagueResultResp body = response.body();
                // A non-null body is treated as a result even when status is false. In that case
                // the reason and game history are logged and the reason is shown before the common
                // handling.
                if (null != body) {
                    if (!body.getStatus()) {
                        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                        ParametersBuilder b = new ParametersBuilder();
                        b.param("type", "resultFail");
                        b.param("reason", body.getReason());
                        b.param("gameHistory", new Gson().toJson(curr.getPlayerMoves()));
                        analytics.logEvent("leagueGame", b.getBundle());
                        ServiceProvider.toast.invoke(body.getReason());
                    }
                    // Clearing the saved game means a later start() finds no moves and begins
                    // fresh.
                    ServiceProvider.prefs.setCurrLeagueGame(new LeagueGame());
                    Model.INSTANCE.setUserRegistration(new Promise(new ShowResultOnSuccess(TournamentPresenter.this, body), new ShowResultOnFailure(TournamentPresenter.this, body)));
                } else {
                    // An empty body is handled as a failure.
                    onFailure(call, new Throwable());
                }
            }

            @Override
            public void onFailure(Call<LeagueResultResp> call, Throwable t) {
                Context context = AppContextHolder.appContext;
                Resources resources;
                String message;
                // Without an app context or its resources, the toast gets a null message.
                if (context != null && (resources = context.getResources()) != null) {
                    message = resources.getString(com.obvemex.R.string.generic_error);
                } else {
                    message = null;
                }
                ServiceProvider.toast.invoke(message);
                view.onUpdate();
                view.finishWithoutResult();
            }
        });
    }

    /**
     * Counts MoveToken entries in the saved history, reading prefs on each call; this is the
     * number of moves made.
     */
    public final int countMoveTokens() {
        ArrayList<PlayerMove> moves = new ArrayList<>();
        for (PlayerMove x : ServiceProvider.prefs.getCurrLeagueGame().getPlayerMoves()) {
            if (Objects.equals(x.getType(), MoveType.MoveToken.name())) {
                moves.add(x);
            }
        }
        return moves.size();
    }

    /**
     * Moves left equal allowed moves minus moves made; for example, one extra roll and 5 moves
     * gives TOTAL_MOVES - 4.
     */
    public final void updateRemaining() {
        view.onTick(diceIndex - countMoveTokens());
    }

    public final void showDiceValue() {
        view.onCountChanged(diceValue, 0);
    }

    /**
     * Starts charging the saved bank. TimeBankTick runs every 100 ms with a fresh flag and a
     * lastTick starting now. Timeout sounds run for the bank's remaining length, and both stops
     * are kept together as onTimeBankStop. It does nothing once finished.
     */
    public final void startTimeBank() {
        if (finished) return;
        useTimeBank = true;
        view.onVisibilityChanged(true);

        Ref.BooleanRef flag = new Ref.BooleanRef();
        Ref.LongRef lastTick = new Ref.LongRef();
        lastTick.element = System.currentTimeMillis();
        long duration = ServiceProvider.prefs.getCurrLeagueGame().getTimeBankLeft();

        Function0<Unit> onStopTimer = TimerService.INSTANCE.scheduleRecurring(100, new TimeBankTick(flag, this, lastTick));
        Function0<Unit> onStopTimeout = SoundService.INSTANCE.playTimeoutSounds(duration);

        this.onTimeBankStop = new ChainedStopTimer(onStopTimer, onStopTimeout);
    }

    /**
     * Starts a turn of duration ms. It shows a 6 on the die, plays the turn sound, enables the die
     * and runs TurnTick every 100 ms against a countdown holder. useTimeBank is cleared so a piece
     * tap stops this timer rather than the bank.
     */
    public final void startTurnTimer(long duration) {
        if (finished) return;

        diceValue = 6;
        useTimeBank = false;
        showDiceValue();

        view.onRollStarted();
        SoundService.INSTANCE.playSound(SoundCategory.USER_TURN);
        view.onToggle(true, 0);

        Ref.LongRef remaining = new Ref.LongRef();
        remaining.element = duration;

        Ref.BooleanRef flag = new Ref.BooleanRef();
        Function0<Unit> onStopTimer = TimerService.INSTANCE.scheduleRecurring(100, new TurnTick(remaining, flag, this));
        Function0<Unit> onStopTimeout = SoundService.INSTANCE.playTimeoutSounds(remaining.element);
        this.onTurnStop = new ChainedStopTurn(onStopTimer, onStopTimeout);
    }
}
