/*
 * Drives the shared GameState singleton through a first game against the bot under Robolectric. It
 * checks the countdown into play, the bot's legal moves, captures, extra turns, forfeits after
 * skipped turns, scoring, and restoring a saved game. Because GameState.INSTANCE is one object for
 * every test, setUp resets turn, dice, game-over flag, presenter and both players before each
 * test, and tearDown ends the game and cancels its private switchTimer. Main-looper work is
 * advanced with idle, while the turn timer runs on a real Timer thread and is waited on with
 * Thread.sleep.
 */
package com.obvemex.ui.bot;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.obvemex.R;
import com.obvemex.ServiceProvider;
import com.obvemex.StandInTest;
import com.obvemex.remote.models.FirstGamePlayer;
import com.obvemex.remote.models.GameHistoryItem;
import com.obvemex.remote.models.ScreenState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first game against the bot (ui/bot GameState and Presenter, BotActivity), without the
 * server: the countdown and the start, the rules the game applies, the bot's choice of a token,
 * scoring, and a saved game brought back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGameTest {

    /**
     * Every test shares this one instance, so any state a test leaves behind reaches the next
     * unless setUp and tearDown reset it.
     */
    private final GameState game = GameState.INSTANCE;

    /**
     * Moves Robolectric's paused main looper forward by this much virtual time, running the posted
     * delays and animations that fall due; it does not advance the wall clock the real Timer uses.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Copies into an ArrayList so the list can grow or shrink, unlike the fixed-size list
     * Arrays.asList returns.
     */
    private static List<Integer> tokens(Integer... positions) {
        return new ArrayList<>(Arrays.asList(positions));
    }

    /**
     * Passes the name into three of the string slots and 0 or false for the numeric and boolean
     * fields, so both players differ only in name and positions.
     */
    private static FirstGamePlayer player(String name, List<Integer> positions) {
        return new FirstGamePlayer(name, "gs://bucket/images/" + name + ".jpeg", name, positions, 0, 0, false, false);
    }

    @Before
    public void setUp() {
        // no turn timeout fires during a test (it runs on a real timer)
        game.setTurnTimeout(600000L);
        game.setGameOver(false);
        game.setCurrentTurn(0);
        game.setDiceValueForCurrentTurn(0);
        // Drops any presenter an activity from an earlier test attached.
        game.setGamePresenter(null);
        // Both players start with all four tokens at 0; initPlayerState then builds the players
        // list from this state, and getPlayers and setPositions work on that list.
        game.setPlayerState(Arrays.asList(player("you", tokens(0, 0, 0, 0)), player("bot", tokens(0, 0, 0, 0))));
        game.initPlayerState();
    }

    @After
    public void tearDown() throws Exception {
        // The game is ended before its private switchTimer is fetched by reflection and cancelled,
        // so no timer thread acts on the next test's state.
        game.setGameOver(true);
        Field f = GameState.class.getDeclaredField("switchTimer");
        f.setAccessible(true);
        Timer timer = (Timer) f.get(game);
        if (timer != null) {
            timer.cancel();
        }
        // Puts back 12000 ms, the turn length the saved-game test also assumes.
        game.setTurnTimeout(12000L);
    }

    /**
     * Index 0 is the user and 1 the bot; the lists are replaced directly, with no event recorded
     * and no turn change.
     */
    private void setPositions(List<Integer> user, List<Integer> bot) {
        game.getPlayers().get(0).setTokenPositions(user);
        game.getPlayers().get(1).setTokenPositions(bot);
    }

    /**
     * botMovePiece is private, so it is reached by reflection; it acts on whatever turn and dice
     * value were set beforehand.
     */
    private void botMove() throws Exception {
        Method m = GameState.class.getDeclaredMethod("botMovePiece");
        m.setAccessible(true);
        m.invoke(game);
    }

    @Test
    public void theCountdownLeadsIntoTheGameAndLeavingAsksFirst() throws Exception {
        // A start epoch 10 s ahead puts the activity into CountDown; idle(11000) below passes it
        // with a second to spare.
        ServiceProvider.prefs.setFirstGameStartEpoch(System.currentTimeMillis() + 10000);
        ActivityController<BotActivity> controller = Robolectric.buildActivity(BotActivity.class).create();
        BotActivity activity = controller.get();
        assertEquals(ScreenState.CountDown, activity.screenState);
        // (Robolectric runs an animation through when the main looper first idles)
        controller.start().resume().visible();
        idle(11000);
        assertEquals(ScreenState.Running, activity.screenState);
        assertEquals(0, game.getCurrentTurn());
        // the board's picture, which Glide loads
        StandInTest.awaitPicture(() -> activity.findViewById(R.id.board).getBackground() instanceof BitmapDrawable);

        // the user rolls and moves a token by the dice
        activity.presenter.rollDice();
        int dice = game.getDiceValueForCurrentTurn();
        assertTrue(dice >= 1 && dice <= 6);
        // Lets the roll animation finish before a token is picked.
        idle(600);
        ((Presenter) activity.presenter).whichPieceClicked(0);
        // From 0 a token lands on the dice value, e.g. a roll of 4 puts token 0 on 4.
        assertEquals(dice, (int) game.getPlayers().get(0).getTokenPositions().get(0));

        // then the bot plays on its own, unless a six gave the user another turn
        idle(7000);
        if (dice != 6) {
            boolean botMoved = false;
            for (GameHistoryItem item : ServiceProvider.prefs.getFirstGameEventHistory()) {
                botMoved |= item.getEvent().startsWith("MoveToken-1-");
            }
            assertTrue(botMoved);
        }

        activity.findViewById(R.id.leave_game).performClick();
        idle(100);
        // A fragment on screen shows leaving opens a prompt instead of closing the activity at
        // once.
        assertFalse(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theBotMovesOnlyALegalTokenAndPassesWhenNoneIsLegal() throws Exception {
        game.setCurrentTurn(1);
        // With dice 2 the tokens at 56 are home and 55 + 2 would overshoot 56, so only token 2 can
        // move, from 0 to 2.
        setPositions(tokens(0, 0, 0, 0), tokens(56, 55, 0, 56));
        game.setDiceValueForCurrentTurn(2);
        botMove();
        assertEquals(tokens(56, 55, 2, 56), game.getPlayers().get(1).getTokenPositions());

        game.setCurrentTurn(1);
        // With dice 5 every token is home or would pass 56 (55, 54, 53 + 5), so nothing moves and
        // the turn passes to the user.
        setPositions(tokens(0, 0, 0, 0), tokens(56, 55, 54, 53));
        game.setDiceValueForCurrentTurn(5);
        botMove();
        assertEquals(tokens(56, 55, 54, 53), game.getPlayers().get(1).getTokenPositions());
        assertEquals(0, game.getCurrentTurn());
    }

    @Test
    public void aMoveCapturesALoneTokenOffTheSafeSquares() {
        // the user's 5 + 4 = 9 is the bot's 35 (26 squares ahead on the loop)
        setPositions(tokens(5, 0, 0, 0), tokens(35, 0, 0, 0));
        game.setDiceValueForCurrentTurn(4);
        // Moves token 0 of the player whose turn it is, here the user, by the set dice value.
        game.sendMoveToken(0);
        idle(1000);
        assertEquals(9, (int) game.getPlayers().get(0).getTokenPositions().get(0));
        // The captured bot token goes back to 0.
        assertEquals(0, (int) game.getPlayers().get(1).getTokenPositions().get(0));
        // a capture gives another turn
        idle(4000);
        assertEquals(0, game.getCurrentTurn());

        // 8 is a safe square: the bot's token on it stays
        setPositions(tokens(5, 0, 0, 0), tokens(34, 0, 0, 0));
        game.setDiceValueForCurrentTurn(3);
        game.sendMoveToken(0);
        idle(1000);
        assertEquals(34, (int) game.getPlayers().get(1).getTokenPositions().get(0));
        // No capture and no six, so the turn passes to the bot.
        assertEquals(1, game.getCurrentTurn());
    }

    @Test
    public void aSixOrATokenHomeGivesAnotherTurn() {
        setPositions(tokens(10, 0, 0, 0), tokens(0, 0, 0, 0));
        // 10 + 6 = 16; the six keeps the turn with the user.
        game.setDiceValueForCurrentTurn(6);
        game.sendMoveToken(0);
        idle(1000);
        assertEquals(0, game.getCurrentTurn());

        setPositions(tokens(52, 0, 0, 0), tokens(0, 0, 0, 0));
        // 52 + 4 reaches 56, the home square, which also keeps the turn.
        game.setDiceValueForCurrentTurn(4);
        game.sendMoveToken(0);
        idle(1000);
        assertEquals(56, (int) game.getPlayers().get(0).getTokenPositions().get(0));
        assertEquals(0, game.getCurrentTurn());
    }

    @Test
    public void threeSkippedTurnsEndTheGame() throws Exception {
        // A 50 ms timeout makes each real timer expire quickly; the inner loop polls up to 500 ×
        // 20 ms for the skip count to rise.
        game.setTurnTimeout(50L);
        for (int skip = 1; skip <= 3; skip++) {
            game.setCurrentTurn(0);
            game.startPlayerTimer();
            for (int i = 0; i < 500 && game.getPlayerState().get(0).getTurnsSkipped() < skip; i++) {
                Thread.sleep(20);
            }
            assertEquals(skip, game.getPlayerState().get(0).getTurnsSkipped());
        }
        // The third skip ends the game on its own, after which the pending-result flag in prefs is
        // false.
        for (int i = 0; i < 500 && !game.getGameOver(); i++) {
            Thread.sleep(20);
        }
        assertTrue(game.getGameOver());
        assertFalse(ServiceProvider.prefs.getFirstGameResultPending());
    }

    @Test
    public void theScoreIsTheSumOfPositionsAnd56MoreForEachTokenHome() {
        setPositions(tokens(56, 10, 0, 3), tokens(0, 0, 0, 0));
        // Sum 56 + 10 + 0 + 3 = 69, plus 56 for the one token at 56, gives 125.
        assertEquals(56 + 56 + 10 + 3, game.calculateScore(0));
        assertEquals(0, game.calculateScore(1));
    }

    @Test
    public void aSavedGameComesBackAfterARestart() {
        long now = System.currentTimeMillis();
        // A game started a minute ago, still pending, whose last event was a bot move 3 s ago.
        ServiceProvider.prefs.setFirstGameResultPending(true);
        ServiceProvider.prefs.setFirstGameStartEpoch(now - 60000);
        ServiceProvider.prefs.setFirstGamePlayerState(Arrays.asList(player("you", tokens(10, 0, 0, 0)), player("bot", tokens(0, 20, 0, 0))));
        ServiceProvider.prefs.setFirstGameEventHistory(Collections.singletonList(new GameHistoryItem("MoveToken-1-1", now - 3000)));
        // what a new process holds
        game.setPlayerState(null);
        setPositions(tokens(0, 0, 0, 0), tokens(0, 0, 0, 0));

        // restoreState loads the saved prefs and initPlayerState rebuilds the players from them,
        // so the positions come from prefs, not the zeros set just above.
        game.restoreState();
        game.initPlayerState();
        assertEquals(tokens(10, 0, 0, 0), game.getPlayers().get(0).getTokenPositions());
        assertEquals(tokens(0, 20, 0, 0), game.getPlayers().get(1).getTokenPositions());
        // Only 3 s have passed against a 600000 ms turn timeout.
        assertFalse(game.isSavedGameOver());

        // the bot moved last, so the user's turn resumes
        BotActivity activity = Robolectric.buildActivity(BotActivity.class).setup().get();
        idle(100);
        assertEquals(ScreenState.Running, activity.screenState);
        assertEquals(0, game.getCurrentTurn());
        assertNotNull(activity.presenter);

        // the bot had just rolled a 3: on the restart it moves that roll, once, and the user's turn follows
        ServiceProvider.prefs.setFirstGameEventHistory(Collections.singletonList(new GameHistoryItem("RollDice-1-3", System.currentTimeMillis())));
        Robolectric.buildActivity(BotActivity.class).setup();
        idle(1000);
        List<GameHistoryItem> history = ServiceProvider.prefs.getFirstGameEventHistory();
        // The restored roll plus the single move it produced; a second move would make three
        // entries.
        assertEquals(2, history.size());
        assertTrue(history.get(1).getEvent().startsWith("MoveToken-1-"));
        assertEquals(0, game.getCurrentTurn());

        // three turns of 12 s went by without a move: the saved game is over
        game.setTurnTimeout(12000L);
        // 40 s since the last move covers three 12 s turns; with 2 skips already counted,
        // isSavedGameOver reports true.
        ServiceProvider.prefs.setFirstGameEventHistory(Collections.singletonList(new GameHistoryItem("MoveToken-1-1", now - 40000)));
        game.getPlayerState().get(0).setTurnsSkipped(2);
        assertTrue(game.isSavedGameOver());
    }
}
