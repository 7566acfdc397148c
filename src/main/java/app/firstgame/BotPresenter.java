/*
 * Connects the two-player first game held in FirstGameManager's static state to the view and board
 * animations, and registers itself as the manager's listener in the constructor. Most calls post
 * their work to the view with view.post, so view changes happen in posting order rather than at
 * call time. Game-start timing comes from the user's first-game start epoch: the constructor and
 * startCountdown show a countdown, and resumeGame then runs showTokens and onInit, which rebuild
 * the pieces and start the whole-game timer. Turn-running handles (moveAnimator, gameTimer,
 * cancelAction, onMoveEnd) are shared across methods, and cancelTimers stops all of them. canMove
 * and moveLocked decide whether a user tap may move a token, and animating plus pendingAction hold
 * back a kill animation while a token move is marked as running.
 */
package app.firstgame;

import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.animation.LinearInterpolator;

import analytics.LogType;
import analytics.Logger;
import app.animation.BoardAnimator;
import animation.BoardHost;
import app.animation.BoardPresenter;
import app.animation.FloatPair;
import app.animation.PlayerColor;
import app.ludo.core.MainThreadScheduler;
import app.ludo.core.SoundEffect;
import app.ludo.core.SoundManager;
import app.ludo.game.BoardModel;
import app.ludo.game.BotPresenterContract;
import app.ludo.game.BotView;
import app.ludo.game.PlayerRoll;
import app.ludo.game.Status2;
import state.AppState;
import util.BoardMath;

import com.obvemex.remote.models.FirstGamePlayer;
import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.remote.models.ScreenState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class BotPresenter implements BotPresenterContract, BoardModel {
    public final BotView view;
    public final BoardPresenter board;
    /**
     * True while the countdown or running screen is shown; showLoading and showResults clear it,
     * and isReady reports it.
     */
    public boolean ready;
    /**
     * The user's token positions as moveToken expects them after its move; onPositionsChanged
     * compares the manager's list with this one to decide whether to rebuild the pieces.
     */
    public List<Integer> tokenPositions;
    /**
     * Scores indexed by seat; refreshScores writes only slots 0 and 1 and tells the board the
     * count is 2.
     */
    public Integer[] boardState;
    /**
     * Board placement for each token as (cell position, seat, token index); setupPieces fills the
     * first 8 of the 16 slots, 4 tokens for each of 2 players.
     */
    public final Triple<FloatPair<Integer>, Integer, Integer>[] cells;
    /**
     * Holds the turn-time animator from animateTurn; animateTokenMove ends it before a move, and
     * onInit and cancelTimers cancel it.
     */
    public ValueAnimator moveAnimator;
    public CountDownTimer gameTimer;
    /**
     * Cancel handle from onDiceResult's delayed dice display, run by cancelTimers.
     */
    public Function0<Unit> cancelAction;
    /**
     * Handle from SoundManager.scheduleTimeout; the next animateTurn runs it before it schedules a
     * new one, and cancelTimers also runs it.
     */
    public Function0<Unit> onMoveEnd;
    /**
     * moveToken acts only when canMove is true and moveLocked is false; rollDice and onInit set
     * canMove, and moveToken sets moveLocked so a second tap is ignored.
     */
    public boolean canMove;
    public boolean moveLocked;
    /**
     * Set when a token move animation starts; while it is true, onKill stores its animation in
     * pendingAction instead of running it.
     */
    public boolean animating;
    public Function0<Unit> pendingAction;
    /**
     * Set by onPositionsChanged and cleared at the start of setupPieces.
     */
    public boolean needsRebuild;

    /**
     * The listener is registered before setupPieces so that later manager callbacks reach this
     * instance. The countdown length is the start epoch minus now: for example, a start 10,000 ms
     * ahead gives 10,000. If the start epoch has passed, the negative value is still passed to
     * showCountdown.
     */
    public BotPresenter(BotView view, BoardHost host) {
        this.view = view;
        this.board = new BoardAnimator(host, this, 0);
        this.tokenPositions = k8.a_2.B0(new Integer[]{0, 0, 0, 0});
        this.boardState = new Integer[4];

        for (int i = 0; i < 4; ++i) {
            this.boardState[i] = 0;
        }

        // Every slot is filled with a zero placement so that no entry of cells is ever null.
        this.cells = new Triple[16];

        for (int i = 0; i < 16; ++i) {
            Triple<FloatPair<Integer>, Integer, Integer> e = new Triple<>(new FloatPair<>(0, 0), 0, 0);
            this.cells[i] = e;
        }

        Logger.Companion.log(LogType.EVENT, "botPresenterInit", null, null, null, null, null, 62, null);
        FirstGameManager.listener = this;
        FirstGameManager.INSTANCE.addEventHistory("GameSetup");
        // The board is set up for 2 players before this class posts the first placement of the
        // pieces.
        this.board.setupPieces(2);
        this.setupPieces();
        final long countdownMs = AppState.getUser().getFirstGameStartEpoch() - System.currentTimeMillis();
        view.setScreen(ScreenState.CountDown);
        this.ready = true;
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                view.showCountdown(countdownMs, new CountdownFinishedAction(BotPresenter.this));
                return Unit.INSTANCE;
            }
        });
    }

    private final PlayerColor colorOf(int idx) {
        return idx == 0 ? PlayerColor.GREEN : PlayerColor.YELLOW;
    }

    /**
     * For the two players used here, this maps index 0 to seat 0 and index 1 to seat 1; an index
     * of 2 would wrap to seat 0.
     */
    public final int seatFor(int playerIdx) {
        return (playerIdx + 2) % 2;
    }

    /**
     * Writes each player's score from FirstGameManager into that player's seat slot, then passes
     * the array to the board.
     */
    private final void refreshScores() {
        for (int i = 0; i < 2; ++i) {
            this.boardState[this.seatFor(i)] = FirstGameManager.INSTANCE.computeScore(i);
        }

        this.board.updateScores(this.boardState, 2);
    }

    /**
     * Tokens are stored in a flat array in seat order, using slot seat*4+token; for example, seat
     * 1 token 2 goes into slot 6. BoardMath.cellPosition turns each logical position into a board
     * cell for that seat.
     */
    public void setupPieces() {
        this.needsRebuild = false;
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                int idx = 0;

                for (int seat = 0; seat < 2; ++seat) {
                    Player play = FirstGameManager.players.get(seat);
                    int visualIdx = BotPresenter.this.seatFor(seat);

                    for (int tok = 0; tok < 4; ++tok) {
                        BotPresenter.this.cells[idx] = new Triple<>(BoardMath.cellPosition(((Number) play.getTokenPositions().get(tok)).intValue(), visualIdx, 2), visualIdx, tok);
                        ++idx;
                    }
                }

                // The count 8 limits the board to the slots filled above.
                BotPresenter.this.board.applyMoves(BotPresenter.this.cells, 8);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void showLoading() {
        this.view.setScreen(ScreenState.Loading);
        this.ready = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showCalculating() {
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                view.setScreen(ScreenState.Calculating);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setPlayerColor(final int playerIndex) {
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The color is taken from PlayerColor by enum ordinal, using the seat number, so
                // the order of the enum decides which color each seat gets.
                view.setSeatColor(PlayerColor.values()[BotPresenter.this.seatFor(playerIndex)]);
                BotPresenter.this.refreshScores();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void showTokens() {
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                for (int i = 0; i < 2; ++i) {
                    // colorOf gives GREEN for seat 0 and YELLOW for any other seat.
                    PlayerColor color = BotPresenter.this.colorOf(BotPresenter.this.seatFor(i));
                    view.setPlayerInfo(color, FirstGameManager.players.get(i));
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void showTurnsSkipped(final int playerIndex, final int turns) {
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The skipped-turn count is shown through the view's score slot for that player's
                // color.
                view.setScore(colorOf(seatFor(playerIndex)), turns);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Does the same as the end of the constructor, but takes the countdown length from the caller.
     */
    @Override
    public void startCountdown(final long millis) {
        this.view.setScreen(ScreenState.CountDown);
        this.ready = true;
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                view.showCountdown(millis, new CountdownFinishedAction(BotPresenter.this));
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void resumeGame(long elapsed) {
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                view.setScreen(ScreenState.Running);
                BotPresenter.this.ready = true;
                view.showPlayerPanel(PlayerColor.GREEN);
                view.showPlayerPanel(PlayerColor.YELLOW);
                BotPresenter.this.showTokens();
                BotPresenter.this.onInit();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onInit() {
        Logger.Companion.log(LogType.EVENT, "botPresenter_onInitFn", null, null, null, null, null, 62, null);
        this.view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                setupPieces();
                view.setSpeed(FirstGameManager.speed);
                if (gameTimer != null) {
                    gameTimer.cancel();
                }

                if (moveAnimator != null) {
                    moveAnimator.cancel();
                }

                long remaining = AppState.getUser().getFirstGameStartEpoch() + FirstGameManager.gameDurationMs - System.currentTimeMillis();
                gameTimer = new GameCountDownTimer(remaining, BotPresenter.this).start();

                for (int i = 0; i < 2; ++i) {
                    showTurnsSkipped(i, FirstGameManager.players.get(i).getTurnsSkipped());
                }

                int seat = seatFor(FirstGameManager.currentPlayer);
                int diceValue = FirstGameManager.diceValue;
                if (diceValue != 0) {
                    view.showDiceValue(diceValue, seat);
                    highlightMovable(FirstGameManager.diceValue);
                    view.enableDice();
                    view.setTurnActive(false, seat);
                    canMove = true;
                } else {
                    view.showDiceValue(6, seat);
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onDiceResult(final int seatValue) {
        final int seat = seatFor(FirstGameManager.currentPlayer);
        if (FirstGameManager.currentPlayer != 0) {
            view.highlightSeat(seat);
        }

        cancelAction = MainThreadScheduler.postDelayed(500L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                BotPresenter.this.view.showDiceValue(seatValue, seat);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void animateTokenMove(int playerIdx, final int index, final int steps) {
        final int seat = seatFor(playerIdx);
        final int from = FirstGameManager.players.get(playerIdx).getTokenPositions().get(index).intValue();

        CellOffsetMapper mapper = new CellOffsetMapper(from, seat);
        IntRange range = new IntRange(0, steps);
        final List<FloatPair<Integer>> path = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        IntIterator iterator = range.iterator();
        while (iterator.hasNext()) {
            path.add(mapper.invoke(iterator.nextInt()));
        }

        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Ends the running turn animator, which fires its end callback, before the token
                // starts to move.
                if (moveAnimator != null) {
                    moveAnimator.end();
                }

                animating = true;
                board.animateMove(seat, index, path, new MoveFinishedAction(BotPresenter.this, from, steps, seat));
                return Unit.INSTANCE;
            }
        });
    }

    // Maps a step count to the board cell reached from the token's start position.
    private static final class CellOffsetMapper implements Function1<Integer, FloatPair<Integer>> {
        private final int offset;
        private final int seatIndex;

        CellOffsetMapper(int offset, int seatIndex) {
            this.offset = offset;
            this.seatIndex = seatIndex;
        }

        @Override
        public FloatPair<Integer> invoke(Integer step) {
            return BoardMath.cellPosition(offset + step.intValue(), seatIndex, 2);
        }
    }

    @Override
    public void onPositionsChanged(List<Integer> piecesPos) {
        if (!Intrinsics.areEqual(tokenPositions, piecesPos)) {
            needsRebuild = true;
            setupPieces();
        }

    }

    @Override
    public void highlightMovable(final int diceValue) {
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                List<Integer> positions = FirstGameManager.players.get(FirstGameManager.currentPlayer).getTokenPositions();
                List<Pair<Integer, Integer>> indexed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
                int index = 0;
                for (Integer pos : positions) {
                    indexed.add(new Pair<>(index, pos.intValue()));
                    index++;
                }

                // a token may only move if it does not pass the last cell (56)
                List<Pair<Integer, Integer>> movable = new ArrayList<>();
                for (Pair<Integer, Integer> item : indexed) {
                    if (item.getSecond().intValue() + diceValue <= 56) {
                        movable.add(item);
                    }
                }

                List<Integer> movableIndexes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(movable, 10));
                for (Pair<Integer, Integer> item : movable) {
                    movableIndexes.add(item.getFirst().intValue());
                }

                board.animateCells(movableIndexes);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public final void moveToken(final int index) {
        FirstGameManager mgr = FirstGameManager.INSTANCE;
        if (FirstGameManager.currentPlayer == 0
                && ((Number) FirstGameManager.players.get(0).getTokenPositions().get(index)).intValue() + FirstGameManager.diceValue <= 56
                && canMove && !moveLocked) {
            moveLocked = true;
            canMove = false;
            board.skipHighlight();
            // The copy is edited instead of the manager's list, so that it keeps the expected
            // positions for onPositionsChanged.
            tokenPositions = CollectionsKt.toMutableList(FirstGameManager.players.get(0).getTokenPositions());
            tokenPositions.set(index, ((Number) tokenPositions.get(index)).intValue() + FirstGameManager.diceValue);
            // Must come before mgr.moveToken, because the animation path is read from the
            // manager's position before the move.
            animateTokenMove(0, index, FirstGameManager.diceValue);
            Timer turnTimer = FirstGameManager.turnTimer;
            if (turnTimer != null) {
                turnTimer.cancel();
            }

            mgr.moveToken(index);
            mgr.addEventHistory("MoveToken-0-" + index);
            view.setDiceEnabled(false);
        }

    }

    @Override
    public void lockInput() {
        // The flag is cleared at once, while the board and dice are updated later on the view
        // thread.
        canMove = false;
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                board.skipHighlight();
                view.setDiceEnabled(false);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void cancelMoveAnimation() {
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (moveAnimator != null) {
                    moveAnimator.end();
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        view.setTouchEnabled(true ^ enabled);
    }

    @Override
    public void animateTurn(final long durationMs) {
        final int seat = seatFor(FirstGameManager.currentPlayer);
        final PlayerColor turnColor = seat == 0 ? PlayerColor.GREEN : PlayerColor.YELLOW;
        final boolean isUser = seat == 0;
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (onMoveEnd != null) {
                    onMoveEnd.invoke();
                }

                refreshScores();
                view.setTurnActive(isUser, seat);
                if (isUser) {
                    view.showUserTurn();
                } else {
                    view.enableDice();
                }

                board.skipHighlight();
                view.showDiceValue(6, seat);
                // starts from the share of the turn time still left, in percent
                ValueAnimator animator = ValueAnimator.ofInt((int) (durationMs * 100 / FirstGameManager.turnDurationMs), 0);
                animator.setDuration(durationMs);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new TurnProgressListener(view, turnColor, 0));
                animator.addListener(new TurnAnimationListener(view, turnColor));
                moveAnimator = animator;
                if (moveAnimator != null) {
                    moveAnimator.start();
                }

                onMoveEnd = SoundManager.scheduleTimeout(durationMs);
                return Unit.INSTANCE;
            }
        });
        SoundManager.playSound(seat == 0 ? SoundEffect.USER_TURN : SoundEffect.OPPONENT_TURN);
    }

    @Override
    public void cancelTimers() {
        // Each handle is checked for null because any of them may not have been set yet. Board
        // animations are stopped as well.
        view.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (gameTimer != null) {
                    gameTimer.cancel();
                }

                if (moveAnimator != null) {
                    moveAnimator.cancel();
                }

                if (cancelAction != null) {
                    cancelAction.invoke();
                }

                if (onMoveEnd != null) {
                    onMoveEnd.invoke();
                }

                board.cancelAnimations();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onKill(int playerIdx, final int killedToken, final int killedPos) {
        final int seat = seatFor(playerIdx);
        Function0<Unit> killAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                IntProgression homePath = RangesKt.downTo(killedPos, 0);
                List<FloatPair<Integer>> newPositions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(homePath, 10));
                IntIterator iterator = homePath.iterator();
                while (iterator.hasNext()) {
                    newPositions.add(BoardMath.cellPosition(iterator.nextInt(), seat, 2));
                }

                FloatPair killedTarget = k8.a_2.u(BoardMath.cellPosition(killedPos, seat, 2), board.getCellWidth()).a(TokenOffset.INSTANCE);
                view.post(new KillAnimationAction(board, seat, killedToken, newPositions, BotPresenter.this, killedTarget));
                SoundManager.playSound(SoundEffect.KILL);
                return Unit.INSTANCE;
            }
        };
        pendingAction = killAction;
        if (!animating) {
            killAction.invoke();
            pendingAction = null;
        }

    }

    @Override
    public void rollDice() {
        int seat = seatFor(FirstGameManager.currentPlayer);
        this.view.setTurnActive(false, seat);
        this.canMove = true;
        this.view.enableDice();
        this.view.highlightSeat(seat);
        // true for the user's seat only while every token is still at position 0
        boolean allAtStart = false;
        if (seat == 0) {
            allAtStart = true;
            for (Integer pos : FirstGameManager.players.get(0).getTokenPositions()) {
                if (pos.intValue() != 0) {
                    allAtStart = false;
                    break;
                }
            }
        }
        this.view.setDiceEnabled(allAtStart);
        // The upper bound is exclusive, so the roll is from 1 to 6.
        int roll = Random.Default.nextInt(1, 7);
        FirstGameManager.diceValue = roll;
        if (roll == 6) {
            FirstGamePlayer player = FirstGameManager.savedPlayers.get(0);
            player.setSixCounter(player.getSixCounter() + 1);
        }
        FirstGameManager.INSTANCE.addEventHistory("RollDice-0-" + roll);
        BotPresenterContract listener = FirstGameManager.listener;
        if (listener != null) {
            // The listener is told the value at once, and DiceResultNotifier runs 500 ms later,
            // the same delay onDiceResult waits before it shows the value.
            listener.onDiceResult(FirstGameManager.diceValue);
        }
        MainThreadScheduler.postDelayed(500L, new DiceResultNotifier(FirstGameManager.INSTANCE));
    }

    @Override
    public void leaveTable() {
        FirstGameManager mgr = FirstGameManager.INSTANCE;
        Logger.Companion.log(LogType.EVENT, "sendLeaveTable", null, null, null, null, null, 62, null);
        FirstGameManager.savedPlayers.get(0).setLeft(true);
        mgr.addEventHistory("LeaveTable-0");
        BotPresenterContract listener = FirstGameManager.listener;
        if (listener != null) {
            listener.showLoading();
        }

        mgr.endGame(OkDialogAction.INSTANCE);
        cancelTimers();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void showResults(final List<PlayerRoll> rolls, final List<Player> players) {
        final BotView screen = this.view;
        screen.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // cancelTimers posts again, so the timers stop after this block has finished.
                cancelTimers();
                AppState.getUser().setOnboardStep(2);
                screen.setScreen(ScreenState.Result);
                ready = false;
                screen.clearBoard();
                // The rolls are ordered by RankComparator, and each row gets the player whose
                // index the roll names.
                Iterable<PlayerRoll> sorted = CollectionsKt.sortedWith(rolls, new RankComparator<>());
                List<RankItem> ranking = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));

                for (PlayerRoll roll : sorted) {
                    ranking.add(new RankItem(players.get(roll.playerIndex), (int) roll.score, roll.winnings, roll.position));
                }

                // Finds the first roll with player index 0 to show the user's winnings; if there
                // is none, 0 is shown.
                Iterator<PlayerRoll> iterator = rolls.iterator();
                PlayerRoll userRoll;
                do {
                    if (!iterator.hasNext()) {
                        userRoll = null;
                        break;
                    }

                    userRoll = iterator.next();
                } while (userRoll.playerIndex != 0);

                screen.showRanking(ranking, userRoll != null ? userRoll.winnings : 0.0F);
                return Unit.INSTANCE;
            }
        });
        SoundManager.playSound(SoundEffect.GAME_OVER);
    }

    @Override
    public void exitWithCode(Status2 exitCode, String msg) {
        Logger.Companion.log(LogType.EVENT, "exitGameActivity", null, he.q.H(new Pair<>("exitCode", exitCode), new Pair<>("msg", msg)), null, null, null, 58, null);
        // cancelTimers only posts its work, so view.exit is called before the timers are actually
        // stopped on the view thread.
        cancelTimers();
        view.exit(exitCode, msg);
    }
}
